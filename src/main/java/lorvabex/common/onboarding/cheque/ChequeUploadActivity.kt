/*
 * Lets the user pick a cheque image by camera or gallery after a camera and storage permission
 * check, then uploads it as a multipart POST. The server's reply is logged in the local
 * ApiDataBase and decides what happens next. On success the docs JSON passed in is marked
 * submitted with the returned filename. It is then sent back to the caller with result code 2,
 * either at once or, when the session's exchange value is "3", after a second JSON request that
 * registers the document. onCreate must read the intent extras before any click, because the
 * upload and submit calls read mDomainName, mAppId, mDocsObject, mDocumentObject and mBundle, and
 * saving needs galleryBit set by onActivityResult.
 */
package lorvabex.common.onboarding.cheque

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.NetworkResponse
import com.android.volley.NoConnectionError
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

import lorvabex.activity.AppApplication
import lorvabex.common.debugmode.db.ApiDataBase
import lorvabex.common.debugmode.db.ApiDataModel
import lorvabex.common.debugmode.db.AppExecutors
import lorvabex.common.onboarding.DocSubmitActivity
import lorvabex.utils.AppSession
import lorvabex.utils.Config
import lorvabex.utils.TimeDateUtils
import lorvabex.utils.UtilityKotlin
import lorvabex.utils.customView.CustomProgressBar
import lorvabex.utils.customView.ImagePickerActivity
import lorvabex.utils.volleyCustom.VolleyMultipartRequest

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.UnsupportedEncodingException

import kotlinx.android.synthetic.main.activity_cheque_upload.*

import org.json.JSONException
import org.json.JSONObject

import tvs.android.excelnet.ethix.R

class ChequeUploadActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate and again in getDataFromBundle; insertApiData dereferences it with !!.
     */
    private var db: ApiDataBase? = null
    /**
     * Raw JSON text from the "docs" extra, parsed into mDocsObject; empty when the extra is
     * absent.
     */
    private lateinit var mDocs: String
    private lateinit var mDocsCan: String
    /**
     * Parsed from the "resultData" extra; only its canNumber is read, in callSubmitMfuDocApi.
     */
    private lateinit var mDocumentObject: JSONObject
    /**
     * Last decoded pick, set in onActivityResult and handed to uploadChequeBitmapApi on save.
     */
    private lateinit var galleryBit: Bitmap
    /**
     * Gets isSubmitted and image added after a successful upload, then travels back to the caller
     * as the "DOCS" extra.
     */
    private lateinit var mDocsObject: JSONObject
    var mSession: AppSession? = null
    var mRequestCount = 0
    /**
     * Host used in both request URLs; taken from the "domain_name" extra, else from the session's
     * userBrokerDomain.
     */
    private var mDomainName = ""
    private var mIInId = ""
    var mAppId = ""

    /**
     * Shared by the upload and the MFU submit; each response path dismisses its dialog.
     */
    val progressBar = CustomProgressBar()
    /**
     * Request code for both camera and gallery launches; onActivityResult only decodes results
     * carrying it.
     */
    private val IMAGE = 100
    /**
     * Holds every extra this activity was started with, so the result intent can return them to
     * the caller.
     */
    private lateinit var mBundle: Bundle

    /**
     * Builds a log row with the fixed label "Cheque Upload " and inserts it on the disk-IO
     * executor, so the database write does not run on the UI thread.
     */
    private fun insertApiData(url: String, req: String, res: String, dateTime: String, endPoint: String) {
        val api = ApiDataModel(url, req, res, "Cheque Upload ", dateTime, endPoint)
        AppExecutors.getInstance().diskIO().execute {
            db!!.apiDao().insertApiData(api)
        }
    }

    /**
     * getDataFromBundle runs before setListener so no click handler can see unset lateinit fields.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cheque_upload)
        db = ApiDataBase.getInstance(applicationContext)
        getDataFromBundle()
        setListener()
        ImagePickerActivity.clearCache(this)
    }

    /**
     * Returns {"uid":…,"levelNo":…}, which both request URLs embed as the selectedUser query
     * value. If a put throws JSONException, whatever keys were already put are still returned.
     */
    private fun getSelectedUser(): JSONObject {
        var levelNo = ""
        var uId = ""
        val selectedUser = JSONObject()
        try {
            // Broker logins send the stored client's identity instead of the session's own.
            if (mSession!!.hasLoging && mSession!!.loginType == "broker") {
                uId = AppApplication.mJsonObjectClient.optString("uid")
                levelNo = AppApplication.mJsonObjectClient.optString("levelNo")
            } else {
                uId = mSession!!.uid
                levelNo = mSession!!.levelNo
            }
            selectedUser.put("uid", uId)
            selectedUser.put("levelNo", levelNo)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return selectedUser
    }

    /**
     * Every extra is optional except "appid" and the intent's extras bundle, which are read with
     * !! and throw if missing.
     */
    private fun getDataFromBundle() {
        mSession = AppSession.getInstance(this)
        db = ApiDataBase.getInstance(applicationContext)
        mDomainName = if (intent != null && intent.hasExtra("domain_name")) {
            intent.getStringExtra("domain_name")!!
        } else {
            mSession!!.userBrokerDomain
        }
        mIInId = if (intent != null && intent.hasExtra("iinid")) {
            intent.getStringExtra("iinid")!!
        } else ""
        mDocs = if (intent != null && intent.hasExtra("docs")) {
            intent.getStringExtra("docs")!!
        } else ""
        mDocsCan = if (intent != null && intent.hasExtra("resultData")) {
            intent.getStringExtra("resultData")!!
        } else ""
        // Both strings must be JSON object text; a JSONException here is not caught and ends
        // onCreate.
        mDocsObject = JSONObject(mDocs)
        mDocumentObject = JSONObject(mDocsCan)
        mBundle = Bundle()
        // Replaces the empty Bundle just created with the intent's own extras.
        mBundle = intent.extras!!
        mAppId = intent.getStringExtra("appid")!!
    }

    private fun setListener() {
        btn_upload_cheque.setOnClickListener {
            onImageUploadClickClick()
        }
        btn_save_cheque.setOnClickListener {
            // This relies on cheque_image having no drawable until loadChequeImage sets it
            // alongside galleryBit, so the lateinit galleryBit is never read before it is
            // assigned.
            if (cheque_image.getDrawable() == null) {
                UtilityKotlin.onSnackFailureWithoutAction(this.cheque_image, "Upload Image First", this);
            } else {
                uploadChequeBitmapApi(galleryBit)
            }
        }

        iv_cheque_back.setOnClickListener {
            onBackPressed()
        }

    }


    /**
     * Asks for CAMERA and WRITE_EXTERNAL_STORAGE together. The two report checks are independent:
     * with everything granted the picker opens, and with one permission permanently denied the
     * settings dialog opens. A plain denial does nothing.
     */
    private fun onImageUploadClickClick() {
        Dexter.withActivity(this)
            .withPermissions(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    // check if all permissions are granted
                    if (report.areAllPermissionsGranted()) {
                        showImagePickerOptions()
                    }

                    // check for permanent denial of any permission
                    if (report.isAnyPermissionPermanentlyDenied) {
                        // show alert dialog navigating to Settings
                        showSettingsDialog()
                    }
                }

                // Continues the system prompt straight away, without showing any rationale first.
                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest>,
                    token: PermissionToken
                ) {
                    token.continuePermissionRequest()
                }
            }).check()
    }

    /**
     * Routes the user's choice in the shared picker dialog to the camera or gallery launcher.
     */
    fun showImagePickerOptions() {
        ImagePickerActivity.showImagePickerOptions(this, object : ImagePickerActivity.PickerOptionListener {

            override fun onTakeCameraSelected() {
                launchCameraIntent()
            }

            override fun onChooseGallerySelected() {
                launchGalleryIntent()
            }
        })
    }

    /**
     * Cancel only closes the dialog; the positive button opens this app's system settings page.
     */
    fun showSettingsDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.dialog_permission_title))
        builder.setMessage(getString(R.string.dialog_permission_message))
        builder.setPositiveButton(getString(R.string.go_to_settings)) { dialog, which ->
            dialog.cancel()
            openSettings()
        }
        builder.setNegativeButton(getString(android.R.string.cancel)) { dialog, which -> dialog.cancel() }
        builder.show()
    }

    // navigating user to app settings
    private fun openSettings() {
        // Launched with request code 101, so onActivityResult still runs on return and shows the
        // image layout but decodes nothing.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        startActivityForResult(intent, 101)
    }

    /**
     * Camera path: square crop, and the bitmap is limited to 1000×1000.
     */
    fun launchCameraIntent() {
        val intent = Intent(this, ImagePickerActivity::class.java)
        intent.putExtra("image_picker_option", 0)

        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true)
        intent.putExtra("aspect_ratio_x", 1)
        intent.putExtra("aspect_ratio_Y", 1)

        // setting maximum bitmap width and height
        intent.putExtra("set_bitmap_max_width_height", true)
        intent.putExtra("max_width", 1000)
        intent.putExtra("max_height", 1000)
        startActivityForResult(intent, IMAGE)
    }

    /**
     * Gallery path: square crop but no size limit, so a gallery image can be larger than a camera
     * one.
     */
    fun launchGalleryIntent() {
        val intent = Intent(this, ImagePickerActivity::class.java)
        intent.putExtra("image_picker_option", 1)

        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true)
        intent.putExtra("aspect_ratio_x", 1)
        intent.putExtra("aspect_ratio_Y", 1)
        startActivityForResult(intent, IMAGE)
    }


    /**
     * Every returned result shows the image layout, even a cancelled pick or the return from
     * settings, before the request code is checked.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val mImageLayout = findViewById<LinearLayout>(R.id.image_layout)
        mImageLayout.visibility = View.VISIBLE

        if (requestCode == IMAGE && resultCode == Activity.RESULT_OK) {
            // Assumes a non-null data intent whenever RESULT_OK comes back with the IMAGE code.
            val uri = data!!.getParcelableExtra<Uri>("path")
            try {
                // On IOException, galleryBit and the preview keep any earlier pick, so save still
                // uploads that one.
                val bitmap = MediaStore.Images.Media.getBitmap(contentResolver, uri)
                galleryBit = bitmap

                // show the picked cheque image
                loadChequeImage(bitmap)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Setting the drawable is what the save button checks. The placeholder is hidden and the
     * button relabelled for re-upload.
     */
    private fun loadChequeImage(galleryBit: Bitmap) {
        cheque_image.setImageBitmap(galleryBit)
        ivChequePreview.visibility = View.GONE
        btn_upload_cheque.text = getString(R.string.re_upload)
    }

    /**
     * Encodes the bitmap as PNG bytes for the multipart file part.
     */
    fun getFileDataFromDrawable(bitmap: Bitmap): ByteArray {
        val byteArrayOutputStream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 80, byteArrayOutputStream)
        return byteArrayOutputStream.toByteArray()
    }


    /**
     * Posts the image to the cheque-upload endpoint with form fields fileHandle=1 and appid, and
     * the session cookies. The server's status field, then the session's exchange value, decide
     * whether the activity finishes, calls the MFU submit, or stays open.
     */
    private fun uploadChequeBitmapApi(bitmap: Bitmap) {
        val url =
            "https://$mDomainName${mSession!!.hostingPath}${Config.POST_SIGN_CHEQUE_UPLOAD_API}?selectedUser=${this.getSelectedUser()}"
        progressBar.show(this, "Uploading Cheque...", R.drawable.ic_cloud_upload)

        val volleyMultipartRequest: VolleyMultipartRequest = object : VolleyMultipartRequest(Method.POST, url, com.android.volley.Response.Listener<NetworkResponse?> { response ->
            try {
                progressBar.dialog.dismiss()
                // The dialog is dismissed before parsing. A non-JSON body, or one without
                // "message", throws JSONException, which is caught, so no later step runs.
                val jsonObject = JSONObject(String(response?.data!!))
                // The server message is shown before the status is checked, so a failure reply
                // shows it twice: once here and once as a failure snack.
                UtilityKotlin.onSnackSuccess(iv_cheque_back, jsonObject.getString("message"), this)

                // Status 0 is treated as success; any other value only shows the failure message.
                if (jsonObject.optInt("status") == 0) {

                    val jsonResult = jsonObject.optJSONObject("result")

                    if (url != null) {
                        // The request column gets a fixed placeholder text, because the body is
                        // multipart and not kept.
                        insertApiData(url, "GET API has REQ in URL", jsonResult.toString(), TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()), Config.POST_SIGN_CHEQUE_UPLOAD_API)
                    }

                    if (jsonResult != null) {
                        // mDocsObject is changed in place, so the MFU path later sends these
                        // updated values as well.
                        mDocsObject.put("isSubmitted", true)
                        mDocsObject.put("image", jsonResult.optString("filename"))
                        // Values "1" or "2" return at once; "3" makes the second call. Any other
                        // value leaves the activity open with nothing further done.
                        if (mSession!!.exchangeNseBseMfu == "1" || mSession!!.exchangeNseBseMfu == "2") {
                            val submitIntent = Intent(this, DocSubmitActivity::class.java)
                            submitIntent.putExtra("domain_name", mDomainName)
                            submitIntent.putExtra("iinid", mIInId)
                            submitIntent.putExtra("appid", mAppId)
                            submitIntent.putExtra("DOCS", mDocsObject.toString())
                            // putExtras runs after the puts, so any key already in mBundle, such
                            // as "appid" or "iinid", overwrites the value just set.
                            submitIntent.putExtras(mBundle)
                            // Result code 2 with this intent is what the caller receives; finish()
                            // then closes the screen.
                            setResult(2, submitIntent)
                            finish()
                        } else if (mSession!!.exchangeNseBseMfu == "3") {
                            callSubmitMfuDocApi(jsonResult)
                        }
                    } else {
                        UtilityKotlin.onSnackSuccess(iv_cheque_back, jsonObject.getString("message"), this)
                        progressBar.dialog.dismiss()
                    }

                } else {
                    progressBar.dialog.dismiss()
                    UtilityKotlin.onSnackFailure(iv_cheque_back, jsonObject.getString("message"), this)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }, Response.ErrorListener { error ->
            progressBar.dialog.dismiss()
            UtilityKotlin.onSnackFailure(iv_cheque_back, error.message.toString(), this)
        }) {
            // Text fields sent alongside the file part.
            override fun getParams(): MutableMap<String, String>? {
                val params: MutableMap<String, String> = HashMap()
                params["fileHandle"] = "1"
                params["appid"] = mAppId
                return params
            }

            // The file part is named from the current epoch milliseconds plus ".png", so each
            // upload gets a fresh name.
            override fun getByteData(): MutableMap<String, DataPart>? {
                val params: MutableMap<String, DataPart> = HashMap()
                val imageName = "${System.currentTimeMillis()}"
                params["file"] = DataPart("$imageName.png", getFileDataFromDrawable(bitmap))
                return params
            }


            override fun getHeaders(): MutableMap<String, String> {
                val headers: MutableMap<String, String> = HashMap()
                headers["User-Agent"] = "MintApp"
                // Session cookies built from the server token and token ID.
                headers["cookie"] = "connect.sid=" + mSession?.getServerToken() + "; c_ux=" + mSession?.getServerTokenID()
                headers["Referer"] = ("https://" + mSession!!.userBrokerDomain + mSession!!.hostingPath).replace("api/", "")

                return headers
            }
        }
        // Allows 50 seconds per attempt. Because retry rethrows, Volley gives up on the first
        // failure and calls the error listener.
        volleyMultipartRequest.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            @Throws(VolleyError::class)
            override fun retry(error: VolleyError) {
                throw error
            }
        }
        (application as AppApplication).requestQueue.add(volleyMultipartRequest)
    }


    /**
     * method to save mfu document
     */
    private fun callSubmitMfuDocApi(mJsonObject: JSONObject) {
        progressBar.show(this, "Please wait...", R.drawable.ic_form_submit)

        val url = "https://$mDomainName${mSession!!.hostingPath}${Config.MFU_UPLOAD_DOC_LIST_API}?selectedUser=${this.getSelectedUser()}"
        try {
            mJsonObject.put("appid", mAppId)
            mJsonObject.put("canNumber", mDocumentObject.optString("canNumber"))
            mJsonObject.put("fileHandle", 1)
            // Copies the upload's lowercase "filename" value into the camel-case "fileName" key of
            // the same object.
            mJsonObject.put("fileName", mJsonObject.optString("filename"))
            mJsonObject.put("documentType", mDocsObject.optString("documentType"))
            mJsonObject.put("mfuDocumentType", mDocsObject.optString("mfuDocumentType"))


            val jsonObjectRequest: JsonObjectRequest = object : JsonObjectRequest(Method.POST, url, mJsonObject, Response.Listener { response ->
                progressBar.dialog.dismiss()
                try {
                    // Success rebuilds the same result intent as the upload's direct path, with
                    // the same override by mBundle.
                    if (response.optInt("status") == 0) {
                        val submitIntent = Intent(this, DocSubmitActivity::class.java)
                        submitIntent.putExtra("domain_name", mDomainName)
                        submitIntent.putExtra("iinid", mIInId)
                        submitIntent.putExtra("appid", mAppId)
                        submitIntent.putExtra("DOCS", mDocsObject.toString())
                        submitIntent.putExtras(mBundle)
                        setResult(2, submitIntent)
                        finish()
                    } else {
                        progressBar.dialog.dismiss()
                        // Failures show the reply's "error" field, not its "message".
                        UtilityKotlin.onSnackFailure(image_layout, response.optString("error"), this)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, Response.ErrorListener { error: VolleyError? ->
                progressBar.dialog.dismiss()
                // A reply body is parsed for its "error" field, and no connection shows the
                // no-internet snack. Other failures, such as a timeout with no response, only
                // dismiss the dialog.
                if (error!!.networkResponse != null && error.networkResponse.data != null) {
                    val reason = String(error.networkResponse.data, Charsets.UTF_8)
                    val error1 = VolleyError(reason)
                    if (error1.message != null) {
                        try {
                            UtilityKotlin.onSnackFailure(image_layout, JSONObject(reason).optString("error"), this)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                } else if (error is NoConnectionError) {
                    UtilityKotlin.showSnack(this,
                        getString(R.string.no_internet))
                }
            })
            {
                /**
                 * Passing some request headers
                 */
                override fun getHeaders(): Map<String, String>? {
                    val headers: MutableMap<String, String> = HashMap()
                    headers["User-Agent"] = "MintApp"
                    headers["cookie"] = "connect.sid=" + mSession!!.serverToken + "; c_ux=" + mSession!!.serverTokenID
                    return headers
                }
            }
            jsonObjectRequest.retryPolicy = object : RetryPolicy {
                override fun getCurrentTimeout(): Int {
                    return 50000
                }

                override fun getCurrentRetryCount(): Int {
                    return 50000
                }

                // On a 401 the application's session-expired dialog is shown before the error is
                // rethrown, so the request is never retried.
                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    if (error.networkResponse?.statusCode == 401) {
                        val application = application as AppApplication
                        application.showCommonDailog(
                            this@ChequeUploadActivity,
                            getString(R.string.txt_session_expired),
                            getString(R.string.txt_please_login_again_for_continue),
                            "sessionExpired")
                    }
                    throw error
                }
            }
            (application as AppApplication).requestQueue.add(jsonObjectRequest)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
