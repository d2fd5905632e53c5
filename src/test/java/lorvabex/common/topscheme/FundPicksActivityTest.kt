/*
 * Robolectric tests of the fund picks screen reached from the client launcher, and of
 * ManageFundPickActivity opened from it, against a BrokerServer started in each test with a login
 * kind and an exchange. waitForRows waits for an adapter count and then idles the main looper so
 * rows are laid out before firstRow reads position 0. choose drives an AutoCompleteTextView's item
 * listener the way a tap would. The tests cover favourite toggling under a 401 and a lost
 * connection, showing only the last search text's rows, the filter waiting for its lists, retry
 * policies that give up on the first error, and a broker adding and removing a pick.
 */
package lorvabex.common.topscheme

import android.app.Activity
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.CheckBox
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import brokerstub.BrokerServer
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import lorvabex.activity.AppApplication
import lorvabex.client.activity.ClientActivity
import lorvabex.testsupport.idleUntil
import lorvabex.testsupport.startBroker
import lorvabex.testsupport.stopAfterCalls
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import tvs.android.excelnet.ethix.R
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FundPicksActivityTest {
    /**
     * Nullable, so stop() does nothing after lookupRetryPoliciesEndARequestOnItsFirstFailure,
     * which starts no server.
     */
    private var server: BrokerServer? = null

    @After
    fun stop() {
        server?.stopAfterCalls()
    }

    /** The launcher's "Fund picks" button, then the screen it starts, with its list loaded. */
    private fun openFromLauncher(): FundPicksActivity {
        // setup() takes the launcher through create, start and resume, so its button responds to
        // the click.
        val launcher = Robolectric.buildActivity(ClientActivity::class.java).setup().get()
        launcher.findViewById<Button>(R.id.btn_fund_picks).performClick()
        // Robolectric records the started intent without running it, so the screen is built from
        // that intent here.
        val activity = Robolectric.buildActivity(FundPicksActivity::class.java, shadowOf(launcher).nextStartedActivity).setup().get()
        // All 21 NSE schemes load as one list on this screen.
        waitForRows(activity, R.id.rv_top_scheme, 21) // the NSE schemes
        return activity
    }

    private fun waitForRows(activity: Activity, list: Int, count: Int) {
        assertTrue(idleUntil { activity.findViewById<RecyclerView>(list).adapter!!.itemCount == count })
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100)) // lays the rows out
    }

    /**
     * findViewHolderForAdapterPosition returns null unless position 0 is laid out, so the double
     * bang turns a missing row into a failure.
     */
    private fun <T : View> firstRow(activity: Activity, list: Int, id: Int): T =
        activity.findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(0)!!.itemView.findViewById(id)

    /** Picks [name] in the dropdown [field] as a tap on its list would. */
    private fun choose(field: AutoCompleteTextView, name: String) {
        // The ListView only holds the field's adapter so its items can be read by position; it is
        // never shown.
        val names = ListView(field.context).apply { adapter = field.adapter }
        // first() throws if no item equals the name, which fails the test instead of choosing a
        // wrong row.
        field.onItemClickListener.onItemClick(names, null, (0 until names.count).first { names.getItemAtPosition(it) == name }, 0)
    }

    @Test
    fun favouriteOnAndOffShowsInTheList() {
        server = startBroker(login = "client", exchange = "1")
        val activity = openFromLauncher()
        assertEquals("Fairhaven Mid Cap Fund - Regular Growth", firstRow<TextView>(activity, R.id.rv_top_scheme, R.id.tv_scheme_name).text)
        assertFalse(firstRow<CheckBox>(activity, R.id.rv_top_scheme, R.id.cb_scheme_fav).isChecked)

        // A toggle reloads the whole list, so the test waits for 21 rows again before reading the
        // box.
        firstRow<CheckBox>(activity, R.id.rv_top_scheme, R.id.cb_scheme_fav).performClick()
        waitForRows(activity, R.id.rv_top_scheme, 21)
        assertTrue(firstRow<CheckBox>(activity, R.id.rv_top_scheme, R.id.cb_scheme_fav).isChecked)

        firstRow<CheckBox>(activity, R.id.rv_top_scheme, R.id.cb_scheme_fav).performClick()
        waitForRows(activity, R.id.rv_top_scheme, 21)
        assertFalse(firstRow<CheckBox>(activity, R.id.rv_top_scheme, R.id.cb_scheme_fav).isChecked)

        // a toggle refused as expired (401): the session dialog, not sent again, the progress gone, the list as the server has it
        server!!.answer401Once()
        firstRow<CheckBox>(activity, R.id.rv_top_scheme, R.id.cb_scheme_fav).performClick()
        waitForRows(activity, R.id.rv_top_scheme, 21)
        // The session-expired title confirms that the 401 path ran rather than a generic error.
        assertEquals(activity.getString(R.string.txt_session_expired), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        assertFalse(activity.progressBar.getDialog().isShowing)
        // The box shows the server's state, off, not the state of the refused tap.
        assertFalse(firstRow<CheckBox>(activity, R.id.rv_top_scheme, R.id.cb_scheme_fav).isChecked)

        // no connection: the toggle and the reload after it fail, and the emptied list leaves no rows on screen
        server!!.shutdown()
        firstRow<CheckBox>(activity, R.id.rv_top_scheme, R.id.cb_scheme_fav).performClick()
        // childCount rather than itemCount: what is checked is that no rows remain on screen.
        assertTrue(idleUntil { activity.findViewById<RecyclerView>(R.id.rv_top_scheme).childCount == 0 })
    }

    @Test
    fun searchShowsOnlyTheLastTextsRows() {
        server = startBroker(login = "client", exchange = "1")
        val activity = openFromLauncher()
        activity.findViewById<View>(R.id.iv_top_scheme_search).performClick() // the icon is hidden here; its field still searches
        val search = activity.findViewById<SearchView>(R.id.sv_top_scheme)
        search.setQuery("ced", false) // two keystrokes' calls under way at once
        // The answer to "ced" may arrive after this one; the assertions check that it is not
        // shown.
        search.setQuery("cedar elss", false)
        waitForRows(activity, R.id.rv_top_scheme, 1)
        // A condition that never holds makes idleUntil simply wait out its limit, so late answers
        // have time to land.
        idleUntil(1) { false } // the older call's rows would have come by now
        // Still one row, so the answer for "ced" was not applied.
        assertEquals(1, activity.findViewById<RecyclerView>(R.id.rv_top_scheme).adapter!!.itemCount)
        assertEquals("Cedar ELSS Fund - Regular Growth", firstRow<TextView>(activity, R.id.rv_top_scheme, R.id.tv_scheme_name).text)
        search.setQuery("banking & psu", false) // a common fund name, none in the data: the no-data view
        assertTrue(idleUntil { activity.findViewById<View>(R.id.ll_ts_no_data_found).isShown })
    }

    @Test
    fun filterTappedBeforeItsListsDoesNothing() {
        server = startBroker(login = "client", exchange = "1")
        val queue = (RuntimeEnvironment.getApplication() as AppApplication).requestQueue
        // Stopping the app's shared queue holds the screen's requests unsent.
        queue.stop() // the screen's calls wait, as on a slow network
        val activity = Robolectric.buildActivity(FundPicksActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.filter_top_scheme).performClick()
        // No sheet fragment is added while its lists are missing.
        assertTrue(activity.supportFragmentManager.fragments.isEmpty())

        // Restarting the queue sends the held requests.
        queue.start()
        idleUntil(2) { false } // the fund and objective lists answer
        activity.findViewById<View>(R.id.filter_top_scheme).performClick()
        assertTrue(idleUntil(1) { activity.supportFragmentManager.fragments.isNotEmpty() })
    }

    @Test
    fun lookupRetryPoliciesEndARequestOnItsFirstFailure() {
        // Each policy must rethrow the very error it was given (assertSame). In Volley, a retry()
        // that throws ends the request with that error.
        for (policy in listOf(AppIInRetryPolicy(), BseAppUccRetryPolicy(), MfuCanRetryPolicy())) {
            val timeout = TimeoutError()
            assertSame(timeout, assertThrows(VolleyError::class.java) { policy.retry(timeout) })
        }
    }

    @Test
    fun brokerAddsAndRemovesAPick() {
        server = startBroker(login = "broker", exchange = "1")
        val picks = openFromLauncher()
        picks.findViewById<TextView>(R.id.btn_manage).performClick()
        val manage = Robolectric.buildActivity(ManageFundPickActivity::class.java, shadowOf(picks).nextStartedActivity)
            .setup().get()
        // The data holds 4 picks before any change.
        waitForRows(manage, R.id.rv_fav_fund, 4) // the data's picks

        choose(manage.findViewById(R.id.spFund), "Cedar Mutual Fund")
        // Waits for the add button to show after the fund is chosen, before a scheme is picked.
        assertTrue(idleUntil { manage.findViewById<View>(R.id.btn_add_fav).visibility == View.VISIBLE })
        choose(manage.findViewById(R.id.spFundPickScheme), "Cedar ELSS Fund")
        server!!.answer401Once() // the add refused as expired: not sent again, the progress gone
        manage.findViewById<TextView>(R.id.btn_add_fav).performClick()
        assertTrue(idleUntil { !manage.progressBar.dialog.isShowing })
        // Lets any resend happen; the count of 4 then shows the refused add was not sent again.
        idleUntil(1) { false }
        assertEquals(4, manage.findViewById<RecyclerView>(R.id.rv_fav_fund).adapter!!.itemCount)
        // The second tap has no 401 armed and adds the pick, giving 5 rows.
        manage.findViewById<TextView>(R.id.btn_add_fav).performClick()
        waitForRows(manage, R.id.rv_fav_fund, 5)

        assertEquals("Aster Large Cap Fund - Direct Growth", firstRow<TextView>(manage, R.id.rv_fav_fund, R.id.tv_fp_scheme_name).text)
        // Removing the first row, Aster, leaves 4, with the new Cedar ELSS pick now first.
        firstRow<TextView>(manage, R.id.rv_fav_fund, R.id.tv_fp_remove).performClick()
        waitForRows(manage, R.id.rv_fav_fund, 4)
        assertEquals("Cedar ELSS Fund - Regular Growth", firstRow<TextView>(manage, R.id.rv_fav_fund, R.id.tv_fp_scheme_name).text)
    }
}
