package lorvabex.common.onboarding

import android.app.Activity
import android.content.Intent
import android.os.Bundle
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
import lorvabex.utils.Utils
import lorvabex.utils.customView.CustomProgressBar
import lorvabex.utils.customView.CustomTextViewBold
import org.json.JSONException
import org.json.JSONObject
import tvs.android.excelnet.ethix.R

class OnBoardingActivity : AppCompatActivity(), OnFragmentChangeListener {
    private var mDomainName = ""
    lateinit var mBundle: Bundle
    private lateinit var mJSONObject: JSONObject
    val progressBar = CustomProgressBar()

    var mSession: AppSession? = null

    // Uploads the investor's FATCA details to BSE and then opens the document submission screen.
    fun callSubmitBseApi(
        mBseId: String,
        mAddressTye: String,
        mPlaceOfBirth: String,
        mCountryBirth: String,
        mIncomeCode: String,
        mPoliticallyExposed: String,
        mInvestorName: String,
        mPan: String,
        mWs: String,
        mTaxResidency: String,
        mOcc: String,
        mJsonCountry: JSONObject
    ) {
        progressBar.show(this, "Saving your FATCA details...", R.drawable.ic_form_submit)
        val url =
            "https://" + mDomainName + mSession!!.hostingPath + Config.BSE_UPLOAD_FATCA_API + "?selectedUser=" + getSelectedUser()
        try {
            val obj = JSONObject()
            if (mTaxResidency.equals("Y", true)) {
                obj.put("bseid", mBseId)
                obj.put("addressType", mAddressTye)
                obj.put("placeOfBirth", mPlaceOfBirth)
                obj.put("countryOfBirth", mCountryBirth)
                obj.put("incomeSlab", mIncomeCode)
                obj.put("politicallyExposed", mPoliticallyExposed)
                obj.put("name", mInvestorName)
                obj.put("pan", mPan)
                obj.put("occupationCode", mOcc)
                obj.put("wealthSource", mWs)
                obj.put("otherCountryReferences", mJsonCountry)
                if (mJSONObject.has("taxStatusCode")) {
                    obj.put("taxStatusCode", mJSONObject.optString("taxStatusCode"))
                } else {
                    obj.put("taxStatusCode", "01")
                }
            } else {
                obj.put("bseid", mBseId)
                obj.put("addressType", mAddressTye)
                obj.put("placeOfBirth", mPlaceOfBirth)
                obj.put("countryOfBirth", mCountryBirth)
                obj.put("incomeSlab", mIncomeCode)
                obj.put("politicallyExposed", mPoliticallyExposed)
                obj.put("name", mInvestorName)
                obj.put("pan", mPan)
                obj.put("occupationCode", mOcc)
                obj.put("wealthSource", mWs)
                if (mJSONObject.has("taxStatusCode")) {
                    obj.put("taxStatusCode", mJSONObject.optString("taxStatusCode"))
                } else {
                    obj.put("taxStatusCode", "01")
                }
            }
            val jsonObjectRequest = object : JsonObjectRequest(
                Request.Method.POST, url, obj,
                Response.Listener<JSONObject> { response ->
                    progressBar.dialog.dismiss()
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                    try {
                        if (response.optInt("status") == 0) {
                            response.optJSONObject("result")
                            insertApiData(
                                url,
                                obj.toString(),
                                response.optString("result")
                                    .toString(),
                                "Onboarding Step 5",
                                TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()),
                                Config.BSE_CREATE_UCC_API
                            )
                            mJSONObject.put("nseid", mBseId)
                            mJSONObject.put("bseid", mBseId)
                            if (mSession != null && mSession!!.hasSignatureScreen) {
                                val intent = Intent(this, DocSubmitActivity::class.java)
                                intent.putExtra("domain_name", mDomainName)
                                if (mJSONObject.has("appid")) {
                                    intent.putExtra("appid", mJSONObject.optString("appid"))
                                } else if (mBundle.containsKey("appid")) {
                                    intent.putExtra(
                                        "appid",
                                        mBundle.getString("appid").toString()
                                    )
                                }
                                intent.putExtra("signFile", mSession?.signFileName)
                                intent.putExtra("result", mJSONObject.toString())
                                intent.putExtra("stepNo", 5)
                                intent.putExtra("fromNavigationPoint", "profile")
                                startActivity(intent)
                            } else {
                                val intent = Intent(this, DocSubmitActivity::class.java)
                                intent.putExtra("domain_name", mDomainName)
                                if (mJSONObject.has("appid")) {
                                    intent.putExtra("appid", mJSONObject.optString("appid"))
                                } else if (mBundle.containsKey("appid")) {
                                    intent.putExtra(
                                        "appid",
                                        mBundle.getString("appid").toString()
                                    )
                                }
                                intent.putExtra("signFile", mSession?.signFileName)
                                intent.putExtra("result", mJSONObject.toString())
                                intent.putExtra("stepNo", 5)
                                intent.putExtra("fromNavigationPoint", "profile")
                                startActivity(intent)
                            }
                        } else {
                            progressBar.dialog.dismiss()
                            if (response.has("message") && response.has("error")) {
                                UtilityKotlin.onSnackFailure(findViewById<CustomTextViewBold>(R.id.tv_step_1),
                                    response.optString("message").toString()
                                        .toUpperCase() + "\n\n" + Utils.setFirstLetterCapital(
                                        response.optString("error")
                                    ), this)
                            } else {
                                UtilityKotlin.onSnackFailure(findViewById<CustomTextViewBold>(R.id.tv_step_1), response.optString("message"), this)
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
                        val jsonError = VolleyError(String(error.networkResponse.data))
                        try {
                            if (jsonError.message != null) {
                                val errorJson = JSONObject(jsonError.message)
                                UtilityKotlin.onSnackFailure(findViewById<AppBarLayout>(R.id.appbar), errorJson.optString("error"), this)
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    } else if (error is NoConnectionError) {
                        UtilityKotlin.showSnack(this as Activity, this.getString(R.string.no_internet))
                    }
                }) {

                override fun getHeaders(): Map<String, String> {
                    val json =
                        JSONObject()
                    if (Utils.isAgentApp) {
                        json.put("af", "bse|dmAgent")
                    } else {
                        json.put("af", "bse|dm")
                    }
                    json.put("tx", mBseId)

                    val authMap = HashMap<String, String>()
                    authMap["x-auth"] = obj.toString()
                    if (Utils.isAgentApp) {
                        authMap["x-agent"] = json.toString()
                    } else {
                        authMap["x-cust"] = json.toString()
                    }

                    authMap["Content-type"] = "application/json"
                    return authMap
                }
            }
            jsonObjectRequest.setRetryPolicy(object : RetryPolicy {
                override fun retry(error: VolleyError) {
                    if (error.networkResponse.statusCode == 401) {
                        val aApplication = application as AppApplication
                        aApplication.showCommonDailog(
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
            Volley.newRequestQueue(this).add(jsonObjectRequest)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

}
