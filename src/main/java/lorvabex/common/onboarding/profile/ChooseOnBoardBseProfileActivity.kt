/*
 * Lets the user pick an investment profile from a list, then opens onboarding, mandate or
 * transaction screens for the chosen row. In broker mode (loginType "broker" and COMING_FROM_PATH
 * not "client") the list comes from a paged, searchable endpoint, 20 rows a page, driven by the
 * scroll listener and SearchView. Otherwise one UCC request fetches all profiles of a single
 * investor. Both paths hide the loaders, store each raw response in the local API log through
 * insertApiData, and hand rows to the shared adapter. The adapter must exist before any request,
 * and mCurrentPageNo, loading and mListRequest coordinate the paging requests.
 */
package lorvabex.common.onboarding.profile

import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.NoConnectionError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.facebook.shimmer.ShimmerFrameLayout
import com.wang.avi.AVLoadingIndicatorView

import lorvabex.activity.AppApplication
import lorvabex.client.fragments.mandate.BseMandateFormActivity
import lorvabex.common.debugmode.db.ApiDataBase
import lorvabex.common.debugmode.db.ApiDataModel
import lorvabex.common.debugmode.db.AppExecutors
import lorvabex.common.onboarding.IncompleteProfileActivity
import lorvabex.common.onboarding.OnBoardingActivity
import lorvabex.common.onboarding.transaction.OnBoardNewBseTransactionActivity
import lorvabex.utils.AppSession
import lorvabex.utils.Config
import lorvabex.utils.TimeDateUtils
import lorvabex.utils.UtilityKotlin
import lorvabex.utils.customView.CustomTextViewBold

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import tvs.android.excelnet.ethix.R

/**
 * Registers itself as the adapter's listener, so the three click callbacks at the end of the class
 * receive row positions or row JSON from the list.
 */
class ChooseOnBoardBseProfileActivity : AppCompatActivity(), ChooseOnBoardBseProfileAdapter.OnItemClickListener {
    var mRequestCount = 0
    /**
     * Created in setProfileAdapter before either request starts, since both response listeners
     * call updateList on it.
     */
    private lateinit var mInvestProfileAdapter: ChooseOnBoardBseProfileAdapter
    /**
     * Assigned in onCreate; insertApiData dereferences it with !!, so logging works only after
     * onCreate.
     */
    private var db: ApiDataBase? = null
    private lateinit var mContext: Context
    var mSession: AppSession? = null
    /**
     * Page of the broker list, counted from 1, that was requested last. The scroll listener, the
     * search listener and the error listener all move it.
     */
    private var mCurrentPageNo = 1
    /**
     * Holds only the rows of the latest broker page, because setProfileData clears it before each
     * refill. The same list object is passed to updateList every time.
     */
    private var mProfileList: ArrayList<JSONObject> = ArrayList()
    /**
     * Sent as searchFor in every broker request and replaced on each query change, so later pages
     * keep the current query.
     */
    private var mSearchText = ""
    /**
     * Server's totalNoRows from the last successful broker response; setProfileData shows rows
     * only when it is above zero.
     */
    private var totalItemOfRows = 0
    /**
     * Set when the scroll listener asks for a next page and cleared in both listeners, so one
     * scroll to the end triggers only one request.
     */
    private var loading = false
    /**
     * Last broker request queued; a new page-1 request cancels it so its rows are never delivered.
     */
    private var mListRequest: Request<*>? = null
    /**
     * Value of the forWhich extra; "newPayment" keeps the add-profile controls hidden, and it is
     * also passed to the adapter.
     */
    private var forWhichComeOnThisScreen = ""
    /**
     * One bundle reused for every onItemClick, so each click overwrites the same two keys.
     */
    private lateinit var mBundle: Bundle

    /**
     * Wraps the call in an ApiDataModel tagged "Investment Profile" and runs the insert on the
     * disk IO executor, because Volley delivers responses on the main thread.
     */
    private fun insertApiData(url: String, req: String, res: String, dateTime: String, endPoint: String)
    {
        val api = ApiDataModel(url, req, res,"Investment Profile",dateTime,endPoint)
        AppExecutors.getInstance().diskIO().execute(object : Runnable {
            override fun run() {
                db!!.apiDao().insertApiData(api)
            }
        })

    }
    /**
     * Order matters: the layout and session come first, then the extras set
     * forWhichComeOnThisScreen, then the adapter is built with that value, and only then does a
     * request start.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_on_board_bse_profile)
        db = ApiDataBase.getInstance(applicationContext)
        mContext = this
        mSession = AppSession.getInstance(this)
        mBundle =  Bundle()
        // getStringExtra can return null; toString turns that into the text "null", which matches
        // no check below.
        if(intent != null && intent.hasExtra("forWhich")){
            forWhichComeOnThisScreen = intent.getStringExtra("forWhich").toString()
            if(forWhichComeOnThisScreen == "newPayment")
            {
                findViewById<TextView>(R.id.tv_add_profile).visibility = View.GONE
                findViewById<TextView>(R.id.tvInstruction).visibility = View.GONE
            }

        }
        // Route "mp" shows the create/add controls unless this is a new payment, and wires them to
        // onboarding. Any other route hides add-profile, and with no route the layout's default
        // visibility stays.
        if (intent != null && intent.hasExtra("route")){
            if ((intent.getStringExtra("route") == "mp")) {
                if(forWhichComeOnThisScreen.equals("newPayment"))
                {
                    findViewById<TextView>(R.id.tv_add_profile).visibility = View.GONE
                    findViewById<TextView>(R.id.tvInstruction).visibility = View.GONE
                }else {
                    findViewById<TextView>(R.id.tvInstruction).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_add_profile).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_create_profile).text =
                        getString(R.string.txt_create_profile)
                }
                // Both the add and create buttons open OnBoardingActivity with the same "mp"
                // route.
                findViewById<TextView>(R.id.tv_add_profile).setOnClickListener(object :
                    View.OnClickListener {
                    override fun onClick(v: View?) {
                        startActivity(
                            Intent(
                                this@ChooseOnBoardBseProfileActivity,
                                OnBoardingActivity::class.java
                            ).putExtra("route", "mp")
                        )
                    }
                })
                findViewById<TextView>(R.id.tv_create_profile).setOnClickListener(object :
                    View.OnClickListener {
                    override fun onClick(v: View?) {
                        startActivity(
                            Intent(
                                this@ChooseOnBoardBseProfileActivity,
                                OnBoardingActivity::class.java
                            ).putExtra("route", "mp")
                        )
                    }
                })
                // "Do it later" just leaves this screen.
                findViewById<TextView>(R.id.tv_do_it_later).setOnClickListener(object :
                    View.OnClickListener {
                    override fun onClick(v: View?) {
                        onBackPressed()
                    }
                })
            }
            else {
                // Any route other than "mp" hides the add button but leaves its click handler
                // unset.
                findViewById<TextView>(R.id.tv_add_profile).visibility = View.GONE
            }
        }
        findViewById<ImageView>(R.id.iv_back_inv_profile_bse).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
        // Must run before the requests below, whose listeners use the adapter.
        setProfileAdapter()

        // The ignore-case check sends a broker who arrives from the client path down the
        // single-investor branch.
        if (mSession?.loginType == "broker" && !AppApplication.COMING_FROM_PATH.equals("client",true)) {
            setRecyclerViewScrollListener(mLayoutManager)
            findViewById<ImageView>(R.id.iv_search_bse_profile).visibility = View.VISIBLE
            // First page with no search flag; later pages come from the scroll listener.
            callBseBrokerProfileApi(mSearchText, mCurrentPageNo, false)
        } else {
            findViewById<ImageView>(R.id.iv_search_bse_profile).visibility = View.GONE
            // Non-broker mode gets no scroll listener and no search icon, so only one unpaged
            // request is made.
            callBseAppUccApi()
        }
        // Each tap flips the SearchView and the toolbar title to opposite states, then registers
        // the search listeners again; the setters replace the earlier ones.
        findViewById<ImageView>(R.id.iv_search_bse_profile).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                findViewById<SearchView>(R.id.sv_top_scheme).visibility =
                    if (findViewById<SearchView>(R.id.sv_top_scheme).visibility == View.VISIBLE) View.GONE else View.VISIBLE
                findViewById<CustomTextViewBold>(R.id.tv_toolbar_invest_profile_fact_bse).visibility =
                    if (findViewById<CustomTextViewBold>(R.id.tv_toolbar_invest_profile_fact_bse).visibility == View.VISIBLE) View.GONE else View.VISIBLE
                searchProfile()
            }
        })
    }

    /**
     * Fetches every profile of one investor in a single GET with no paging; rows reach the adapter
     * in "client" mode.
     */
    private fun callBseAppUccApi() {
        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container_on_board_bse_profile).startShimmerAnimation()
        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container_on_board_bse_profile).visibility =
            View.VISIBLE

        val selectedUser:JSONObject = JSONObject()
        var cuid:String
        var clientLevelNo:String
        var appId:String

        // A logged-in broker asks for the client held in AppApplication.mJsonObjectClient; anyone
        // else asks for their own session ids.
        if (mSession!!.hasLoging && mSession!!.loginType == "broker") {
            cuid = AppApplication.mJsonObjectClient.optString("uid")
            clientLevelNo = AppApplication.mJsonObjectClient.optString("levelNo")
            appId = AppApplication.mJsonObjectClient.optString("appid")
        } else {
            cuid = mSession!!.uid
            clientLevelNo = mSession!!.levelNo
            appId = mSession!!.appId
        }

        // selectedUser carries uid and levelNo as a JSON object that is placed in the query string
        // as its text form.
        selectedUser.put("uid",cuid)
        selectedUser.put("levelNo",clientLevelNo)

        // Query parameters are type=1, the app id, the investor uid and selectedUser, appended to
        // the broker's domain and hosting path.
        val requestUrl = "https://" + mSession!!.userBrokerDomain + mSession!!
            .hostingPath + Config.BSE_GET_UCC_BY_APP_ID_API + "?type=1" + "&appid=" + appId + "&investorUid=" + cuid +
            "&selectedUser=" + selectedUser.toString() + ""
        val uccRequest = object : StringRequest(
            Request.Method.GET, requestUrl, Response.Listener { response ->

                val list: MutableList<JSONObject> = ArrayList()
                // The shimmer is stopped before parsing, so it is gone whatever the outcome.
                findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container_on_board_bse_profile).stopShimmerAnimation()
                findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container_on_board_bse_profile).visibility =
                    View.GONE

                try {
                    val res = JSONObject(response)
                    if (requestUrl != null) {
                        insertApiData(requestUrl,"GET REQUEST API CONTAINS REQ IN URL",res.toString(),
                            TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()),Config.BSE_GET_UCC_BY_APP_ID_API)
                    }
                    // Status 0 copies every object of "result". Status -1 shows the empty view and
                    // the server message, and any other status leaves the list empty.
                    val mUccArray = res.optJSONArray("result")
                    if (res.optInt("status") == 0) {
                        for (i in 0 until mUccArray.length()) {
                            val obj = mUccArray.getJSONObject(i)
                            list.add(obj)
                        }
                    } else if (res.optInt("status") == -1) {
                        findViewById<View>(R.id.no_inv_profile).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_add_profile).visibility = View.GONE
                        UtilityKotlin.onSnackFailure(findViewById(R.id.rv_on_board_bse_profile),res.optString("message"),this@ChooseOnBoardBseProfileActivity)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                } finally {
                    // The finally block runs after success or a JSONException, so a malformed body
                    // also ends in the empty state, and status -1 sets the empty view again here.
                    if (list.isNotEmpty()) {
                        // Passes "client" as the mode and false for the search flag, since this
                        // path has no search.
                        mInvestProfileAdapter.updateList(list, "client", false)
                        findViewById<View>(R.id.no_inv_profile).visibility = View.GONE
                        if(forWhichComeOnThisScreen.equals("newPayment")){
                            findViewById<TextView>(R.id.tv_add_profile).visibility = View.GONE
                        }else {
                            findViewById<TextView>(R.id.tv_add_profile).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_create_profile).text =
                                getString(R.string.txt_create_profile)
                        }
                    } else {
                        findViewById<View>(R.id.no_inv_profile).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_add_profile).visibility = View.GONE
                    }
                }
            },
            Response.ErrorListener { error ->
                findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container_on_board_bse_profile).stopShimmerAnimation()
                findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container_on_board_bse_profile).visibility =
                    View.GONE

                // An error body is read as JSON and its "error" field is toasted. Without a body,
                // both connection and other failures show the no_internet text.
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    // The body bytes become a string through the VolleyError message only so they
                    // can be parsed as JSON.
                    val volleyError = VolleyError(String(error.networkResponse.data))
                    try {
                        val jsonObject = JSONObject(volleyError.message)
                        Toast.makeText(this@ChooseOnBoardBseProfileActivity, jsonObject.optString("error"), Toast.LENGTH_LONG).show()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else if (error is NoConnectionError) {
                    val ex = this@ChooseOnBoardBseProfileActivity.resources.getString(R.string.no_internet)
                    Toast.makeText(this@ChooseOnBoardBseProfileActivity, ex, Toast.LENGTH_LONG).show()
                } else {
                    val ex = this@ChooseOnBoardBseProfileActivity.resources.getString(R.string.no_internet)
                    Toast.makeText(this@ChooseOnBoardBseProfileActivity, ex, Toast.LENGTH_LONG).show()

                }
            }) {
            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val headers: MutableMap<String, String> = HashMap()
                headers["User-Agent"] = "MintApp"
                headers["cookie"] =
                    "connect.sid=" + mSession?.serverToken + "; c_ux=" + mSession?.serverTokenID
                headers["Referer"] =
                    ("https://" + mSession!!.userBrokerDomain + mSession!!.hostingPath)
                        .replace("api/".toRegex(), "")

                return headers
            }
        }
        // retry rethrows the error, so Volley never retries; each timeout or failure goes straight
        // to the error listener.
        uccRequest.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS

            override fun getCurrentRetryCount(): Int = DefaultRetryPolicy.DEFAULT_MAX_RETRIES

            override fun retry(error: VolleyError) {
                throw error
            }
        }
        // Uses the application-wide queue, so the request is not tied to this activity's
        // lifecycle.
        val requestQueue = (application as AppApplication).requestQueue
        requestQueue.add(uccRequest)
    }

    /**
     * Starts the adapter with an empty list; rows arrive later through updateList. It uses the
     * same layout manager the scroll listener reads.
     */
    private fun setProfileAdapter() {
            findViewById<RecyclerView>(R.id.rv_on_board_bse_profile).layoutManager = mLayoutManager
            mInvestProfileAdapter =
                ChooseOnBoardBseProfileAdapter(
                    findViewById<RecyclerView>(R.id.rv_on_board_bse_profile).context,
                    forWhichComeOnThisScreen,
                    ArrayList(),
                    this
                )
            findViewById<RecyclerView>(R.id.rv_on_board_bse_profile).adapter =
                mInvestProfileAdapter

    }

    /**
     * This is initialised when the activity is constructed, before onCreate runs. That lets
     * setProfileAdapter and setRecyclerViewScrollListener share this one manager.
     */
    val mLayoutManager: LinearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
    /**
     * Uses the activity's searchable info and adds two listeners: one hides the search box again
     * when it loses focus while empty, and one turns each change of text into a new page-1 search.
     */
    private fun searchProfile() {
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        findViewById<SearchView>(R.id.sv_top_scheme)
            .setSearchableInfo(searchManager.getSearchableInfo(componentName))
        // Losing focus with an empty query restores the toolbar title and hides the search box;
        // any other focus change keeps the title hidden.
        findViewById<SearchView>(R.id.sv_top_scheme).setOnQueryTextFocusChangeListener { view, hasFocus ->
            if (!view.hasFocus() && findViewById<SearchView>(R.id.sv_top_scheme).query.isEmpty()) {
                findViewById<CustomTextViewBold>(R.id.tv_toolbar_invest_profile_fact_bse).visibility =
                    View.VISIBLE
                findViewById<SearchView>(R.id.sv_top_scheme).visibility = View.GONE
            } else {
                findViewById<CustomTextViewBold>(R.id.tv_toolbar_invest_profile_fact_bse).visibility =
                    View.GONE
            }
        }

        findViewById<SearchView>(R.id.sv_top_scheme).setOnQueryTextListener(object :
            androidx.appcompat.widget.SearchView.OnQueryTextListener {
            // Every keystroke restarts from page 1 and sends a new request, which cancels the one
            // still under way, so an older query's rows cannot land after the newer ones.
            override fun onQueryTextChange(newText: String): Boolean {
                findViewById<View>(R.id.tv_toolbar_invest_profile_fact_bse).visibility = View.GONE
                mSearchText = newText
                // The list is also cleared in setProfileData, so rows from the previous query are
                // never mixed into the new result.
                mProfileList.clear()
                mCurrentPageNo = 1
                callBseBrokerProfileApi(mSearchText, mCurrentPageNo, true)
                return true
            }

            // The search already runs on each change, so submit adds nothing; returning true marks
            // it handled so SearchView does not launch a search intent.
            override fun onQueryTextSubmit(query: String): Boolean {
                return true
            }

        })
    }

    /**
     * Scroll figures refreshed on each downward scroll and read only inside the listener below.
     */
    private var pastVisiblesItems = 0
    private var visibleItemCount = 0
    private var totalItemCount = 0
    /**
     * Asks for the next page on a downward scroll when the last loaded row is visible and nothing
     * is loading. A full page count marks more data: 20 rows on page 1 gives 20/20.0 = 1, which
     * equals the page, so page 2 is requested; 13 rows give 0, so paging stops.
     */
    private fun setRecyclerViewScrollListener(layoutManager: LinearLayoutManager) {
       findViewById<RecyclerView>(R.id.rv_on_board_bse_profile).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy > 0) {
                    visibleItemCount = layoutManager.childCount
                    totalItemCount = layoutManager.itemCount
                    pastVisiblesItems = layoutManager.findFirstVisibleItemPosition()
                    if (!loading) {
                        if (visibleItemCount + pastVisiblesItems >= totalItemCount) {
                            if (mCurrentPageNo == (totalItemCount / 20.0).toInt()) {
                                // loading is set before the request so later scroll events in the
                                // same pass do not repeat it.
                                loading = true
                                mCurrentPageNo++
                                callBseBrokerProfileApi(mSearchText, mCurrentPageNo, false)
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Requests one page of active broker profiles, 20 a page, sorted by name ascending and
     * filtered by the search text. isSearchEnables is passed through to the adapter.
     */
    private fun callBseBrokerProfileApi(mSearchText: String, page: Int, isSearchEnables: Boolean) {
        mCurrentPageNo = page
        // Pagination Loader
        if (page > 1) {
            findViewById<ConstraintLayout>(R.id.cl_loading_nfo).visibility =
                View.VISIBLE
            findViewById<AVLoadingIndicatorView>(R.id.load_nfo).smoothToShow()
            findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container_top_bse_profile).stopShimmerAnimation()
            findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container_top_bse_profile).visibility =
                View.GONE
        } else {
            findViewById<ConstraintLayout>(R.id.cl_loading_nfo).visibility = View.GONE
            findViewById<AVLoadingIndicatorView>(R.id.load_nfo).smoothToHide()
            findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container_top_bse_profile).startShimmerAnimation()
            findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container_top_bse_profile).visibility =
                View.VISIBLE
        }

        // The filter is sent as a one-element JSON array holding {"searchFor": text}.
        val filters = JSONObject()
        filters.put("searchFor", mSearchText)

        val finalJson = JSONArray()
        finalJson.put(filters)

        // pageSize 20 must match the 20.0 used by the scroll listener, or the end-of-list test
        // goes wrong.
        val requestUrl = "https://" + mSession?.userBrokerDomain +
            mSession!!.hostingPath + Config.GET_BSE_BROKER_PROFILE_API +
            "filters=" + finalJson + "&status=" + "active" + "&pageSize=" + "20" +
            "&currentPage=" + page + "&orderBy=" + "name" + "&orderByDesc=" + false

        val stringRequest = object : StringRequest(
            Request.Method.GET, requestUrl, Response.Listener { response ->
                loading = false
                findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container_top_bse_profile).stopShimmerAnimation()
                findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container_top_bse_profile).visibility =
                    View.GONE
                findViewById<ConstraintLayout>(R.id.cl_loading_nfo).visibility =
                    View.GONE
                findViewById<AVLoadingIndicatorView>(R.id.load_nfo).smoothToHide()
                try {
                    val jsonResponse = JSONObject(response)
                    insertApiData(requestUrl,"GET REQUEST API CONTAINS REQ IN URL",jsonResponse.toString(),
                        TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()),Config.GET_BSE_BROKER_PROFILE_API)
                    if (jsonResponse.optInt("status") == 0) {
                        // A success with no "result" object returns early; the loaders are already
                        // hidden and the list stays as it was.
                        val mDataObject = jsonResponse.optJSONObject("result") ?: return@Listener
                        totalItemOfRows = mDataObject.optInt("totalNoRows")
                        setProfileData(mDataObject, isSearchEnables)
                    } else {
                        findViewById<View>(R.id.no_inv_profile).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_add_profile).visibility = View.GONE
                        loading = false
                        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container_top_bse_profile).stopShimmerAnimation()
                        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container_top_bse_profile).visibility =
                            View.GONE
                        findViewById<ConstraintLayout>(R.id.cl_loading_nfo).visibility =
                            View.GONE
                        findViewById<AVLoadingIndicatorView>(R.id.load_nfo).smoothToHide()
                        UtilityKotlin.onSnackFailure(findViewById(R.id.rv_on_board_bse_profile),jsonResponse.optString("message"),this@ChooseOnBoardBseProfileActivity)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }, Response.ErrorListener { e ->
                loading = false
                // A failed next page is asked for again at the next scroll to the end.
                if (page > 1) mCurrentPageNo = page - 1
                findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container_top_bse_profile).stopShimmerAnimation()
                findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container_top_bse_profile).visibility =
                    View.GONE
                findViewById<ConstraintLayout>(R.id.cl_loading_nfo).visibility =
                    View.GONE
                findViewById<AVLoadingIndicatorView>(R.id.load_nfo).smoothToHide()
                // An error body shows its "error" field and a missing connection shows
                // no_internet; any other failure only hides the loaders.
                if (e.networkResponse != null && e.networkResponse.data != null) {
                    val volleyError = VolleyError(String(e.networkResponse.data))
                    try {
                        val jsonObject = JSONObject(volleyError.message.toString())
                        UtilityKotlin.onSnackFailure(findViewById(R.id.rv_on_board_bse_profile),jsonObject.optString("error"),this@ChooseOnBoardBseProfileActivity)
                    } catch (e1: JSONException) {
                        e1.printStackTrace()
                    }
                } else if (e is NoConnectionError) {
                    val ex = this@ChooseOnBoardBseProfileActivity.resources.getString(R.string.no_internet)
                    UtilityKotlin.onSnackFailure(findViewById(R.id.rv_on_board_bse_profile),ex,this@ChooseOnBoardBseProfileActivity)
                }
            }) {
            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val headers: MutableMap<String, String> = HashMap()
                headers["User-Agent"] = "MintApp"
                headers["cookie"] =
                    "connect.sid=" + mSession?.serverToken + "; c_ux=" + mSession?.serverTokenID
                headers["Referer"] =
                    ("https://" + mSession!!.userBrokerDomain + mSession!!.hostingPath)
                        .replace("api/".toRegex(), "")
                return headers
            }
        }
        // Same no-retry policy as the UCC request.
        stringRequest.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS

            override fun getCurrentRetryCount(): Int = DefaultRetryPolicy.DEFAULT_MAX_RETRIES

            override fun retry(error: VolleyError) {
                throw error
            }
        }
        // Only a page-1 request cancels the previous one, so a new search drops the old search or
        // next page; next-page requests never cancel each other.
        if (page == 1) mListRequest?.cancel()
        mListRequest = stringRequest
        (application as AppApplication).requestQueue.add(stringRequest)
    }

    /**
     * Refills mProfileList from the page's "data" array. If "data" is missing, nothing on screen
     * changes.
     */
    private fun setProfileData(mProfile: JSONObject, isSearchEnables: Boolean) {
        val mDataArray = mProfile.optJSONArray("data")
        if (mProfileList.isNotEmpty()) {
            mProfileList.clear()
        }
        if (mDataArray != null) {
            for (i in 0 until mDataArray.length()) {
                val obj = mDataArray.getJSONObject(i)
                mProfileList.add(obj)
            }

            // The test uses the server's total rather than this page's size, so a page with no
            // rows but a positive total still updates the adapter, with an empty list.
            if (totalItemOfRows > 0) {
                mInvestProfileAdapter.updateList(
                    mProfileList,
                    "broker",
                    isSearchEnables
                )
                findViewById<View>(R.id.no_inv_profile).visibility = View.GONE
                // The add control appears only for route "mp", as in onCreate; otherwise its
                // visibility stays unchanged.
                if (intent.getStringExtra("route") == "mp") {
                    if(forWhichComeOnThisScreen.equals("newPayment")){
                        findViewById<TextView>(R.id.tv_add_profile).visibility = View.GONE
                    }else {
                        findViewById<TextView>(R.id.tv_add_profile).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_create_profile).text =
                            getString(R.string.txt_create_profile)
                    }
                }
            } else {
                findViewById<View>(R.id.no_inv_profile).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_add_profile).visibility = View.GONE
            }

        }
    }

    /**
     * Reads the row from the adapter's own list so the position matches what is shown, and sends
     * the whole row as JSON with the broker domain.
     */
    override fun onProfileItemClick(position: Int) {
        val profileObj = mInvestProfileAdapter.mDataList[position]
        startActivity(
            Intent(
                this,
                IncompleteProfileActivity::class.java
            ).putExtra("domain_name", mSession?.userBrokerDomain).putExtra("result", profileObj.toString())
        )
    }

    /**
     * Same row lookup as the profile click, but opens the mandate form.
     */
    override fun onMandateItemClick(position: Int) {
        val profileObj = mInvestProfileAdapter.mDataList[position]
        startActivity(
            Intent(
                this,
                BseMandateFormActivity::class.java
            ).putExtra("domain_name", mSession?.userBrokerDomain).putExtra("result", profileObj.toString())
        )
    }

    /**
     * A null row is sent as the text "null"; the profileSelected flag goes with it in the shared
     * bundle.
     */
    override fun onItemClick(position: Int, mJsonData: JSONObject?) {
        mBundle.putString("dataBse",mJsonData.toString()) // for user detail send
        mBundle.putBoolean("profileSelected",true)

        // This local intent shadows the activity's intent property inside this method.
        val intent = Intent(this,OnBoardNewBseTransactionActivity::class.java)
        intent.putExtras(mBundle)
        startActivity(intent)
    }
}
