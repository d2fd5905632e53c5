/*
 * Volley string request that sends only a User-Agent and a session cookie, read from the activity
 * when Volley asks for the headers as the request goes out. No Referer is added here.
 */
package lorvabex.common.factsheet

import android.app.ProgressDialog
import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import org.json.JSONObject

class MfuCanApiStringRequest(
    private val activity: FactSheetActivity,
    private val url: String,
    private val mBar: ProgressDialog,
    private val mClientInfo: JSONObject,
    method: Int,
    url1: String,
    responseListener: Response.Listener<String>,
    errorListener: Response.ErrorListener
) : StringRequest(method, url1, responseListener, errorListener) {

    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {
        val params = HashMap<String, String>()
        params["User-Agent"] = "MintApp"
        // A null session or token ends up in the cookie as the literal text "null" rather than
        // throwing.
        params["cookie"] =  "connect.sid=" + activity.mSession?.serverToken + "; c_ux=" + activity.mSession?.serverTokenID
        return params
    }
}
