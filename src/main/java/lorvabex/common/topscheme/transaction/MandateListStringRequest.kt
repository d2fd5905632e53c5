/*
 * Volley string request whose only added behaviour is the header map. Each getHeaders call reads
 * transaction.mSession afresh and returns a new HashMap, so no header state is kept on the
 * request.
 */
package lorvabex.common.topscheme.transaction

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

import kotlin.jvm.internal.Ref

class MandateListStringRequest(private val transaction: TopSchemeNewNseTransaction,
                               private val url: Ref.ObjectRef<*>, method: Int,
                               requestUrl: String, listener: Response.Listener<String>,
                               errorListener: Response.ErrorListener)
    : StringRequest(method, requestUrl, listener, errorListener) {

    override fun getHeaders(): MutableMap<String, String> {
        val headers = HashMap<String, String>()
        headers["User-Agent"] = "MintApp"
        headers["cookie"] = "connect.sid=" + transaction.mSession?.serverToken + "; c_ux=" + transaction.mSession?.serverTokenID
        // Referer is the broker's web root, so the API path segment is dropped
        headers["Referer"] = ("https://" + transaction.mSession!!.userBrokerDomain + transaction.mSession!!.hostingPath).replace("api/", "")
        return headers
    }
}
