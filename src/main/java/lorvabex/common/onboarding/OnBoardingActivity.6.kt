package lorvabex.common.onboarding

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
import org.json.JSONException
import org.json.JSONObject
import tvs.android.excelnet.ethix.R

/**
 * Hosts the onboarding steps. Each step is posted to the create-IIN endpoint, and the server's
 * reply decides which step the UI shows next.
 */
class OnBoardingActivity : AppCompatActivity(), OnFragmentChangeListener {

    var mSession: AppSession? = null
    /**
     * Holds the server's next step number minus one. It is saved to the session before the UI is
     * set up.
     */
    private var mStepNoToProceed = 0
    private var mDomainName = ""
    val progressBar: CustomProgressBar = CustomProgressBar()

    fun callCreateIiNStepThreeApi(
        mStepNo: Int,
        mIinId: String,
        mNomineeJson: JSONObject
    ) {
        progressBar.show(
            this@OnBoardingActivity,
            "Saving your nominee details...",
            R.drawable.ic_form_submit
        )
        // This line sits outside the try block. If mSession is null, the NullPointerException
        // reaches the caller instead of being printed.
        val getUrl = "https://$mDomainName" + mSession!!.hostingPath + Config.POST_CREATE_IIN_API + getSelectedUser()
        try {
            val postObject = JSONObject()
            // The body is stepNo, iinid and the nominee object. The same endpoint serves every
            // step, so stepNo tells the server which one this is.
            postObject.put("stepNo", mStepNo)
            postObject.put("iinid", mIinId)
            postObject.put("nominees", mNomineeJson)
            val jsonObject = object : JsonObjectRequest(
                Request.Method.POST,
                getUrl,
                postObject,
                Response.Listener { response ->
                    try {
                        progressBar.dialog.dismiss()
                        // A status of 0 means the step was accepted. Any other status only shows
                        // the server's message.
                        if (response.optInt("status") == 0) {
                            val responseObject: JSONObject? = response.optJSONObject("result")
                            // The request and response are logged under the step label only when
                            // the status is 0.
                            insertApiData(getUrl, "$postObject", "$responseObject", "Onboarding Step 3", TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()),
                                Config.POST_CREATE_IIN_API)
                            if (responseObject != null) {
                                mSession?.setIinId(responseObject.optString("iinid"))
                                mBundle.putString("iinid", responseObject.optString("iinid"))
                                mBundle.putString("appid",responseObject.optString("appid"))
                                // getJSONObject throws JSONException when "nominee1" is absent.
                                // The catch below only prints it, so the step number is not saved
                                // and the UI does not move on.
                                mJSONObject.put("nominee1Name", mNomineeJson.getJSONObject("nominee1").optString("name"))
                                mJSONObject.put("nominee1Relation", mNomineeJson.getJSONObject("nominee1").optString("relation"))
                                mJSONObject.put("mNomineePercent", mNomineeJson.getJSONObject("nominee1").optString("percent"))
                                mBundle.putString("result", mJSONObject.toString())
                                // For example, a returned stepNo of 4 is stored as 3 and passed to
                                // initiateUiSetup.
                                mStepNoToProceed = responseObject.optInt("stepNo")
                                mStepNoToProceed -= 1
                                mSession?.setStepNo(mStepNoToProceed)
                                // The step is read back from the session. When mSession is null,
                                // no UI setup happens.
                                mSession?.stepNo?.let {
                                    initiateUiSetup(
                                        it,
                                        mBundle
                                    )
                                }
                            } else {
                                UtilityKotlin.onSnackFailure(
                                    findViewById<AppBarLayout>(R.id.appbar),
                                    response.optString("message"),
                                    this
                                )
                                progressBar.dialog.dismiss()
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
                        e.printStackTrace()
                    }
                },
                Response.ErrorListener { error ->
                    if (error.networkResponse != null && error.networkResponse.data != null) {
                        progressBar.dialog.dismiss()
                        // This makes the window accept touches again.
                        window
                            .clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                        // The response body bytes are decoded as text and become the message of a
                        // new VolleyError.
                        val errorReporter = VolleyError(String(error.networkResponse.data))
                        try {
                            if (errorReporter.message != null) {
                                UtilityKotlin.onSnackFailure(
                                    findViewById<AppBarLayout>(R.id.appbar),
                                    postObject.optString("error"),
                                    this@OnBoardingActivity
                                )
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    } else if (error is NoConnectionError) {
                        // The no-connection case shows a generic message instead of a server text.
                        UtilityKotlin.showSnack(this@OnBoardingActivity, getString(R.string.no_internet))
                    }
                }) {
            }

            // On a 401 the session has expired, so the user is asked to log in again
            jsonObject.setRetryPolicy(object : RetryPolicy {
                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    // Volley calls retry() after a failed attempt. A 401 here opens the
                    // session-expired dialog.
                    if (error.networkResponse.statusCode == 401) {
                        (application as AppApplication).showCommonDailog(
                            this@OnBoardingActivity,
                            getString(R.string.txt_session_expired),
                            getString(R.string.txt_please_login_again_for_continue),
                            "sessionExpired"
                        )
                    }
                }

                override fun getCurrentRetryCount(): Int {
                    return 50000
                }

                // Volley reads this value in milliseconds, so each attempt may wait 50 seconds.
                override fun getCurrentTimeout(): Int {
                    return 50000
                }
            })

            // Every call builds its own RequestQueue rather than sharing one.
            Volley.newRequestQueue(this@OnBoardingActivity).add(jsonObject)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
    fun callCreateIiNStepFourApi(
        mStepNo: Int,
        mIinId: String,
        mBankJson: JSONObject
    ) {
        progressBar.show(
            this@OnBoardingActivity,
            "Saving your Bank details...",
            R.drawable.ic_form_submit
        )
        val getUrl = "https://$mDomainName" + mSession!!.hostingPath + Config.POST_CREATE_IIN_API + getSelectedUser()
        try {
            val postObject = JSONObject()
            // The body is stepNo, iinid and the banks object. It follows the same shape as the
            // nominee step, with "banks" in place of "nominees".
            postObject.put("stepNo", mStepNo)
            postObject.put("iinid", mIinId)
            postObject.put("banks", mBankJson)
            val jsonObject = object : JsonObjectRequest(
                Request.Method.POST,
                getUrl,
                postObject,
                Response.Listener { response ->
                    try {
                        if (response.optInt("status") == 0) {
                            val responseObject: JSONObject? = response.optJSONObject("result")
                            insertApiData(getUrl, "$postObject", "$responseObject", "Onboarding Step 4", TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()),
                                Config.POST_CREATE_IIN_API)
                            if (responseObject != null) {
                                // Only "bank1" is copied into the shared result. A missing "bank1"
                                // throws JSONException, which skips the remaining fields and the
                                // FATCA check.
                                mJSONObject.put("ifscCode1", mBankJson.getJSONObject("bank1").optString("ifscCode"))
                                mJSONObject.put("accountNo1", mBankJson.getJSONObject("bank1").optString("accountNo"))
                                mJSONObject.put("bankName1", mBankJson.getJSONObject("bank1").optString("bankName"))
                                mJSONObject.put("branchName1", mBankJson.getJSONObject("bank1").optString("branchName"))
                                mJSONObject.put("bankAddr1", mBankJson.getJSONObject("bank1").optString("bankAddr"))
                                // investorName is taken from bank1's bankHolderName, which is a
                                // separate key from bankHolderName1 and bankHolderName2.
                                mJSONObject.put("investorName", mBankJson.getJSONObject("bank1").optString("bankHolderName"))
                                mJSONObject.put("bankHolderName1", mBankJson.getJSONObject("bank1").optString("bankHolderName1"))
                                mJSONObject.put("bankHolderName2", mBankJson.getJSONObject("bank1").optString("bankHolderName2"))
                                mBundle.putString("result", mJSONObject.toString())
                                // The flow goes on to the FATCA check only when isLead is present
                                // and equals 0. Otherwise the server message is shown and the step
                                // ends here.
                                if (responseObject.has("isLead") && responseObject.getInt("isLead") == 0) {
                                    // The lead flag is stored as the string "0".
                                    mSession?.setLead("" + responseObject.optInt("isLead"))
                                    // The nseid from the result and the top-level message are
                                    // passed on to the FATCA check.
                                    callCheckFatcaApi(responseObject.optString("nseid"), response.optString("message"))
                                } else {
                                    UtilityKotlin.onSnackFailure(
                                        findViewById<AppBarLayout>(R.id.appbar),
                                        response.optString("message"),
                                        this
                                    )

                                }
                            } else {
                                UtilityKotlin.onSnackFailure(
                                    findViewById<AppBarLayout>(R.id.appbar),
                                    response.optString("message"),
                                    this
                                )

                            }
                        } else {
                            // A non-zero status dismisses the progress dialog before the message
                            // is shown.
                            progressBar.dialog.dismiss()
                            UtilityKotlin.onSnackFailure(
                                findViewById<AppBarLayout>(R.id.appbar),
                                response.optString("message"),
                                this@OnBoardingActivity
                            )

                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                },
                Response.ErrorListener { error ->
                    if (error.networkResponse != null && error.networkResponse.data != null) {
                        progressBar.dialog.dismiss()
                        window
                            .clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                        val errorReporter = VolleyError(String(error.networkResponse.data))
                        try {
                            if (errorReporter.message != null) {
                                UtilityKotlin.onSnackFailure(
                                    findViewById<AppBarLayout>(R.id.appbar),
                                    postObject.optString("error"),
                                    this@OnBoardingActivity
                                )
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    } else if (error is NoConnectionError) {
                        UtilityKotlin.showSnack(this@OnBoardingActivity, getString(R.string.no_internet))

                    }
                }) {
            }

            // On a 401 the session has expired, so the user is asked to log in again
            jsonObject.setRetryPolicy(object : RetryPolicy {
                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    if (error.networkResponse.statusCode == 401) {
                        (application as AppApplication).showCommonDailog(
                            this@OnBoardingActivity,
                            getString(R.string.txt_session_expired),
                            getString(R.string.txt_please_login_again_for_continue),
                            "sessionExpired"
                        )
                    }
                }

                override fun getCurrentRetryCount(): Int {
                    return 50000
                }

                override fun getCurrentTimeout(): Int {
                    return 50000
                }
            })

            Volley.newRequestQueue(this@OnBoardingActivity).add(jsonObject)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
