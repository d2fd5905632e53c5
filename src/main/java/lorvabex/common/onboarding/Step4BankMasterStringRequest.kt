/*
 * Attaches headers to a Volley string request using Step4BankDetailFragment's session. These are
 * the User-Agent, both session cookie values, and a Referer pointing at the broker domain.
 */
package lorvabex.common.onboarding

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

class Step4BankMasterStringRequest(private val fragment: Step4BankDetailFragment, private val url: String, method: Int, url1: String?, listener: Response.Listener<String?>?, errorListener: Response.ErrorListener?) : StringRequest(method, url1, listener, errorListener) {
    @Throws(AuthFailureError::class)
    override fun getHeaders(): MutableMap<String, String> {
        val mHeaders = HashMap<String, String>()
        mHeaders["User-Agent"] = "MintApp"
        mHeaders["cookie"] = "connect.sid=" + fragment.mSession?.serverToken + "; c_ux=" + fragment.mSession?.serverTokenID
        mHeaders["Referer"] = "https://${fragment.mSession!!.userBrokerDomain}${fragment.mSession!!.hostingPath}".replace("api/", "")
        return mHeaders
    }
}
