package lorvabex.common.onboarding

import android.text.TextUtils
import android.view.View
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

class OnBoardingActivity : AppCompatActivity(), OnFragmentChangeListener {
    private lateinit var mIInid: String
    private var mDomainName = ""
    var mSession: AppSession? = null

    private var mStepNoToProceed = 0

    val progressBar = CustomProgressBar()



    // Posts the nominee details as step three of the UCC creation.
    fun callCreateUccStepThreeApi(mStepNo: Int, mUccId: String, mNomineeJson: JSONObject) {
        progressBar.show(
            this@OnBoardingActivity,
            "Saving your nominee details...",
            R.drawable.ic_form_submit
        )
        // mSession must be non-null here, because this line is outside the try block. The URL is
        // made of the domain, hosting path, endpoint and selected user.
        val url =
            "https://" + mDomainName + mSession!!.hostingPath + Config.BSE_CREATE_UCC_API + getSelectedUser()

        try {
            // Step three writes stepNo and uccid straight into the caller's nominee object. Step
            // four builds a fresh object instead.
            mNomineeJson.put("stepNo", mStepNo)
            if (!TextUtils.isEmpty(mUccId)) {
                mNomineeJson.put("uccid", mUccId)
            } else {
                // When no uccid is passed, mIInid is used, so it must already be assigned. Reading
                // an unassigned lateinit throws, and the outer catch then only prints the trace.
                mNomineeJson.put("uccid", mIInid)
            }
            val uccStepThreeRequest = object : JsonObjectRequest(
                Request.Method.POST,
                url,
                mNomineeJson,
                Response.Listener { response ->
                    try {
                        progressBar.dialog.dismiss()
                        // A status of 0 is the only success path. Any other status shows the
                        // response's "message".
                        if (response.optInt("status") == 0) {
                            val mResultJsonObj = response.optJSONObject("result")
                            // Logs the request body and the response's "result" as a string under
                            // a step label and the current time, before the result object is
                            // checked.
                            insertApiData(
                                url,
                                mNomineeJson.toString(),
                                response.optString("result").toString(),
                                "Onboarding Step 3",
                                TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()),
                                Config.BSE_CREATE_UCC_API,
                            )
                            if (mResultJsonObj != null) {
                                // The bundle's iinid comes from the response's "uccid" here. Step
                                // four takes it from "bseid".
                                mBundle.putString(
                                    "iinid",
                                    mResultJsonObj.optString("uccid")
                                )
                                mBundle.putString(
                                    "appid",
                                    mResultJsonObj.optString("appid")
                                )
                                // mJSONObject carries the details gathered so far to the next
                                // screen as a string.
                                mBundle.putString("result", mJSONObject.toString())
                                mStepNoToProceed = mResultJsonObj.optInt("stepNo")
                                // The server's stepNo is lowered by one before it is saved, so a
                                // returned 4 is stored as 3. The UI setup then reads the step back
                                // from the session, not from the response.
                                mStepNoToProceed -= 1
                                mSession?.setStepNo(mStepNoToProceed)
                                mSession?.let { initiateUiSetup(it.stepNo, mBundle) }
                            } else {
                                UtilityKotlin.onSnackFailure(
                                    findViewById<View>(R.id.appbar) as AppBarLayout,
                                    response.optString("message"), this@OnBoardingActivity,
                                )
                                progressBar.dialog.dismiss()
                            }
                        } else {
                            progressBar.dialog.dismiss()
                            UtilityKotlin.onSnackFailure(
                                findViewById<View>(R.id.appbar) as AppBarLayout,
                                response.optString("message"), this@OnBoardingActivity,
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                },
                Response.ErrorListener { error: VolleyError ->
                    if (error.networkResponse != null && error.networkResponse.data != null) {
                        progressBar.dialog.dismiss()
                        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                        val jsonStr =
                            String(error.networkResponse.data, Charsets.UTF_8)
                        // The body text becomes the error message, but the user is always shown a
                        // generic text.
                        var errorOb = VolleyError(jsonStr)
                        try {
                            if (errorOb.message != null) {
                                UtilityKotlin.onSnackFailure(
                                    findViewById<View>(R.id.appbar) as AppBarLayout,
                                    "Something went wrong", this@OnBoardingActivity,
                                )
                            }
                        } catch (ex: JSONException) {
                            ex.printStackTrace()
                        }
                    } else if (error is NoConnectionError) {
                        UtilityKotlin.showSnack(
                            this@OnBoardingActivity, getString(R.string.no_internet),
                        )
                    }
                }
            ) {}
            // A 401 opens the session-expired dialog. Each attempt waits up to 50000 ms.
            uccStepThreeRequest.retryPolicy = object : RetryPolicy {

                override fun retry(error: VolleyError) {
                    if (error!!.networkResponse.statusCode == 401) {
                        (getApplication() as AppApplication).showCommonDailog(
                            this@OnBoardingActivity,
                            getString(R.string.txt_session_expired),
                            getString(R.string.txt_please_login_again_for_continue),
                            "sessionExpired"
                        )
                    }
                }

                override fun getCurrentTimeout(): Int {
                    return 50000
                }

                override fun getCurrentRetryCount(): Int {
                    return 50000
                }
            }
            // Each call creates a new request queue.
            Volley.newRequestQueue(this).add(uccStepThreeRequest)




        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    // Posts the bank details as step four of the UCC creation.
    fun callCreateUccStepFourApi(mStepNo: Int, mUccId: String, mBankJson: JSONObject) {

        progressBar.show(
            this@OnBoardingActivity,
            "Saving your Bank details...",
            R.drawable.ic_form_submit
        )
        val url =
            "https://" + mDomainName + mSession!!.hostingPath + Config.BSE_CREATE_UCC_API + getSelectedUser()

        try {

            val mUccDetailJson = JSONObject()
            mUccDetailJson.put("stepNo", mStepNo)
            if (!TextUtils.isEmpty(mUccId)) {
                mUccDetailJson.put("uccid", mUccId)
            } else {
                mUccDetailJson.put("uccid", mIInid)
            }
            // The bank details are sent nested under "banks". mBankJson must hold a "bank1"
            // object, because getJSONObject below throws if it is absent.
            mUccDetailJson.put("banks", mBankJson)

            val mUccStepFourRequest = object : JsonObjectRequest(
                Request.Method.POST,
                url,
                mUccDetailJson,
                Response.Listener { response ->
                    try {
                        if (response.optInt("status") == 0) {

                            // In step four the progress dialog is dismissed only on status 0,
                            // before the result is parsed. Failures in the parsing below are
                            // caught and printed.
                            progressBar.dialog.dismiss()

                            val mResultJsonObj = response.optJSONObject("result")
                            insertApiData(
                                url,
                                mUccDetailJson.toString(),
                                response.optString("result").toString(),
                                "Onboarding Step 4",
                                TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()),
                                Config.BSE_CREATE_UCC_API,
                            )

                            if (mResultJsonObj != null) {
                                // Copies bank1's fields into the shared mJSONObject under keys
                                // ending in 1, for the screens that follow.
                                mJSONObject.put(
                                    "ifscCode1",
                                    mBankJson.getJSONObject("bank1").optString("ifscCode")
                                )
                                mJSONObject.put(
                                    "accountNo1",
                                    mBankJson.getJSONObject("bank1").optString("accountNo")
                                )
                                mJSONObject.put(
                                    "bankName1",
                                    mBankJson.getJSONObject("bank1").optString("bankName")
                                )
                                mJSONObject.put(
                                    "branchName1",
                                    mBankJson.getJSONObject("bank1").optString("branchName")
                                )
                                mJSONObject.put(
                                    "bankAddr1",
                                    mBankJson.getJSONObject("bank1").optString("bankAddr")
                                )
                                // The investor name is taken from bank1's bankHolderName.
                                mJSONObject.put(
                                    "investorName",
                                    mBankJson.getJSONObject("bank1").optString("bankHolderName")
                                )
                                mJSONObject.put(
                                    "bankHolderName1",
                                    mBankJson.getJSONObject("bank1").optString("bankHolderName1")
                                )
                                mJSONObject.put(
                                    "bankHolderName2",
                                    mBankJson.getJSONObject("bank1").optString("bankHolderName2")
                                )

                                mBundle.putString("result", mJSONObject.toString())

                                // The flow continues only when isLead is present and equals 0.
                                // getInt throws if the value cannot be read as a number.
                                if (mResultJsonObj.has("isLead") && mResultJsonObj.getInt(
                                        "isLead"
                                    ) == 0
                                ) {
                                    // The isLead value of 0 is stored in the session as the string
                                    // "0".
                                    mSession?.setLead(mResultJsonObj.optInt("isLead").toString())

                                    mBundle.putString(
                                        "iinid",
                                        mResultJsonObj.optString("bseid")
                                    )
                                    mBundle.putString(
                                        "appid",
                                        mResultJsonObj.optString("appid")
                                    )

                                    // The dialog opens whenever a popupMessage key is present,
                                    // even when its text is empty. The length test is on the
                                    // string form of has(), not on the message.
                                    if (mResultJsonObj.has("popupMessage") && mResultJsonObj.has("popupMessage").toString()
                                            .length > 0
                                    ) {
                                        val msg = mResultJsonObj.optString("popupMessage")
                                        showStepFourDialog(msg, mResultJsonObj)
                                    }

                                } else {
                                    // When isLead is missing or not 0, the server message is shown
                                    // and no step is advanced.
                                    UtilityKotlin.onSnackFailure(
                                        findViewById<View>(R.id.appbar) as AppBarLayout,
                                        response.optString("message"), this@OnBoardingActivity,
                                    )
                                }
                            } else {
                                UtilityKotlin.onSnackFailure(
                                    findViewById<View>(R.id.appbar) as AppBarLayout,
                                    response.optString("message"), this@OnBoardingActivity,
                                )
                            }
                        } else {
                            // Failed statuses in step four show the response's "error" field,
                            // where step three shows "message".
                            progressBar.dialog.dismiss()
                            UtilityKotlin.onSnackFailure(
                                findViewById<View>(R.id.appbar) as AppBarLayout,
                                response.optString("error"), this@OnBoardingActivity,
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                },
                Response.ErrorListener { error: VolleyError ->
                    if (error.networkResponse != null && error.networkResponse.data != null) {
                        progressBar.dialog.dismiss()
                        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                        val jsonStr =
                            String(error.networkResponse.data, Charsets.UTF_8)
                        var errorObj = VolleyError(jsonStr)
                        try {
                            if (errorObj.message != null) {
                                UtilityKotlin.onSnackFailure(
                                    findViewById<View>(R.id.appbar) as AppBarLayout,
                                    mUccDetailJson.optString("error"),
                                    this@OnBoardingActivity,
                                )
                            }
                        } catch (ex: JSONException) {
                            ex.printStackTrace()
                        }
                    } else if (error is NoConnectionError) {
                        UtilityKotlin.showSnack(
                            this@OnBoardingActivity, getString(R.string.no_internet),
                        )
                    }
                }

            ) {}
            mUccStepFourRequest.retryPolicy = object : RetryPolicy {

                override fun retry(error: VolleyError) {
                    if (error!!.networkResponse.statusCode == 401) {
                        (getApplication() as AppApplication).showCommonDailog(
                            this@OnBoardingActivity,
                            getString(R.string.txt_session_expired),
                            getString(R.string.txt_please_login_again_for_continue),
                            "sessionExpired"
                        )
                    }
                }

                override fun getCurrentTimeout(): Int {
                    return 50000
                }

                override fun getCurrentRetryCount(): Int {
                    return 50000
                }
            }
            Volley.newRequestQueue(this).add(mUccStepFourRequest)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
