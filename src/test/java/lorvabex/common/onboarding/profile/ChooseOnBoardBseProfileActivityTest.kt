/*
 * Robolectric tests of the BSE profile chooser and the incomplete-profile screen it opens, run
 * against a BrokerServer whose BSE table is filled by profile(). The first test follows a client's
 * single profile into IncompleteProfileActivity. It checks the formatted header fields and taps
 * each pending step to see which activity starts and with which extras, then rebuilds the screen
 * for an NSE record. The second test, logged in as a broker, checks paging in 20s on scroll, a
 * refused page asked for again on the next scroll, and that a search replaces the rows without
 * starting new network dispatcher threads.
 */
package lorvabex.common.onboarding.profile

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import brokerstub.BrokerServer
import brokerstub.DocumentRoutes
import com.android.volley.NetworkDispatcher
import lorvabex.activity.AppApplication
import lorvabex.client.fragments.mandate.MandateListActivity
import lorvabex.common.onboarding.DocSubmitActivity
import lorvabex.common.onboarding.IncompleteProfileActivity
import lorvabex.common.onboarding.OnBoardingActivity
import lorvabex.testsupport.idleUntil
import lorvabex.testsupport.startBroker
import lorvabex.testsupport.stopAfterCalls
import lorvabex.utils.AppSession
import org.json.JSONObject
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
class ChooseOnBoardBseProfileActivityTest {
    /**
     * lateinit: each test starts its own server first, since stop() reads it after every test.
     */
    private lateinit var server: BrokerServer

    @After
    fun stop() = server.stopAfterCalls()

    /** A BSE profile as the wizard's steps leave it in the stand-in (table "ucc", by uccid). */
    private fun profile(id: Int, name: String, appid: String) {
        // Rows are keyed by the uccid string; bseid is B plus the id and uccNumber is UCC plus the
        // id, so id 1001 gives B1001 and UCC1001, which the assertions read back.
        server.store.table(DocumentRoutes.BSE)["$id"] = JSONObject().put("uccid", "$id").put("bseid", "B$id")
            .put("uccNumber", "UCC$id").put("appid", appid).put("investorName", name).put("holding", "single")
    }

    /**
     * Counts the adapter's rows, which can be more than childCount, the rows laid out on screen.
     */
    private fun rows(list: RecyclerView) = list.adapter!!.itemCount

    /** A client's BSE profiles; one opens the incomplete profile, whose steps go where the code says. */
    @Test
    fun profileOpensIncompleteProfileWithItsSteps() {
        server = startBroker("client", "2")
        // COMING_FROM_PATH is a static that outlives a test, so each test sets it to match the
        // login its server was started with.
        AppApplication.COMING_FROM_PATH = "client"
        profile(1001, "asha rao", "901101")
        // Only one row is expected below, so this profile with another appid is left out of the
        // client's list.
        profile(1002, "ravi rao", "905555")
        // Adds a joint holder, a nominee and fatcaReg N to the first profile, which puts the FATCA
        // step among the pending steps.
        server.store.table(DocumentRoutes.BSE)["1001"]!!.put("JH1Name", "meera rao").put("JH1PANNo", "BCDPR2345L")
            .put("nominee1Name", "kiran rao").put("fatcaReg", "N")
        val chooser = Robolectric.buildActivity(ChooseOnBoardBseProfileActivity::class.java).setup().get()
        val profiles = chooser.findViewById<RecyclerView>(R.id.rv_on_board_bse_profile)
        // The list loads asynchronously, so the wait covers both the adapter count and the rows
        // actually laid out.
        assertTrue(idleUntil { rows(profiles) == 1 && profiles.childCount == 1 })
        assertEquals("UCC1001", profiles.getChildAt(0).findViewById<TextView>(R.id.tv_profile_ucc).text.toString())

        profiles.getChildAt(0).performClick()
        val open = shadowOf(chooser).nextStartedActivity
        assertEquals(IncompleteProfileActivity::class.java.name, open.component!!.className)
        val screen = Robolectric.buildActivity(IncompleteProfileActivity::class.java, open).setup().get()
        fun text(id: Int) = screen.findViewById<TextView>(id).text.toString()
        // Names come out in sentence case ("asha rao" becomes "Asha rao"), the initials take the
        // first letter of each word ("Ar"), and the joint holder's PAN is wrapped in parentheses.
        assertEquals(listOf("Asha rao", "Ar", "UCC1001", "Single", "Meera rao", "(BCDPR2345L)", "Kiran rao"),
            listOf(text(R.id.card_user_name), text(R.id.tv_abb_name), text(R.id.card_profile_id), text(R.id.tvHolding),
                text(R.id.tvJhName1), text(R.id.tvJhPan1), text(R.id.tvNominee)))
        val steps = screen.findViewById<RecyclerView>(R.id.rv_incomplete_profile)
        // fatcaReg N gives three pending steps: FATCA, documents and autopay.
        assertTrue(idleUntil { steps.childCount == 3 })
        assertEquals(listOf("FATCA declaration", "Upload documents", "Set up autopay"),
            (0 until 3).map { steps.getChildAt(it).findViewById<TextView>(R.id.tv_form_step_name).text.toString() })

        // Each step is tapped and its started intent is taken at once, so targets lines up with
        // the step order.
        val targets = (0 until 3).map { step ->
            steps.getChildAt(step).performClick()
            shadowOf(screen).nextStartedActivity
        }
        assertEquals(listOf(OnBoardingActivity::class.java, DocSubmitActivity::class.java, MandateListActivity::class.java).map { it.name },
            targets.map { it.component!!.className })
        // The FATCA step reopens the wizard at step 4.
        assertEquals(4, targets[0].getIntExtra("stepNo", 0))
        // The document step carries the profile's bseid under the nseid extra.
        assertEquals("B1001", targets[1].getStringExtra("nseid"))
        // Autopay receives the whole record as JSON, and its appid ties it to the client.
        assertEquals("901101", JSONObject(targets[2].getStringExtra("result")!!).getString("appid"))

        // NSE, FATCA done, not active: rows document upload and autopay; a name as typed, with a space at its end
        AppSession.getInstance(screen).exchangeNseBseMfu = "1"
        val record = JSONObject().put("nseid", "N1001").put("fatcaReg", "Y").put("activationStatus", "NO").put("investorName", "ravi ")
        val nse = Robolectric.buildActivity(IncompleteProfileActivity::class.java, Intent(open).putExtra("result", record.toString())).setup().get()
        // The trailing space adds no second initial: "ravi " gives "R".
        assertEquals("R", nse.findViewById<TextView>(R.id.tv_abb_name).text.toString())
        val nseSteps = nse.findViewById<RecyclerView>(R.id.rv_incomplete_profile)
        assertTrue(idleUntil { nseSteps.childCount == 2 })
        // With fatcaReg Y only two steps remain. The safe calls turn a tap that starts nothing
        // into a null in the list rather than an exception.
        assertEquals(listOf(DocSubmitActivity::class.java, MandateListActivity::class.java).map { it.name }, (0 until 2).map { step ->
            nseSteps.getChildAt(step).performClick()
            shadowOf(nse).nextStartedActivity?.component?.className })
    }

    /** Broker: pages of 20 as the list is scrolled to its end (a failed page is asked again); a search replaces the rows with its matches. */
    @Test
    fun brokerListPagesAndSearches() {
        server = startBroker("broker", "2")
        AppApplication.COMING_FROM_PATH = "broker"
        // Names run from Investor 01 to Investor 25, so the first page holds 20, and a search for
        // "investor 2" matches 20 through 25, which is 6 rows.
        for (i in 1..25) profile(2000 + i, "Investor %02d".format(i), "9$i")
        val chooser = Robolectric.buildActivity(ChooseOnBoardBseProfileActivity::class.java).setup().get()
        val profiles = chooser.findViewById<RecyclerView>(R.id.rv_on_board_bse_profile)
        assertTrue(idleUntil { rows(profiles) == 20 })

        // Only the request for the next page is refused.
        server.answer401Once()
        profiles.scrollBy(0, 100_000)
        // The loading view is hidden once the refused page has ended.
        assertTrue(idleUntil { chooser.findViewById<View>(R.id.cl_loading_nfo).visibility == View.GONE })
        // Scrolling up and then back to the end reaches the list's end again, so the page is asked
        // for again and brings the last 5 rows.
        profiles.scrollBy(0, -100)
        profiles.scrollBy(0, 100_000)
        assertTrue(idleUntil { rows(profiles) == 25 })

        // Counts the live Volley NetworkDispatcher threads; starting another RequestQueue would
        // add more of them.
        val dispatchers = { Thread.getAllStackTraces().keys.count { it is NetworkDispatcher } }
        val started = dispatchers()
        chooser.findViewById<ImageView>(R.id.iv_search_bse_profile).performClick()
        // With submit false, the search runs as the text changes rather than on a submit.
        chooser.findViewById<SearchView>(R.id.sv_top_scheme).setQuery("investor 2", false)
        assertTrue(idleUntil { rows(profiles) == 6 })
        assertEquals(started, dispatchers()) // no request queue (and threads) of its own
        // Matching ignores case, since "investor 2" finds "Investor 20" to "Investor 25", and the
        // matches keep ascending order.
        assertEquals((20..25).map { "Investor $it" },
            (profiles.adapter as ChooseOnBoardBseProfileAdapter).mDataList.map { it.getString("investorName") })
    }
}
