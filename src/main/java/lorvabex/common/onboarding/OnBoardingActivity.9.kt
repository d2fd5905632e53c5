package lorvabex.common.onboarding

import android.content.Intent
import android.text.TextUtils
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.NoConnectionError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.google.android.material.appbar.AppBarLayout
import lorvabex.activity.AppApplication
import lorvabex.utils.AppSession
import lorvabex.utils.Config
import lorvabex.utils.OnFragmentChangeListener
import lorvabex.utils.TimeDateUtils
import lorvabex.utils.UtilityKotlin
import lorvabex.utils.customView.CustomProgressBar
import kotlin.text.Charsets
import org.json.JSONException
import org.json.JSONObject
import tvs.android.excelnet.ethix.R

/**
 * Hosts the onboarding steps. It posts each step to the configured domain and hosting path, and
 * keeps step progress in AppSession.
 */
class OnBoardingActivity : AppCompatActivity(), OnFragmentChangeListener {
    private lateinit var mIInid: String
    var mSession: AppSession? = null
    private var mStepNoToProceed: Int = 0
    private var mDomainName: String = ""
    val progressBar = CustomProgressBar()

    /**
     * Requests a video KYC link for the user. On status 0 with a usable URL, it opens KycActivity
     * with mResultData, the domain, the KYC URL and the redirect URL.
     */
    private fun callVideoKycBseApi(mEmail: String, mMob: String, mAppId: String, mUserName: String, mName: String, mUrl: String, mResultData: String){
        progressBar.show(this,"Proceeding to Video KYC...", R.drawable.ic_form_submit)
        // mSession is dereferenced before the try, so a null session throws out of this method
        // instead of being caught below.
        val mApi = StringBuilder("https://").append(mDomainName).append(mSession!!.hostingPath).append(Config.BSE_VIDEO_KYC_API).toString()
        try {
            val jsonBody = JSONObject()
            jsonBody.put("email", mEmail)
            // Every "+91" in the number is removed, so "+919876543210" is sent as "9876543210".
            jsonBody.put("phone", mMob.replace("+91",""))
            jsonBody.put("appid", mAppId)
            jsonBody.put("username", mUserName)
            jsonBody.put("name", mName)
            jsonBody.put("redirectUrl", mUrl)
            val sr: JsonObjectRequest = object :
                JsonObjectRequest(Request.Method.POST, mApi, jsonBody, Response.Listener { response ->
                    try {
                        progressBar.dialog.dismiss()
                        // optInt returns 0 when "status" is absent, so a response without it takes
                        // the same path as status 0.
                        val status = response.optInt("status")
                        if (status == 0){
                            dialog.dismiss()
                            val mRequest = jsonBody.toString()
                            val mResult = response.optString("result").toString()
                            val mDate = TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis())
                            // The call is logged before the URL is checked, so a record exists
                            // even when the server gives no KYC URL.
                            insertApiData(mApi, mRequest, mResult, "Onboarding Step 1", mDate, Config.BSE_VIDEO_KYC_API)
                            val kycUrl = response.optString("result")
                            // optString turns a JSON null into the text "null", so that text
                            // counts as no URL, just as an empty string does.
                            if (!TextUtils.isEmpty(kycUrl) && !kycUrl.equals("null", ignoreCase = true)){
                                val intent = Intent(this@OnBoardingActivity, KycActivity::class.java)
                                intent.putExtra("result", mResultData)
                                intent.putExtra("domain_name", mDomainName)
                                intent.putExtra("kyc_url", kycUrl)
                                intent.putExtra("redirect_url", mUrl)
                                startActivity(intent)
                            } else UtilityKotlin.onSnackFailure(findViewById<AppBarLayout>(R.id.appbar), response.optString("message"), this@OnBoardingActivity)
                        } else {
                            progressBar.dialog.dismiss()
                            UtilityKotlin.onSnackFailure(findViewById<AppBarLayout>(R.id.appbar), response.optString("message"), this@OnBoardingActivity)
                        }
                    } catch (e: Exception){
                        e.printStackTrace()
                    }
                }, Response.ErrorListener { error ->
                    if (error.networkResponse != null && error.networkResponse.data != null) {
                        progressBar.dialog.dismiss()
                        // This lets the screen accept touches again once the request has failed
                        // with a server response.
                        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                        val responseBody = String(error.networkResponse.data, Charsets.UTF_8)
                        val errorObj = VolleyError(responseBody)
                        try {
                            if (errorObj.message != null) {
                                UtilityKotlin.onSnackFailure(findViewById<AppBarLayout>(R.id.appbar), jsonBody.optString("error"), this@OnBoardingActivity)
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    } else if (error is NoConnectionError) {
                        UtilityKotlin.showSnack(this@OnBoardingActivity, getString(R.string.no_internet))
                    }
                }) {}
            sr.retryPolicy = object : RetryPolicy {
                override fun getCurrentTimeout(): Int {
                    return 50000
                }
                override fun getCurrentRetryCount(): Int {
                    return 50000
                }
                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    // A 401 seen on retry shows the session-expired dialog with the
                    // "sessionExpired" tag.
                    if (error.networkResponse.statusCode == 401) {
                        (application as AppApplication).showCommonDailog(this@OnBoardingActivity,getString(R.string.txt_session_expired),getString(R.string.txt_please_login_again_for_continue),"sessionExpired")
                    }
                }
            }
            Volley.newRequestQueue(this).add(sr)
        } catch (e: Exception) { e.printStackTrace() }
    }

    /**
     * Saves the address, pincode and occupation for the UCC step. Depending on isLead, it then
     * either asks for confirmation or moves to the step the server returns.
     */
    fun callCreateUccStepTwoApi(
        mStepNo: Int, mUccId: String, mPin: String, mCity: String, mState: String,
        mStateCode: String, mAdd1: String, mAdd2: String, mOccupationCode: String
    ) {
        progressBar.show(this, "Saving your  details...", R.drawable.ic_form_submit)
        // getSelectedUser() is appended directly after the endpoint path, with no separator added
        // here.
        val mApi = "https://$mDomainName${mSession!!.hostingPath}${Config.BSE_CREATE_UCC_API}${getSelectedUser()}"
        try {
            val jsonBody = JSONObject()
            jsonBody.put("stepNo", mStepNo)
            // mIInid is lateinit, so it must be assigned before this call whenever mUccId is
            // empty. Otherwise reading it throws UninitializedPropertyAccessException, which the
            // catch below swallows, and the request is never sent.
            if (!TextUtils.isEmpty(mUccId)) jsonBody.put("uccid", mUccId) else jsonBody.put("uccid", mIInid)
            // Every request from this method sends holdingCode "SI" and an empty uccNumber.
            jsonBody.put("holdingCode", "SI")
            jsonBody.put("occupationCode", mOccupationCode)
            jsonBody.put("pincode", mPin)
            jsonBody.put("city", mCity)
            jsonBody.put("state", mState)
            jsonBody.put("stateCode", mStateCode)
            jsonBody.put("uccNumber", "")
            jsonBody.put("address1", mAdd1)
            jsonBody.put("address2", mAdd2)
            val sr: JsonObjectRequest = object :
                JsonObjectRequest(Request.Method.POST, mApi, jsonBody, Response.Listener { response ->
                    try {
                        progressBar.dialog.dismiss()
                        val status = response.optInt("status")
                        if (status == 0) {
                            val mRequest = jsonBody.toString()
                            val mResult = response.optString("result").toString()
                            val mDate = TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis())
                            // The call is logged before the result is read, so a success response
                            // without a result object is still recorded.
                            insertApiData(mApi, mRequest, mResult, "Onboarding Step 2", mDate, Config.BSE_CREATE_UCC_API)
                            val resultObject = response.optJSONObject("result")
                            if (resultObject != null) {
                                // mBundle and mJSONObject receive the new ids and the entered
                                // address, so the next step's screen starts from what was just
                                // saved.
                                mBundle.putString("iinid", resultObject.optString("uccid"))
                                mBundle.putString("appid", resultObject.optString("appid"))
                                mJSONObject.put("address1", mAdd1)
                                mJSONObject.put("address2", mAdd2)
                                mJSONObject.put("pincode", mPin)
                                mJSONObject.put("city", mCity)
                                mJSONObject.put("state", mState)
                                mBundle.putString("result", mJSONObject.toString())
                                // The server's stepNo is stored one lower before use; a returned
                                // stepNo of 3 becomes 2 in both this field and the session.
                                mStepNoToProceed = resultObject.optInt("stepNo") - 1
                                mSession?.stepNo = mStepNoToProceed
                                // The confirmation dialog appears only when isLead is present and
                                // exactly 0. If it is absent or nonzero, the flow goes straight to
                                // the UI for the stored step.
                                if (resultObject.has("isLead") && resultObject.getInt("isLead") == 0) {
                                    mSession?.setLead(resultObject.optInt("isLead").toString())
                                    showAccountConfirmationDialog(response.optString("message"), mBundle)
                                } else mSession?.stepNo?.let { initiateUiSetup(it, mBundle) }
                            } else {
                                UtilityKotlin.onSnackFailure(findViewById<AppBarLayout>(R.id.appbar), response.optString("message"), this@OnBoardingActivity)
                                progressBar.dialog.dismiss()
                            }
                        } else {
                            progressBar.dialog.dismiss()
                            // Among failure statuses, only -1 shows a dialog; every other nonzero
                            // status shows a snackbar.
                            if (response.optInt("status") == -1) {
                                showDialogMessage("Message", response.optString("message"), "Ok", "Cancel")
                            } else {
                                UtilityKotlin.onSnackFailure(findViewById<AppBarLayout>(R.id.appbar), response.optString("message"), this@OnBoardingActivity)
                            }
                        }
                    } catch (e: Exception) { e.printStackTrace() } },
                    Response.ErrorListener { error ->
                        if (error.networkResponse != null && error.networkResponse.data != null) {
                            progressBar.dialog.dismiss()
                            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                            val responseBody = String(error.networkResponse.data, Charsets.UTF_8)
                            val errorObj = VolleyError(responseBody)
                            try {
                                if (errorObj.message != null) {
                                    UtilityKotlin.onSnackFailure(findViewById<AppBarLayout>(R.id.appbar), jsonBody.optString("error"), this@OnBoardingActivity)
                                }
                            } catch (e: JSONException) { e.printStackTrace() }
                        } else if (error is NoConnectionError) {
                            UtilityKotlin.showSnack(this@OnBoardingActivity, getString(R.string.no_internet))
                        }
                    }) {}
            sr.retryPolicy = object : RetryPolicy {
                override fun getCurrentTimeout(): Int = 50000
                override fun getCurrentRetryCount(): Int = 50000
                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    if (error.networkResponse.statusCode == 401) {
                        (application as AppApplication).showCommonDailog(
                            this@OnBoardingActivity, getString(R.string.txt_session_expired),
                            getString(R.string.txt_please_login_again_for_continue), "sessionExpired"
                        )
                    }
                }
            }
            Volley.newRequestQueue(this).add(sr)
        } catch (e: Exception) { e.printStackTrace() }
    }
}
