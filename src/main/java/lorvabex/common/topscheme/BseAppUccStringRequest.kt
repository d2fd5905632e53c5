/*
 * Volley string request that replaces the default headers with a user agent, a session cookie and
 * a Referer. All three are taken from the activity's session each time Volley reads the headers.
 */
package lorvabex.common.topscheme

import android.app.ProgressDialog
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import org.json.JSONObject

internal class BseAppUccStringRequest(private val activity: FundPicksActivity, private val url: String, private val mBar: ProgressDialog,
                                      private val mClientInfo: JSONObject,
                                      method: Int,
                                      requestUrl: String,
                                      listener: Response.Listener<String>,
                                      errorListener: Response.ErrorListener) :
        StringRequest(method, requestUrl, listener, errorListener) {

    override fun getHeaders(): Map<String, String> {
        val headerMap = HashMap<String, String>()
        headerMap["User-Agent"] = "MintApp"
        // With ?., a null session or token is written into the cookie as the text "null" rather
        // than failing here.
        headerMap["cookie"] = "connect.sid=" + activity.mSession?.serverToken + "; c_ux=" + activity.mSession?.serverTokenID
        // This line throws on a null session. Removing "api/" turns an API hosting path into the
        // page path, so "/x/api/" becomes "/x/".
        headerMap["Referer"] = ("https://" + activity.mSession!!.userBrokerDomain + activity.mSession!!.hostingPath).replace("api/", "")
        return headerMap
    }
}
