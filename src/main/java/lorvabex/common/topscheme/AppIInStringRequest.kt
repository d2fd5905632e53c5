/*
 * Volley string request whose headers hold only a fixed user agent and a cookie built from the
 * session's server token and token id. Unlike the sibling requests, it sends no Referer.
 */
package lorvabex.common.topscheme

import android.app.ProgressDialog
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import org.json.JSONObject

internal class AppIInStringRequest(private val activity: FundPicksActivity, private val url: String, private val mBar: ProgressDialog,
                                   private val mClientInfo: JSONObject,
                                   method: Int,
                                   requestUrl: String,
                                   listener: Response.Listener<String>,
                                   errorListener: Response.ErrorListener) :
        StringRequest(method, requestUrl, listener, errorListener) {

    override fun getHeaders(): Map<String, String> {
        val headerMap = HashMap<String, String>()
        headerMap["User-Agent"] = "MintApp"
        // Volley calls getHeaders when the request runs, not when it is built. Both !! reads throw
        // if the activity's mSession is null at that moment.
        headerMap["cookie"] = "connect.sid="+activity.mSession!!.serverToken+"; c_ux="+activity.mSession!!.serverTokenID
        return headerMap
    }
}
