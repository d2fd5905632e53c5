/*
 * Volley string request whose only change is its headers: a fixed User-Agent, and a cookie and
 * Referer read from the activity's session each time Volley asks for headers.
 */
package lorvabex.common.topscheme

import android.app.ProgressDialog

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

import java.util.HashMap

import kotlin.jvm.internal.Ref

class CallClientInfoApiStringRequest(
    private val activity: TopSchemeActivity,
    private val url: String,
    private val mBar: ProgressDialog?,
    private val finalUrl: String,
    method: Int,
    requestUrl: String,
    listener: Response.Listener<String>,
    errorListener: Response.ErrorListener
) : StringRequest(method, requestUrl, listener, errorListener) {

    override fun getHeaders(): MutableMap<String, String> {
        val params = HashMap<String, String>()
        params["User-Agent"] = "MintApp"
        params["cookie"] =
            "connect.sid=" + activity?.mSession?.serverToken + "; c_ux=" + activity?.mSession?.serverTokenID
        params["Referer"] = ("https://" + activity!!.mSession!!.userBrokerDomain + activity.mSession!!.hostingPath).replace("api/", "")
        return params
    }


}
