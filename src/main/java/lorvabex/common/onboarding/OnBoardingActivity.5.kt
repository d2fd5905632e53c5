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
import org.json.JSONException
import org.json.JSONObject
import tvs.android.excelnet.ethix.R

class OnBoardingActivity : AppCompatActivity(), OnFragmentChangeListener {

    var mSession: AppSession? = null
    private var mStepNoToProceed: Int = 0
    private var mDomainName: String = ""
    val progressBar = CustomProgressBar()

    private fun callVideoKycApi(
        mEmail: String,
        mMob: String,
        mAppId: String,
        mUserName: String,
        mName: String,
        mUrl: String,
        mResultData: String?
    ) {
        progressBar.show(
            this@OnBoardingActivity,
            "Proceeding to Video KYC...",
            R.drawable.ic_form_submit
        )
        // mSession must be set before this is called. The !! sits outside the try, so a null
        // session throws to the caller rather than being caught below.
        val url =
            "https://" + mDomainName + mSession!!.hostingPath + Config.POST_DO_VIDEO_KYC_API


        try {
            //POST PARAM
            val jsonObject = JSONObject()

            jsonObject.put("email", mEmail)
            jsonObject.put("phone", mMob)
            jsonObject.put("appid", mAppId)
            jsonObject.put("username", mUserName)
            jsonObject.put("name", mName)
            jsonObject.put("redirectUrl", mUrl)

            val jsObjRequest = object : JsonObjectRequest(
                Request.Method.POST,
                url,
                jsonObject,
                Response.Listener { response ->
                    try {
                        progressBar.dialog.dismiss()

                        // A status of 0 means the server accepted the request. Any other status
                        // only shows the server's message and stays on this screen.
                        if (response.optInt("status") == 0) {
                            dialog.dismiss()
                            val logValue = response.optString("result").toString()
                            insertApiData(
                                url,
                                jsonObject.toString(),
                                logValue,
                                "Onboarding Step 2",
                                TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()),
                                Config.POST_CREATE_IIN_API
                            )
                            val mKycUrl = response.optString("result")
                            // optString gives the text "null" for a JSON null, so both that and an
                            // empty string count as no KYC link.
                            if (!TextUtils.isEmpty(mKycUrl) && !mKycUrl.equals("null", ignoreCase = true)) {

                                // KycActivity gets the step data, domain, KYC link and redirect
                                // URL it needs to open the video session.
                                val intent =
                                    Intent(this@OnBoardingActivity, KycActivity::class.java)
                                intent.putExtra("result", mResultData)
                                intent.putExtra("domain_name", mDomainName)
                                intent.putExtra("kyc_url", mKycUrl)
                                intent.putExtra("redirect_url", mUrl)
                                startActivity(intent)
                            } else {
                                UtilityKotlin.onSnackFailure(
                                    findViewById<AppBarLayout>(R.id.appbar),
                                    response.optString("message"), this@OnBoardingActivity
                                )
                            }
                        } else {
                            progressBar.dialog.dismiss()

                            UtilityKotlin.onSnackFailure(
                                findViewById<AppBarLayout>(R.id.appbar),
                                response.optString("message"), this@OnBoardingActivity
                            )

                        }


                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                },
                Response.ErrorListener { error ->
                    if (error.networkResponse != null && error.networkResponse.data != null) {
                        progressBar.dialog.dismiss()
                        // Touch input is re-enabled only in this branch, where the server returned
                        // an error body.
                        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

                        val `jsonError` = String((error.networkResponse.data), Charsets.UTF_8)
                        val volleyErrors = VolleyError(jsonError)
                        try {
                            if (volleyErrors.message != null) {

                                val errorMessage = jsonObject.optString("error")

                                UtilityKotlin.onSnackFailure(
                                    findViewById<AppBarLayout>(R.id.appbar),
                                    errorMessage, this@OnBoardingActivity
                                )

                            }
                        } catch (e1: JSONException) {
                            e1.printStackTrace()
                        }

                    } else if (error is NoConnectionError) {
                        // No connection at all gets the generic offline message instead of a
                        // server error.
                        val error_msg = getString(R.string.no_internet)
                        UtilityKotlin.showSnack(this@OnBoardingActivity, error_msg)
                    }
                }) {

                // Declares the body as JSON to match the JSONObject sent with the request.
                override fun getHeaders(): MutableMap<String, String> {
                    val params: MutableMap<String, String> = HashMap()
                    params["Content-Type"] = "application/json"
                    return params
                }
            }

            // Volley timeouts are in milliseconds, so this allows 50 seconds per attempt.
            val socketTimeout = 50000

            val policy: RetryPolicy = object : RetryPolicy {

                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    // A 401 means the login session is no longer valid, so the user is asked to
                    // log in again.
                    if (error.networkResponse.statusCode == 401) {

                        val application = application as AppApplication
                        application.showCommonDailog(
                            this@OnBoardingActivity,
                            getString(R.string.txt_session_expired),
                            getString(R.string.txt_please_login_again_for_continue),
                            "sessionExpired"
                        )

                    }

                }

                override fun getCurrentTimeout(): Int {
                    return socketTimeout

                }

                override fun getCurrentRetryCount(): Int {
                    return socketTimeout

                }
            }
            // The default policy would be used without this line, with its shorter timeout.
            jsObjRequest.retryPolicy = policy


            // Adding request to request queue
            val requestQueue = Volley.newRequestQueue(this@OnBoardingActivity)
            // The request runs asynchronously, and the listeners above run when it completes.
            requestQueue.add(jsObjRequest)


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun callCreateIiNStepTwoApi(
        mStepNo: Int,
        mIinId: String,
        mPin: String,
        mCity: String,
        mState: String,
        mCountry: String,
        mAdd1: String,
        mAdd2: String
    ) {
        progressBar.show(
            this,
            "Saving your  details...",
            R.drawable.ic_form_submit
        )

        // The selected user is appended to the endpoint so the step is saved against that user.
        val url: String =
            "https://" + mDomainName + mSession!!.hostingPath + Config.POST_CREATE_IIN_API + getSelectedUser()


        try {
            //POST PARAM
            val jsonObject = JSONObject()

            jsonObject.put("stepNo", mStepNo)
            jsonObject.put("iinid", mIinId)
            // The holding is always sent as single ("SI"), and the description must match that
            // code.
            jsonObject.put("holdingCode", "SI")
            jsonObject.put("holdingNatureDescription", "Single")
            jsonObject.put("pincode", mPin)
            jsonObject.put("city", mCity)
            jsonObject.put("state", mState)
            jsonObject.put("country", mCountry)
            jsonObject.put("address1", mAdd1)
            jsonObject.put("address2", mAdd2)

            val jsObjRequest = object : JsonObjectRequest(
                com.android.volley.Request.Method.POST,
                url,
                jsonObject,
                Response.Listener { response ->
                    try {
                        progressBar.dialog.dismiss()

                        // A status of 0 means the step was saved. Any other status keeps the user
                        // on this step.
                        if (response.optInt("status") == 0) {
                            val result = response.optJSONObject("result")
                            insertApiData(
                                url,
                                jsonObject.toString(),
                                result.toString(),
                                "Onboarding Step 2",
                                TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()),
                                Config.POST_CREATE_IIN_API
                            )
                            // A success status with no result object is treated as a failure, and
                            // the server message is shown.
                            if (result != null) {
                                // The returned iinid is kept in the session and in the bundle, so
                                // later steps use the server's value.
                                mSession?.setIinId(result.optString("iinid"))
                                mBundle.putString("iinid", result.optString("iinid"))
                                mBundle.putString("appid", result.optString("appid"))
                                // The entered address is merged into the shared step data, so the
                                // "result" extra carries it to the next step.
                                mJSONObject.put("address1", mAdd1)
                                mJSONObject.put("address2", mAdd2)
                                mJSONObject.put("pincode", mPin)
                                mJSONObject.put("city", mCity)
                                mJSONObject.put("state", mState)
                                mJSONObject.put("country", mCountry)
                                mBundle.putString("result", mJSONObject.toString())
                                // The server's stepNo is stored one lower. For example, stepNo 3
                                // from the server saves step 2.
                                mStepNoToProceed = result.optInt("stepNo") - 1
                                mSession?.setStepNo(mStepNoToProceed)
                                // A lead flag that is present and equal to 0 needs the user to
                                // confirm the account before moving on. In every other case,
                                // including a missing flag, onboarding goes straight to the
                                // session's step.
                                if (result.has("isLead") && result.getInt("isLead") == 0) {
                                    mSession?.setLead(result.optInt("isLead").toString())
                                    showAccountConfirmationDialog(
                                        response.optString("message"),
                                        mBundle
                                    )
                                } else {
                                    mSession?.let { session ->
                                        initiateUiSetup(session.stepNo, mBundle)
                                    }
                                }

                            } else {
                                UtilityKotlin.onSnackFailure(
                                    findViewById<AppBarLayout>(R.id.appbar),
                                    response.optString("message"), this@OnBoardingActivity
                                )
                                progressBar.dialog.dismiss()
                            }
                        } else {
                            progressBar.dialog.dismiss()
                            // A status of -1 gets a dialog with the server message, while other
                            // failures only show a snackbar.
                            if (response.optInt("status") == -1) {

                                showDialogMessage(
                                    "Message",
                                    response.optString("message"),
                                    "Ok",
                                    "Cancel"
                                )
                            } else {
                                UtilityKotlin.onSnackFailure(
                                    findViewById<AppBarLayout>(R.id.appbar),
                                    response.optString("message"), this@OnBoardingActivity
                                )
                            }

                        }


                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                },
                Response.ErrorListener { error ->

                    if (error.networkResponse != null && error.networkResponse.data != null) {
                        progressBar.dialog.dismiss()
                        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

                        val `jsonError` = String((error.networkResponse.data), Charsets.UTF_8)
                        val volleyErrors = VolleyError(jsonError)
                        try {
                            if (volleyErrors.message != null) {

                                val errorMessage = jsonObject.optString("error")

                                UtilityKotlin.onSnackFailure(
                                    findViewById<AppBarLayout>(R.id.appbar),
                                    errorMessage, this@OnBoardingActivity
                                )

                            }
                        } catch (e1: JSONException) {
                            e1.printStackTrace()
                        }

                    } else if (error is NoConnectionError) {
                        val error_msg = getString(R.string.no_internet)
                        UtilityKotlin.showSnack(this@OnBoardingActivity, error_msg)
                    }
                }) {

                override fun getHeaders(): MutableMap<String, String> {
                    val params: MutableMap<String, String> = HashMap()
                    params["Content-Type"] = "application/json"
                    return params
                }
            }

            val socketTimeout = 50000

            val policy: RetryPolicy = object : RetryPolicy {

                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    if (error.networkResponse.statusCode == 401) {

                        val application = application as AppApplication
                        application.showCommonDailog(
                            this@OnBoardingActivity,
                            getString(R.string.txt_session_expired),
                            getString(R.string.txt_please_login_again_for_continue),
                            "sessionExpired"
                        )

                    }

                }

                override fun getCurrentTimeout(): Int {
                    return socketTimeout

                }

                override fun getCurrentRetryCount(): Int {
                    return socketTimeout

                }
            }
            jsObjRequest.retryPolicy = policy

            // Adding request to request queue
            val requestQueue = Volley.newRequestQueue(this)
            requestQueue.add(jsObjRequest)


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
