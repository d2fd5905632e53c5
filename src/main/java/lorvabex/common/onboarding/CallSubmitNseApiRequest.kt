/*
 * Sends an onboarding JSON request through Volley, with the User-Agent, session cookie and Referer
 * header rebuilt from the activity's session on each header read.
 */
package lorvabex.common.onboarding

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest

import org.json.JSONObject

class CallSubmitNseApiRequest(activity: OnBoardingActivity, requestUrl: String, jsonObject: JSONObject, method: Int, url: String, jsonRequest: JSONObject?, listener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener) : JsonObjectRequest(method, url, jsonRequest, listener, errorListener) {

    private val activity: OnBoardingActivity
    private val requestUrl: String
    private val jsonObject: JSONObject

    init {
        this.activity = activity
        this.requestUrl = requestUrl
        this.jsonObject = jsonObject
    }

    override fun getHeaders(): MutableMap<String, String> {
        val headers = HashMap<String, String>()
        headers["User-Agent"] = "MintApp"

        // Safe calls turn a null session or field into the literal "null" inside the cookie text.
        headers["cookie"] = "connect.sid=${activity.mSession?.serverToken}" + "; c_ux=" + activity.mSession?.serverTokenID

        headers["Referer"] = ("https://" + activity.mSession!!.userBrokerDomain + activity.mSession!!.hostingPath).replace("api/", "")

        return headers
    }

}
