package lorvabex.common.onboarding

import android.content.Context
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.AuthFailureError
import com.android.volley.NoConnectionError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import lorvabex.activity.AppApplication
import lorvabex.utils.AppSession
import lorvabex.utils.Config
import lorvabex.utils.OnFragmentChangeListener
import lorvabex.utils.TimeDateUtils
import lorvabex.utils.UtilityKotlin
import lorvabex.utils.customView.CustomProgressBar
import org.json.JSONException
import org.json.JSONObject
import tvs.android.excelnet.ethix.R

// This file shows part 8 of the class OnBoardingActivity. This part starts the step-one
// account creation call, builds its success and error handling, and applies the retry policy.
// Members declared in other parts that this part uses:
//   fun getMBundle(): Bundle
//   fun insertApiData(url: String, req: String, res: String, step: String, dateTime: String, endPoint: String)
//   fun initiateUiSetup(mStepNo: Int, mBundle: Bundle)
//   fun showDialogMessage(mTitle: String, mMessage: String, mPositive: String, mNegative: String)
//   fun callKYCDialog(mMail: String, mMobile: String, mAppId: String, mName: String, mRedirectUrl: String, mResultData: String, mBundle: Bundle)
//   fun getSelectedUser(): JSONObject
class OnBoardingActivity : AppCompatActivity(), OnFragmentChangeListener {
    private var mStepNoToProceed = 0
    var mSession: AppSession? = null
    private var mDomainName: String = ""
    private var mResultData: String = ""
    private var isManageProfileSection: Boolean = false

    val progressBar = CustomProgressBar()
    private var mKycStatusFromApi = ""

    fun callCreateUccStepOneApi(mStepNo: Int, mDob: String, mInvestorName: String, mEmail: String, mPan: String, mMob: String, mKycStatus: String, mGender: String) {

        progressBar.show(this@OnBoardingActivity,
            "Saving your Details...",
            R.drawable.ic_form_submit)
        var mWDApi = ""

        // Broker logins append the selected user to the endpoint, so the account is created for
        // that client and not for the logged-in broker.
        if (mSession?.loginType=="broker")
            mWDApi =
                "https://$mDomainName" + mSession!!.hostingPath + Config.BSE_CREATE_UCC_API + getSelectedUser()
        else
            mWDApi =
                "https://$mDomainName" + mSession!!.hostingPath + Config.BSE_CREATE_UCC_API
        try {
            val mJsonObject = JSONObject()
            mJsonObject.put("stepNo", mStepNo)
            mJsonObject.put("taxStatusCode", "01")
            mJsonObject.put("dob", mDob)
            mJsonObject.put("investorName", mInvestorName)
            mJsonObject.put("email", mEmail)
            mJsonObject.put("gender", mGender)
            // Every "+91" in the number is removed, so "+919876543210" is sent as "9876543210";
            // the bundle below still gets the unstripped mMob.
            mJsonObject.put("mobile", mMob.replace("+91", ""))
            mJsonObject.put("firstHolderPAN", mPan)
            mJsonObject.put("isManageProfileSection",isManageProfileSection)
            // Both values are stored before the request is sent, so they stay set even if the call
            // later fails.
            mSession?.personName=mInvestorName
            mKycStatusFromApi=mKycStatus
            val mResponseListener: Response.Listener<JSONObject?> = object : Response.Listener<JSONObject?> {
                override fun onResponse(response: JSONObject?) {
                    try {
                        progressBar.dialog.dismiss()
                        // optInt returns 0 when "status" is absent, so a response with no status
                        // field also takes this branch.
                        if (response!!.optInt("status") == 0) {
                            val mResult = response.optJSONObject("result")
                            // The call is logged before the null check, so a missing result is
                            // logged as the text "null".
                            insertApiData(
                                mWDApi,
                                mJsonObject.toString(),
                                mResult.toString(),
                                "Onboarding Step 1",
                                TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()),
                                Config.BSE_CREATE_UCC_API
                            )
                            if (mResult != null) {
                                val iinId: String = mResult.optString("iinid")
                                val redirectURL = "https://" + mDomainName + ".fundportal.example/" + Config.REDIRECT_URL + iinId
                                // A KYC status of "0" moves straight to the next step. Any other
                                // value opens the KYC dialog with the redirect URL first.
                                if (mKycStatus.equals("0", ignoreCase = true)) {
                                    mJSONObject.put("investorName",mInvestorName)
                                    mJSONObject.put("email", mEmail)
                                    mJSONObject.put("mobileNo", mMob)
                                    mJSONObject.put("firstHolderPAN", mPan)
                                    mJSONObject.put("dob", mDob)
                                    mBundle.putString("result", mJSONObject.toString())
                                    mBundle.putString("mKycStatus", mKycStatus)
                                    // The bundle key "iinid" gets the server's "uccid", while the
                                    // redirect URL above uses the server's "iinid".
                                    mBundle.putString("iinid",  mResult.optString("uccid"))
                                    mBundle.putString("appid",  mResult.optString("appid"))

                                    // The server's step number is lowered by one before it is
                                    // stored. For example, 3 becomes session step 2, and a missing
                                    // "stepNo" becomes -1.
                                    mStepNoToProceed = mResult.optInt("stepNo")
                                    mStepNoToProceed--
                                    mSession?.stepNo = mStepNoToProceed
                                    mSession?.let { initiateUiSetup(it.stepNo,mBundle) }
                                } else {
                                    mJSONObject.put("investorName",mInvestorName)
                                    mJSONObject.put("email", mEmail)
                                    mJSONObject.put("mobileNo", mMob)
                                    mJSONObject.put("firstHolderPAN", mPan)
                                    mJSONObject.put("dob", mDob)
                                    mBundle.putString("result", mJSONObject.toString())
                                    mBundle.putString("mKycStatus", mKycStatus)
                                    mBundle.putString("iinid",  mResult.optString("uccid"))
                                    mBundle.putString("appid",  mResult.optString("appid"))

                                    mStepNoToProceed = mResult.optInt("stepNo")
                                    mStepNoToProceed--
                                    mSession?.stepNo = mStepNoToProceed
                                    callKYCDialog(mEmail, mMob, mResult.optString("appid"), mInvestorName, redirectURL,mResultData,mBundle)
                                }
                            } else {
                                val mRootView: View = findViewById(R.id.appbar)
                                UtilityKotlin.onSnackFailure(mRootView, response.optString("message"), this@OnBoardingActivity)
                                progressBar.dialog.dismiss()
                            }
                        } else {
                            progressBar.dialog.dismiss()
                            // Any non-zero status marks the first step as completed.
                            mSession?.firstStepCompleted=true
                            // Status -1 shows a dialog with the server message. Other non-zero
                            // codes show a snackbar.
                            if (response.optInt("status") == -1) {
                                showDialogMessage("Message",response.optString("message"),"Ok","Cancel")
                            } else {
                                val mRootView: View = findViewById(R.id.appbar)
                                UtilityKotlin.onSnackFailure(mRootView, response.optString("message"), this@OnBoardingActivity)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            val mErrorListener: Response.ErrorListener = object : Response.ErrorListener {
                override fun onErrorResponse(error: VolleyError) {
                    // Only errors that carry a response body dismiss the progress bar and make the
                    // window touchable again.
                    if (error.networkResponse != null && error.networkResponse.data != null) {
                        progressBar.dialog.dismiss()
                        this@OnBoardingActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                        val responseBody = String(error.networkResponse.data)
                        val jsonError = VolleyError(responseBody)
                        try {
                            if (jsonError.message != null) {
                                val mRootView: View = findViewById(R.id.appbar)
                                UtilityKotlin.onSnackFailure(mRootView, mJsonObject.optString("error"), this@OnBoardingActivity)
                            }
                        } catch (ex: JSONException) {
                            ex.printStackTrace()
                        }
                    } else if (error is NoConnectionError) {
                        val mContext: Context = this@OnBoardingActivity
                        UtilityKotlin.showSnack(this@OnBoardingActivity, mContext.getString(R.string.no_internet))
                    }
                }
            }
            val jsonObjReq: JsonObjectRequest = object : JsonObjectRequest(
                Request.Method.POST,
                mWDApi,
                mJsonObject,
                mResponseListener,
                mErrorListener
            ) {
                // Returning an empty map means the request carries only Volley's default headers.
                @Throws(AuthFailureError::class)
                override fun getHeaders(): Map<String, String> {
                    val params: MutableMap<String, String> = HashMap()
                    return params
                }
            }
            // Volley reads the timeout in milliseconds, so 50000 gives each attempt 50 seconds.
            jsonObjReq.retryPolicy = object : RetryPolicy {
                override fun getCurrentTimeout(): Int {
                    return 50000
                }

                override fun getCurrentRetryCount(): Int {
                    return 50000
                }

                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    // A 401 shows the session-expired dialog through the application object.
                    // retry() never throws here.
                    if (error.networkResponse.statusCode == 401) {
                        (application as AppApplication).showCommonDailog(this@OnBoardingActivity, this@OnBoardingActivity.getString(R.string.txt_session_expired), this@OnBoardingActivity.getString(R.string.txt_please_login_again_for_continue), "sessionExpired")
                    }
                }
            }
            // Each call builds a new Volley request queue for this activity.
            val queue = Volley.newRequestQueue(this@OnBoardingActivity)
            queue.add(jsonObjReq)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

}
