/*
 * Sends requestBody as JSON with the given method to requestUrl and passes the parsed JSONObject
 * reply to the listener, attaching headers from the activity's session.
 */
package lorvabex.common.onboarding.transaction

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest

import org.json.JSONObject

class PurchaseNseJsonRequest(
    private val activity: OnBoardNewNseTransactionActivity,
    url: String,
    objectMain: JSONObject,
    method: Int,
    requestUrl: String,
    requestBody: JSONObject,
    listener: Response.Listener<JSONObject>,
    errorListener: Response.ErrorListener
) : JsonObjectRequest(method, requestUrl, requestBody, listener, errorListener) {
    override fun getHeaders(): Map<String, String> {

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
