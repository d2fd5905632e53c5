/*
 * Builds the headers for a Volley JSON request sent from OnBoardingActivity. Each header build
 * raises a counter kept on that activity. The session cookie is sent until the counter passes 30.
 * After that a session-expired dialog is shown instead.
 */
package lorvabex.common.onboarding

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import lorvabex.activity.AppApplication
import org.json.JSONObject
import tvs.android.excelnet.ethix.R

class OnBoardingActivityVideoKycJsonRequest(
        private val activity: OnBoardingActivity,
        private val url: String,
        private val jsonObject: JSONObject,
        private val mResultData: String,
        private val mUrl: String,
        method: Int,
        url1: String?,
        requestBody: JSONObject?,
        listener: Response.Listener<JSONObject?>?,
        errorListener: Response.ErrorListener?
) : JsonObjectRequest(method, url1, requestBody, listener, errorListener) {
    @Throws(AuthFailureError::class)
    override fun getHeaders(): MutableMap<String, String> {
        val mHeaders = HashMap<String, String>()
        mHeaders["User-Agent"] = "MintApp"

        // The counter lives on the activity, so every request built with that activity adds to the
        // same count.
        activity.mRequestCount += 1

        // From the 31st count onward the dialog is raised each time, and the request still goes
        // out, only without a cookie.
        if (activity.mRequestCount > 30) {
            val application = activity.application as AppApplication
            application.showCommonDailog(
                    activity,
                    activity.getString(R.string.txt_session_expired),
                    activity.getString(R.string.txt_please_login_again_for_continue),
                    "sessionExpired"
            )
        } else {
            // activity.mSession must be non-null here, or the !! throws before any header is
            // returned.
            mHeaders["cookie"] =
                    "connect.sid=" + activity.mSession!!.serverToken + "; c_ux=" + activity.mSession!!.serverTokenID
        }
        return mHeaders
    }
}
