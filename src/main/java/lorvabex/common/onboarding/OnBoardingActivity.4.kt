package lorvabex.common.onboarding

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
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
import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import org.json.JSONException
import org.json.JSONObject
import tvs.android.excelnet.ethix.R

class OnBoardingActivity : AppCompatActivity(), OnFragmentChangeListener {

    private lateinit var dialog: Dialog
    var mSession: AppSession? = null
    private var mStepNoToProceed =0
    private var mDomainName: String = ""
    private var mResultData: String = ""
    private var isManageProfileSection: Boolean = false
    private var mKycStatusFromApi = ""

    val progressBar = CustomProgressBar()


    /**
     * Shows the full-screen video-KYC prompt with contact details taken from the session. Proceed
     * starts video KYC, and Later continues onboarding with the given bundle.
     */
    fun callKYCDialog(
        mMail: String,
        mMobile: String,
        mAppId: String,
        mName: String,
        mRedirectUrl: String,
        mResultData: String,
        mBundle: Bundle,
    ) {
        dialog = Dialog(this, R.style.Theme_AppCompat_Light)
        dialog.setContentView(R.layout.dialog_video_kyc)

        val mTextViewEmail = dialog.findViewById<TextView>(R.id.TvEmail) as TextView
        val mTextViewMobile = dialog.findViewById<TextView>(R.id.TvMobile) as TextView
        val mInformTextView = dialog.findViewById<TextView>(R.id.info) as TextView

        val mTextViewlLater = dialog.findViewById(R.id.later_btn) as View
        // Later closes the dialog and resumes onboarding at the saved step, if one is set.
        mTextViewlLater.setOnClickListener {
            dialog.dismiss()

            if (mSession?.stepNo != null)
            {
                mSession?.stepNo?.let { it1 -> initiateUiSetup(it1,mBundle) }
            }
        }

        val mTextViewlProceed = dialog.findViewById(R.id.proceed_btn) as View
        mTextViewlProceed.setOnClickListener {

            // "1" uses the NSE video-KYC call and "2" the BSE one. Any other value makes Proceed
            // do nothing.
            if (mSession!!.exchangeNseBseMfu == "1")
            {
                callVideoKycApi(mMail, mMobile, mAppId, mSession?.name!!, mName, mRedirectUrl, mResultData)
            }
            else if (mSession!!.exchangeNseBseMfu == "2")
            {
                callVideoKycBseApi(mMail, mMobile, mAppId, mSession?.name!!, mName, mRedirectUrl, mResultData)
            }
        }

        mInformTextView.text = "You can also contact "+getString(R.string.app_name)+" for KYC at:"
        mTextViewEmail.text = mSession?.userEmail
        mTextViewMobile.text = mSession?.telNumber
        dialog.setCancelable(true)
        // Nothing to do when the dialog is dismissed
        dialog.setOnDismissListener { }
        dialog.show()
    }

    /**
     * Builds the uid/levelNo pair sent with onboarding calls. A logged-in broker acts for the
     * client held in AppApplication.mJsonObjectClient, where optString yields "" for missing keys.
     * Everyone else uses their own session values. JSON errors are only logged, so the object may
     * come back partly filled.
     */
    private fun getSelectedUser(): JSONObject {
        var mJsonObject = JSONObject()
        try {
            // A logged-in broker acts for the selected client
            var mUid = ""
            var mLevelNo=""
            if(mSession!!.hasLoging && mSession!!.loginType=="broker")
            {
                 mUid =AppApplication.mJsonObjectClient.optString("uid")
                 mLevelNo =AppApplication.mJsonObjectClient.optString("levelNo")
            }
            else
            {
                 mUid =mSession!!.uid
                 mLevelNo =mSession!!.levelNo
            }

            mJsonObject.put("uid",mUid)
            mJsonObject.put("levelNo",mLevelNo)
        } catch (ex: UnsupportedEncodingException) {
            ex.printStackTrace()
        } catch (ex: JSONException) {
            ex.printStackTrace()
        }
        return mJsonObject
    }

    /**
     * Saves the first onboarding step. On success it stores the returned IIN id and step, then
     * either moves on or asks the user to do video KYC.
     */
    fun callCreateIiNStepApi(mStepNo: Int, mDob: String, mInvestorName: String, mEmail: String, mPan: String, mMob: String, mKycStatus: String) {

        progressBar.show(this, "Saving your Details...",R.drawable.ic_form_submit)


        // The selected-user JSON from getSelectedUser() is appended as text straight after the
        // create-IIN path, so the URL carries that object in its string form.
        val url = "https://" + mDomainName + mSession!!.hostingPath + Config.POST_CREATE_IIN_API+getSelectedUser()
        try {
            val jsonObject = JSONObject()
            jsonObject.put("stepNo", mStepNo)
            // Tax status is always sent as individual (code "01"), and gender is always "M".
            jsonObject.put("taxStatusCode", "01")
            jsonObject.put("taxStatusDescription", "Individual")
            jsonObject.put("dob", mDob)
            jsonObject.put("investorName", mInvestorName)
            jsonObject.put("email", mEmail)
            jsonObject.put("gender", "M")

            jsonObject.put("mobileNo", mMob)
            jsonObject.put("firstHolderPAN", mPan)
            jsonObject.put("isManageProfileSection", isManageProfileSection)
            // The name and KYC status are saved before the request is queued, so they stay set
            // even if the call fails.
            mSession?.personName = mInvestorName
            mKycStatusFromApi = mKycStatus

            val jsonObjectRequest = object : JsonObjectRequest(Request.Method.POST, url, jsonObject, Response.Listener { response ->

                try {
                    progressBar.dialog.dismiss()

                    // Only status 0 counts as success. On any other status the first step is still
                    // marked completed. Status -1 shows a dialog, and anything else shows a
                    // snackbar.
                    if (response.optInt("status") == 0) {
                        val result = response.optJSONObject("result")

                        // Log the API call
                        insertApiData(url, jsonObject.toString(), result?.toString() ?: "", "Onboarding Step 1", TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()), Config.POST_CREATE_IIN_API)

                        if (result != null) {

                            val iinAppId = result.optString("iinid")
                            // The redirect URL ends with the IIN id returned for this application.
                            val mRedirectUrl = "https://" + mDomainName + ".portal.example/" + Config.REDIRECT_URL + iinAppId

                            // A KYC status of "0" (case ignored) goes straight to the next screen.
                            // Any other status first opens the KYC dialog.
                            if (mKycStatus.equals("0", true)) {

                                mSession?.iinId = result.optString("iinid")

                                    // Add bundle for the KYC screen
                                    mJSONObject.put("investorName",mInvestorName)
                                    mJSONObject.put("email",mEmail)
                                    mJSONObject.put("mobileNo",mMob)
                                    mJSONObject.put("firstHolderPAN",mPan)
                                    mJSONObject.put("dob",mDob)
                                    mBundle.putString("result",mJSONObject.toString())
                                    mBundle.putString("mKycStatus", mKycStatus)
                                    mBundle.putString("iinid", result.optString("iinid"))
                                    mBundle.putString("appid", result.optString("appid"))

                                    //Update StepNo for API Calling
                                    mStepNoToProceed = result.optInt("stepNo")
                                    // The server's stepNo is stored one lower before it drives the
                                    // UI. Example: 3 in the result gives 2 in the session. When
                                    // "stepNo" is absent, optInt gives 0 and the stored value
                                    // becomes -1.
                                    mStepNoToProceed = mStepNoToProceed-1
                                    mSession?.stepNo = mStepNoToProceed

                                    //UI Call
                                    if (mSession?.stepNo != null)
                                    {
                                        mSession?.stepNo?.let { it1 ->

                                            initiateUiSetup(it1,mBundle)
                                        }
                                    }


                            } else {//others flow
                                mSession?.iinId = result.optString("iinid")

                                // Add bundle for the KYC screen
                                mJSONObject.put("investorName",mInvestorName)
                                mJSONObject.put("email",mEmail)
                                mJSONObject.put("mobileNo",mMob)
                                mJSONObject.put("firstHolderPAN",mPan)
                                mJSONObject.put("dob",mDob)
                                mBundle.putString("result",mJSONObject.toString())
                                mBundle.putString("mKycStatus", mKycStatus)
                                mBundle.putString("iinid", result.optString("iinid"))
                                mBundle.putString("appid", result.optString("appid"))


                                //Update StepNo for API Calling
                                mStepNoToProceed = result.optInt("stepNo")
                                mStepNoToProceed = mStepNoToProceed-1
                                mSession?.stepNo = mStepNoToProceed


                                //UI Call
                                callKYCDialog(mEmail, mMob, result.optString("appid"), mInvestorName, mRedirectUrl, mResultData,mBundle)
                            }

                        } else {
                            UtilityKotlin.onSnackFailure(findViewById<AppBarLayout>(R.id.appbar), response.optString("message"), this@OnBoardingActivity)

                            progressBar.dialog.dismiss()
                        }

                    } else {

                        progressBar.dialog.dismiss()

                        mSession?.firstStepCompleted=true
                        if (response.optInt("status") == -1) {
                            showDialogMessage("Message", response.optString("message"), "Ok", "Cancel")
                        } else {
                            UtilityKotlin.onSnackFailure(findViewById<AppBarLayout>(R.id.appbar), response.optString("message"), this@OnBoardingActivity)
                        }
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }, Response.ErrorListener { error ->
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    progressBar.dialog.dismiss()
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

                    // The error body is read as JSON, and its "error" field is shown. If the body
                    // is not valid JSON, nothing is shown.
                    val jsonError = String(error.networkResponse.data)
                    val volleyError = VolleyError(jsonError)
                    try {
                        if (volleyError.message != null) {
                            UtilityKotlin.onSnackFailure(findViewById<AppBarLayout>(R.id.appbar), JSONObject(jsonError).optString("error"), this@OnBoardingActivity)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }


                }
                else if (error is NoConnectionError) {
                    UtilityKotlin.showSnack(this@OnBoardingActivity, getString(R.string.no_internet))
                }
            }) {}
            jsonObjectRequest.setRetryPolicy(object : RetryPolicy {
                override fun retry(retryError: VolleyError) {
                    // A 401 response shows the session-expired dialog. Other status codes get no
                    // handling here.
                    when (retryError.networkResponse.statusCode) {

                        HttpURLConnection.HTTP_UNAUTHORIZED -> {
                            (application as AppApplication).showCommonDailog(
                                this@OnBoardingActivity,
                                getString(R.string.txt_session_expired),
                                getString(R.string.txt_please_login_again_for_continue), "sessionExpired")
                        }
                    }
                }

                // Timeout is 50000 ms, which is 50 seconds per attempt.
                override fun getCurrentTimeout(): Int {
                    return 50000
                }

                override fun getCurrentRetryCount(): Int {
                    return 50000
                }
            })
            Volley.newRequestQueue(this).add(jsonObjectRequest)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

}
