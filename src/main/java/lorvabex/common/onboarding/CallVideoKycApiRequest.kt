/*
 * Sends a JSON request through Volley for an onboarding step and keeps two extra strings alongside
 * the activity, URL and JSON object. Only getHeaders is overridden, so body, parsing and delivery
 * behave as in JsonObjectRequest.
 */
package lorvabex.common.onboarding

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest

import org.json.JSONObject

class CallVideoKycApiRequest(activity: OnBoardingActivity, requestUrl: String, jsonObject: JSONObject, mResultData: String, mUrl: String, method: Int, url: String, jsonRequest: JSONObject?, listener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener) : JsonObjectRequest(method, url, jsonRequest, listener, errorListener) {

    private val activity: OnBoardingActivity
    private val requestUrl: String
    private val jsonObject: JSONObject
    private val mResultData: String
    private val mUrl: String

    init {
        this.activity = activity
        this.requestUrl = requestUrl
        this.jsonObject = jsonObject
        this.mResultData = mResultData
        this.mUrl = mUrl
    }

    override fun getHeaders(): MutableMap<String, String> {
        val headers = HashMap<String, String>()
        headers["User-Agent"] = "MintApp"

        headers["cookie"] = "connect.sid=${activity.mSession?.serverToken}" + "; c_ux=" + activity.mSession?.serverTokenID

        // Strips "api/" anywhere in the joined string. A hostingPath of "/x/api/" yields a Referer
        // ending in "/x/".
        headers["Referer"] = ("https://" + activity.mSession!!.userBrokerDomain + activity.mSession!!.hostingPath).replace("api/", "")

        return headers
    }
}
