/*
 * Sends an onboarding JSON request through Volley and attaches headers built from the activity's
 * session each time Volley requests them. Five string values and a JSON object are kept in fields
 * next to the activity and URL.
 */
package lorvabex.common.onboarding

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest

import org.json.JSONObject

/**
 * Everything after the string values goes to JsonObjectRequest. A null jsonRequest means the
 * request is sent without a body.
 */
class CallCreateUccStepTwoApiRequest(activity: OnBoardingActivity, requestUrl: String, jsonObject: JSONObject, mAdd1: String, mAdd2: String, mPin: String, mCity: String, mState: String, method: Int, url: String, jsonRequest: JSONObject?, listener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener) : JsonObjectRequest(method, url, jsonRequest, listener, errorListener) {

    private val activity: OnBoardingActivity
    private val requestUrl: String
    private val jsonObject: JSONObject
    private val mAdd1: String
    private val mAdd2: String
    private val mPin: String
    private val mCity: String
    private val mState: String

    init {
        this.activity = activity
        this.requestUrl = requestUrl
        this.jsonObject = jsonObject
        this.mAdd1 = mAdd1
        this.mAdd2 = mAdd2
        this.mPin = mPin
        this.mCity = mCity
        this.mState = mState
    }

    override fun getHeaders(): MutableMap<String, String> {
        val headers = HashMap<String, String>()
        headers["User-Agent"] = "MintApp"

        headers["cookie"] = "connect.sid=${activity.mSession?.serverToken}" + "; c_ux=" + activity.mSession?.serverTokenID

        // The !! requires a session to exist when headers are built.
        headers["Referer"] = ("https://" + activity.mSession!!.userBrokerDomain + activity.mSession!!.hostingPath).replace("api/", "")

        return headers
    }
}
