package lorvabex.common.topscheme

import android.app.AlertDialog
import android.graphics.PixelFormat
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import brokerstub.BrokerServer
import lorvabex.activity.DomainActivity
import lorvabex.activity.LoginActivity
import lorvabex.client.activity.ClientActivity
import lorvabex.common.debugmode.db.ApiDataBase
import lorvabex.common.debugmode.db.AppExecutors
import lorvabex.common.factsheet.FactSheetActivity
import lorvabex.common.onboarding.OnBoardingActivity
import lorvabex.testsupport.idleUntil
import lorvabex.testsupport.startBroker
import lorvabex.testsupport.stopAfterCalls
import lorvabex.utils.Config
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import tvs.android.excelnet.ethix.R
import android.os.Looper.getMainLooper
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class TopSchemeActivityTest {
    private var server: BrokerServer? = null

    @After
    fun stop() {
        server?.stopAfterCalls()
    }

    /** The launcher's "Top schemes" button, then the screen it starts, with its first page loaded. */
    private fun openFromLauncher(): TopSchemeActivity {
        val launcher = Robolectric.buildActivity(ClientActivity::class.java).setup().get()
        launcher.findViewById<Button>(R.id.btn_top_schemes).performClick()
        val started = shadowOf(launcher).nextStartedActivity
        val activity = Robolectric.buildActivity(TopSchemeActivity::class.java, started).setup().get()
        assertTrue(idleUntil { list(activity).adapter!!.itemCount > 0 })
        return activity
    }

    private fun list(activity: TopSchemeActivity) = activity.findViewById<RecyclerView>(R.id.rv_top_scheme)

    /** The view [id] of the first row (scrolled into view). */
    private fun row(activity: TopSchemeActivity, id: Int): TextView {
        list(activity).scrollToPosition(0)
        idleUntil(2) { list(activity).findViewHolderForAdapterPosition(0) != null }
        return list(activity).findViewHolderForAdapterPosition(0)!!.itemView.findViewById(id)
    }

    /** Runs [change], then waits until the list reloads and shows [count] rows. */
    private fun reload(activity: TopSchemeActivity, count: Int, change: () -> Unit) {
        change() // each change empties the list first
        assertTrue(idleUntil { list(activity).adapter!!.itemCount == count })
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100)) // lays the new rows out
    }

    @Test
    fun listPeriodFilterSearchFactsheetAndApiLog() {
        server = startBroker(login = "client", exchange = "1")
        val activity = openFromLauncher()
        // the NSE schemes (21 in the data), 20 a page, best 1-year return first; the domain is the host (not "demo")
        assertEquals(20, list(activity).adapter!!.itemCount)
        assertEquals("Fairhaven Mid Cap Fund - Regular Growth", row(activity, R.id.tv_scheme_name).text)
        assertEquals("1Year: 37.69%", row(activity, R.id.tv_scheme_return).text)

        // the list call is in the debug API log
        val written = CountDownLatch(1)
        AppExecutors.getInstance().diskIO().execute { written.countDown() }
        assertTrue(written.await(5, TimeUnit.SECONDS))
        ApiDataBase.getInstance(activity).openHelper.readableDatabase
            .query("SELECT endPoint FROM ApiDataModel WHERE requestURL LIKE ?", arrayOf("%${Config.GET_TOP_SCHEME_INVESTOR_LIST}%"))
            .use { assertTrue(it.moveToFirst()); assertEquals(Config.GET_TOP_SCHEME_DATA, it.getString(0)) }

        // scrolling to the end loads page 2; a new period starts again from page 1, sorted by the 3-year return
        reload(activity, 21) { list(activity).scrollBy(0, 10000) }
        reload(activity, 20) {
            activity.findViewById<RecyclerView>(R.id.rv_return_filter).findViewHolderForAdapterPosition(8)!!.itemView.performClick()
        }
        assertEquals("Fairhaven Mid Cap Fund - Regular Growth", row(activity, R.id.tv_scheme_name).text)
        assertEquals("3Year: 33.1%", row(activity, R.id.tv_scheme_return).text)

        // a search (after paging again) starts from page 1 too: the two NSE schemes of Cedar, none of the earlier keystroke's
        reload(activity, 21) { list(activity).scrollBy(0, 10000) }
        activity.findViewById<View>(R.id.iv_top_scheme_search).performClick()
        val search = activity.findViewById<SearchView>(R.id.sv_top_scheme)
        reload(activity, 2) { search.setQuery("c", false); search.setQuery("cedar", false) }
        idleUntil(1) { false }
        assertEquals(2, list(activity).adapter!!.itemCount)

        // the filter sheet narrows the search to category ELSS, shown as a chip
        filter(activity, "ELSS")
        assertEquals("ELSS", activity.findViewById<TextView>(R.id.category_chip).text)
        assertEquals("Cedar ELSS Fund - Regular Growth", row(activity, R.id.tv_scheme_name).text)

        // the name opens the factsheet
        row(activity, R.id.tv_scheme_name).performClick()
        val factsheet = shadowOf(activity).nextStartedActivity
        assertEquals(FactSheetActivity::class.java.name, factsheet.component!!.className)
        assertEquals("110", factsheet.getStringExtra("schemeId"))
        assertEquals("Cedar ELSS Fund", factsheet.getStringExtra("SchemeName"))

        // the sheet opens again with every entry: another category gives its rows
        filter(activity, "Small Cap")
        assertEquals("Cedar Small Cap Fund - Regular Growth", row(activity, R.id.tv_scheme_name).text)

        // a search with no match ("&" is text, not a new parameter): the no-data view covers the rows left from before and takes their taps
        val empty = activity.findViewById<View>(R.id.ll_ts_no_data_found)
        search.setQuery("S&P 500", false)
        assertTrue(idleUntil { empty.isShown })
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(list(activity).width to list(activity).height, empty.width to empty.height)
        assertEquals(PixelFormat.OPAQUE, empty.background.opacity)
        assertTrue(empty.isClickable)
    }

    @Test
    fun aPeriodAskedForWithNoConnectionLeavesNoRowsToScroll() {
        server = startBroker(login = "client", exchange = "1")
        val activity = openFromLauncher()
        activity.mSession.userBrokerDomain = "127.0.0.1:1" // nothing answers there
        activity.findViewById<RecyclerView>(R.id.rv_return_filter).findViewHolderForAdapterPosition(8)!!.itemView.performClick()
        idleUntil(2) { false }
        list(activity).scrollBy(0, 10000)
        assertEquals(0, list(activity).childCount)
    }

    /** Opens the filter sheet, picks Category and then [name] in its dropdowns as a tap does, and applies. */
    private fun filter(activity: TopSchemeActivity, name: String) {
        activity.findViewById<View>(R.id.filter_top_scheme).performClick()
        idleUntil(1) { false } // the sheet shows and its dropdowns settle
        val sheet = activity.supportFragmentManager.fragments.filterIsInstance<TopSchemeFilter>().single().requireView()
        for ((id, item) in listOf(R.id.tv_select_filter to "Category", R.id.tv_top_category to name)) {
            val field = sheet.findViewById<AutoCompleteTextView>(id)
            val items = ListView(activity).apply { adapter = field.adapter }
            val position = (0 until items.count).first { items.getItemAtPosition(it) == item }
            field.setText(item, false)
            field.onItemClickListener.onItemClick(items, null, position, 0)
        }
        reload(activity, 1) { sheet.findViewById<TextView>(R.id.tv_apply_filter).performClick() }
    }

    @Test
    fun buyAsksALoggedOutUserToLogIn() {
        server = startBroker(login = "none")
        val activity = openFromLauncher()
        row(activity, R.id.tv_scheme_buy).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(activity.getString(R.string.login_dailog_msg), dialog.findViewById<TextView>(R.id.textView30).text)
        dialog.findViewById<TextView>(R.id.textView36).performClick()
        assertEquals(DomainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun buyAsABseLeadOpensOnboardingWithTheInvestorRecord() {
        server = startBroker(login = "client", exchange = "2", lead = "1")
        // a UCC record that the onboarding wrote for this client (appid 901101)
        server!!.store.table("ucc")["5001"] = JSONObject().put("uccid", "5001").put("appid", "901101").put("stepNo", 2)
        val activity = openFromLauncher()
        row(activity, R.id.tv_scheme_buy).performClick()
        assertTrue(idleUntil { shadowOf(activity).peekNextStartedActivity() != null })
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(OnBoardingActivity::class.java.name, started.component!!.className)
        assertEquals("5001", JSONObject(started.getStringExtra("result")!!).getString("uccid"))
        assertEquals(server!!.domain, started.getStringExtra("domain_name"))
        assertEquals("901101", activity.mSession.appId)
    }

    @Test
    fun sessionExpiredDialogLeadsToLogin() {
        server = startBroker(login = "client")
        val activity = openFromLauncher()
        idleUntil(1) { false } // the category and fund lists come too
        // the next page gets 401: the dialog, and that page isn't asked again until the next scroll
        server!!.answer401Once()
        list(activity).scrollBy(0, 10000)
        assertTrue(idleUntil { ShadowAlertDialog.getLatestAlertDialog() != null })
        idleUntil(1) { false }
        assertEquals(20, list(activity).adapter!!.itemCount)
        reload(activity, 21) { list(activity).scrollBy(0, -100); list(activity).scrollBy(0, 10000) }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(activity.getString(R.string.txt_session_expired), shadowOf(dialog).title)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(getMainLooper()).idle()
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun requestHelpersSendTheSessionHeaders() {
        server = startBroker(login = "client")
        val activity = Robolectric.buildActivity(TopSchemeActivity::class.java).create().get()
        activity.findViewById<View>(R.id.filter_top_scheme).performClick() // before the category and fund lists: nothing opens
        val session = activity.mSession
        val expected = mapOf("User-Agent" to "MintApp",
            "cookie" to "connect.sid=${session.serverToken}; c_ux=${session.serverTokenID}",
            "Referer" to "https://${server!!.domain}/")
        val url = "https://${session.userBrokerDomain}${session.hostingPath}${Config.GET_CLIENT_INFO_API}"
        val none = com.android.volley.Response.ErrorListener { }
        assertEquals(expected, CallTopSchemeApiStringRequest(activity, url, 0, url, { }, none).headers)
        assertEquals(expected, CallBseAppUccApiStringRequest(activity, url, null, JSONObject(), 0, url, { }, none).headers)
        val picks = Robolectric.buildActivity(FundPicksActivity::class.java).setup().get()
        assertEquals(expected, TopSchemeStringRequest(picks, url, 0, url, { }, none).headers)
        assertEquals(expected, AddToFavJsonRequest(picks, url, JSONObject(), 1, 1, url, JSONObject(), { }, none).headers)
    }
}
