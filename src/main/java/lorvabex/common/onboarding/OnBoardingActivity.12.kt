package lorvabex.common.onboarding

import android.content.Intent
import android.text.TextUtils
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.NoConnectionError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.Volley
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import lorvabex.utils.AppSession
import lorvabex.utils.Config
import lorvabex.utils.OnFragmentChangeListener
import lorvabex.utils.UtilityKotlin
import lorvabex.utils.customView.CustomProgressBar
import org.json.JSONException
import org.json.JSONObject
import tvs.android.excelnet.ethix.R

/**
 * Hosts the onboarding steps and sends the requests that create the CAN and start Video KYC.
 */
class OnBoardingActivity : AppCompatActivity(), OnFragmentChangeListener {

    private var mSession: AppSession? = null
    private var mStepNoToProceed = 0
    private var mDomainName: String = ""
    private var mResultData: String = ""
    val progressBar = CustomProgressBar()
    private var mKycStatusFromApi = ""
    /**
     * Posts the first onboarding step. On success the next step depends on mKycStatus: "0" moves
     * straight to the next step, anything else opens the KYC dialog.
     */
    fun callCreateCanStepOneApi(mStepNo: Int, mDob: String, mInvestorName: String, mEmail: String, mPan: String, mMob: String, mKycStatus: String) {
        progressBar.show(this, "Saving your Details...", R.drawable.ic_form_submit)
        // mSession must be set before this call, or the !! throws before any request is built.
        val url = "https://" + mDomainName + mSession!!.hostingPath + Config.MFU_CREATE_CAN_API
        try {
            val mJsonObject = JSONObject()
            mJsonObject.put("stepNo", mStepNo)
            mJsonObject.put("taxStatusCode", "RI")
            mJsonObject.put("dob", mDob)
            mJsonObject.put("investorName", mInvestorName)
            mJsonObject.put("email", mEmail)
            // Every "+91" is removed, so "+919876543210" is sent as "9876543210".
            mJsonObject.put("mobileNo", mMob.replace("+91", ""))
            mJsonObject.put("firstHolderPAN", mPan)
            // Kept on the activity so the KYC status outlives this request.
            mKycStatusFromApi = mKycStatus
            val mJsonObjRequest =
                    CreateCanStepOneRequest(this, url, mJsonObject, mKycStatus, mInvestorName, mEmail, mMob, mPan, mDob, Request.Method.POST, url, mJsonObject, Response.Listener { response ->
                        try {
                            progressBar.dialog.dismiss()
                            // A status of 0 means success; any other value takes the failure
                            // branch below.
                            if (response!!.optInt("status") == 0) {
                                val mResultObj = response.optJSONObject("result")
                                if (mResultObj != null) {
                                    val mAppId = mResultObj.optString("canid")
                                    // The canid from the response goes at the end of the redirect
                                    // URL.
                                    val mRedirectUrl = "https://" + mDomainName + ".lorvabex.app/" + Config.REDIRECT_URL + mAppId
                                    // Compared ignoring case, so only "0" itself takes this
                                    // branch.
                                    if (mKycStatus.equals("0", true)) {
                                        mJSONObject.put("investorName", mInvestorName)
                                        mJSONObject.put("email", mEmail)
                                        mJSONObject.put("mobileNo", mMob)
                                        mJSONObject.put("firstHolderPAN", mPan)
                                        mJSONObject.put("dob", mDob)
                                        mBundle.putString("result", mJSONObject.toString())
                                        mBundle.putString("mKycStatus", mKycStatus)
                                        mBundle.putString("mRedirectUrl", mRedirectUrl)
                                        mBundle.putString("iinid", mResultObj.optString("canid"))
                                        mBundle.putString("appid", mResultObj.optString("appid"))
                                        mStepNoToProceed = mResultObj.optInt("stepNo")
                                        // The server's stepNo is stored one lower; a reply of 3
                                        // saves 2. If stepNo is absent, optInt gives 0 and -1 is
                                        // saved.
                                        mStepNoToProceed -= 1
                                        mSession?.setStepNo(mStepNoToProceed)
                                        // Reads the step back from the session, so setStepNo must
                                        // run first.
                                        mSession?.let { initiateUiSetup(it.stepNo, mBundle) }
                                    } else {
                                        mJSONObject.put("investorName", mInvestorName)
                                        mJSONObject.put("email", mEmail)
                                        mJSONObject.put("mobileNo", mMob)
                                        mJSONObject.put("firstHolderPAN", mPan)
                                        mJSONObject.put("dob", mDob)
                                        mBundle.putString("result", mJSONObject.toString())
                                        mBundle.putString("mRedirectUrl", mRedirectUrl)
                                        mBundle.putString("mKycStatus", mKycStatus)
                                        mBundle.putString("iinid", mResultObj.optString("canid"))
                                        mBundle.putString("appid", mResultObj.optString("appid"))
                                        mStepNoToProceed = mResultObj.optInt("stepNo")

                                        mStepNoToProceed -= 1
                                        mSession?.setStepNo(mStepNoToProceed)
                                        callKYCDialog(mEmail, mMob, mResultObj.optString("appid"), mInvestorName, mRedirectUrl, mResultData, mBundle)
                                    }
                                } else {
                                    UtilityKotlin.onSnackFailure(findViewById<AppBarLayout>(R.id.appbar), response.optString("message"), this)
                                    progressBar.dialog.dismiss()
                                }
                            } else {
                                progressBar.dialog.dismiss()
                                // Any non-zero status still marks the first step completed.
                                mSession?.setFirstStepCompleted(true)
                                // A status of -1 shows a dialog; every other failure shows a
                                // snackbar.
                                if (response.optInt("status") == -1) {
                                    showDialogMessage("Message", response.optString("message"), "Ok", "Cancel")
                                } else {
                                    UtilityKotlin.onSnackFailure(findViewById<AppBarLayout>(R.id.appbar), response.optString("message"), this)
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }, Response.ErrorListener { error ->
                        try {
                            if (error.networkResponse != null && error.networkResponse.data != null) {
                                progressBar.dialog.dismiss()
                                // Lets the window take touches again once a failure with a
                                // response body arrives.
                                this@OnBoardingActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                                val errorResponse = VolleyError(String(error.networkResponse.data, Charsets.UTF_8))
                                if (errorResponse.message != null) {
                                    UtilityKotlin.onSnackFailure(findViewById<AppBarLayout>(R.id.appbar), mJsonObject.optString("error"), this)
                                }
                            } else if (error is NoConnectionError) {
                                // No response body and no connection shows the offline message.
                                UtilityKotlin.onSnackFailureWithoutAction(findViewById<FloatingActionButton>(R.id.fab), getString(R.string.txt_no_internet_connection), this)
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    })
            // The custom retry policy replaces Volley's default timeout and retry count.
            mJsonObjRequest.retryPolicy = CreateCanStepOneRetryPolicy()
            // Each call builds a new request queue instead of sharing one.
            Volley.newRequestQueue(this).add(mJsonObjRequest)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Asks the server for a Video KYC link and opens VideoKycActivity with it. The caller's result
     * data and redirect URL are passed through unchanged.
     */
    private fun callVideoKycMfuApi(mEmail: String, mMob: String, mAppId: String, mUserName: String, mName: String, mUrl: String, mResultData: String) {
        progressBar.show(this, "Proceeding to Video KYC...", R.drawable.ic_form_submit)
        val url = "https://" + mDomainName + mSession!!.hostingPath + Config.MFU_VIDEO_KYC_API
        try {
            val mJsonObject = JSONObject()
            mJsonObject.put("email", mEmail)
            // This endpoint takes the number as "phone", not "mobileNo", with the "+91" prefix
            // removed the same way.
            mJsonObject.put("phone", mMob.replace("+91", ""))
            mJsonObject.put("appid", mAppId)
            mJsonObject.put("username", mUserName)
            mJsonObject.put("name", mName)
            mJsonObject.put("redirectUrl", mUrl)
            val mJsonObjRequest = VideoKycMfuRequest(this, url, mJsonObject, mResultData, mUrl, Request.Method.POST, url, mJsonObject, Response.Listener { response ->
                try {
                    progressBar.dialog.dismiss()
                    if (response!!.optInt("status") == 0) {
                        // The KYC dialog closes only when the status is 0.
                        dialog.dismiss()
                        val mData: String = response.optString("result")
                        // Treats an empty result, or the text "null" (any case), as no link.
                        // Android's optString can return "null" for a JSON null.
                        if (!TextUtils.isEmpty(mData) && (!mData.equals("null", true))) {
                            val intent = Intent(this, VideoKycActivity::class.java)
                            intent.putExtra("result", mResultData)
                            intent.putExtra("domain_name", mDomainName)
                            // The link from the server is passed as "kyc_url"; VideoKycActivity
                            // reads these extra keys by name.
                            intent.putExtra("kyc_url", mData)
                            intent.putExtra("redirect_url", mUrl)
                            startActivity(intent)
                        } else {
                            UtilityKotlin.onSnackFailure(findViewById<AppBarLayout>(R.id.appbar), response.optString("message"), this)
                        }
                    } else {
                        progressBar.dialog.dismiss()
                        UtilityKotlin.onSnackFailure(findViewById<AppBarLayout>(R.id.appbar), response.optString("message"), this)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, Response.ErrorListener { error ->
                try {
                    if (error.networkResponse != null && error.networkResponse.data != null) {
                        progressBar.dialog.dismiss()
                        // Lets the window take touches again once a failure with a response body
                        // arrives.
                        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                        val errorResponse = VolleyError(String((error.networkResponse.data), Charsets.UTF_8))
                        if (errorResponse.message != null) {
                            UtilityKotlin.onSnackFailure(findViewById<AppBarLayout>(R.id.appbar), mJsonObject.optString("error"), this)
                        }
                    } else if (error is NoConnectionError) {
                        UtilityKotlin.onSnackFailureWithoutAction(findViewById<FloatingActionButton>(R.id.fab), getString(R.string.txt_no_internet_connection), this)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            })
            // Video KYC uses its own retry policy, separate from the one on the CAN request.
            mJsonObjRequest.retryPolicy = VideoKycMfuRetryPolicy()
            Volley.newRequestQueue(this).add(mJsonObjRequest)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
