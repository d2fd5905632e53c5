/*
 * Builds a Volley JSON request for one onboarding call and adds session headers when Volley asks
 * for them. The constructor passes method, url, jsonRequest and both listeners to
 * JsonObjectRequest. It also keeps the activity, so getHeaders reads the activity's mSession at
 * send time rather than at construction.
 */
package lorvabex.common.onboarding

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest

import org.json.JSONObject

class CallCreateIiNStepTwoApiRequest(activity: OnBoardingActivity, requestUrl: String, jsonObject: JSONObject, mAdd1: String, mAdd2: String, mPin: String, mCity: String, mState: String, mCountry: String, method: Int, url: String, jsonRequest: JSONObject?, listener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener) : JsonObjectRequest(method, url, jsonRequest, listener, errorListener) {

    private val activity: OnBoardingActivity
    private val requestUrl: String
    private val jsonObject: JSONObject
    private val mAdd1: String
    private val mAdd2: String
    private val mPin: String
    private val mCity: String
    private val mState: String
    private val mCountry: String

    init {
        this.activity = activity
        this.requestUrl = requestUrl
        this.jsonObject = jsonObject
        this.mAdd1 = mAdd1
        this.mAdd2 = mAdd2
        this.mPin = mPin
        this.mCity = mCity
        this.mState = mState
        this.mCountry = mCountry
    }

    override fun getHeaders(): MutableMap<String, String> {
        val headers = HashMap<String, String>()
        headers["User-Agent"] = "MintApp"

        headers["cookie"] = "connect.sid=${activity.mSession?.serverToken}" + "; c_ux=" + activity.mSession?.serverTokenID

        // mSession must be non-null here, or the !! throws NullPointerException. replace removes
        // every "api/", so a hostingPath of "/mf/api/" gives a Referer ending in "/mf/".
        headers["Referer"] = ("https://" + activity.mSession!!.userBrokerDomain + activity.mSession!!.hostingPath).replace("api/", "")

        return headers
    }
}
