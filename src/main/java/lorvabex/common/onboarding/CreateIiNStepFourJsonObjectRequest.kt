/*
 * Sends a JSON body through Volley and keeps mBankJson as an extra field. Unlike the CreateCan
 * steps, its headers do not touch mRequestCount. Every call sends User-Agent, the session cookie
 * and a Referer built from the session.
 */
package lorvabex.common.onboarding

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest

import org.json.JSONObject

class CreateIiNStepFourJsonObjectRequest(
    private val activity: OnBoardingActivity,
    private val url: String,
    private val jsonObject: JSONObject,
    private val mBankJson: JSONObject,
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

        // Requires mSession to be non-null, since !! throws here. Every "api/" in the joined
        // domain and path is removed, so "/v1/api/" turns into "/v1/".
        HeaderParams["Referer"] = ("https://" + activity.mSession!!.userBrokerDomain + activity.mSession!!.hostingPath).replace("api/", "")

        return HeaderParams
    }
}
