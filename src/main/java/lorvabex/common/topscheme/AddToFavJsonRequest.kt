/*
 * Volley request that posts a JSON body and parses the reply as a JSONObject. It swaps the default
 * headers for a fixed user agent, a session cookie and a Referer, all read from the activity's
 * session when Volley sends the request.
 */
package lorvabex.common.topscheme

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONObject

internal class AddToFavJsonRequest(private val activity: FundPicksActivity, private val url: String,
                                   private val json: JSONObject, private val isRec: Int,
                                   method: Int,
                                   requestUrl: String, jsonRequest: JSONObject?,
                                   listener: Response.Listener<JSONObject>,
                                   errorListener: Response.ErrorListener) :
        JsonObjectRequest(method, requestUrl, jsonRequest, listener, errorListener) {

    override fun getHeaders(): Map<String, String> {
        val headerMap = HashMap<String, String>()
        headerMap["User-Agent"] = "MintApp"
        headerMap["cookie"] = "connect.sid=" + activity.mSession?.serverToken + "; c_ux=" + activity.mSession?.serverTokenID
        // The !! throws if mSession is null. hostingPath is appended straight after the domain, so
        // it must bring its own leading slash. Every "api/" is stripped, so a hostingPath of
        // "/mf/api/" gives a Referer ending in "/mf/".
        headerMap["Referer"] = ("https://" + activity.mSession!!.userBrokerDomain + activity.mSession!!.hostingPath).replace("api/", "")
        return headerMap
    }
}
