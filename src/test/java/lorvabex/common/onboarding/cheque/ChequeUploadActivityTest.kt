/*
 * Robolectric tests of ChequeUploadActivity against the BrokerServer that startBroker returns.
 * picked() opens the screen with the extras the document step passes, answers the chooser dialog
 * with its gallery item and feeds a generated PNG back as the picker's result. uploadPicked() then
 * taps save and waits for the activity to finish with result code 2. The tests read what the
 * server stored in its uploads and mfuDocuments tables. One test makes the server refuse single
 * calls with 401 to check that nothing is sent again.
 */
package lorvabex.common.onboarding.cheque

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import brokerstub.BrokerServer
import lorvabex.testsupport.idleUntil
import lorvabex.testsupport.startBroker
import lorvabex.testsupport.stopAfterCalls
import lorvabex.utils.customView.ImagePickerActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File
import tvs.android.excelnet.ethix.R

@RunWith(RobolectricTestRunner::class)
class ChequeUploadActivityTest {
    /**
     * lateinit: every test assigns it through picked() before any call, and stop() would throw if
     * a test never did.
     */
    private lateinit var server: BrokerServer

    @After
    fun stop() = server.stopAfterCalls()

    /** Opens the screen as DocSubmitActivity does for [docs] and picks an image from the gallery. */
    private fun picked(exchange: String, docs: JSONObject): ChequeUploadActivity {
        // The exchange argument picks the path: the tests pass 1 for a plain upload and 3 for the
        // path where an MFU document post follows.
        server = startBroker("client", exchange)
        val app = RuntimeEnvironment.getApplication()
        // The screen is built only after these grants, so it starts with both permissions already
        // held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The record's canNumber CAN1003 is what the MFU test expects back as the canNumber of the
        // posted document.
        val record = JSONObject().put("appid", "901101").put("canNumber", "CAN1003")
        val intent = Intent().putExtra("domain_name", server.domain).putExtra("iinid", "N1001").putExtra("appid", "901101")
            .putExtra("resultData", record.toString()).putExtra("docs", docs.toString())
        val activity = Robolectric.buildActivity(ChequeUploadActivity::class.java, intent).setup().get()

        activity.findViewById<View>(R.id.btn_upload_cheque).performClick()
        // The chooser dialog may appear only after queued work runs, so idleUntil polls for it
        // instead of reading it at once.
        assertTrue(idleUntil { ShadowAlertDialog.getLatestAlertDialog() != null })
        // The dialog is tapped by position, so reordering its items would change which source this
        // picks.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1) // gallery
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ImagePickerActivity::class.java.name, pick.intent.component!!.className)
        val image = File(app.cacheDir, "cheque.png")
        // A real 40x20 PNG is written so the upload carries non-empty bytes, which
        // pickedImageIsUploadedAndReturned checks on the stored row.
        image.outputStream().use { Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Delivers RESULT_OK with the file Uri under the path extra, as if the image picker had
        // returned it.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putExtra("path", Uri.fromFile(image)))
        return activity
    }

    /** [picked], then saved. */
    private fun uploadPicked(exchange: String, docs: JSONObject): Activity {
        val activity = picked(exchange, docs)
        activity.findViewById<View>(R.id.btn_save_cheque).performClick()
        // Saving finishes the activity only after the server calls end, so by the time this
        // returns the MFU test can already read the posted document.
        assertTrue(idleUntil { activity.isFinishing })
        assertEquals(2, shadowOf(activity).resultCode)
        return activity
    }

    /** With the permissions granted, a picked image is uploaded and kept; the row goes back marked with its name. */
    @Test
    fun pickedImageIsUploadedAndReturned() {
        val activity = uploadPicked("1", JSONObject().put("accountNo", "50100123").put("bankCode", "RVB"))
        // DOCS holds the row's JSON sent back, now carrying isSubmitted and the uploaded image
        // name.
        val back = JSONObject(shadowOf(activity).resultIntent.getStringExtra("DOCS")!!)
        assertTrue(back.getBoolean("isSubmitted"))
        // The uploads table is keyed by the image name that comes back, so a mismatch makes this
        // lookup null and fails at the double bang.
        val kept = server.store.table("uploads")[back.getString("image")]!!
        assertEquals("901101", kept.getString("appid"))
        assertTrue(kept.getString("bytes").isNotEmpty())
    }

    /** MFU: the uploaded image is then posted as the document of its type for the record's CAN. */
    @Test
    fun mfuDocumentIsPostedAfterTheUpload() {
        val activity = uploadPicked("3", JSONObject().put("documentType", "PAN card").put("mfuDocumentType", "PAN"))
        val name = JSONObject(shadowOf(activity).resultIntent.getStringExtra("DOCS")!!).getString("image")
        // single() also checks that exactly one document was posted.
        val posted = server.store.table("mfuDocuments").values.single()
        // The post ties together the uploaded file name, the record's CAN and the row's MFU type.
        assertEquals(listOf(name, "CAN1003", "PAN"), listOf("fileName", "canNumber", "mfuDocumentType").map { posted.getString(it) })
    }

    /** A 401 on the upload, then on the MFU document post, ends that call once with the spinner down: nothing is sent again. */
    @Test
    fun refusedCallsAreNotSentAgain() {
        val activity = picked("3", JSONObject().put("documentType", "PAN card").put("mfuDocumentType", "PAN"))
        // Only the next call is refused; calls after it are answered normally.
        server.answer401Once()
        activity.findViewById<View>(R.id.btn_save_cheque).performClick()
        // The spinner closing shows that the refused upload ended without another attempt.
        assertTrue(idleUntil { !activity.progressBar.dialog.isShowing })
        assertTrue(server.store.table("uploads").isEmpty())

        activity.findViewById<View>(R.id.btn_save_cheque).performClick()
        // The second attempt's spinner is kept so that a later, different spinner can be told
        // apart from it.
        val upload = activity.progressBar.dialog
        // Polls at most 250 times 20 ms, about 5 s, until the upload is stored. Only then is the
        // 401 armed, so it hits the MFU post rather than the upload.
        repeat(250) { if (server.store.table("uploads").isEmpty()) Thread.sleep(20) } // kept; its answer not yet handled
        server.answer401Once()
        // Waits until a different spinner has come and gone, meaning the MFU post ran and was
        // refused.
        assertTrue(idleUntil { activity.progressBar.dialog !== upload && !activity.progressBar.dialog.isShowing })
        assertTrue(server.store.table("mfuDocuments").isEmpty())
        // A refused MFU post leaves the screen open rather than finishing it.
        assertFalse(activity.isFinishing)
    }
}
