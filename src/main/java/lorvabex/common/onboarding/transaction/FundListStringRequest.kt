/*
 * Wraps a Volley string request so every send carries the activity session's cookie and a Referer
 * pointing at the broker site instead of its API path.
 */
package lorvabex.common.onboarding.transaction

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

import kotlin.jvm.internal.Ref

class FundListStringRequest(
    private val activity: OnBoardNewNseTransactionActivity,
    private val urlRef: Ref.ObjectRef<ArrayList<HashMap<String?, String?>?>?>,
    method: Int,
    url: String,
    listener: Response.Listener<String?>,
    errorListener: Response.ErrorListener?
) : StringRequest(
    method, url, listener, errorListener
) {
    override fun getHeaders(): MutableMap<String, String>? {

        val params: MutableMap<String, String> = HashMap()
        params["User-Agent"] = "MintApp"
        params["cookie"] =
            "connect.sid=" + activity.mSession?.serverToken + "; " + "c_ux=" + activity.mSession?.serverTokenID
        params["Referer"] =
            ("https://" + activity.mSession!!.userBrokerDomain + activity.mSession!!.hostingPath).replace(
                "api/",
                ""
            )

        return params
    }
}
