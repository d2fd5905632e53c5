/*
 * Volley string request for fact sheet data that adds the activity's session cookie and a Referer
 * to each call. Both are read from the session when Volley builds the headers at send time.
 */
package lorvabex.common.factsheet

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

class GetFactSheetDataApiStringRequest(
    private val activity: FactSheetActivity,
    private val url: String,
    method: Int,
    url1: String,
    responseListener: Response.Listener<String>,
    errorListener: Response.ErrorListener
) : StringRequest(method, url1, responseListener, errorListener) {

    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {
        val params = HashMap<String, String>()
        params["User-Agent"] = "MintApp"
        // A null session or token is concatenated as the text "null".
        params["cookie"] = "connect.sid=" + activity.mSession?.serverToken + "; c_ux=" + activity.mSession?.serverTokenID
        // Every "api/" is removed from domain plus hosting path, so "/app/api/" gives "/app/"; a
        // null session throws NullPointerException.
        params["Referer"] = ("https://" + activity.mSession!!.userBrokerDomain + activity.mSession!!.hostingPath).replace("api/", "")
        return params
    }
}
