/*
 * Issues a Volley string request that authenticates with the transaction's session cookie. It also
 * sends a fixed User-Agent and a Referer derived from the broker domain and hosting path.
 */
package lorvabex.common.topscheme.transaction

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

import kotlin.jvm.internal.Ref

class FolioListStringRequest(private val transaction: TopSchemeNewNseTransaction,
                             private val url: Ref.ObjectRef<*>, method: Int,
                             requestUrl: String, listener: Response.Listener<String>,
                             errorListener: Response.ErrorListener)
    : StringRequest(method, requestUrl, listener, errorListener) {

    /**
     * transaction.mSession must be set before Volley sends the request, because the Referer line
     * dereferences it with !! and would throw NullPointerException.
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
