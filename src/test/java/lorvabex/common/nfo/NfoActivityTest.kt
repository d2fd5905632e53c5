package lorvabex.common.nfo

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
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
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
        assertTrue(idleUntil { list(activity).adapter!!.itemCount == 20 })
        return activity
    }

    private fun list(activity: NfoActivity) = activity.findViewById<RecyclerView>(R.id.rv_nfo)

    /** Taps the first row (by schemeGroupName: 901, Aster Emerging Leaders Fund). */
    private fun tapFirst(activity: NfoActivity) {
        list(activity).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
    }

    @Test
    fun firstPageShowsAndScrollingLoadsTheNext() {
        val activity = open("none")
        list(activity).scrollBy(0, 100000)
        assertTrue(idleUntil { list(activity).adapter!!.itemCount == 22 })
    }

    @Test
    fun tapWhenLoggedOutShowsTheLoginPrompt() {
        val activity = open("none")
        tapFirst(activity)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        assertEquals(activity.getString(R.string.login_dailog_msg), dialog.findViewById<TextView>(R.id.textView30).text.toString())
    }

    @Test
    fun tapAsBseClientOpensTheBseProfileChooser() {
        val activity = open("client")
        tapFirst(activity)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ChooseNfoBseProfileActivity::class.java.name, started.component!!.className)
        assertEquals("901", started.getStringExtra("schemeId"))
        assertEquals("Aster Emerging Leaders Fund - Regular Growth", started.getStringExtra("SchemeName"))
        assertEquals(901, JSONObject(started.getStringExtra("dataNfoScheme")!!).getInt("schemeid"))
    }

    @Test
    fun tapAsBseLeadEndsOnOnBoarding() {
        val activity = open("client", lead = "1")
        tapFirst(activity)
        assertTrue(idleUntil { shadowOf(activity).peekNextStartedActivity() != null })
        assertEquals(OnBoardingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
