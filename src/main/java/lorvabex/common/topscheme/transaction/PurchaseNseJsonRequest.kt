/*
 * Volley request that sends requestBody as its JSON body and delivers the parsed JSONObject reply
 * to listener. getHeaders adds the User-Agent, the session cookie and the broker Referer, while
 * the JSON content type comes from JsonObjectRequest rather than this map.
 */
package lorvabex.common.topscheme.transaction

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest

import org.json.JSONObject

class PurchaseNseJsonRequest(private val transaction: TopSchemeNewNseTransaction,
                             private val url: String, private val objectMain: JSONObject,
                             method: Int, requestUrl: String,
                             requestBody: JSONObject,
                             listener: Response.Listener<JSONObject>,
                             errorListener: Response.ErrorListener)
    : JsonObjectRequest(method, requestUrl, requestBody, listener, errorListener) {

    /**
     * Volley calls this when the request is dispatched, and mSession must be non-null by then or
     * the Referer line throws.
     */
    override fun getHeaders(): MutableMap<String, String> {
        val headers = HashMap<String, String>()
        headers["User-Agent"] = "MintApp"
        headers["cookie"] = "connect.sid=" + transaction.mSession?.serverToken + "; c_ux=" + transaction.mSession?.serverTokenID
        // Referer is the broker's web root, so the API path segment is dropped
        headers["Referer"] = ("https://" + transaction.mSession!!.userBrokerDomain + transaction.mSession!!.hostingPath).replace("api/", "")
        return headers
    }

}
