/*
 * Sends a JSON body through Volley and builds its headers on each call. The headers also count
 * requests in activity.mRequestCount, which the other CreateCan step requests increment too, and
 * they stop sending the session cookie once that count passes 30.
 */
package lorvabex.common.onboarding

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest

import lorvabex.activity.AppApplication

import org.json.JSONObject

import tvs.android.excelnet.ethix.R

class CreateCanStepFourJsonObjectRequest(
    private val activity: OnBoardingActivity,
    private val url: String,
    private val jsonObject: JSONObject,
    method: Int,
    requestUrl: String,
    requestBody: JSONObject,
    listener: Response.Listener<JSONObject>,
    errorListener: Response.ErrorListener
) : JsonObjectRequest(method, requestUrl, requestBody, listener, errorListener) {

    override fun getHeaders(): MutableMap<String, String> {
        val HeaderParams = HashMap<String, String>()

        HeaderParams["User-Agent"] = "MintApp"
        // The counter lives on the activity, so every getHeaders call from any request that
        // increments it uses up the same budget. Calls 1 to 30 send the cookie. From the 31st call
        // on, the session-expired dialog is shown and only User-Agent is sent.
        activity.mRequestCount++
        if (activity.mRequestCount > 30) {

            (activity.application as AppApplication).showCommonDailog(activity, activity.getString(R.string.txt_session_expired), activity.getString(R.string.txt_please_login_again_for_continue), "sessionExpired")
        } else {
            // Here mSession must be non-null, or !! throws.
            HeaderParams["cookie"] = "connect.sid=" + activity.mSession!!.serverToken + "; c_ux=" + activity.mSession!!.serverTokenID
        }
        return HeaderParams
    }
}
