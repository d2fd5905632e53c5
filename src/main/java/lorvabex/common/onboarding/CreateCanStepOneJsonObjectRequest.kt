/*
 * Sends a JSON body through Volley and keeps mKycStatus, mInvestorName, mEmail, mMob, mPan and
 * mDob as private fields beside the URL and JSON object. Its only override builds headers and
 * counts calls in activity.mRequestCount, a counter it shares with the other CreateCan step
 * requests.
 */
package lorvabex.common.onboarding

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest

import lorvabex.activity.AppApplication

import org.json.JSONObject

import tvs.android.excelnet.ethix.R

class CreateCanStepOneJsonObjectRequest(
    private val activity: OnBoardingActivity,
    private val url: String,
    private val jsonObject: JSONObject,
    private val mKycStatus: String,
    private val mInvestorName: String,
    private val mEmail: String,
    private val mMob: String,
    private val mPan: String,
    private val mDob: String,
    method: Int,
    requestUrl: String,
    requestBody: JSONObject,
    listener: Response.Listener<JSONObject>,
    errorListener: Response.ErrorListener
) : JsonObjectRequest(method, requestUrl, requestBody, listener, errorListener) {

    override fun getHeaders(): MutableMap<String, String> {
        val HeaderParams = HashMap<String, String>()

        HeaderParams["User-Agent"] = "MintApp"
        // The count is stored on the activity, so each header build here or in a sibling step
        // increments it. At a count of 30 the cookie is still sent. At 31 and above, the app shows
        // its session-expired dialog, and the map holds only User-Agent.
        activity.mRequestCount++
        if (activity.mRequestCount > 30) {

            (activity.application as AppApplication).showCommonDailog(activity, activity.getString(R.string.txt_session_expired), activity.getString(R.string.txt_please_login_again_for_continue), "sessionExpired")
        } else {
            // Reached only while the count is 30 or less. mSession must be non-null here, or !!
            // throws.
            HeaderParams["cookie"] = "connect.sid=" + activity.mSession!!.serverToken + "; c_ux=" + activity.mSession!!.serverTokenID
        }
        return HeaderParams
    }
}
