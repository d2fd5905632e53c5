package lorvabex.common.factsheet

import android.content.Intent
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import brokerstub.BrokerServer
import com.android.volley.RequestQueue
import lorvabex.activity.AppApplication
import lorvabex.common.onboarding.OnBoardingActivity
import lorvabex.testsupport.Texts
import lorvabex.testsupport.idleUntil
import lorvabex.testsupport.startBroker
import lorvabex.testsupport.stopAfterCalls
import lorvabex.utils.Config
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tvs.android.excelnet.ethix.R
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FactSheetActivityTest {
    private var server: BrokerServer? = null

    @After
    fun stop() {
        server?.stopAfterCalls()
    }

    /** The factsheet of scheme 104 with the extras TopSchemeActivity sends for its row, once its data and graph show. */
    private fun open(login: String, exchange: String = "2", lead: String = "0"): FactSheetActivity {
        server = startBroker(login, exchange, lead)
        val row = server!!.data.rows("schemes").first { it.getInt("schemeid") == 104 }
        val intent = Intent(RuntimeEnvironment.getApplication(), FactSheetActivity::class.java)
            .putExtra("schemeId", row.optString("schemeid")).putExtra("SchemeName", row.optString("schemeGroupName"))
            .putExtra("dataNfoScheme", row.toString())
        val activity = Robolectric.buildActivity(FactSheetActivity::class.java, intent).setup().get()
        // Waiting for both texts means the data and graph requests have both finished before any
        // test acts on the screen.
        assertTrue(idleUntil { listOf(R.id.tv_fact_sheet_data, R.id.tv_fact_sheet_graph).all { activity.findViewById<TextView>(it).length() > 0 } })
        return activity
    }

    /** The next request for [path] that the app queues is answered 401 (session expired). */
    private fun expireAt(activity: FactSheetActivity, path: String) {
        // Once set, armed keeps the listener from doing anything again, so only the first matching
        // request gets the 401.
        var armed = false
        (activity.application as AppApplication).requestQueue.addRequestEventListener { request, event ->
            if (!armed && event == RequestQueue.RequestEvent.REQUEST_QUEUED && request.url.contains(path)) {
                armed = true
                server!!.answer401Once()
            }
        }
    }

    private fun shows(activity: FactSheetActivity, text: String) = Texts.visible(activity.window.decorView).contains(text)

    @Test
    fun showsTheSchemeNameAndItsCalendarReturns() {
        val activity = open("none")
        val years = activity.findViewById<RecyclerView>(R.id.rv_calendar_return)
        assertTrue(idleUntil { years.adapter?.itemCount == 5 && years.childCount == 5 })
        assertTrue(Texts.visible(activity.window.decorView).contains("Banyan Mid Cap Fund"))
        val returns = (0 until 5).map { years.getChildAt(it).findViewById<TextView>(R.id.tv_year_return) }
        // single also asserts that exactly one year shows -4.86.
        val negative = returns.single { it.text.toString() == "-4.86" }
        // A negative return is drawn in the factsheet red.
        assertEquals(ContextCompat.getColor(activity, R.color.colorFactSheetRed), negative.currentTextColor)
        // a year without its return, bound to a recycled row, shows no return
        (years.adapter as FactSheetCalendarReturnAdapter).setAdapter(listOf(JSONObject().put("Year", "2025")))
        // The list shrinks to the one row built from a year with no "Return" key.
        assertTrue(idleUntil { years.childCount == 1 })
        // The recycled row must drop its earlier return text, leaving only the year visible.
        assertEquals(listOf("2025"), Texts.visible(years))
    }

    @Test
    fun savesItsPdfToTheAppFiles() {
        val activity = open("none")
        // a PDF asked for when the session has expired shows the server's error
        expireAt(activity, Config.GET_FACT_SHEET_PDF_API)
        activity.findViewById<TextView>(R.id.btn_fact_sheet_pdf).performClick()
        // The first click gets the 401, and the screen shows the server's message.
        assertTrue(idleUntil { shows(activity, "session expired") })
        activity.findViewById<TextView>(R.id.btn_fact_sheet_pdf).performClick()
        // The file name is built from the scheme id, so scheme 104 gives factsheet_104.pdf in
        // filesDir.
        val file = File(activity.filesDir, "factsheet_104.pdf")
        assertTrue(idleUntil { file.length() > 0 })
        // Reading as ASCII is enough to check the "%PDF" header and the plain-text scheme title
        // inside the file.
        val text = file.readText(Charsets.US_ASCII)
        assertTrue(text.startsWith("%PDF"))
        assertTrue(text.contains("Banyan Mid Cap Fund - Regular Growth"))
    }

    @Test
    fun buyAsBseLeadEndsOnOnBoarding() {
        // Exchange stays at its default "2", with the lead flag set, which sends the buy through
        // the BSE UCC lookup.
        val activity = open("client", lead = "1")
        // a UCC lookup answered 401 shows the server's error and opens nothing; the next buy goes on
        expireAt(activity, Config.BSE_GET_UCC_BY_APP_ID_API)
        activity.findViewById<TextView>(R.id.btn_fact_sheet_buy).performClick()
        assertTrue(idleUntil { shows(activity, "session expired") })
        // A lookup that fails with 401 must not start any screen.
        assertNull(shadowOf(activity).nextStartedActivity)
        activity.findViewById<TextView>(R.id.btn_fact_sheet_buy).performClick()
        // peek waits for the start without consuming it, so the next line can still read the
        // intent.
        assertTrue(idleUntil { shadowOf(activity).peekNextStartedActivity() != null })
        assertEquals(OnBoardingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
