package lorvabex.common.onboarding

import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.NoConnectionError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import lorvabex.utils.AppSession
import lorvabex.utils.Config
import lorvabex.utils.OnFragmentChangeListener
import lorvabex.utils.UtilityKotlin
import lorvabex.utils.customView.CustomProgressBar
import lorvabex.utils.customView.CustomTextViewBold
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import tvs.android.excelnet.ethix.R

/**
 * Onboarding screen that posts the CAN-creation steps and moves the UI to the next step.
 */
class OnBoardingActivity : AppCompatActivity(),
    OnFragmentChangeListener {

    /**
     * Step that the UI setup moves to after a successful save.
     */
    private var mStepNoToProceed: Int = 0
    private lateinit var mIInid: String
    var mSession: AppSession? = null
    private var mDomainName: String = ""

    lateinit var mBundle: Bundle
    /**
     * One progress dialog is shared by both calls, and each response path dismisses it.
     */
    val progressBar = CustomProgressBar()


    /**
     * Posts the bank details for the given step. On success it stores the CAN id in mBundle and
     * moves the UI to step 4.
     */
    fun callCreateCanStepFourApi(
        mStepNo: Int,
        mUccId: String,
        mBankJson: JSONArray
    ) {
        progressBar.show(this, "Saving your Bank details...", R.drawable.ic_form_submit)
        val url =
            "https://" + mDomainName + mSession!!.hostingPath + Config.MFU_CREATE_CAN_API

        try {

            val requestParameter = JSONObject()
            requestParameter.put("stepNo", mStepNo)
            // An empty mUccId falls back to mIInid, so mIInid must already be set whenever mUccId
            // is empty.
            requestParameter.put("canid", if (!TextUtils.isEmpty(mUccId)) mUccId else mIInid)
            requestParameter.put("banks", mBankJson)


            val createCanRequest = object : JsonObjectRequest(
                Request.Method.POST, url, requestParameter,
                Response.Listener<JSONObject> { response ->
                    try {
                        // Status 0 is success. Any other status dismisses the progress dialog and
                        // shows the response "message".
                        if (response.optInt("status") == 0) {

                            progressBar.dialog.dismiss()

                            val resultObject = response.optJSONObject("result")

                            if (resultObject != null) {

                                // The "result" key holds mJSONObject, not the response. The CAN id
                                // from the response goes under "iinid".
                                mBundle.putString(
                                    "result",
                                    mJSONObject.toString()
                                )
                                mBundle.putString(
                                    "iinid",
                                    resultObject.optString("canid")
                                )

                                // The step is set to 5 and then decremented, so the session and
                                // the UI setup both receive step 4 (5 - 1 = 4).
                                mStepNoToProceed = 5

                                mStepNoToProceed--

                                mSession?.stepNo = mStepNoToProceed

                                mSession?.let { initiateUiSetup(it.stepNo, mBundle) }

                            } else {
                                UtilityKotlin.onSnackFailure(
                                    findViewById<AppBarLayout>(R.id.appbar),
                                    response.optString("message"),
                                    this@OnBoardingActivity
                                )
                            }
                        } else {
                            progressBar.dialog.dismiss()

                            UtilityKotlin.onSnackFailure(
                                findViewById<AppBarLayout>(R.id.appbar),
                                response.optString("message"),
                                this@OnBoardingActivity
                            )
                        }

                    } catch (e: Exception) {
                        // Exceptions in the success handler are only printed, and the progress
                        // dialog has already been dismissed by then.
                        e.printStackTrace()
                    }
                },
                Response.ErrorListener { volleyError ->


                    when {
                        // This branch runs only when the server sent a body. The body is parsed as
                        // JSON and its "error" field is shown, and a body that is not JSON ends in
                        // the JSONException catch.
                        volleyError.networkResponse != null && volleyError.networkResponse.data != null -> {
                            progressBar.dialog.dismiss()

                            // Let the screen take touches again
                            window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

                            // String(ByteArray) decodes with the platform default charset.
                            val json = String(volleyError.networkResponse.data)
                            val newError = VolleyError(json)

                            try {
                                if (newError.message != null) {

                                    val errorObject = JSONObject(newError.message)
                                    UtilityKotlin.onSnackFailure(
                                        findViewById<AppBarLayout>(R.id.appbar),
                                        errorObject.optString("error"),
                                        this@OnBoardingActivity
                                    )
                                }

                            } catch (e1: JSONException) {
                                e1.printStackTrace()

                            }

                        }

                        // A missing connection has no response body, so it falls through to this
                        // branch and a fixed message is shown at the fab.
                        volleyError is NoConnectionError -> {

                            UtilityKotlin.onSnackFailureWithoutAction(
                                findViewById<FloatingActionButton>(R.id.fab),
                                getString(R.string.txt_no_internet_connection),
                                this@OnBoardingActivity
                            )

                        }
                    }
                }) {
                // Sends the request parameters as the body
                override fun getBody(): ByteArray {
                    // Kotlin's toByteArray encodes UTF-8, so the body is the JSON text of
                    // requestParameter.
                    return requestParameter.toString().toByteArray()
                }
            }

            // A 30,000 ms timeout is used, and the reported retry count is 0.
            createCanRequest.retryPolicy = object : RetryPolicy {

                override fun getCurrentTimeout(): Int {
                    return 30 * 1000
                }

                override fun getCurrentRetryCount(): Int {
                    return 0
                }

                @Throws(VolleyError::class)
                override fun retry(error: VolleyError?) {
                }

            }

            // A new request queue is created on every call.
            Volley.newRequestQueue(this).add(createCanRequest)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Posts the FATCA details to the same endpoint as the bank step. On success it stores can and
     * mfuid in mBundle and, for isLead 0, shows the account confirmation.
     */
    fun callSubmitCanApi(mStepNo: Int, mBseId: String, mFatcaJson: JSONArray) {
        progressBar.show(this, "Saving your FATCA details...", R.drawable.ic_form_submit)
        val url =
            "https://" + mDomainName + mSession!!.hostingPath + Config.MFU_CREATE_CAN_API

        try {

            val requestParameter = JSONObject()
            requestParameter.put("stepNo", mStepNo)
            // Unlike the bank step, canid here is mBseId as given, with no fallback.
            requestParameter.put("canid", mBseId)
            requestParameter.put("fatcaArray", mFatcaJson)

            val createCanRequest = object : JsonObjectRequest(
                Request.Method.POST, url, requestParameter,
                Response.Listener<JSONObject> { response ->

                    progressBar.dialog.dismiss()

                    // Let the screen take touches again
                    window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

                    try {
                        if (response.optInt("status") == 0) {
                            val resultObject = response.optJSONObject("result")


                            if (resultObject != null) {

                                // A missing key in the result is stored as an empty string,
                                // because optString returns "" for it.
                                mBundle.putString(
                                    "can",
                                    resultObject.optString(
                                        "can"
                                    )
                                )
                                mBundle.putString(
                                    "mfuid",
                                    resultObject.optString("mfuid")
                                )

                                // appid is taken first from the response result, then from
                                // mJSONObject, then from mBundle, and is written to this
                                // activity's intent.
                                if (resultObject.has("appid")) {
                                    intent.putExtra("appid", resultObject.optString("appid"))
                                } else if (mJSONObject.has("appid")) {
                                    intent.putExtra("appid", mJSONObject.optString("appid"))
                                } else {
                                    if (mBundle.containsKey("appid")) {
                                        intent.putExtra(
                                            "appid",
                                            mBundle?.getString("appid").toString()
                                        )
                                    }

                                }
                                // The confirmation dialog opens only when isLead is present and
                                // equals 0. A non-integer isLead makes getInt throw, and the outer
                                // catch handles it.
                                if (resultObject.has("isLead") && resultObject.getInt(
                                        "isLead"
                                    ) == 0
                                ) {
                                    // When set, the lead value is always the string "0".
                                    mSession?.lead = resultObject.optInt("isLead").toString()
                                    showAccountConfirmationDialog(
                                        resultObject.optString("MFUResponse"),
                                        mBundle
                                    )
                                }
                            }

                        } else {
                            progressBar.dialog.dismiss()

                            UtilityKotlin.onSnackFailure(
                                findViewById<CustomTextViewBold>(R.id.tv_step_1),
                                response.optString("error"),
                                this@OnBoardingActivity
                            )
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                },
                Response.ErrorListener { volleyError ->


                    when {

                        volleyError.networkResponse != null && volleyError.networkResponse.data != null -> {

                            progressBar.dialog.dismiss()

                            window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

                            val json = String(volleyError.networkResponse.data)
                            val newError = VolleyError(json)

                            try {
                                if (newError.message != null) {

                                    val errorObject = JSONObject(newError.message)
                                    UtilityKotlin.onSnackFailure(
                                        findViewById<AppBarLayout>(R.id.appbar),
                                        errorObject.optString("error"),
                                        this@OnBoardingActivity
                                    )
                                }

                            } catch (e1: JSONException) {
                                e1.printStackTrace()

                            }

                        }

                        volleyError is NoConnectionError -> {

                            UtilityKotlin.onSnackFailureWithoutAction(
                                findViewById<FloatingActionButton>(R.id.fab),
                                getString(R.string.txt_no_internet_connection),
                                this@OnBoardingActivity
                            )

                        }
                    }
                }) {
                // Sends the request parameters as the body
                override fun getBody(): ByteArray {
                    return requestParameter.toString().toByteArray()
                }
            }

            // This step uses a 10,000 ms timeout, shorter than the 30,000 ms used for the bank
            // step.
            createCanRequest.retryPolicy = object : RetryPolicy {

                override fun getCurrentTimeout(): Int {
                    return 10 * 1000
                }

                override fun getCurrentRetryCount(): Int {
                    return 0
                }

                @Throws(VolleyError::class)
                override fun retry(error: VolleyError?) {
                }

            }

            Volley.newRequestQueue(this).add(createCanRequest)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


}
