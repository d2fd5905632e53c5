/*
 * Volley string request that overrides getHeaders to send a fixed user agent, a cookie from the
 * session's token pair and a Referer. The Referer is the broker domain plus hosting path, with
 * "api/" removed.
 */
package lorvabex.common.topscheme

import android.app.ProgressDialog
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import kotlin.jvm.internal.Ref

internal class ClientInfoStringRequest(private val activity: FundPicksActivity, private val url: String, private val mBar: ProgressDialog,
                                       private val finalUrl: String,
                                       method: Int,
                                       requestUrl: String,
                                       listener: Response.Listener<String>,
                                       errorListener: Response.ErrorListener) :
        StringRequest(method, requestUrl, listener, errorListener) {

    override fun getHeaders(): Map<String, String> {
        val headerMap = HashMap<String, String>()
        headerMap["User-Agent"] = "MintApp"
        // The two session fields fill the connect.sid and c_ux cookie values. A missing token
        // shows up as "null" in the header.
        headerMap["cookie"] = "connect.sid=" + activity.mSession?.serverToken + "; c_ux=" + activity.mSession?.serverTokenID
        // The !! throws if mSession is null. Every occurrence of "api/" in the joined string is
        // dropped, so "/p/api/" yields a Referer ending in "/p/".
        headerMap["Referer"] = ("https://" + activity.mSession!!.userBrokerDomain + activity.mSession!!.hostingPath).replace("api/", "")
        return headerMap
    }
}
