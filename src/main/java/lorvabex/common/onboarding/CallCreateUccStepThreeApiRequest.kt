/*
 * Sends an onboarding JSON request through Volley with session cookies and a Referer taken from
 * the activity's session. The extra JSON object passed in is kept alongside the activity and the
 * request URL.
 */
package lorvabex.common.onboarding

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest

import org.json.JSONObject

class CallCreateUccStepThreeApiRequest(activity: OnBoardingActivity, requestUrl: String, mNomineeJson: JSONObject, method: Int, url: String, jsonRequest: JSONObject?, listener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener) : JsonObjectRequest(method, url, jsonRequest, listener, errorListener) {

    private val activity: OnBoardingActivity
    private val requestUrl: String
    private val mNomineeJson: JSONObject

    init {
        this.activity = activity
        this.requestUrl = requestUrl
        this.mNomineeJson = mNomineeJson
    }

    override fun getHeaders(): MutableMap<String, String> {
        val headers = HashMap<String, String>()
        headers["User-Agent"] = "MintApp"

        headers["cookie"] = "connect.sid=${activity.mSession?.serverToken}" + "; c_ux=" + activity.mSession?.serverTokenID

        headers["Referer"] = ("https://" + activity.mSession!!.userBrokerDomain + activity.mSession!!.hostingPath).replace("api/", "")

        return headers
    }
}
