/*
 * Sends an onboarding JSON request whose headers also enforce a request ceiling per activity. Each
 * header build raises the activity's mRequestCount. Past 30, it shows a session-expired dialog and
 * leaves out the cookie. A Referer is never added.
 */
package lorvabex.common.onboarding

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest

import lorvabex.activity.AppApplication

import org.json.JSONObject

import tvs.android.excelnet.ethix.R

class CallSubmitCanApiRequest(activity: OnBoardingActivity, requestUrl: String, jsonObject: JSONObject, method: Int, url: String, jsonRequest: JSONObject?, listener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener) : JsonObjectRequest(method, url, jsonRequest, listener, errorListener) {

    private val activity: OnBoardingActivity
    private val requestUrl: String
    private val jsonObject: JSONObject

    init {
        this.activity = activity
        this.requestUrl = requestUrl
        this.jsonObject = jsonObject
    }

    override fun getHeaders(): MutableMap<String, String> {
        val headers = HashMap<String, String>()
        headers["User-Agent"] = "MintApp"

        // The count lives on the activity, so it accumulates across every request sharing it. For
        // example, 30 becomes 31 and takes the dialog branch.
        activity.mRequestCount++
        if (activity.mRequestCount > 30) {
            val mApplication = activity.application as AppApplication
            mApplication.showCommonDailog(activity, activity.getString(R.string.txt_session_expired), activity.getString(R.string.txt_please_login_again_for_continue), "sessionExpired")
        } else {
            // The !! makes a missing session throw NullPointerException instead of sending "null".
            headers["cookie"] = "connect.sid=${activity.mSession!!.serverToken}" + "; c_ux=" + activity.mSession!!.serverTokenID
        }

        return headers
    }

}
