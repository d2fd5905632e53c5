/*
 * Exercises DocSubmitActivity, the document upload step, for the exchange codes "1", "2" and "3"
 * against a BrokerServer whose store the test seeds. record writes one account into the table
 * DocumentRoutes names for the exchange. open starts the activity with that record as its result
 * extra. uploadAll answers every row's ChequeUploadActivity launch with a result, and submit
 * presses the button and returns the intent of whatever was started for a result. What a submit
 * left behind is then read from the server's submissions table. The server must be started before
 * record or open reads server.store or server.domain.
 */
package lorvabex.common.onboarding

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import brokerstub.BrokerServer
import brokerstub.DocumentRoutes
import lorvabex.client.activity.ClientActivity
import lorvabex.common.onboarding.cheque.ChequeUploadActivity
import lorvabex.testsupport.idleUntil
import lorvabex.testsupport.startBroker
import lorvabex.testsupport.stopAfterCalls
import lorvabex.utils.AppSession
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
import org.robolectric.shadows.ShadowDialog
import tvs.android.excelnet.ethix.R

@RunWith(RobolectricTestRunner::class)
class DocSubmitActivityTest {
    /**
     * lateinit: each test must assign it before stop runs, or reading it throws.
     */
    private lateinit var server: BrokerServer

    @After
    fun stop() = server.stopAfterCalls()

    /** The wizard's record for [exchange] in the stand-in, with one bank (the MFU list is of documents). */
    private fun record(exchange: String): JSONObject {
        val bank = JSONObject().put("accountNo", "50100123").put("bankCode", "RVB").put("defaultBankFlag", "Y")
        // Any code other than "1" or "2" falls through to MFU, so "3" lands there.
        val (table, ids) = when (exchange) {
            "1" -> DocumentRoutes.NSE to mapOf("iinid" to "1001", "nseid" to "N1001")
            "2" -> DocumentRoutes.BSE to mapOf("uccid" to "1002", "bseid" to "B1002", "uccNumber" to "UCC1002")
            else -> DocumentRoutes.MFU to mapOf("canid" to "1003", "mfuid" to "M1003", "canNumber" to "CAN1003")
        }
        val record = JSONObject(ids).put("appid", "901101").put("investorName", "Asha Rao")
            .put("banks", JSONObject().put("bank1", bank))
        // mapOf keeps insertion order, so ids.values.first() is the first id listed. For "2" that
        // is "1002", and the record is stored under its uccid, not its bseid.
        server.store.table(table)[ids.values.first()] = record
        return record
    }

    /** DocSubmitActivity as IncompleteProfileActivity opens it, its calls going to [domain]. */
    private fun open(exchange: String, record: JSONObject, domain: String = server.domain): DocSubmitActivity {
        // The exchange goes on the AppSession instance, not the intent, so it must be set before
        // setup creates the activity.
        AppSession.getInstance(RuntimeEnvironment.getApplication()).exchangeNseBseMfu = exchange
        val intent = Intent().putExtra("domain_name", domain).putExtra("appid", "901101")
            .putExtra("nseid", record.optString("nseid", record.optString("bseid"))).putExtra("signFile", "sign.png")
            .putExtra("result", record.toString()).putExtra("stepNo", 5).putExtra("fromNavigationPoint", "profile")
        return Robolectric.buildActivity(DocSubmitActivity::class.java, intent).setup().get()
    }

    private fun list(activity: Activity) = activity.findViewById<RecyclerView>(R.id.rv_cheque_list)

    /** Each row uploaded as ChequeUploadActivity reports it (result 2, the row back as DOCS with its image). */
    private fun uploadAll(activity: Activity) {
        // Waits until every adapter row has a child view, so the loop below can visit all rows by
        // child index.
        assertTrue(idleUntil { list(activity).childCount == list(activity).adapter!!.itemCount })
        for (row in 0 until list(activity).childCount) {
            idleUntil { !list(activity).isLayoutRequested } // rows rebound after the previous result
            list(activity).getChildAt(row).performClick()
            val upload = shadowOf(activity).nextStartedActivityForResult
            assertEquals(ChequeUploadActivity::class.java.name, upload.intent.component!!.className)
            // The docs extra the activity put on the launch is echoed back with isSubmitted true
            // and an image named per row: "100.png" for row 0, "101.png" for row 1.
            val docs = JSONObject(upload.intent.getStringExtra("docs")!!).put("isSubmitted", true).put("image", "10$row.png")
            // Result code 2 with DOCS is how the row comes back as uploaded. The appid matches the
            // one open passed.
            shadowOf(activity).receiveResult(upload.intent, 2, Intent().putExtra("appid", "901101").putExtra("DOCS", docs.toString()))
        }
    }

    private fun submit(activity: Activity): Intent? {
        activity.findViewById<View>(R.id.btn_submit).performClick()
        // The wait is not asserted, so when nothing is started this returns null instead of
        // failing. submitWaitsForEveryCheque relies on that.
        idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        return shadowOf(activity).nextStartedActivityForResult?.intent
    }

    /** For each exchange the list comes from the stored record and the submit goes where the code says. */
    @Test
    fun listsBanksAndSubmitsForEachExchange() {
        // One server serves all three exchanges. Each open sets its own code in AppSession, and
        // record puts each account in its own table.
        server = startBroker("client", "1")

        val nse = open("1", record("1"))
        assertTrue(idleUntil { list(nse).adapter!!.itemCount == 1 })
        uploadAll(nse)
        // For NSE the submit starts DocSubmitActivity again. signFile is carried over, and
        // building a new activity from that intent checks it lists the record again.
        val again = submit(nse)!!
        assertEquals(DocSubmitActivity::class.java.name, again.component!!.className)
        assertEquals("sign.png", again.getStringExtra("signFile"))
        // The single cheque uploaded from row 0 is stored as "100.png" under the record's nseid.
        assertEquals(listOf("100.png"), server.store.table("submissions")["N1001"]!!.getJSONArray("cheques")
            .let { cheques -> (0 until cheques.length()).map { cheques.getJSONObject(it).getString("image") } })
        val relaunched = Robolectric.buildActivity(DocSubmitActivity::class.java, again).setup().get()
        assertTrue(idleUntil { list(relaunched).adapter!!.itemCount == 1 })

        val bse = open("2", record("2"))
        assertTrue(idleUntil { list(bse).adapter!!.itemCount == 1 })
        uploadAll(bse)
        val success = submit(bse)!!
        assertEquals(DocSuccessActivity::class.java.name, success.component!!.className)
        val shown = Robolectric.buildActivity(DocSuccessActivity::class.java, success).setup().get()
        // The success text is built from the record's uccNumber, UCC1002.
        assertEquals("Documents of UCC UCC1002 submitted to BSE", shown.findViewById<TextView>(R.id.tv_doc_success_message).text)

        val mfu = open("3", record("3"))
        // 3 rows for a record with a single bank.
        assertTrue(idleUntil { list(mfu).adapter!!.itemCount == 3 })
        uploadAll(mfu)
        assertEquals(ClientActivity::class.java.name, submit(mfu)!!.component!!.className)
        // The MFU submit hands over to ClientActivity and finishes this activity.
        assertTrue(mfu.isFinishing)
    }

    /** The upload gate: submit is refused while a listed cheque is not uploaded. */
    @Test
    fun submitWaitsForEveryCheque() {
        server = startBroker("client", "2")
        val bse = open("2", record("2"))
        assertTrue(idleUntil { list(bse).adapter!!.itemCount == 1 })
        // No row was uploaded, so submit starts nothing and nothing is stored under B1002.
        assertNull(submit(bse))
        assertNull(server.store.table("submissions")["B1002"])
    }

    /** A failed call ends once with its spinner down (a 401 is not sent again); an upload result before any list is dropped. */
    @Test
    fun failedCallsEndWithTheSpinnerDown() {
        server = startBroker("client", "1")
        val nse = open("1", record("1"))
        assertTrue(idleUntil { list(nse).adapter!!.itemCount == 1 })
        uploadAll(nse)
        server.answer401Once()
        nse.findViewById<View>(R.id.btn_submit).performClick()
        // Taken right after the click, while the progress dialog is still the latest one. It must
        // be dismissed once the 401 has been handled.
        val progress = ShadowDialog.getLatestDialog()
        assertTrue(idleUntil { !progress.isShowing })
        assertNull(server.store.table("submissions")["N1001"])

        // This activity's calls go to an address no connection reaches, so its list never loads.
        val offline = open("1", record("1"), "127.0.0.1:1")
        // The item click starts the upload activity. Its result, with empty DOCS, is delivered
        // while there is no list; the test requires only that nothing throws.
        offline.onItemClick(0, JSONObject()) // an upload result that comes back before any list has loaded
        shadowOf(offline).receiveResult(shadowOf(offline).nextStartedActivityForResult.intent, 2, Intent().putExtra("DOCS", "{}"))
        offline.findViewById<View>(R.id.btn_submit).performClick()
        val spinner = ShadowDialog.getLatestDialog()
        assertTrue(idleUntil { !spinner.isShowing })
        // For BSE the list call fails too; pb_cheque going GONE shows that failure still hides the
        // list spinner.
        val bse = open("2", record("2"), "127.0.0.1:1")
        assertTrue(idleUntil { bse.findViewById<View>(R.id.pb_cheque).visibility == View.GONE }) // the list failed
    }
}
