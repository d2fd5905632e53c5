package lorvabex.common.onboarding

import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.NoConnectionError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.android.material.appbar.AppBarLayout
import lorvabex.activity.AppApplication
import lorvabex.utils.AppSession
import lorvabex.utils.Config
import lorvabex.utils.OnFragmentChangeListener
import lorvabex.utils.TimeDateUtils
import lorvabex.utils.UtilityKotlin
import lorvabex.utils.customView.CustomProgressBar
import lorvabex.utils.customView.CustomTextViewBold
import org.json.JSONException
import org.json.JSONObject
import kotlin.text.Charsets
import tvs.android.excelnet.ethix.R

class OnBoardingActivity : AppCompatActivity(), OnFragmentChangeListener {
    var mSession: AppSession? = null
    private var mStepNoToProceed = 0
    private var mDomainName = ""
    val progressBar: CustomProgressBar = CustomProgressBar()
    /**
     * Used to call check fatca code
     * @param mNseFatcaCode fatca code to check fatca id
     */
    private fun callCheckFatcaApi(mNseFatcaCode: String, message: String) {
        // mSession must already be set, because the !! throws if it is null. The query values are
        // joined in as given.
        val url = "https://" + mDomainName + mSession!!.getHostingPath() + Config.GET_CHECK_NSE_FATCA_API + "?nseid=" + mNseFatcaCode + "&selectedUser=" + getSelectedUser()
        val stringRequest: StringRequest = object : StringRequest(
                Request.Method.GET, url,
                object : Response.Listener<String> {
                    override fun onResponse(response: String?) {
                        // This method never shows the progress dialog, so the caller must show it
                        // before calling. Every response path dismisses it.
                        progressBar.dialog.dismiss()
                        try {
                            val res = JSONObject(response)
                            // A status of 0 means success. Any other status shows the server's
                            // "message" in a toast.
                            if (res.optInt("status") == 0) {
                                val resObj = res.optJSONObject("result")
                                insertApiData(url, res.toString(), resObj.toString(), "Onboarding Step 5", TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()), Config.GET_CHECK_NSE_FATCA_API)

                                if (resObj != null) {
                                    // A "fatcaReg" of "Y" (any case) means FATCA is already
                                    // registered, so the form is skipped and the confirmation
                                    // dialog is shown.
                                    if (resObj.optString("fatcaReg").equals("Y", ignoreCase = true)) {
                                        showAccountConfirmationDialog(message, mBundle)
                                    } else {
                                        // The session takes the IIN returned by the server, while
                                        // the bundle's "iinid" gets the code that was passed in;
                                        // the two can differ.
                                        mSession?.iinId = resObj.optString("iinid")
                                        // Screens that read this bundle must use the key
                                        // "messageFromBankScree" exactly as spelled.
                                        mBundle.putString("iinid", mNseFatcaCode)
                                        mBundle.putString("messageFromBankScree", message)
                                        // The step number stored is 4 (5 then decremented), and
                                        // the same value drives initiateUiSetup, so the session
                                        // and the UI stay on the same step.
                                        mStepNoToProceed = 5
                                        --mStepNoToProceed
                                        mSession?.stepNo = mStepNoToProceed
                                        if (mSession != null) initiateUiSetup(mSession?.stepNo ?: -1, mBundle)
                                    }
                                }

                            } else {
                                progressBar.dialog.dismiss()
                                Toast.makeText(this@OnBoardingActivity, res.optString("message"), Toast.LENGTH_LONG).show()
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                },
                object : Response.ErrorListener {
                    override fun onErrorResponse(error: VolleyError?) {
                        progressBar.dialog.dismiss()

                        if (error?.networkResponse != null && error.networkResponse.data != null) {
                            // The raw error body is decoded as UTF-8 and shown as the snackbar
                            // text.
                            val jsonError = String(error.networkResponse.data, Charsets.UTF_8)
                            val errors = VolleyError(jsonError)
                            try {
                                UtilityKotlin.onSnackFailure(findViewById<AppBarLayout>(R.id.appbar)!!, errors.message.toString(), this@OnBoardingActivity)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        } else if (error is NoConnectionError) {
                            UtilityKotlin.onSnackFailure(findViewById<AppBarLayout>(R.id.appbar)!!, resources.getString(R.string.no_internet), this@OnBoardingActivity)
                        }
                    }
                }) {
        }
        // The timeout is 50000 ms, that is 50 seconds per attempt.
        stringRequest.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            @Throws(VolleyError::class)
            override fun retry(error: VolleyError) {
                // A 401 from the server opens the session-expired dialog with the "sessionExpired"
                // action.
                if (error.networkResponse.statusCode == 401) {
                    (application as AppApplication).showCommonDailog(this@OnBoardingActivity, getString(R.string.txt_session_expired), getString(R.string.txt_please_login_again_for_continue), "sessionExpired")
                }
            }
        }
        // Each call creates its own request queue.
        val queue = Volley.newRequestQueue(this)
        queue.add(stringRequest)

    }


    /**
     * Saves the FATCA details of the NSE account.
     */
    fun callSubmitNseApi(mIinId: String, mAddressTye: String, mPlaceOfBirth: String, mCountryBirth: String, mIncomeCode: String, mPoliticallyExposed: String, mInvestorName: String, mPan: String, mDob: String, mEmail: String, mTaxResidency: String, mJsonCountry: JSONObject) {

        progressBar.show(this, "Saving your FATCA details...", R.drawable.ic_form_submit)
        // The URL is built the same way as the check call, but it targets the POST endpoint.
        val url = "https://" + mDomainName + mSession!!.getHostingPath() + Config.POST_NSE_FATCA_API + "?selectedUser=" + getSelectedUser()

        try {
            val jsonObject = JSONObject()
            // Both branches send the same fields. Only a tax residency of "Y" (any case) adds
            // "otherCountryReferences". "fatcaType" is always "Y".
            if (mTaxResidency.equals("Y",true)) {
                jsonObject.put("nseid", mIinId)
                jsonObject.put("addrType", mAddressTye)
                jsonObject.put("placeBirth", mPlaceOfBirth)
                jsonObject.put("countryOfBirth", mCountryBirth)
                jsonObject.put("appIncomeCode", mIncomeCode)
                jsonObject.put("pep", mPoliticallyExposed)
                jsonObject.put("investorName", mInvestorName)
                jsonObject.put("pan", mPan)
                jsonObject.put("email", mEmail)
                jsonObject.put("dob", mDob)
                jsonObject.put("fatcaType", "Y")
                jsonObject.put("taxResidency", mTaxResidency)
                jsonObject.put("otherCountryReferences", mJsonCountry)
            } else {
                jsonObject.put("nseid", mIinId)
                jsonObject.put("addrType", mAddressTye)
                jsonObject.put("placeBirth", mPlaceOfBirth)
                jsonObject.put("countryOfBirth", mCountryBirth)
                jsonObject.put("appIncomeCode", mIncomeCode)
                jsonObject.put("pep", mPoliticallyExposed)
                jsonObject.put("investorName", mInvestorName)
                jsonObject.put("pan", mPan)
                jsonObject.put("email", mEmail)
                jsonObject.put("dob", mDob)
                jsonObject.put("fatcaType", "Y")
                jsonObject.put("taxResidency", mTaxResidency)
            }

            val jsonObjectRequest: JsonObjectRequest = object : JsonObjectRequest(
                    Request.Method.POST, url, jsonObject,
                    object : Response.Listener<JSONObject> {
                        override fun onResponse(response: JSONObject) {
                            progressBar.dialog.dismiss()
                            // Touch is re-enabled here. The flag is not set in this method, so the
                            // caller is expected to set it.
                            this@OnBoardingActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

                            try {
                                if (response.optInt("status") == 0) {
                                    // The request body, not the response, is logged as the
                                    // payload, along with the result string.
                                    insertApiData(url, jsonObject.toString(), response.optString("result").toString(), "Onboarding Step 5", TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()), Config.POST_NSE_FATCA_API)
                                    // The server's result string becomes the confirmation dialog's
                                    // message.
                                    showAccountConfirmationDialog(response.optString("result"), mBundle)
                                } else {
                                    progressBar.dialog.dismiss()
                                    UtilityKotlin.onSnackFailure(findViewById<CustomTextViewBold>(R.id.tv_step_1)!!, response.optString("message"), this@OnBoardingActivity)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        }
                    },
                    object : Response.ErrorListener {
                        override fun onErrorResponse(error: VolleyError?) {
                            if (error?.networkResponse != null && error.networkResponse.data != null) {
                                progressBar.dialog.dismiss()
                                this@OnBoardingActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                                val jsonError = String(error.networkResponse.data, Charsets.UTF_8)
                                val errors = VolleyError(jsonError)
                                try {
                                    if (errors.message != null)
                                        // The error body is parsed as JSON and its "error" field
                                        // is shown. A body that is not JSON only prints a stack
                                        // trace.
                                        UtilityKotlin.onSnackFailure(findViewById<AppBarLayout>(R.id.appbar)!!, JSONObject(errors.message).optString("error"), this@OnBoardingActivity)
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            } else if (error is NoConnectionError) {
                                UtilityKotlin.showSnack(this@OnBoardingActivity, getString(R.string.no_internet))
                            }
                        }
                    }) {
            }
            jsonObjectRequest.retryPolicy = object : RetryPolicy {
                override fun getCurrentTimeout(): Int {
                    return 50000
                }

                override fun getCurrentRetryCount(): Int {
                    return 50000
                }

                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    if (error.networkResponse.statusCode == 401) {
                        (application as AppApplication).showCommonDailog(this@OnBoardingActivity, getString(R.string.txt_session_expired), getString(R.string.txt_please_login_again_for_continue), "sessionExpired")

                    }
                }
            }
            val queue = Volley.newRequestQueue(this)
            queue.add(jsonObjectRequest)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
