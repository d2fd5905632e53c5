package lorvabex.client.activity

import android.app.Activity
import android.content.Intent
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import brokerstub.BrokerServer
import lorvabex.common.nfo.NfoActivity
import lorvabex.common.topscheme.FundPicksActivity
import lorvabex.common.topscheme.TopSchemeActivity
import lorvabex.testsupport.idleUntil
import lorvabex.testsupport.startBroker
import lorvabex.testsupport.stopAfterCalls
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tvs.android.excelnet.ethix.R

@RunWith(RobolectricTestRunner::class)
class ClientActivityTest {
    private var server: BrokerServer? = null

    @After
    fun stop() {
        server?.stopAfterCalls()
    }

    /** Taps [button] on [launcher]; the screen it starts must be [screen] and show the first rows of its [list]. */
    private fun <T : Activity> open(launcher: ClientActivity, button: Int, screen: Class<T>, list: Int): Intent {
        launcher.findViewById<Button>(button).performClick()
        // nextStartedActivity consumes the recorded intent, so each open sees only the start
        // caused by its own button.
        val started = shadowOf(launcher).nextStartedActivity
        assertEquals(screen.name, started.component!!.className)
        val rows = Robolectric.buildActivity(screen, started).setup().get().findViewById<RecyclerView>(list)
        // Items show that the data arrived and children show that rows were bound; the test fails
        // if either stays empty through idleUntil's wait.
        assertTrue(idleUntil { rows.adapter!!.itemCount > 0 && rows.childCount > 0 })
        return started
    }

    @Test
    fun buttonsOpenTopSchemesFundPicksAndNfos() {
        server = startBroker(login = "client")
        val launcher = Robolectric.buildActivity(ClientActivity::class.java).setup().get()
        open(launcher, R.id.btn_top_schemes, TopSchemeActivity::class.java, R.id.rv_top_scheme)
        // Fund picks reuses the top-scheme list id, and its intent must carry fundPick "yes".
        assertEquals("yes", open(launcher, R.id.btn_fund_picks, FundPicksActivity::class.java, R.id.rv_top_scheme).getStringExtra("fundPick"))
        open(launcher, R.id.btn_nfos, NfoActivity::class.java, R.id.rv_nfo)
    }
}
