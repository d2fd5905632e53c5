/*
 * Volley string request carrying the same three headers as the other requests built for a
 * TopSchemeNewNseTransaction: a fixed User-Agent, the session cookie and the broker Referer.
 */
package lorvabex.common.topscheme.transaction

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

import kotlin.jvm.internal.Ref

class InvestmentTypeStringRequest(private val transaction: TopSchemeNewNseTransaction,
                                  private val url: Ref.ObjectRef<*>, method: Int,
                                  requestUrl: String, listener: Response.Listener<String>,
                                  errorListener: Response.ErrorListener)
    : StringRequest(method, requestUrl, listener, errorListener) {

    override fun getHeaders(): MutableMap<String, String> {
        val headers = HashMap<String, String>()
        headers["User-Agent"] = "MintApp"
        // Both cookie values are read through ?., so they can be null here; string concatenation
        // then inserts the text null rather than failing.
        headers["cookie"] = "connect.sid=" + transaction.mSession?.serverToken + "; c_ux=" + transaction.mSession?.serverTokenID
        // Referer is the broker's web root, so the API path segment is dropped
        headers["Referer"] = ("https://" + transaction.mSession!!.userBrokerDomain + transaction.mSession!!.hostingPath).replace("api/", "")
        return headers
    }
}
