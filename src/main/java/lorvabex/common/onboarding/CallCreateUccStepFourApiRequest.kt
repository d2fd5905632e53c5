/*
 * Wraps a Volley JsonObjectRequest for an onboarding call. The extra arguments, including a second
 * JSONObject, are kept in fields, while the request itself is built from method, url, jsonRequest
 * and the listeners. getHeaders builds a fresh map on each call from the activity's current
 * session.
 */
package lorvabex.common.onboarding

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest

import org.json.JSONObject

class CallCreateUccStepFourApiRequest(activity: OnBoardingActivity, requestUrl: String, jsonObject: JSONObject, mBankJson: JSONObject, method: Int, url: String, jsonRequest: JSONObject?, listener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener) : JsonObjectRequest(method, url, jsonRequest, listener, errorListener) {

    private val activity: OnBoardingActivity
    private val requestUrl: String
    private val jsonObject: JSONObject
    private val mBankJson: JSONObject

    init {
        this.activity = activity
        this.requestUrl = requestUrl
        this.jsonObject = jsonObject
        this.mBankJson = mBankJson
    }

    override fun getHeaders(): MutableMap<String, String> {
        val headers = HashMap<String, String>()
        headers["User-Agent"] = "MintApp"

        // Both operators are safe calls, so a null session, token or id is written into the cookie
        // as the text "null".
        headers["cookie"] = "connect.sid=${activity.mSession?.serverToken}" + "; c_ux=" + activity.mSession?.serverTokenID

        headers["Referer"] = ("https://" + activity.mSession!!.userBrokerDomain + activity.mSession!!.hostingPath).replace("api/", "")

        return headers
    }
}
