/*
 * Lets a user pick a fund, then one of its schemes, and add that scheme to a favourites list shown
 * in a RecyclerView; rows in that list can also be opened or added and removed through the
 * adapter's callbacks. onCreate reads the session to set the exchange flags, then starts two GET
 * requests at once: one fills the fund dropdown and the other fills the favourites list. Choosing
 * a fund requests its schemes and fills the second dropdown, and choosing a scheme records its ids
 * in jsonFav, which the add button posts. Every request picks its host and endpoint from the
 * session's domain, login state and login type, sends the session cookies, and records the parsed
 * response in a local database off the main thread.
 */
package lorvabex.common.topscheme

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.android.volley.NoConnectionError
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.StringRequest

import lorvabex.activity.AppApplication
import lorvabex.common.debugmode.db.ApiDataBase
import lorvabex.common.debugmode.db.ApiDataModel
import lorvabex.common.debugmode.db.AppExecutors
import lorvabex.common.factsheet.FactSheetActivity
import lorvabex.common.topscheme.adapter.ManageFpAdapter
import lorvabex.common.topscheme.callback.OnTopSchemeClickListener
import lorvabex.utils.AppSession
import lorvabex.utils.Config
import lorvabex.utils.TimeDateUtils
import lorvabex.utils.UtilityKotlin
import lorvabex.utils.customView.CustomProgressBar
import lorvabex.utils.customView.CustomTextViewBold

import kotlinx.android.synthetic.main.activity_manage_fund_pick.*

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import tvs.android.excelnet.ethix.R

/**
 * Also serves as the OnTopSchemeClickListener for its own list adapter, so taps on a row's scheme
 * name or favourite toggle come back to onTopSchemeNameClick and onAddFavClick below.
 */
class ManageFundPickActivity : AppCompatActivity(), OnTopSchemeClickListener {
    /**
     * Created in setTopSchemeAdapter during onCreate; every favourites response is pushed into it
     * through setAdapter, together with the current list and return period.
     */
    private lateinit var mTopSchemeAdapter: ManageFpAdapter
    private val mObjId = ""

    private var mFundId = ""
    private var mSchId = ""
    private var mSchGroupId = ""
    /**
     * Return-period key passed to the adapter with each list; nothing in this class changes it
     * from this initial value.
     */
    private var mSelectedReturn = "1Year"
    /**
     * Holds the rows of the last favourites response; setTopSchemeUiData clears and refills it,
     * and onAddFavClick clears it before posting a change.
     */
    private val mTopSchemeList = ArrayList<JSONObject>()
    /**
     * Page requested by callTopSchemeApi, which stores it there; callSchemeListApi and
     * onAddFavClick reset it to 1, and a successful add or remove reloads the list at this page.
     */
    private var mCurrentPageNo = 1
    private var mJsonTopSchemeList: List<JSONObject>? = null
    private var db: ApiDataBase? = null
    private lateinit var mSession: AppSession
    /**
     * initializer sets exactly one of these three to true for exchange values "1", "2" or "3"; any
     * other value leaves all three false. They go into the scheme request's filter.
     */
    private var hasNse = false
    private var hasBse = false
    private var hasMfu = false
    /**
     * One Bundle is reused for every fact-sheet launch; each tap overwrites the same three keys
     * before the bundle is copied into the Intent.
     */
    private lateinit var mBundle: Bundle
    /**
     * Shown before the favourites request, the scheme request and the favourite post, and
     * dismissed in their success and error listeners; the fund request never shows it.
     */
    val progressBar = CustomProgressBar()

    /*Search and Filter wise variables*/

    var mRequestCount = 0
    /**
     * Parallel arrays filled by setFundFilterUi: index i holds the id and name of the i-th fund in
     * the response, matching position i of the fund dropdown's list. They are read only from the
     * dropdown's click listener, which cannot fire before they are set.
     */
    private lateinit var mFundCode: Array<String?>
    private lateinit var mFundName: Array<String?>
    /**
     * Parallel arrays filled by callSchemeListApi when the status is 0, index-aligned with the
     * scheme dropdown's names; any other outcome leaves the previous arrays in place.
     */
    private lateinit var mSchemeId: Array<String?>
    private lateinit var mSchemeGroupId: Array<String?>
    /**
     * Index of the chosen scheme in the scheme dropdown, or -1 before any pick.
     */
    var mPosScheme = -1
    private var mFundNameSelected = ""
    private var mJsonFundList: List<JSONObject>? = null
    private lateinit var mFundListObj: JSONObject
    /**
     * Holds the selected scheme's ids under "schemeId" and "schemeGroupId". Each pick overwrites
     * both keys, and choosing another fund does not clear them, so the add button posts the last
     * scheme picked.
     */
    private var jsonFav: JSONObject = JSONObject()
    /**
     * Index of the chosen fund in the fund dropdown, or -1 before any pick.
     */
    var posFund = -1

    /**
     * The order matters: initializer must run first because the requests read mSession and the
     * exchange flags, and the adapter must exist before the favourites response reaches
     * setTopSchemeUiData. The fund and favourites requests run concurrently, so either response
     * may be handled first.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manage_fund_pick)
        initializer()
        setUpToolBar()
        setLayoutManager()
        callTopSchemeFundApi()
        callTopSchemeApi(mCurrentPageNo, mSelectedReturn)
        setListener()

    }

    /**
     * Removing the key listener stops both dropdown fields from being typed into, so they work
     * only as pick lists; each view's original listener is kept in its tag.
     */
    private fun setListener() {
        spFund.setTag(spFund.getKeyListener())
        spFund.setKeyListener(null)

        spFundPickScheme.setTag(spFundPickScheme.getKeyListener())
        spFundPickScheme.setKeyListener(null)

        // Posts the current jsonFav with isRecommended 1. If no scheme has been picked yet,
        // jsonFav has no keys, and optString in callAddToFavApi sends empty strings for both ids.
        findViewById<TextView>(R.id.btn_add_fav).setOnClickListener(object :
                View.OnClickListener {
            override fun onClick(v: View?) {
                callAddToFavApi(jsonFav, 1)
            }
        })
    }

    /**
     * Must run before any request: it sets db, which insertApiData uses, and mSession, which every
     * URL and header builder reads.
     */
    private fun initializer() {
        db = ApiDataBase.getInstance(applicationContext)
        mBundle = Bundle()
        mSession = AppSession.getInstance(this)
        // Example: exchangeNseBseMfu "2" gives hasNse false, hasBse true and hasMfu false.
        when (mSession.exchangeNseBseMfu) {
            "1" -> {
                hasNse = true
                hasBse = false
                hasMfu = false
            }
            "2" -> {
                hasNse = false
                hasBse = true
                hasMfu = false
            }
            "3" -> {
                hasNse = false
                hasBse = false
                hasMfu = true
            }
        }
    }

    private fun setUpToolBar() {
        val mTitle = findViewById<CustomTextViewBold>(R.id.tv_tool_bar_transaction)
        mTitle.text = "Manage Fund Picks"
        // The toolbar back arrow goes through onBackPressed, so it returns the same result code 2
        // as the system back button.
        findViewById<ImageView>(R.id.iv_back_transactions).setOnClickListener(object :
                View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
    }

    private fun setLayoutManager() {
        val mLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        setTopSchemeAdapter(mLayoutManager)
    }

    /**
     * The activity is passed twice: once as the context and once as the listener that receives row
     * events.
     */
    private fun setTopSchemeAdapter(mLayoutManager: LinearLayoutManager) {
        rv_fav_fund.layoutManager = mLayoutManager
        mTopSchemeAdapter = ManageFpAdapter(this, this)
        rv_fav_fund.adapter = mTopSchemeAdapter
    }

    /**
     * Replaces the rows rather than appending them: the list is cleared and refilled from "data"
     * each time, so only the latest page of up to 100 rows is shown. If "data" is absent nothing
     * changes; if it is empty, the adapter gets an empty list and a no-data snackbar appears.
     */
    private fun setTopSchemeUiData(mTopSchemeData: JSONObject) {
        val mTopSchemeArray = mTopSchemeData.optJSONArray("data")
        if (mTopSchemeArray != null) {
            mTopSchemeList.clear()
            for (i in 0 until mTopSchemeArray.length()) {
                val mSchemeObj = mTopSchemeArray.getJSONObject(i)
                mTopSchemeList.add(mSchemeObj)
            }
            if (mTopSchemeList.size > 0) {
                mTopSchemeAdapter.setAdapter(mTopSchemeList, mSelectedReturn)
            } else {
                mTopSchemeAdapter.setAdapter(mTopSchemeList, mSelectedReturn)
                UtilityKotlin.onSnackFailureWithoutAction(
                        rv_fav_fund,
                        getString(R.string.no_data_available),
                        this@ManageFundPickActivity
                )
            }
        }
    }

    /**
     * Builds the fund dropdown from result.data. Each element must carry "fundid" and "fundName",
     * because getString throws JSONException on a missing key; the caller's listener catches that,
     * and the adapter is then not set for this call.
     */
    private fun setFundFilterUi(mFundListObj: JSONObject) {
        val mFundArray = ArrayList<String>()
        if (mFundListObj.has("data")) {
            val mFundArrayObj = mFundListObj.getJSONArray("data")

            // Both arrays are sized to this response, so each call replaces them instead of
            // growing them.
            mFundCode = arrayOfNulls(mFundArrayObj.length())
            mFundName = arrayOfNulls(mFundArrayObj.length())


            for (i in 0 until mFundArrayObj.length()) {
                val mFundObj = mFundArrayObj.getJSONObject(i)
                mFundCode[i] = mFundObj.getString("fundid")
                mFundName[i] = mFundObj.getString("fundName")
                // getString never yields null, so every fund is added and mFundArray stays
                // index-aligned with mFundCode and mFundName. The cast works only because
                // callTopSchemeFundApi assigns a fresh ArrayList to mJsonFundList before calling
                // this method.
                mFundName[i]?.let {
                    mFundArray.add(it)
                    (mJsonFundList as ArrayList<JSONObject>).add(mFundObj)
                }
            }

            val mFundAdapter = ArrayAdapter<String>(
                    this@ManageFundPickActivity,
                    R.layout.list_item,
                    mFundArray
            )

            spFund.setAdapter(mFundAdapter)
            spFund
                    .setOnItemClickListener(object : AdapterView.OnItemClickListener {
                        override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {

                            // The clicked text is matched back to its index by name, so with
                            // duplicate fund names the first match wins. Example: for names [A, B,
                            // A], tapping the second A selects index 0.
                            val item = parent.getItemAtPosition(position) as String
                            for (i in mFundArray.indices) {
                                if (mFundArray[i] == item) {
                                    posFund = i
                                    mFundId = mFundCode[i].toString()
                                    mFundNameSelected = mFundName[i].toString()
                                    break
                                }
                            }
                            // Each pick loads that fund's schemes, and the scheme dropdown is
                            // rebuilt when the response arrives.
                            callSchemeListApi(mFundId)

                        }

                    })
        }
    }

    /**
     * Replaces the scheme dropdown's adapter with the given names, which drops the previous fund's
     * schemes. It then installs a click listener that looks up the matching ids by position.
     */
    private fun setTopSchemeList(mTopSchemeFundArray: ArrayList<String>) {
        try {

            val mSchemeListAdapter = ArrayAdapter<String>(
                    this@ManageFundPickActivity,
                    R.layout.list_item,
                    mTopSchemeFundArray
            )

            spFundPickScheme.setAdapter(mSchemeListAdapter)
            spFundPickScheme.onItemClickListener = object : AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                    // Matching is by name, so duplicate scheme names resolve to the first index.
                    // That index is then used in mSchemeId and mSchemeGroupId, which
                    // callSchemeListApi fills in the same order as these names.
                    val item = parent.getItemAtPosition(position) as String
                    for (i in mTopSchemeFundArray.indices) {
                        if (mTopSchemeFundArray[i] == item) {
                            mPosScheme = i
                            mSchId = mSchemeId[i].toString()
                            mSchGroupId = mSchemeGroupId[i].toString()
                            break
                        }
                    }
                    // put overwrites existing keys, so jsonFav always holds only the latest pick.
                    jsonFav.put("schemeId", mSchId)
                    jsonFav.put("schemeGroupId", mSchGroupId)
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()

        }
    }

    override fun onBackPressed() {
        // The result has to be set before the activity finishes, otherwise it is not delivered.
        setResult(2, Intent())
        super.onBackPressed()
        finish()
    }

    /**
     * Loads the user's favourites. The page number is stored first so that a later add or remove
     * can reload the same page; each request asks for 100 rows ordered by schemeGroupName
     * ascending.
     */
    private fun callTopSchemeApi(page: Int, mSelectedReturnChosen: String) {
        mCurrentPageNo = page

        val mCurrentFilter = JSONObject()
        val mSearchFilter = JSONObject()
        val mObjFilter = JSONObject()
        val mFundFilter = JSONObject()
        val mNseFilter = JSONObject()
        val mBseFilter = JSONObject()
        val mMfuFilter = JSONObject()
        val mFilterArray = JSONArray()

        mCurrentFilter.put("ratio", "false")
        mSearchFilter.put("schemeNameLike", "")
        mObjFilter.put("objectiveid", mObjId)
        mFundFilter.put("fundid", mFundId)
        mNseFilter.put("hasNseCode", hasNse)
        mBseFilter.put("hasBseCode", hasBse)
        mMfuFilter.put("hasMfuCode", hasMfu)

        mFilterArray.put(mCurrentFilter)
        mFilterArray.put(mSearchFilter)
        mFilterArray.put(mObjFilter)
        mFilterArray.put(mFundFilter)
        mFilterArray.put(mNseFilter)
        mFilterArray.put(mBseFilter)
        mFilterArray.put(mMfuFilter)

        Log.e("FILTER ARRAY:", mFilterArray.toString())

        // The dialog stays up until either listener below dismisses it.
        progressBar.show(this, "Loading your favorite funds...", R.mipmap.ic_fund_pick)

        // There are six URL forms. An empty userBrokerDomain swaps the host for "demo"; without a
        // login the open endpoint is used and the domain is also sent as a query parameter;
        // logged-in brokers use the broker endpoint, and everyone else uses the default one.
        val mTopSchemeUrl =
                if (!TextUtils.isEmpty(mSession.userBrokerDomain)) {

                    if (!mSession.hasLoging) {
                        "https://" + mSession.userBrokerDomain + mSession.hostingPath + Config.GET_TOP_SCHEME_OPEN_DATA +
                                "?domain=" + mSession.userBrokerDomain + "&currentPage=$page&pageSize=100&isLorvabexOnline=1&orderBy=schemeGroupName&orderByDesc=false&filters=[]"
                    } else {
                        if (mSession.loginType == "broker") {
                            "https://" + mSession.userBrokerDomain + mSession.hostingPath + Config.GET_TOP_SCHEME_BROKER_DATA +
                                    "?currentPage=$page&pageSize=100&isLorvabexOnline=1&orderBy=schemeGroupName&orderByDesc=false&filters=[]"
                        } else {
                            "https://" + mSession.userBrokerDomain + mSession.hostingPath + Config.GET_TOP_SCHEME_DATA +
                                    "?currentPage=$page&pageSize=100&isLorvabexOnline=1&orderBy=schemeGroupName&orderByDesc=false&filters=[]"
                        }
                    }
                } else {
                    if (!mSession.hasLoging) {
                        "https://demo" + mSession.hostingPath + Config.GET_TOP_SCHEME_OPEN_DATA +
                                "?domain=demo&currentPage=$page&pageSize=100&isLorvabexOnline=1&orderBy=schemeGroupName&orderByDesc=false&filters=[]"
                    } else {
                        if (mSession.loginType == "broker") {
                            "https://demo" + mSession.hostingPath + Config.GET_TOP_SCHEME_BROKER_DATA +
                                    "?currentPage=$page&pageSize=100&isLorvabexOnline=1&orderBy=schemeGroupName&orderByDesc=false&filters=[]"
                        } else {
                            "https://demo" + mSession.hostingPath + Config.GET_TOP_SCHEME_DATA +
                                    "?currentPage=$page&pageSize=100&isLorvabexOnline=1&orderBy=schemeGroupName&orderByDesc=false&filters=[]"
                        }
                    }
                }

        // A StringRequest is used, so the body is parsed here; a non-JSON body ends in the
        // JSONException catch, with the progress dialog already dismissed.
        val mTopSchemeJsonRequest: StringRequest = object : StringRequest(Method.GET, mTopSchemeUrl,
                Response.Listener { response ->

                    progressBar.dialog.dismiss()
                    try {
                        val mJsonObj = JSONObject(response)
                        // The response is logged before the status check, so failed statuses are
                        // recorded as well.
                        insertApiData(mTopSchemeUrl, "GET REQUEST URL", mJsonObj.toString(), TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()),
                                Config.GET_TOP_SCHEME_DATA)
                        // Only status 0 counts as success; any other value shows the server's
                        // message. If status is 0 but "result" is missing, the response is skipped
                        // without any feedback.
                        if (mJsonObj.optInt("status") == 0) {

                            val mTopSchemeData = mJsonObj.optJSONObject("result")
                            if (mTopSchemeData != null)
                                setTopSchemeUiData(mTopSchemeData)

                        } else {
                            val mSnackMsg = mJsonObj.optString("message")
                            UtilityKotlin.onSnackFailure(rv_fav_fund, mSnackMsg, this@ManageFundPickActivity)
                        }

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }, Response.ErrorListener() { error ->
            progressBar.dialog.dismiss()
            // When the server returned a body, the raw body text becomes the VolleyError message
            // and is shown as it is. An error with no body that is not a NoConnectionError only
            // dismisses the dialog.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                val jsonError = String(error.networkResponse.data)
                val apiErrorObj = VolleyError(jsonError)

                try {

                    UtilityKotlin.onSnackFailure(rv_fav_fund, apiErrorObj.message.toString(), this@ManageFundPickActivity)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            } else if (error is NoConnectionError) {
                UtilityKotlin.onSnackFailure(rv_fav_fund, resources.getString(R.string.no_internet), this@ManageFundPickActivity)
            }
        }) {
            override fun getHeaders(): MutableMap<String, String> {
                val headers = HashMap<String, String>()
                headers["User-Agent"] = "MintApp"
                headers["cookie"] = "connect.sid=" + mSession.serverToken + "; c_ux=" +
                        mSession.serverTokenID
                headers["Referer"] = ("https://" + mSession.userBrokerDomain + mSession.hostingPath).replace("api/", "")
                return headers
            }
        }.also {
            // Volley retries only while retry() returns without throwing, and this policy rethrows,
            // so the error listener runs on the first failure. Each attempt waits up to 50,000 ms.
            // A 401 shows the session-expired dialog from the application object.
            it.retryPolicy = object : RetryPolicy {
                override fun getCurrentTimeout(): Int {
                    return 50000
                }

                override fun getCurrentRetryCount(): Int {
                    return 50000
                }

                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    // statusCode is null when no response arrived, so the dialog appears only for
                    // an actual 401.
                    val statusCode = error.networkResponse?.statusCode
                    if (statusCode == 401)
                        (application as AppApplication).showCommonDailog(this@ManageFundPickActivity, getString(R.string.txt_session_expired), getString(R.string.txt_please_login_again_for_continue), "sessionExpired")
                    throw error
                }
            }
        }
        (application as AppApplication).requestQueue.add(mTopSchemeJsonRequest)
    }

    /**
     * Loads the fund list for the first dropdown. The URL follows the same six-way choice as the
     * favourites request, ordered by name ascending and without paging.
     */
    private fun callTopSchemeFundApi() {
        val mTopSchemeUrl =
                if (!TextUtils.isEmpty(mSession.userBrokerDomain))
                    if (!mSession.hasLoging) {
                        "https://" + mSession.userBrokerDomain + mSession.hostingPath + Config.GET_TOP_SCHEME_OPEN_FUND_DATA + "?orderBy=name&orderByDesc=false"
                    } else {
                        if (mSession.loginType == "broker") {
                            "https://" + mSession.userBrokerDomain + mSession.hostingPath + Config.GET_TOP_SCHEME_BROKER_FUND_DATA + "?orderBy=name&orderByDesc=false"
                        } else
                            "https://" + mSession.userBrokerDomain + mSession.hostingPath + Config.GET_TOP_SCHEME_FUND_DATA + "?orderBy=name&orderByDesc=false"
                    } else {
                    if (!mSession.hasLoging) {
                        "https://demo" + mSession.hostingPath + Config.GET_TOP_SCHEME_OPEN_FUND_DATA + "?orderBy=name&orderByDesc=false"
                    } else {
                        if (mSession.loginType == "broker") {
                            "https://demo" + mSession.hostingPath + Config.GET_TOP_SCHEME_BROKER_FUND_DATA + "?orderBy=name&orderByDesc=false"
                        } else
                            "https://demo" + mSession.hostingPath + Config.GET_TOP_SCHEME_FUND_DATA + "?orderBy=name&orderByDesc=false"
                    }
                }

        val mTopSchemeJsonRequest: StringRequest = object : StringRequest(Method.GET, mTopSchemeUrl,
                Response.Listener { response ->
                    try {
                        val mJsonObj = JSONObject(response)
                        insertApiData(mTopSchemeUrl, "GET REQUEST URL", mJsonObj.toString(), TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()),
                                Config.GET_TOP_SCHEME_FUND_DATA)
                        // Assigned before the status check so that setFundFilterUi can add to it;
                        // every parsed response resets it to an empty list.
                        mJsonFundList = ArrayList()
                        if (mJsonObj.optInt("status") == 0) {
                            val mFundResult = mJsonObj.optJSONObject("result")
                            if (mFundResult != null) {
                                mFundListObj = mFundResult
                                setFundFilterUi(mFundListObj)
                            }
                        } else {
                            // The failure branch and the error listener both set mFundListObj to
                            // an empty object. It stays uninitialized only when status is 0
                            // without a result, or when the body fails to parse.
                            mFundListObj = JSONObject()
                            val mSnackMsg = mJsonObj.optString("message")
                            UtilityKotlin.onSnackFailure(rv_fav_fund, mSnackMsg, this@ManageFundPickActivity)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }, Response.ErrorListener() { error ->
            mFundListObj = JSONObject()
            if (error.networkResponse != null && error.networkResponse.data != null) {
                val jsonError = String(error.networkResponse.data)
                val apiErrorObj = VolleyError(jsonError)

                try {
                    UtilityKotlin.onSnackFailure(rv_fav_fund, apiErrorObj.message.toString(), this@ManageFundPickActivity)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            } else if (error is NoConnectionError) {
                UtilityKotlin.onSnackFailure(rv_fav_fund, resources.getString(R.string.no_internet), this@ManageFundPickActivity)
            }

        }) {
            override fun getHeaders(): MutableMap<String, String> {
                val headers = HashMap<String, String>()
                headers["User-Agent"] = "MintApp"
                headers["cookie"] = "connect.sid=" + mSession.serverToken + "; c_ux=" +
                        mSession.serverTokenID
                headers["Referer"] = ("https://" + mSession.userBrokerDomain + mSession.hostingPath).replace("api/", "")
                return headers
            }
        }.also {
            // Same policy as the top-scheme request: a 50,000 ms timeout, retry() rethrows, and a
            // 401 shows the session-expired dialog.
            it.retryPolicy = object : RetryPolicy {
                override fun getCurrentTimeout(): Int {
                    return 50000
                }

                override fun getCurrentRetryCount(): Int {
                    return 50000
                }

                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    val statusCode = error.networkResponse?.statusCode
                    if (statusCode == 401)
                        (application as AppApplication).showCommonDailog(this@ManageFundPickActivity, getString(R.string.txt_session_expired), getString(R.string.txt_please_login_again_for_continue), "sessionExpired")
                    throw error
                }
            }
        }
        (application as AppApplication).requestQueue.add(mTopSchemeJsonRequest)
    }

    /**
     * Loads one fund's schemes for the second dropdown, passing the filter array in the URL.
     * Example with fund id "12" and exchange value "1":
     * filters=[{"fundid":"12"},{"hasNseCode":true},{"hasBseCode":false},{"hasMfuCode":false}]. Up
     * to 100 schemes come back, ordered by 1Year descending.
     */
    private fun callSchemeListApi(mFundId: String) {
        val mSchemeArray = ArrayList<String>()
        // Reset here, so a later add or remove reloads the first favourites page.
        mCurrentPageNo = 1

        val mFundFilter = JSONObject()
        val mNseFilter = JSONObject()
        val mBseFilter = JSONObject()
        val mMfuFilter = JSONObject()
        val mFilterArray = JSONArray()

        mFundFilter.put("fundid", mFundId)
        mNseFilter.put("hasNseCode", hasNse)
        mBseFilter.put("hasBseCode", hasBse)
        mMfuFilter.put("hasMfuCode", hasMfu)

        mFilterArray.put(mFundFilter)
        mFilterArray.put(mNseFilter)
        mFilterArray.put(mBseFilter)
        mFilterArray.put(mMfuFilter)

        Log.e("FILTER ARRAY:", mFilterArray.toString())
        progressBar.show(this, "Loading your favorite funds...", R.mipmap.ic_fund_pick)

        // Uses the same six-way host and endpoint choice as callTopSchemeApi, with the page fixed
        // at 1.
        val mTopSchemeUrl =
                if (!TextUtils.isEmpty(mSession.userBrokerDomain)) {
                    if (!mSession.hasLoging) {
                        "https://" + mSession.userBrokerDomain + mSession.hostingPath + Config.GET_TOP_SCHEME_OPEN_DATA +
                                "?domain=" + mSession.userBrokerDomain + "&currentPage=1&pageSize=100&orderBy=1Year&orderByDesc=true&filters=$mFilterArray"
                    } else {
                        if (mSession.loginType == "broker") {
                            "https://" + mSession.userBrokerDomain + mSession.hostingPath + Config.GET_TOP_SCHEME_BROKER_DATA +
                                    "?currentPage=1&pageSize=100&orderBy=1Year&orderByDesc=true&filters=$mFilterArray"
                        } else {
                            "https://" + mSession.userBrokerDomain + mSession.hostingPath + Config.GET_TOP_SCHEME_DATA +
                                    "?currentPage=1&pageSize=100&orderBy=1Year&orderByDesc=true&filters=$mFilterArray"
                        }
                    }
                } else {
                    if (!mSession.hasLoging) {
                        "https://demo" + mSession.hostingPath + Config.GET_TOP_SCHEME_OPEN_DATA +
                                "?domain=demo&currentPage=1&pageSize=100&orderBy=1Year&orderByDesc=true&filters=$mFilterArray"
                    } else {
                        if (mSession.loginType == "broker") {
                            "https://demo" + mSession.hostingPath + Config.GET_TOP_SCHEME_BROKER_DATA +
                                    "?currentPage=1&pageSize=100&orderBy=1Year&orderByDesc=true&filters=$mFilterArray"
                        } else {
                            "https://demo" + mSession.hostingPath + Config.GET_TOP_SCHEME_DATA +
                                    "?currentPage=1&pageSize=100&orderBy=1Year&orderByDesc=true&filters=$mFilterArray"
                        }
                    }
                }

        // The body is parsed twice: the inner block fills the scheme arrays, and the outer block
        // shows a snackbar for a non-zero status.
        val mSchemeJsonRequest: StringRequest = object : StringRequest(Method.GET, mTopSchemeUrl,
                Response.Listener { response ->
                    progressBar.dialog.dismiss()
                    try {
                        val mJsonObj = JSONObject(response)
                        insertApiData(mTopSchemeUrl, "GET REQUEST URL", mJsonObj.toString(), TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()),
                                Config.GET_TOP_SCHEME_DATA)
                        // If status is 0 but "result" is missing, mainObject is null and the next
                        // access throws; the Exception catch swallows it, and finally still runs.
                        try {
                            val jsonObjectInner = JSONObject(response)
                            if (jsonObjectInner.optInt("status") == 0) {

                                val mainObject = jsonObjectInner.optJSONObject("result")
                                val mSchemeArrayObj = mainObject.optJSONArray("data")

                                // The arrays are resized to this response, replacing the ids of
                                // any previously picked fund.
                                mSchemeId = arrayOfNulls(mSchemeArrayObj.length())
                                mSchemeGroupId = arrayOfNulls(mSchemeArrayObj.length())

                                for (j in 0 until mSchemeArrayObj.length()) {

                                    val mSchemeObj = mSchemeArrayObj.getJSONObject(j)

                                    // "schemeid" and "schemeGroupId" are required: a missing key
                                    // throws and stops the loop, and finally then builds the
                                    // dropdown from the names added so far.
                                    mSchemeId[j] = mSchemeObj.getString("schemeid")
                                    mSchemeGroupId[j] = mSchemeObj.getString("schemeGroupId")
                                    mSchemeArray.add(mSchemeObj.optString("schemeGroupName"))
                                    (mJsonTopSchemeList as? ArrayList<JSONObject>)?.add(mSchemeObj)
                                }

                            } else if (jsonObjectInner.optInt("status") == -1) {
                                // Status -1 shows a toast, and the outer check below also shows
                                // the same message as a snackbar.
                                Toast.makeText(
                                        this@ManageFundPickActivity,
                                        jsonObjectInner.optString("message"),
                                        Toast.LENGTH_SHORT
                                ).show()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        } finally {
                            // Runs on every outcome of the inner block, so the scheme dropdown is
                            // rebuilt, possibly empty, and the add button becomes visible even
                            // after a failure.
                            setTopSchemeList(mSchemeArray)
                            findViewById<TextView>(R.id.btn_add_fav).visibility = View.VISIBLE
                        }

                        // For any non-zero status the server message is shown as a snackbar; for
                        // status -1 this comes after the toast above.
                        if (mJsonObj.optInt("status") == 0) {
                            mJsonObj.optJSONObject("result")
                        } else {
                            val mSnackMsg = mJsonObj.optString("message")
                            UtilityKotlin.onSnackFailure(rv_fav_fund, mSnackMsg, this@ManageFundPickActivity)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }, Response.ErrorListener() { error ->
            progressBar.dialog.dismiss()
            if (error.networkResponse != null && error.networkResponse.data != null) {
                val jsonError = String(error.networkResponse.data)
                val apiErrorObj = VolleyError(jsonError)

                try {
                    UtilityKotlin.onSnackFailure(rv_fav_fund, apiErrorObj.message.toString(), this@ManageFundPickActivity)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            } else if (error is NoConnectionError) {
                UtilityKotlin.onSnackFailure(rv_fav_fund, resources.getString(R.string.no_internet), this@ManageFundPickActivity)
            }
        }) {
            override fun getHeaders(): MutableMap<String, String> {
                val headers = HashMap<String, String>()
                headers["User-Agent"] = "MintApp"
                headers["cookie"] = "connect.sid=" + mSession.serverToken + "; c_ux=" +
                        mSession.serverTokenID
                headers["Referer"] = ("https://" + mSession.userBrokerDomain + mSession.hostingPath).replace("api/", "")
                return headers
            }
        }.also {
            // Same retry policy as the other requests: a 50,000 ms timeout, retry() rethrows, and
            // a 401 raises the session-expired dialog.
            it.retryPolicy = object : RetryPolicy {
                override fun getCurrentTimeout(): Int {
                    return 50000
                }

                override fun getCurrentRetryCount(): Int {
                    return 50000
                }

                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    val statusCode = error.networkResponse?.statusCode
                    if (statusCode == 401)
                        (application as AppApplication).showCommonDailog(this@ManageFundPickActivity, getString(R.string.txt_session_expired), getString(R.string.txt_please_login_again_for_continue), "sessionExpired")
                    throw error
                }
            }
        }
        (application as AppApplication).requestQueue.add(mSchemeJsonRequest)
    }

    /**
     * Posts one change: isRec 1 adds the scheme to favourites and 0 removes it, as the success
     * snackbar text shows. The ids are read with optString from "schemeId" and "schemeGroupId", so
     * the scheme object must use those key names; missing keys send empty strings.
     */
    private fun callAddToFavApi(mScheme: JSONObject, isRec: Int) {

        progressBar.show(this, "Loading funds for you...", R.mipmap.ic_fund_pick)

        // Unlike the GET requests, this URL has no demo-host or login-state branch and always uses
        // userBrokerDomain.
        val mSchemeUrl = "https://" + mSession.userBrokerDomain + mSession.hostingPath + Config.ADD_TO_FAV_FUND

        try {
            val json = JSONObject()
            json.put("schid", mScheme.optString("schemeId"))
            json.put("schemeGroupId", mScheme.optString("schemeGroupId"))
            json.put("isRecommended", isRec)
            val mTopSchemeJsonRequest: JsonObjectRequest = object : JsonObjectRequest(Method.POST, mSchemeUrl, json,
                    Response.Listener { response ->

                        try {
                            progressBar.dialog.dismiss()
                            // On status 0 the change is logged and the favourites list is reloaded
                            // at mCurrentPageNo, which shows the progress dialog again until that
                            // reload finishes.
                            if (response.optInt("status") == 0) {
                                insertApiData(mSchemeUrl, json.toString(), response.toString(), TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()),
                                        Config.ADD_TO_FAV_FUND)
                                callTopSchemeApi(mCurrentPageNo, mSelectedReturn)
                                if (isRec == 1)
                                    UtilityKotlin.onSnackSuccess(rv_fav_fund, "Item added to your favorite funds", this@ManageFundPickActivity)
                                else
                                    UtilityKotlin.onSnackSuccess(rv_fav_fund, "Item removed from your favorite funds", this@ManageFundPickActivity)
                            } else {
                                val mSnackMsg = response.optString("message")
                                UtilityKotlin.onSnackFailure(rv_fav_fund, mSnackMsg, this@ManageFundPickActivity)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    },
                    Response.ErrorListener { error ->
                        progressBar.dialog.dismiss()
                        // Only a lost connection shows a message; any other failure just closes
                        // the dialog.
                        if (error is NoConnectionError) {
                            UtilityKotlin.showSnack(this@ManageFundPickActivity, getString(R.string.no_internet))
                        }
                    }) {
                override fun getHeaders(): MutableMap<String, String> {
                    val headers = HashMap<String, String>()
                    headers["User-Agent"] = "MintApp"
                    headers["cookie"] = "connect.sid=" + mSession.serverToken + "; c_ux=" + mSession.serverTokenID
                    headers["Referer"] = ("https://" + mSession.userBrokerDomain + mSession.hostingPath).replace("api/", "")
                    return headers
                }
            }.also {
                // Same retry policy as the list requests, so a failed add or remove is not sent
                // again. It waits up to the same 50,000 ms.
                it.retryPolicy = object : RetryPolicy {
                    override fun getCurrentTimeout(): Int {
                        return 50000
                    }

                    override fun getCurrentRetryCount(): Int {
                        return 50000
                    }

                    @Throws(VolleyError::class)
                    override fun retry(error: VolleyError) {
                        val statusCode = error.networkResponse?.statusCode
                        if (statusCode == 401) {
                            (application as AppApplication).showCommonDailog(this@ManageFundPickActivity, getString(R.string.txt_session_expired), getString(R.string.txt_please_login_again_for_continue), "sessionExpired")
                        }
                        throw error
                    }
                }
            }
            (application as AppApplication).requestQueue.add(mTopSchemeJsonRequest)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Opens the fact sheet for a tapped row, passing its id, its name and the whole row as a JSON
     * string; optString gives empty strings for missing keys.
     */
    override fun onTopSchemeNameClick(mSchemeObj: JSONObject) {
        mBundle.putString("schemeId", mSchemeObj.optString("schemeId"))
        mBundle.putString("SchemeName", mSchemeObj.optString("schemeName"))
        mBundle.putString("dataNfoScheme", mSchemeObj.toString())
        val mIntent = Intent(this, FactSheetActivity::class.java)
        mIntent.putExtras(mBundle)
        startActivity(mIntent)
    }

    override fun onByClick(mSchemeObj: JSONObject) {
        TODO("Not yet implemented")
    }

    /**
     * Clears the shown rows and resets to page 1 before posting. "y" adds the scheme and any other
     * value removes it; the reload after a successful post refills the list.
     */
    override fun onAddFavClick(mSchemeObj: JSONObject, mIsAddFav: String) {
        mTopSchemeList.clear()
        mCurrentPageNo = 1
        if (mIsAddFav == "y") {
            callAddToFavApi(mSchemeObj, 1)
        } else {
            callAddToFavApi(mSchemeObj, 0)
        }
    }

    /**
     * Records one call in the local API log database. The insert runs on the disk executor, off
     * the main thread; db is set in initializer, which onCreate calls before any request.
     */
    private fun insertApiData(url: String, request: String, response: String, date: String, EndPoint: String) {
        val apiDataModel = ApiDataModel(url, request, response, "Top Scheme", date, EndPoint)
        AppExecutors.getInstance().diskIO().execute(object : Runnable {
            override fun run() {
                db!!.apiDao().insertApiData(apiDataModel)
            }
        })
    }
}
