/*
 * Sends a Volley string request for the activity with headers filled from its session at send
 * time: a fixed User-Agent, a cookie and a Referer.
 */
package lorvabex.common.onboarding.transaction

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

import kotlin.jvm.internal.Ref

class InvestmentTypeStringRequest(
    private val activity: OnBoardNewNseTransactionActivity,
    private val urlRef: Ref.ObjectRef<ArrayList<String>>,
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
        // The cookie joins two name=value pairs with "; ": connect.sid comes from serverToken and
        // c_ux from serverTokenID.
        params["cookie"] =
            "connect.sid=" + activity.mSession?.serverToken + "; " + "c_ux=" + activity.mSession?.serverTokenID
        // The replace strips every "api/", wherever it occurs in the built URL.
        params["Referer"] =
            ("https://" + activity.mSession!!.userBrokerDomain + activity.mSession!!.hostingPath).replace(
                "api/",
                ""
            )

        return params
    }
}
