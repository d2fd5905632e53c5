package lorvabex.common.onboarding

import android.text.TextUtils
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.NoConnectionError
import com.android.volley.Request
import com.android.volley.VolleyError
import com.android.volley.toolbox.Volley
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import lorvabex.utils.AppSession
import lorvabex.utils.Config
import lorvabex.utils.OnFragmentChangeListener
import lorvabex.utils.UtilityKotlin
import lorvabex.utils.customView.CustomProgressBar
import kotlin.text.Charsets
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import tvs.android.excelnet.ethix.R

// Volley requests that save the step two (account holding) and step three
// (nominee) details, and the callbacks that move the onboarding flow forward.
class OnBoardingActivity : AppCompatActivity(), OnFragmentChangeListener {
    val progressBar = CustomProgressBar()
    var mSession: AppSession? = null
    private var mDomainName = ""
    private lateinit var mIInid: String
    private var mStepNoToProceed = 0
    /**
     * Sends the step two holding details. mSession must be set before calling, because the !!
     * below throws outside the try while the progress dialog is already showing.
     */
    fun callCreateCanStepTwoApi(mStepNo: Int, mUccId: String, mJh1PanNo: String, mHoldingCode: String, mJh1Kyc: String, mJh1Dob: String, mJh2Name: String, mJh2Kyc: String, mJh2Dob: String, mJh1Name: String, mJh2PanNo: String) {
        progressBar.show(this, "Saving your  details...", R.drawable.ic_form_submit)
        val url = "https://" + mDomainName + mSession!!.hostingPath + Config.MFU_CREATE_CAN_API
        try {
            val mJsonObject = JSONObject()
            mJsonObject.put("stepNo", mStepNo)
            // TextUtils.isEmpty treats null and "" alike, so mIInid is used for either, and it
            // must already be initialised or the lateinit read throws.
            if (!TextUtils.isEmpty(mUccId)) mJsonObject.put("canid", mUccId) else mJsonObject.put("canid", mIInid)
            mJsonObject.put("holdingCode", mHoldingCode)
            // Joint holder fields go out only in these two cases: JH1 alone when there is no JH2
            // PAN, or both holders when both PANs are present. With no JH1 PAN, no holder fields
            // are sent, even if a JH2 PAN is given.
            if (mJh2PanNo.isEmpty() && mJh1PanNo.isNotEmpty()) {
                mJsonObject.put("JH1Name", mJh1Name)
                mJsonObject.put("JH1PANNo", mJh1PanNo)
                mJsonObject.put("JH1KYC", mJh1Kyc)
                mJsonObject.put("JH1Dob", mJh1Dob)
            } else if (mJh1PanNo.isNotEmpty() && mJh2PanNo.isNotEmpty()) {
                mJsonObject.put("JH1Name", mJh1Name)
                mJsonObject.put("JH1PANNo", mJh1PanNo)
                mJsonObject.put("JH1KYC", mJh1Kyc)
                mJsonObject.put("JH1Dob", mJh1Dob)
                mJsonObject.put("JH2Name", mJh2Name)
                mJsonObject.put("JH2PANNo", mJh2PanNo)
                mJsonObject.put("JH2KYC", mJh2Kyc)
                mJsonObject.put("JH2Dob", mJh2Dob)
            }
            val mRequest = CanStepTwoRequest(this, url, mJsonObject, Request.Method.POST, url, mJsonObject, { response ->
                try {
                    progressBar.dialog.dismiss()
                    if (response.optInt("status") == 0) {
                        val mJsonResult = response.optJSONObject("result")
                        if (mJsonResult != null) {
                            mBundle.putString("iinid", mJsonResult.optString("canid"))
                            if (mJsonResult.has("appid")) {
                                mBundle.putString("appid", mJsonResult.optString("appid"))
                            }
                            mBundle.putString("result", mJSONObject.toString())
                            // The server's stepNo is stored one lower. For example, a returned
                            // stepNo of 3 saves 2 and opens the UI at step 2.
                            mStepNoToProceed = mJsonResult.optInt("stepNo") - 1
                            mSession?.stepNo = mStepNoToProceed
                            // Only an isLead of exactly 0 stops here for the confirmation dialog.
                            // A missing isLead or any other value goes straight on to the next
                            // step.
                            if (mJsonResult.has("isLead") && mJsonResult.getInt("isLead") == 0) {
                                mSession?.lead = mJsonResult.optInt("isLead").toString()
                                showAccountConfirmationDialog(response.optString("message"), mBundle)
                            } else {
                                mSession?.let { initiateUiSetup(it.stepNo, mBundle) }
                            }
                        } else {
                            val fab = findViewById<AppBarLayout>(R.id.appbar)
                            UtilityKotlin.onSnackFailure(fab, response.optString("message"), this)
                            progressBar.dialog.dismiss()
                        }
                    } else {
                        progressBar.dialog.dismiss()
                        // A status of -1 gets a dialog; every other non-zero status gets a
                        // snackbar.
                        if (response.optInt("status") == -1) showDialogMessage("Message", response.optString("message"), "Ok", "Cancel") else {
                            val fab = findViewById<AppBarLayout>(R.id.appbar)
                            UtilityKotlin.onSnackFailure(fab, response.optString("message"), this)
                        }
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }) { error ->
                if (error.networkResponse == null || error.networkResponse.data == null) {
                    if (error is NoConnectionError) {
                        val fab = findViewById<FloatingActionButton>(R.id.fab)
                        UtilityKotlin.onSnackFailureWithoutAction(fab, getString(R.string.txt_no_internet_connection), this)
                    }
                } else {
                    progressBar.dialog.dismiss()
                    // Lets the window take touches again after a failed request.
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                    val body = error.networkResponse.data
                    val st = VolleyError(String(body, Charsets.UTF_8))
                    try {
                        if (st.message != null) {
                            val fab = findViewById<AppBarLayout>(R.id.appbar)
                            UtilityKotlin.onSnackFailure(fab, mJsonObject.optString("error"), this)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
            mRequest.retryPolicy = CanStepTwoRetryPolicy()
            Volley.newRequestQueue(this).add(mRequest)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Sends the nominee list for step three. The same preconditions on mSession and mIInid apply
     * as in the step two call.
     */
    fun callCreateCanStepThreeApi(mStepNo: Int, mUccId: String, mNomineeJson: JSONArray) {
        progressBar.show(this, "Saving your nominee details...", R.drawable.ic_form_submit)
        val url = "https://" + mDomainName + mSession!!.hostingPath + Config.MFU_CREATE_CAN_API
        try {
            val mJsonObject = JSONObject()
            mJsonObject.put("stepNo", mStepNo)
            if (!TextUtils.isEmpty(mUccId)) mJsonObject.put("canid", mUccId) else mJsonObject.put("canid", mIInid)
            mJsonObject.put("nominees", mNomineeJson)
            // The request is built with the same JSON body passed twice, matching the step two
            // call.
            val mRequest = CanStepThreeRequest(this, url, mJsonObject, Request.Method.POST, url, mJsonObject, { response ->
                try {
                    progressBar.dialog.dismiss()
                    if (response.optInt("status") == 0) {
                        val mJsonResult = response.optJSONObject("result")
                        if (mJsonResult != null) {
                            mBundle.putString("iinid", mJsonResult.optString("canid"))
                            mBundle.putString("result", mJSONObject.toString())
                            // The same minus-one rule applies as in step two. For example, a
                            // returned stepNo of 4 saves 3.
                            mStepNoToProceed = mJsonResult.optInt("stepNo")
                            mStepNoToProceed -= 1
                            mSession?.stepNo = mStepNoToProceed
                            // Unlike step two, there is no lead check here; a successful result
                            // always goes to initiateUiSetup.
                            mSession?.let { initiateUiSetup(it.stepNo, mBundle) }
                        } else {
                            val fab = findViewById<AppBarLayout>(R.id.appbar)
                            UtilityKotlin.onSnackFailure(fab, response.optString("message"), this)
                            progressBar.dialog.dismiss()
                        }
                    } else {
                        // Every non-zero status, including -1, shows a snackbar here rather than a
                        // dialog.
                        progressBar.dialog.dismiss()
                        val fab = findViewById<AppBarLayout>(R.id.appbar)
                        UtilityKotlin.onSnackFailure(fab, response.optString("message"), this)
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }) { error ->
                if (error.networkResponse == null || error.networkResponse.data == null) {
                    if (error is NoConnectionError) {
                        val fab = findViewById<FloatingActionButton>(R.id.fab)
                        UtilityKotlin.onSnackFailureWithoutAction(fab, getString(R.string.txt_no_internet_connection), this)
                    }
                } else {
                    progressBar.dialog.dismiss()
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                    val body = error.networkResponse.data
                    val st = VolleyError(String(body, Charsets.UTF_8))
                    try {
                        if (st.message != null) {
                            val fab = findViewById<AppBarLayout>(R.id.appbar)
                            UtilityKotlin.onSnackFailure(fab, mJsonObject.optString("error"), this)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
            mRequest.retryPolicy = CanStepThreeRetryPolicy()
            Volley.newRequestQueue(this).add(mRequest)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
