/*
 * Supplies the headers for a Volley string request tied to Step2PersonalInfoFragment. These are a
 * fixed User-Agent, the session cookie, and a Referer built from the session's broker domain and
 * hosting path.
 */
package lorvabex.common.onboarding

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

class Step2PinMasterStringRequest(private val fragment: Step2PersonalInfoFragment, private val url: String, method: Int, url1: String?, listener: Response.Listener<String?>?, errorListener: Response.ErrorListener?) : StringRequest(method, url1, listener, errorListener) {
    @Throws(AuthFailureError::class)
    override fun getHeaders(): MutableMap<String, String> {
        val mHeaders = HashMap<String, String>()
        mHeaders["User-Agent"] = "MintApp"
        mHeaders["cookie"] = "connect.sid=" + fragment.mSession?.serverToken + "; c_ux=" + fragment.mSession?.serverTokenID
        mHeaders["Referer"] = "https://${fragment.mSession!!.userBrokerDomain}${fragment.mSession!!.hostingPath}".replace("api/", "")
        return mHeaders
    }
}
