/*
 * Volley string request that sends a fixed user agent, a cookie of the session's two token values
 * and a Referer. The session is read at the moment Volley asks for headers.
 */
package lorvabex.common.topscheme

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import kotlin.jvm.internal.Ref

internal class TopSchemeFundStringRequest(private val activity: FundPicksActivity, private val url: String,
                                      method: Int,
                                      requestUrl: String,
                                      listener: Response.Listener<String>,
                                      errorListener: Response.ErrorListener) :
        StringRequest(method, requestUrl, listener, errorListener) {

    override fun getHeaders(): Map<String, String> {
        val headerMap = HashMap<String, String>()
        headerMap["User-Agent"] = "MintApp"
        headerMap["cookie"] = "connect.sid=" + activity.mSession?.serverToken + "; c_ux=" + activity.mSession?.serverTokenID
        // The !! throws if mSession is null. The hosting path follows the domain with no
        // separator, and any "api/" is cut, so "/f/api/" ends the Referer in "/f/".
        headerMap["Referer"] = ("https://" + activity.mSession!!.userBrokerDomain + activity.mSession!!.hostingPath).replace("api/", "")
        return headerMap
    }
}
