/*
 * Builds a Volley string request that changes only its headers. Each getHeaders call returns a new
 * map with a fixed User-Agent, a session cookie made from the activity's server token and token
 * ID, and a Referer built from the same session.
 */
package lorvabex.common.onboarding

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

class CheckFatcaStringRequest(
    private val activity: OnBoardingActivity,
    private val url: String,
    private val optString: String,
    private val mNseFatcaCode: String,
    method: Int,
    requestUrl: String,
    listener: Response.Listener<String>,
    errorListener: Response.ErrorListener
) : StringRequest(method, requestUrl, listener, errorListener) {

    override fun getHeaders(): MutableMap<String, String> {
        val HeaderParams = HashMap<String, String>()

        HeaderParams["User-Agent"] = "MintApp"
        HeaderParams["cookie"] = "connect.sid=" + activity.mSession?.serverToken + "; c_ux=" + activity.mSession?.serverTokenID

        // This line needs mSession to be non-null, because !! throws here. replace removes every
        // "api/" in the joined string, so a hosting path "/v1/api/" gives a Referer that ends in
        // "/v1/".
        HeaderParams["Referer"] = ("https://" + activity.mSession!!.userBrokerDomain + activity.mSession!!.hostingPath).replace("api/", "")

        return HeaderParams
    }
}
