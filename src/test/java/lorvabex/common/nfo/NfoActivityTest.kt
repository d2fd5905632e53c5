/*
 * Drives NfoActivity under Robolectric against a BrokerServer started for each test, checking the
 * paged NFO list and where a tap on a row leads. Most tests go through open, which returns only
 * once the list's adapter holds 20 rows, so later steps act on a loaded first page. The server
 * field links setup to stop, which calls stopAfterCalls after every test. The field stays null
 * only if a test started no server, and the ?. call skips cleanup then.
 */
package lorvabex.common.nfo

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import brokerstub.BrokerServer
import lorvabex.common.nfo.profile.ChooseNfoBseProfileActivity
import lorvabex.common.onboarding.OnBoardingActivity
import lorvabex.testsupport.idleUntil
import lorvabex.testsupport.startBroker
import lorvabex.testsupport.stopAfterCalls
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import tvs.android.excelnet.ethix.R

@RunWith(RobolectricTestRunner::class)
class NfoActivityTest {
    private var server: BrokerServer? = null

    @After
    fun stop() {
        server?.stopAfterCalls()
    }

    /** NfoActivity with the stand-in's first page (20 of its 22 NFOs) shown. */
    private fun open(login: String, exchange: String = "2", lead: String = "0"): NfoActivity {
        server = startBroker(login, exchange, lead)
        val activity = Robolectric.buildActivity(NfoActivity::class.java).setup().get()
        // The result of idleUntil is asserted, so a first page that never reaches 20 rows fails
        // here and not in the caller's later checks.
        assertTrue(idleUntil { list(activity).adapter!!.itemCount == 20 })
        return activity
    }

    private fun list(activity: NfoActivity) = activity.findViewById<RecyclerView>(R.id.rv_nfo)

    /** Taps the first row (by schemeGroupName: 901, Aster Emerging Leaders Fund). */
    private fun tapFirst(activity: NfoActivity) {
        // The !! makes a row that has no bound view holder yet fail the test at this point.
        list(activity).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
    }

    @Test
    fun firstPageShowsAndScrollingLoadsTheNext() {
        val activity = open("none")
        // the next page fails once (no connection); the next scroll asks for it again
        val domain = activity.mSession!!.userBrokerDomain
        activity.mSession!!.userBrokerDomain = "127.0.0.1:1"
        list(activity).scrollBy(0, 100000)
        // The loading footer going GONE shows the failed request has ended before the real domain
        // is put back.
        assertTrue(idleUntil { activity.findViewById<View>(R.id.cl_loading_nfo).visibility == View.GONE })
        activity.mSession!!.userBrokerDomain = domain
        // With the real domain restored, scrolling up a little and then down again reaches the end
        // once more. 22 rows means the retry added the 2 remaining NFOs to the 20.
        list(activity).scrollBy(0, -100)
        list(activity).scrollBy(0, 100000)
        assertTrue(idleUntil { list(activity).adapter!!.itemCount == 22 })
    }

    @Test
    fun sessionExpiredEndsTheListAndEachLookupAtTheirErrors() {
        // The server is started here and not through open: with a 401 as the first reply, the list
        // never reaches the 20 rows open waits for.
        server = startBroker("client", "2", "1")
        server!!.answer401Once()
        val activity = Robolectric.buildActivity(NfoActivity::class.java).setup().get()
        // The empty-list text and the session-expired dialog title together show the list call
        // ended on its error path.
        assertTrue(idleUntil { activity.findViewById<View>(R.id.tv_no_nfo).visibility == View.VISIBLE })
        assertEquals(activity.getString(R.string.txt_session_expired), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        // There are four lookups, each given its own 401. The toast count must reach exactly i + 1
        // on each pass (1, 2, 3, 4), so each failed call shows its toast once.
        val lookups = listOf({ activity.callClientInfoApi() }, { activity.callAppIInApi("901101", JSONObject()) },
            { activity.callBseAppUccApi("901101", JSONObject()) }, { activity.callMfuCanApi("901101", JSONObject()) })
        for ((i, lookup) in lookups.withIndex()) {
            server!!.answer401Once()
            lookup()
            assertTrue(idleUntil { ShadowToast.shownToastCount() == i + 1 })
            assertEquals("session expired", ShadowToast.getTextOfLatestToast())
        }
        // None of the 401 replies led to another activity being started.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun tapWhenLoggedOutShowsTheLoginPrompt() {
        val activity = open("none")
        tapFirst(activity)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        // textView30 is the message view inside the login dialog, compared against the
        // login_dailog_msg string.
        assertEquals(activity.getString(R.string.login_dailog_msg), dialog.findViewById<TextView>(R.id.textView30).text.toString())
    }

    @Test
    fun tapAsBseClientOpensTheBseProfileChooser() {
        // "client" login with the default lead "0", so the tap opens the BSE chooser directly,
        // with no network wait.
        val activity = open("client")
        tapFirst(activity)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ChooseNfoBseProfileActivity::class.java.name, started.component!!.className)
        assertEquals("901", started.getStringExtra("schemeId"))
        assertEquals("Aster Emerging Leaders Fund - Regular Growth", started.getStringExtra("SchemeName"))
        // The scheme travels three ways: as schemeId, as SchemeName, and as the whole row's JSON,
        // whose schemeid is 901.
        assertEquals(901, JSONObject(started.getStringExtra("dataNfoScheme")!!).getInt("schemeid"))
    }

    @Test
    fun tapAsBseLeadEndsOnOnBoarding() {
        val activity = open("client", lead = "1")
        tapFirst(activity)
        // The lead case starts its activity only after a reply. peekNextStartedActivity waits
        // without consuming the intent, so the next line can still read it.
        assertTrue(idleUntil { shadowOf(activity).peekNextStartedActivity() != null })
        assertEquals(OnBoardingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
