/*
 * Sends an onboarding JSON request through Volley, keeping one extra string beside the activity,
 * URL and JSON object. Headers come from the activity's live session: a fixed User-Agent, a
 * two-part cookie and a Referer.
 */
package lorvabex.common.onboarding

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest

import org.json.JSONObject

class CallSubmitBseApiRequest(activity: OnBoardingActivity, requestUrl: String, jsonObject: JSONObject, mBseId: String, method: Int, url: String, jsonRequest: JSONObject?, listener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener) : JsonObjectRequest(method, url, jsonRequest, listener, errorListener) {

    private val activity: OnBoardingActivity
    private val requestUrl: String
    private val jsonObject: JSONObject
    private val mBseId: String

    init {
        this.activity = activity
        this.requestUrl = requestUrl
        this.jsonObject = jsonObject
        this.mBseId = mBseId
    }

    override fun getHeaders(): MutableMap<String, String> {
        val headers = HashMap<String, String>()
        headers["User-Agent"] = "MintApp"

        headers["cookie"] = "connect.sid=${activity.mSession?.serverToken}" + "; c_ux=" + activity.mSession?.serverTokenID

        // This is read at send time, so the Referer follows whatever domain and path the session
        // holds then, not what it held when this object was built.
        headers["Referer"] = ("https://" + activity.mSession!!.userBrokerDomain + activity.mSession!!.hostingPath).replace("api/", "")

        return headers
    }
}
