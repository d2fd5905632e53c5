/*
 * Shows a paged list of newly offered schemes and sends a tapped scheme on to the next step of
 * investing. onCreate fetches page 1 through callNfoApi. After that, a scroll listener asks for
 * each further page of 20 once the last row is on screen, and it shares loading and mCurrentPageNo
 * with the request callbacks. A tap opens a profile chooser picked by the session's exchange
 * value, or a login dialog when no one is logged in. For a lead on exchange "2", the tap instead
 * goes through callClientInfoApi and then one of three lookups that open an onboarding screen.
 * Every request goes on the application's Volley queue with session cookie headers, and most
 * answers are also written to a local database through insertApiData.
 */
package lorvabex.common.nfo

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.NoConnectionError
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import lorvabex.activity.AppApplication
import lorvabex.activity.DomainActivity
import lorvabex.activity.LoginActivity
import lorvabex.common.debugmode.db.ApiDataBase
import lorvabex.common.debugmode.db.ApiDataModel
import lorvabex.common.debugmode.db.AppExecutors
import lorvabex.common.nfo.adapter.NfoSchemeAdapter
import lorvabex.common.nfo.profile.ChooseNfoBseProfileActivity
import lorvabex.common.nfo.profile.ChooseNfoMfuProfileActivity
import lorvabex.common.nfo.profile.ChooseNfoNseProfileActivity
import lorvabex.common.onboarding.OnBoardingActivity
import lorvabex.common.onboarding.SelectOnBoardingUserActivity
import lorvabex.utils.AppSession
import lorvabex.utils.Config
import lorvabex.utils.TimeDateUtils
import lorvabex.utils.UtilityKotlin
import java.util.Objects
import kotlinx.android.synthetic.main.activity_nfo.*
import org.json.JSONException
import org.json.JSONObject
import tvs.android.excelnet.ethix.R

/**
 * Implements OnNfoItemClickListener and passes itself to NfoSchemeAdapter, so taps on list rows
 * arrive in onNfoItemClick.
 */
class NfoActivity : AppCompatActivity(), OnNfoItemClickListener {
    /**
     * Assigned in onCreate. The request builders and the click handler dereference it with !!, so
     * none of them may run before onCreate.
     */
    var mSession: AppSession? = null
    /**
     * lateinit, and assigned in setNfoAdapter only after callNfoApi has been issued. With Volley's
     * main-thread delivery, the first answer is handled after onCreate returns, so the adapter
     * exists by then.
     */
    private lateinit var mNfoAdapter: NfoSchemeAdapter
    /**
     * Holds the rows of every page loaded so far, in arrival order. Each successful page is
     * appended, and the whole list is handed to the adapter again. No method of this class clears
     * it.
     */
    private var mNfoList = ArrayList<JSONObject>()
    /**
     * Set when the next page is requested and cleared when its answer or error arrives; while set,
     * further scroll events request nothing.
     */
    private var loading = false
    /**
     * This field and the two below are filled by the scroll listener from the layout manager on
     * each downward scroll, and they are read only within that same callback.
     */
    private var visibleItemCount: Int = 0
    private var totalItemCount: Int = 0
    private var pastVisiblesItems: Int = 0
    /**
     * Last page requested, starting at 1, stepped back when that page fails. The scroll listener
     * compares it with the loaded item count to decide whether another page can exist.
     */
    private var mCurrentPageNo: Int = 1
    /**
     * Assigned in onCreate. insertApiData dereferences it with !!.
     */
    private var db: ApiDataBase? = null
    var mRequestCount = 0
    /**
     * Records one request and its answer under the fixed label "Top Scheme", together with the
     * URL, request text, response body, timestamp and endpoint constant in that order. Every
     * caller here is a Volley response listener, and the insert is handed to the executor returned
     * by AppExecutors.diskIO() instead of running in that listener.
     */
    private fun insertApiData(
        url: String,
        req: String,
        res: String,
        dateTime: String,
        endPoint: String
    ) {
        val api = ApiDataModel(
            url,
            req,
            res,
            "Top Scheme",
            dateTime,
            endPoint
        )
        AppExecutors.getInstance().diskIO()
            .execute(object : Runnable {
                override fun run() {
                    // db is set in onCreate, and this runs only after a response has arrived, so
                    // the !! holds once the activity has been created.
                    db!!.apiDao().insertApiData(api)
                }
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nfo)
        // The database and the session must exist before callNfoApi, which reads the session to
        // build its URL and headers.
        db = ApiDataBase.getInstance(applicationContext)
        mSession = AppSession.getInstance(this)
        // Issued before the adapter exists. Its answer is processed later, after setNfoAdapter has
        // run.
        callNfoApi(mCurrentPageNo)
        val mLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        setNfoAdapter(mLayoutManager)
        // The adapter and the scroll listener share one LinearLayoutManager, whose child and item
        // counts drive paging.
        setRecyclerViewScrollListener(mLayoutManager)
        // The back arrow behaves like the system back button.
        iv_back_nfo_bse.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onBackPressed()
            }
        })
    }

    private fun setNfoAdapter(mLayoutManager: LinearLayoutManager) {
        rv_nfo.layoutManager = mLayoutManager
        mNfoAdapter = NfoSchemeAdapter(
            rv_nfo.context,
            this
        )
        rv_nfo.adapter = mNfoAdapter
    }

    private fun setRecyclerViewScrollListener(mLayoutManager: LinearLayoutManager) {
        rv_nfo.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls can trigger paging. RecyclerView also reports dy of 0
                // after layout passes, and that is ignored here.
                if (dy > 0) {
                    visibleItemCount = mLayoutManager.childCount
                    totalItemCount = mLayoutManager.itemCount
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition()
                    // True once the last adapter row is on screen. With 20 rows, first visible
                    // position 14 and 6 attached children, 6 + 14 = 20 meets the total.
                    if (!loading && visibleItemCount + pastVisiblesItems >= totalItemCount) {
                        // A further page is requested only when the loaded rows fill every page
                        // asked for so far. After page 1 returns 20 rows, 20 / 20 = 1 equals
                        // mCurrentPageNo, so page 2 is requested. Had page 1 returned 15 rows, 15
                        // / 20 truncates to 0 and paging stops. If page 2 fails, mCurrentPageNo
                        // falls back to 1 while 20 rows remain, so the next scroll asks for page 2
                        // again.
                        if (mCurrentPageNo == ((totalItemCount.toDouble() / 20.toDouble()).toInt())) {
                            // Set before the call so that scroll events during the request do
                            // nothing. Both listeners in callNfoApi clear it.
                            loading = true;
                            mCurrentPageNo++;
                            callNfoApi(mCurrentPageNo);
                        }
                    }
                }
            }

        })
    }

    /**
     * Requires a logged-in session; otherwise only the login dialog appears. The bundle carries
     * the scheme id, its name and the whole scheme row as JSON text for the profile chooser that
     * gets started.
     */
    override fun onNfoItemClick(mNfo: JSONObject) {
        val mBundle = Bundle()
        if (mSession!!.hasLoging) {
            mBundle.putString("schemeId", mNfo.optString("schemeid"))
            mBundle.putString("SchemeName", mNfo.optString("schemeName"))
            mBundle.putString("dataNfoScheme", mNfo.toString())
            // Picks the profile screen from the session's exchange value. A value other than "1",
            // "2" or "3" starts nothing.
            when (mSession!!.exchangeNseBseMfu) {
                "1" -> {
                    val nseIntent = Intent(this, ChooseNfoNseProfileActivity::class.java)
                    nseIntent.putExtras(mBundle)
                    startActivity(nseIntent)
                }

                "2" -> {
                    // For a lead, meaning lead equals "1" ignoring case, the client info lookup
                    // runs instead of opening the BSE profile chooser.
                    if (mSession?.lead.equals("1",true)) {
                        callClientInfoApi()
                    } else {
                        val bseIntent = Intent(this, ChooseNfoBseProfileActivity::class.java)
                        bseIntent.putExtras(mBundle)
                        startActivity(bseIntent)
                    }
                }

                "3" -> {
                    val mfuIntent = Intent(this, ChooseNfoMfuProfileActivity::class.java)
                    mfuIntent.putExtras(mBundle)
                    startActivity(mfuIntent)
                }
            }
        } else {
            showLoginDialog(this)
        }
    }

    /**
     * Reuses the dialog_factsheet_pdf layout and overwrites its title, message, two button texts
     * and icon with login content, so it depends on those view ids existing in that layout. The
     * cancel text only closes the dialog. The OK text opens a screen and then closes the dialog.
     */
    fun showLoginDialog(objContext: Context) {
        val mBuilder = AlertDialog.Builder(objContext)
        val inflater = objContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_factsheet_pdf, null)
        mBuilder.setView(dialogView)
        val dialog = mBuilder.create()
        val txt_title =  dialogView.findViewById<TextView>(R.id.textView28)
        txt_title.text = getString(R.string.alert)
        val txt_cancel =  dialogView.findViewById<TextView>(R.id.textView31)
        txt_cancel.text = getString(R.string.txt_cancel)
        val txt_ok =  dialogView.findViewById<TextView>(R.id.textView36)
        txt_ok.text  =  getString(R.string.login)
        val txt_message =  dialogView.findViewById<TextView>(R.id.textView30)
        txt_message.setText(getString(R.string.login_dailog_msg))
        val imageView =  dialogView.findViewById<ImageView>(R.id.imageView15)
        imageView.setImageResource(R.mipmap.logout)
        txt_title.isSelected = true
        // A transparent window background leaves only the inflated layout visible, with no default
        // dialog frame.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        txt_cancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialog.dismiss()
            }
        })
        txt_ok.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // When app_name differs, ignoring case, from the fixed name compared here, the
                // user goes to DomainActivity; otherwise the user goes straight to LoginActivity.
                if (!getString(R.string.app_name).equals("Mint", ignoreCase = true)) {
                    startActivity(
                        Intent(
                            this@NfoActivity,
                            DomainActivity::class.java
                        )
                    )

                } else {
                    startActivity(
                        Intent(
                            this@NfoActivity,
                            LoginActivity::class.java
                        )
                    )
                }

                dialog.dismiss()
            }
        })
        dialog.show()
    }

    /**
     * Looks up the client record for the current user. On success it stores the record's appid in
     * the session and starts the lookup that matches the exchange. The progress dialog is
     * indeterminate and not cancelable, so it covers the screen until a listener dismisses it.
     */
    fun callClientInfoApi() {
        val mBarRequestClientInfo = android.app.ProgressDialog.show(
            this, null, null,
            true, false
        )
        mBarRequestClientInfo.setContentView(R.layout.progress_layout)
        mBarRequestClientInfo.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        var mUid = ""
        var mUrl = ""
        try {
            val jsonObject = JSONObject()
            // A logged-in broker acts for the client held in AppApplication.mJsonObjectClient, so
            // that client's uid is used. Every other case uses the session's own uid.
            if (mSession?.hasLoging == true) {
                mUid = if (mSession?.loginType == "broker") {
                    AppApplication.mJsonObjectClient.optString("uid")
                } else {
                    mSession?.getUid().toString()
                }
            } else {
                mUid = mSession?.getUid().toString()
            }
            jsonObject.put("uid", mUid)
            // The uid travels only in the investorUid query parameter of this GET.
            mUrl = ("https://" + mSession?.userBrokerDomain + mSession?.hostingPath
                    + Config.GET_CLIENT_INFO_API + "?investorUid=" + mUid)

        } catch (E: java.lang.Exception) {
            if (!this.isFinishing) {
                if (mBarRequestClientInfo.isShowing) mBarRequestClientInfo.dismiss()
            }
        }
        // Both listeners run after this method has returned, using the mUrl value built above.
        val mStringRequestClientInfo: StringRequest = object : StringRequest(Method.GET, mUrl,
            Response.Listener<String?> { response: String? ->
                mBarRequestClientInfo.dismiss()
                val currentDateandTime: String =
                    TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis())
                // The raw response is logged before parsing, so a body that is not JSON is still
                // stored.
                insertApiData(
                    mUrl,
                    "GET API CONTAINS REQUEST IN URL",
                    response!!,
                    currentDateandTime,
                    Config.GET_CLIENT_INFO_API
                )
                var mJsonObject: JSONObject
                try {
                    mJsonObject = JSONObject(response)
                    val mResult = mJsonObject.optJSONObject("result")
                    // Only status 0 with a result object moves on. Status 0 without a result does
                    // nothing further, and a non-zero status shows the server's message in a
                    // toast.
                    if (mJsonObject.optInt("status") == 0) {
                        if (mResult != null) {
                            mSession?.setAppId(mResult.optString("appid"))
                            // Exchange "1" leads to callAppIInApi, "2" to callBseAppUccApi and any
                            // other value to callMfuCanApi. When reached from onNfoItemClick, the
                            // value here is "2".
                            if (mSession?.getExchangeNseBseMfu() == "1") {
                                callAppIInApi(
                                    mResult.optString("appid"),
                                    mResult
                                )
                            } else if (mSession?.getExchangeNseBseMfu() == "2") {
                                callBseAppUccApi(
                                    mResult.optString("appid"),
                                    mResult
                                )
                            } else {
                                callMfuCanApi(
                                    mResult.optString("appid"),
                                    mResult
                                )
                            }
                        }
                    } else {
                        Toast.makeText(this@NfoActivity, mJsonObject.optString("message"), Toast.LENGTH_LONG)
                            .show()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }, Response.ErrorListener { volleyError: VolleyError ->
                mBarRequestClientInfo.dismiss()

                if (!this@NfoActivity.isFinishing) {
                    if (mBarRequestClientInfo.isShowing) {
                        mBarRequestClientInfo.dismiss()
                    }
                }
                // A failure that carries a response body is parsed as JSON, and its error field is
                // shown; a body that is not JSON is only logged. Without a body, only a
                // NoConnectionError produces a toast, and other failures show nothing.
                if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                    val errorString = String(volleyError.networkResponse.data)
                    val serverError = VolleyError(errorString)
                    try {
                        val mJsonObject =
                            JSONObject(serverError.message)
                        Toast.makeText(
                            this@NfoActivity,
                            mJsonObject.optString("error"),
                            Toast.LENGTH_LONG
                        ).show()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else if (volleyError is NoConnectionError) {
                    Toast.makeText(
                        this@NfoActivity,
                        resources.getString(R.string.no_internet),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }) {
            /*
             * If you want to add a header use this method
             * */
            override fun getHeaders(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                params["User-Agent"] = "MintApp"
                params["cookie"] =
                    "connect.sid=" + mSession?.getServerToken() + "; c_ux=" + mSession?.getServerTokenID()
                params["Referer"] =
                    ("https://" + mSession!!.getUserBrokerDomain() + mSession!!.getHostingPath())
                        .replace("api/", "")

                return params
            }
        }
        mStringRequestClientInfo.retryPolicy = object : RetryPolicy {
            override fun retry(error: VolleyError) {
                // A 401 opens the common session-expired dialog. Every error is then rethrown, so
                // the request is not retried and its error listener runs.
                if (error.networkResponse?.statusCode == 401) {
                    (application as AppApplication).showCommonDailog(
                        this@NfoActivity,
                        getString(R.string.txt_session_expired),
                        getString(R.string.txt_please_login_again_for_continue),
                        "sessionExpired"
                    )
                }
                throw error
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }


            // Volley uses this value as the socket timeout in milliseconds, which allows 50
            // seconds. Because retry always rethrows, there is only one attempt.
            override fun getCurrentTimeout(): Int {
                return 50000
            }
        }
        // The request runs on the shared application queue, and its listeners are called later on.
        val mRequestQueue = (application as AppApplication).requestQueue
        mRequestQueue.add(mStringRequestClientInfo)
    }

    /**
     * Fetches the records tied to an appid and opens onboarding from them. More than one record
     * leads to a selection screen; otherwise the single record, or failing that the client info,
     * is passed to OnBoardingActivity.
     */
    fun callAppIInApi(mAppId: String, mClientInfo: JSONObject) {
        val mBarRequestIinApi = android.app.ProgressDialog.show(
            this, null, null,
            true, false
        )
        mBarRequestIinApi.setContentView(R.layout.progress_layout)
        // The transparent background is applied only on API level 19 and above, and requireNonNull
        // throws if the dialog has no window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Objects.requireNonNull(mBarRequestIinApi.window)
                ?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // The appid and type=0 go in the query string; an appid of A1 ends the URL with
        // ?appid=A1&type=0.
        val mUrl: String = ("https://" + mSession?.userBrokerDomain + mSession?.hostingPath
                + Config.GET_IIN_BY_APP_ID_API) + ("?appid=" + mAppId) + "&type=" + 0
        val mStringRequestIinApi: StringRequest = object : StringRequest(Method.GET, mUrl,
            Response.Listener<String?> { response: String? ->
                mBarRequestIinApi.dismiss()
                val currentDateandTime: String =
                    TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis())
                // Logged before parsing, like the client info answer.
                insertApiData(
                    mUrl,
                    "GET API CONTAINS REQUEST IN URL",
                    response!!,
                    currentDateandTime,
                    Config.GET_IIN_BY_APP_ID_API
                )
                try {
                    val mJsonObject = JSONObject(response)
                    val mResult = mJsonObject.optJSONArray("result")
                    if (mJsonObject.optInt("status") == 0) {
                        // With 3 records, the full response goes to SelectOnBoardingUserActivity.
                        // With 1 record, that record alone goes to OnBoardingActivity. With none,
                        // or with no result array at all, mClientInfo is passed instead.
                        if (mResult != null && mResult.length() > 1) {
                            val intent =
                                Intent(
                                    this@NfoActivity,
                                    SelectOnBoardingUserActivity::class.java
                                )
                            intent.putExtra("result", mJsonObject.toString())
                            intent.putExtra("domain_name", mSession?.userBrokerDomain)
                            startActivity(intent)
                        } else {
                            val intent =
                                Intent(this@NfoActivity, OnBoardingActivity::class.java)
                            if (mResult != null && mResult.length() > 0) {
                                intent.putExtra("result", mResult.opt(0).toString())
                            } else {
                                intent.putExtra("result", mClientInfo.toString())
                            }
                            intent.putExtra("domain_name", mSession?.userBrokerDomain)
                            // Only this lookup adds route "normal". The BSE and MFU paths start
                            // OnBoardingActivity without it.
                            intent.putExtra("route", "normal")
                            startActivity(intent)
                        }
                    } else {
                        Toast.makeText(this@NfoActivity, mJsonObject.optString("message"), Toast.LENGTH_LONG)
                            .show()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }, Response.ErrorListener { volleyError: VolleyError ->
                if (!this@NfoActivity.isFinishing()) {
                    if (mBarRequestIinApi != null && mBarRequestIinApi.isShowing()) {
                        mBarRequestIinApi.dismiss()
                    }
                }
                if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                    val errorString = String(volleyError.networkResponse.data)
                    val serverError = VolleyError(errorString)
                    try {
                        val mJsonObject =
                            JSONObject(serverError.message)
                        Toast.makeText(
                            this@NfoActivity,
                            mJsonObject.optString("error"),
                            Toast.LENGTH_LONG
                        ).show()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else if (volleyError is NoConnectionError) {
                    Toast.makeText(
                        this@NfoActivity,
                        resources.getString(R.string.no_internet),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }) {
            /*
             * If you want to add a header use this method
             * */
            override fun getHeaders(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                params["User-Agent"] = "MintApp"
                params["cookie"] =
                    "connect.sid=" + mSession?.getServerToken() + "; c_ux=" + mSession?.getServerTokenID()
                params["Referer"] =
                    ("https://" + mSession!!.getUserBrokerDomain() + mSession!!.getHostingPath())
                        .replace("api/", "")
                return params
            }
        }
        // Every failure is rethrown, so there is no retry. Unlike callNfoApi and
        // callClientInfoApi, a 401 here opens no session-expired dialog.
        mStringRequestIinApi.retryPolicy = object : RetryPolicy {
            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun retry(error: VolleyError) {
                throw error
            }
        }
        val mRequestQueue = (application as AppApplication).requestQueue
        mRequestQueue.add(mStringRequestIinApi)
    }

    /**
     * Follows the same flow as callAppIInApi against the BSE endpoint. Its URL carries only
     * type=0, and OnBoardingActivity is started without a route extra.
     */
    fun callBseAppUccApi(mAppId: String?, mClientInfo: JSONObject) {
        val mBarRequestAppUcc = android.app.ProgressDialog.show(
            this, null, null,
            true, false
        )
        mBarRequestAppUcc.setContentView(R.layout.progress_layout)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Objects.requireNonNull(mBarRequestAppUcc.window)
                ?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // A type of 0 is appended, giving a URL that ends in ?type=0.
        val mUrl: String = ("https://" + mSession?.userBrokerDomain + mSession?.hostingPath
                + Config.BSE_GET_UCC_BY_APP_ID_API) + "?type=" + 0
        val mStringRequestUcc: StringRequest = object : StringRequest(Method.GET, mUrl,
            Response.Listener<String?> { response: String? ->
                mBarRequestAppUcc.dismiss()
                val currentDateandTime: String =
                    TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis())
                insertApiData(
                    mUrl,
                    "GET API CONTAINS REQUEST IN URL",
                    response!!,
                    currentDateandTime,
                    Config.BSE_GET_UCC_BY_APP_ID_API
                )
                try {
                    val mJsonObject = JSONObject(response)
                    val mResult = mJsonObject.optJSONArray("result")
                    if (mJsonObject.optInt("status") == 0) {
                        // The same record-count rule as in callAppIInApi chooses between the
                        // selection screen and onboarding.
                        if (mResult != null && mResult.length() > 1) {
                            val intent =
                                Intent(
                                    this@NfoActivity,
                                    SelectOnBoardingUserActivity::class.java
                                )
                            intent.putExtra("result", mJsonObject.toString())
                            intent.putExtra("domain_name", mSession?.userBrokerDomain)
                            startActivity(intent)
                        } else {
                            val intent =
                                Intent(this@NfoActivity, OnBoardingActivity::class.java)
                            if (mResult != null && mResult.length() > 0) {
                                intent.putExtra("result", mResult.opt(0).toString())
                            } else {
                                intent.putExtra("result", mClientInfo.toString())
                            }
                            intent.putExtra("domain_name", mSession?.userBrokerDomain)
                            startActivity(intent)
                        }
                    } else {
                        Toast.makeText(this@NfoActivity, mJsonObject.optString("message"), Toast.LENGTH_LONG)
                            .show()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }, Response.ErrorListener { volleyError: VolleyError ->
                if (!this@NfoActivity.isFinishing()) {
                    if (mBarRequestAppUcc.isShowing()) {
                        mBarRequestAppUcc.dismiss()
                    }
                }
                // Unlike callAppIInApi, any failure without a body shows the no-internet message,
                // not only a NoConnectionError.
                if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                    val errorString = String(volleyError.networkResponse.data)
                    val serverError = VolleyError(errorString)
                    try {
                        val mJsonObject =
                            JSONObject(serverError.message)
                        Toast.makeText(
                            this@NfoActivity,
                            mJsonObject.optString("error"),
                            Toast.LENGTH_LONG
                        ).show()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else if (volleyError is NoConnectionError) {
                    Toast.makeText(
                        this@NfoActivity,
                        resources.getString(R.string.no_internet),
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    Toast.makeText(
                        this@NfoActivity,
                        resources.getString(R.string.no_internet),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }) {
            /*
             * If you want to add a header use this method
             * */
            override fun getHeaders(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                params["User-Agent"] = "MintApp"
                params["cookie"] =
                    "connect.sid=" + mSession?.getServerToken() + "; c_ux=" + mSession?.getServerTokenID()
                params["Referer"] =
                    ("https://" + mSession!!.getUserBrokerDomain() + mSession!!.getHostingPath())
                        .replace("api/", "")
                return params
            }
        }
        mStringRequestUcc.retryPolicy = object : RetryPolicy {
            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun retry(error: VolleyError) {
                throw error
            }
        }
        val mRequestQueue = (application as AppApplication).requestQueue
        mRequestQueue.add(mStringRequestUcc)
    }

    /**
     * Follows the same flow as callBseAppUccApi against the MFU endpoint. The answer is not
     * written to the local database, and the headers carry no Referer.
     */
    fun callMfuCanApi(mAppId: String?, mClientInfo: JSONObject) {
        val mBarRequestApiMfu = android.app.ProgressDialog.show(
            this, null, null,
            true, false
        )
        mBarRequestApiMfu.setContentView(R.layout.progress_layout)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Objects.requireNonNull(mBarRequestApiMfu.window)
                ?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        val mUrl: String = ("https://" + mSession?.userBrokerDomain + mSession?.hostingPath
                + Config.MFU_GET_CAN_BY_APP_ID_API) + "?type=" + 0
        val mStringRequestMfuCan: StringRequest = object : StringRequest(Method.GET, mUrl,
            Response.Listener<String?> { response: String? ->
                mBarRequestApiMfu.dismiss()
                try {
                    val mJsonObject = JSONObject(response)
                    val mResult = mJsonObject.optJSONArray("result")
                    if (mJsonObject.optInt("status") == 0) {
                        // More than one record opens the selection screen. Otherwise the first
                        // record, or mClientInfo when the array is missing or empty, goes to
                        // OnBoardingActivity.
                        if (mResult != null && mResult.length() > 1) {
                            val intent =
                                Intent(
                                    this@NfoActivity,
                                    SelectOnBoardingUserActivity::class.java
                                )
                            intent.putExtra("result", mJsonObject.toString())
                            intent.putExtra("domain_name", mSession?.userBrokerDomain)
                            startActivity(intent)
                        } else {
                            val intent =
                                Intent(this@NfoActivity, OnBoardingActivity::class.java)
                            if (mResult != null && mResult.length() > 0) {
                                intent.putExtra("result", mResult.opt(0).toString())
                            } else {
                                intent.putExtra("result", mClientInfo.toString())
                            }
                            intent.putExtra("domain_name", mSession?.userBrokerDomain)
                            startActivity(intent)
                        }
                    } else {
                        Toast.makeText(this@NfoActivity, mJsonObject.optString("message"), Toast.LENGTH_LONG)
                            .show()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }, Response.ErrorListener { volleyError: VolleyError ->
                if (!this@NfoActivity.isFinishing()) {
                    if (mBarRequestApiMfu.isShowing()) {
                        mBarRequestApiMfu.dismiss()
                    }
                }
                // A body is shown through its JSON error field; every failure without a body shows
                // the no-internet message.
                if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                    val errorString = String(volleyError.networkResponse.data)
                    val serverError = VolleyError(errorString)
                    try {
                        val mJsonObject =
                            JSONObject(serverError.message)
                        Toast.makeText(
                            this@NfoActivity,
                            mJsonObject.optString("error"),
                            Toast.LENGTH_LONG
                        ).show()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else if (volleyError is NoConnectionError) {
                    Toast.makeText(
                        this@NfoActivity,
                        resources.getString(R.string.no_internet),
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    Toast.makeText(
                        this@NfoActivity,
                        resources.getString(R.string.no_internet),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }) {
            /*
             * If you want to add a header use this method
             * */
            override fun getHeaders(): Map<String, String> {
                // Only User-Agent and the session cookie are sent.
                val params: MutableMap<String, String> = HashMap()
                params["User-Agent"] = "MintApp"
                params["cookie"] =
                    "connect.sid=" + mSession?.getServerToken() + "; c_ux=" + mSession?.getServerTokenID()
                return params
            }
        }
        mStringRequestMfuCan.retryPolicy = object : RetryPolicy {
            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun retry(error: VolleyError) {
                throw error
            }
        }
        val mRequestQueue = (application as AppApplication).requestQueue
        mRequestQueue.add(mStringRequestMfuCan)
    }

    /**
     * Requests one page of 20 schemes and appends its rows to mNfoList. Page 1 shows the
     * full-screen shimmer, while later pages keep the list on screen and show the bottom loader.
     * Both listeners clear loading, and a failure steps mCurrentPageNo back so the scroll listener
     * can ask for the same page again.
     */
    private fun callNfoApi(page: Int) {
        // Recorded at once so that the scroll listener's page check uses the page currently in
        // flight.
        mCurrentPageNo = page
        if (page > 1) {
            cl_loading_nfo.visibility = View.VISIBLE
            load_nfo.smoothToShow()
            shimmer_view_container_nfo.stopShimmerAnimation()
            shimmer_view_container_nfo.visibility = View.GONE
        } else {
            cl_loading_nfo.visibility = View.GONE
            load_nfo.smoothToHide()
            shimmer_view_container_nfo.startShimmerAnimation()
            shimmer_view_container_nfo.visibility = View.VISIBLE
        }
        // An empty broker domain falls back to a host starting with "demo" followed by the hosting
        // path. A logged-out session uses the open list endpoint, and a logged-in one uses the
        // full list. All four URLs share the query: no filters, ascending sort by schemeGroupName,
        // pageSize 20 and currentPage set to page. The pageSize must match the 20 in the scroll
        // listener's check, or that check drifts and paging stops early.
        val url : String = if (!TextUtils.isEmpty(mSession?.userBrokerDomain)){
            if (!mSession!!.getHasLoging()) {
                "https://" +  mSession!!.getUserBrokerDomain() + mSession!!.getHostingPath() + Config.GET_NFO_SCHEME_OPEN_LIST_API + "?filters=[]&orderBy=schemeGroupName&orderByDesc=false&pageSize=20&componentForLoader=%7B%22componentName%22:%22newInvestmentTable%22%7D&currentPage=$page"
            } else {
                "https://"+  mSession!!.getUserBrokerDomain() + mSession!!.getHostingPath() + Config.GET_NFO_SCHEME_LIST_API + "?filters=[]&orderBy=schemeGroupName&orderByDesc=false&pageSize=20&componentForLoader=%7B%22componentName%22:%22newInvestmentTable%22%7D&currentPage=$page"
            }
        }else{
            if (!mSession!!.getHasLoging()) {
                "https://demo" + mSession!!.getHostingPath() + Config.GET_NFO_SCHEME_OPEN_LIST_API + "?filters=[]&orderBy=schemeGroupName&orderByDesc=false&pageSize=20&componentForLoader=%7B%22componentName%22:%22newInvestmentTable%22%7D&currentPage=$page"
            } else {
                "https://demo" + mSession!!.getHostingPath() + Config.GET_NFO_SCHEME_LIST_API + "?filters=[]&orderBy=schemeGroupName&orderByDesc=false&pageSize=20&componentForLoader=%7B%22componentName%22:%22newInvestmentTable%22%7D&currentPage=$page"
            }
        }
        val mStringRequest: StringRequest =
            object : StringRequest(Method.GET, url,
                Response.Listener<String?> { response: String? ->
                    loading = false
                    shimmer_view_container_nfo.stopShimmerAnimation()
                    shimmer_view_container_nfo.visibility = View.GONE
                    cl_loading_nfo.visibility = View.GONE
                    load_nfo.smoothToHide()
                    var mJsonObject: JSONObject
                    try {
                        mJsonObject = JSONObject(response)
                        // The parsed object is serialized again, and that text is what gets
                        // logged.
                        var newData = mJsonObject.toString()
                        val currentDateandTime: String =
                            TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis())
                        insertApiData(
                            url,
                            "GET REQUEST URL",
                            newData,
                            currentDateandTime,
                            Config.GET_NFO_SCHEME_LIST_API
                        )
                        // Rows are appended only for status 0. A missing result or data array adds
                        // nothing.
                        if (mJsonObject.optInt("status") == 0) {
                            val mResult = mJsonObject.optJSONObject("result")
                            val mData = mResult?.optJSONArray("data")
                            if (mData != null) {
                                for (i in 0 until mData.length()) {
                                    val mNfo: JSONObject = mData.getJSONObject(i)
                                    mNfoList.add(mNfo)
                                }
                            }
                            // The adapter receives the whole accumulated list each time. The empty
                            // text shows only when no page so far has produced a row.
                            if (mNfoList.size > 0) {
                                mNfoAdapter.setAdapter(mNfoList)
                                tv_no_nfo.visibility = View.GONE
                            } else {
                                tv_no_nfo.visibility = View.VISIBLE
                            }
                        } else {
                            // A non-zero status shows the empty text and a snackbar with the
                            // server's message, and it adds no rows.
                            tv_no_nfo.visibility = View.VISIBLE
                            UtilityKotlin.onSnackFailure(
                                rv_nfo,
                                mJsonObject.optString("message"),
                                this@NfoActivity
                            )
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }, Response.ErrorListener { e: VolleyError ->
                    // The failed page is asked again on the next scroll.
                    loading = false
                    // Stepping back to page - 1 makes the listener's check match again. If page 3
                    // fails with 40 rows loaded, mCurrentPageNo becomes 2, and 40 / 20 = 2.
                    mCurrentPageNo = page - 1
                    shimmer_view_container_nfo.stopShimmerAnimation()
                    shimmer_view_container_nfo.visibility = View.GONE
                    cl_loading_nfo.visibility = View.GONE
                    load_nfo.smoothToHide()
                    // Only a failure with a response body shows the empty text, and its JSON error
                    // field goes into a snackbar. Without a body, only a NoConnectionError
                    // produces a snackbar.
                    if (e.networkResponse != null && e.networkResponse.data != null) {
                        tv_no_nfo.visibility = View.VISIBLE
                        val errorString = String(e.networkResponse.data)
                        val volleyError = VolleyError(errorString)
                        try {
                            val mJsonObject =
                                JSONObject(volleyError.message)
                            UtilityKotlin.onSnackFailure(
                                rv_nfo,
                                mJsonObject.optString("error"),
                                this@NfoActivity
                            )
                        } catch (err: JSONException) {
                            err.printStackTrace()
                        }
                    } else if (e is NoConnectionError) {
                        UtilityKotlin.onSnackFailure(
                            rv_nfo,
                            resources.getString(R.string.no_internet),
                            this@NfoActivity
                        )
                    }
                }) {
                override fun getHeaders(): Map<String, String> {
                    val params: MutableMap<String, String> = HashMap()
                    params["User-Agent"] = "MintApp"
                    params["cookie"] =
                        "connect.sid=" + mSession?.getServerToken() + "; c_ux=" + mSession?.getServerTokenID()
                    // The Referer is built from the broker domain even when the URL above fell
                    // back to the demo host.
                    params["Referer"] =
                        ("https://" + mSession!!.getUserBrokerDomain() + mSession!!.getHostingPath())
                            .replace("api/", "")
                    return params
                }
            }
        // A 401 opens the session-expired dialog through AppApplication. Every error is then
        // rethrown, so the error listener above runs and steps the page number back.
        mStringRequest.retryPolicy = object : RetryPolicy {
            @Throws(VolleyError::class)
            override fun retry(error: VolleyError) {
                if (error.networkResponse?.statusCode == 401) {
                    (application as AppApplication).showCommonDailog(
                        this@NfoActivity,
                        getString(R.string.txt_session_expired),
                        getString(R.string.txt_please_login_again_for_continue),
                        "sessionExpired"
                    )
                }
                throw error
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            // Volley uses this value as a 50-second socket timeout, and the single attempt is not
            // repeated.
            override fun getCurrentTimeout(): Int {
                return 50000
            }
        }
        // The request is queued, and the listeners update loading and the list when the answer
        // arrives.
        val mRequestQueue = (application as AppApplication).requestQueue
        mRequestQueue.add(mStringRequest)
    }


}
