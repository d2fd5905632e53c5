/*
 * Sends a JSON body through Volley and keeps mKycStatus, mInvestorName, mEmail, mMob, mPan and
 * mDob as fields. Its headers never check a request count. Each call returns User-Agent, a session
 * cookie and a Referer built from the session's broker domain and hosting path.
 */
package lorvabex.common.onboarding

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest

import org.json.JSONObject

class CreateIiNStepJsonObjectRequest(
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
        HeaderParams["cookie"] = "connect.sid=" + activity.mSession?.serverToken + "; c_ux=" + activity.mSession?.serverTokenID

        // mSession must be non-null here because of !!. replace removes every "api/" in the whole
        // string, so a hosting path "/v1/api/" leaves a Referer that ends in "/v1/".
        HeaderParams["Referer"] = ("https://" + activity.mSession!!.userBrokerDomain + activity.mSession!!.hostingPath).replace("api/", "")

        return HeaderParams
    }
}
