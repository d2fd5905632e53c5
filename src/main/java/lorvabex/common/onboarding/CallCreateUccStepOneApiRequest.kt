/*
 * Issues one onboarding JSON request through Volley with the same User-Agent, two-part session
 * cookie and Referer as the sibling request classes. Here the target arrives as urlRef, a
 * Ref.ObjectRef box, and is stored as the box rather than its element.
 */
package lorvabex.common.onboarding

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest

import kotlin.jvm.internal.Ref

import org.json.JSONObject

class CallCreateUccStepOneApiRequest(activity: OnBoardingActivity, urlRef: Ref.ObjectRef<String>, jsonObject: JSONObject, mKycStatus: String, mInvestorName: String, mEmail: String, mMob: String, mPan: String, mDob: String, method: Int, url: String, jsonRequest: JSONObject?, listener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener) : JsonObjectRequest(method, url, jsonRequest, listener, errorListener) {

    private val activity: OnBoardingActivity
    /**
     * Because the box itself is kept, a later read of requestUrl.element sees the last value the
     * caller stored, not the value at construction.
     */
    private val requestUrl: Ref.ObjectRef<String>
    private val jsonObject: JSONObject
    private val mKycStatus: String
    private val mInvestorName: String
    private val mEmail: String
    private val mMob: String
    private val mPan: String
    private val mDob: String

    init {
        this.activity = activity
        this.requestUrl = urlRef
        this.jsonObject = jsonObject
        this.mKycStatus = mKycStatus
        this.mInvestorName = mInvestorName
        this.mEmail = mEmail
        this.mMob = mMob
        this.mPan = mPan
        this.mDob = mDob
    }

    /**
     * For token T and id I, the cookie sent is "connect.sid=T; c_ux=I", two cookies joined by ";
     * ".
     */
    override fun getHeaders(): MutableMap<String, String> {
        val headers = HashMap<String, String>()
        headers["User-Agent"] = "MintApp"

        headers["cookie"] = "connect.sid=${activity.mSession?.serverToken}" + "; c_ux=" + activity.mSession?.serverTokenID

        headers["Referer"] = ("https://" + activity.mSession!!.userBrokerDomain + activity.mSession!!.hostingPath).replace("api/", "")

        return headers
    }
}
