/*
 * Volley string request that sends the session of its TopSchemeNewNseTransaction as headers.
 * getHeaders builds a new map on every call from transaction.mSession, so the values sent are
 * those held when Volley reads them.
 */
package lorvabex.common.topscheme.transaction

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

import kotlin.jvm.internal.Ref

class BankListStringRequest(private val transaction: TopSchemeNewNseTransaction,
                            private val url: Ref.ObjectRef<*>, method: Int,
                            requestUrl: String, listener: Response.Listener<String>,
                            errorListener: Response.ErrorListener)
    : StringRequest(method, requestUrl, listener, errorListener) {

    override fun getHeaders(): MutableMap<String, String> {
        val headers = HashMap<String, String>()
        headers["User-Agent"] = "MintApp"
        // A null token or token ID is written into the cookie as the text null.
        headers["cookie"] = "connect.sid=" + transaction.mSession?.serverToken + "; c_ux=" + transaction.mSession?.serverTokenID
        // Referer is the broker's web root, so the API path segment is dropped
        headers["Referer"] = ("https://" + transaction.mSession!!.userBrokerDomain + transaction.mSession!!.hostingPath).replace("api/", "")
        return headers
    }
}
