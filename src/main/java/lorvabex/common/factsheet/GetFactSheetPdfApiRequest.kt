/*
 * Request built on InputStreamVolleyRequest whose listener receives the response as a byte array,
 * with method, URL, listeners and params handed to that superclass. Its headers add the activity's
 * session cookie and a Referer, read when Volley sends the request.
 */
package lorvabex.common.factsheet

import com.android.volley.AuthFailureError
import com.android.volley.Response
import lorvabex.utils.InputStreamVolleyRequest

class GetFactSheetPdfApiRequest(private val activity: FactSheetActivity,
                                private val url: String?,
                                method: Int, url1: String?,
                                responseListener: Response.Listener<ByteArray?>?,
                                errorListener: Response.ErrorListener?,
                                params: HashMap<String?, String?>?) : InputStreamVolleyRequest(method, url1, responseListener, errorListener, params)  {

    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {
        val params = HashMap<String, String>()
        params["User-Agent"] = "MintApp"
        // A null session or token is concatenated as the text "null".
        params["cookie"] =  "connect.sid=" + activity.mSession?.serverToken + "; c_ux=" + activity.mSession?.serverTokenID
        // Every "api/" is removed, so a hosting path "/app/api/" yields "/app/"; a null session
        // throws NullPointerException here.
        params["Referer"] = ("https://" + activity.mSession!!.userBrokerDomain + activity.mSession!!.hostingPath).replace("api/", "")
        return params
    }
}
