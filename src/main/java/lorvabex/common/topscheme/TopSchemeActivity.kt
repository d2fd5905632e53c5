/*
 * Shows a pageable list of schemes from the server, ranked by return over a chosen period, with
 * live search and objective and fund filters, and opens a fact sheet or a profile or onboarding
 * screen from a tapped row. onCreate sends three requests at once: page 1 of the list, plus the
 * objective and fund lists that feed the TopSchemeFilter sheet. Scrolling, search text, period
 * chips, the filter sheet and chip closing all reload the list through callTopSchemeApi. That
 * method rebuilds the URL from shared fields (mSearchTopScheme, mSelectedReturn, mObjId, mFundId
 * and the has flags) and appends the returned rows to mTopSchemeList, which the adapter holds. A
 * caller that wants a fresh list clears mTopSchemeList before asking for page 1, and most parsed
 * responses are also written to a local database through insertApiData.
 */
package lorvabex.common.topscheme

import android.app.AlertDialog
import android.app.ProgressDialog
import android.app.SearchManager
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
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.NoConnectionError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError

import lorvabex.activity.AppApplication
import lorvabex.activity.DomainActivity
import lorvabex.activity.LoginActivity
import lorvabex.common.debugmode.db.ApiDataBase
import lorvabex.common.debugmode.db.ApiDataModel
import lorvabex.common.debugmode.db.AppExecutors
import lorvabex.common.factsheet.FactSheetActivity
import lorvabex.common.onboarding.OnBoardingActivity
import lorvabex.common.onboarding.SelectOnBoardingUserActivity
import lorvabex.common.topscheme.adapter.ReturnYearTopSchemeAdapter
import lorvabex.common.topscheme.adapter.TopSchemesListAdapter
import lorvabex.common.topscheme.callback.OnBottomFilterClickListener
import lorvabex.common.topscheme.callback.OnReturnClickListener
import lorvabex.common.topscheme.callback.OnTopSchemeClickListener
import lorvabex.common.topscheme.profile.ChooseTopSchemeBseProfileActivity
import lorvabex.common.topscheme.profile.ChooseTopSchemeMfuProfileActivity
import lorvabex.common.topscheme.profile.ChooseTopSchemeNseProfileActivity
import lorvabex.utils.AppSession
import lorvabex.utils.Config
import lorvabex.utils.TimeDateUtils
import lorvabex.utils.UtilityKotlin

import kotlinx.android.synthetic.main.activity_top_scheme.*

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import java.net.URLEncoder

import tvs.android.excelnet.ethix.R

/**
 * Acts as the listener for its own period chips, list rows and filter sheet, so
 * ReturnYearTopSchemeAdapter, TopSchemesListAdapter and TopSchemeFilter are all given this
 * instance and call back into it.
 */
class TopSchemeActivity : AppCompatActivity(), OnReturnClickListener, OnTopSchemeClickListener,
    OnBottomFilterClickListener {
    var mRequestCount: Int = 0

    lateinit var mSession: AppSession
    /**
     * Set only when the fund response is handled: to its result object on status 0, or to an empty
     * object on a non-zero status or a network error. A parse failure, or a status-0 reply with no
     * result, leaves it unset, and the filter button then does nothing because of its
     * isInitialized check.
     */
    private lateinit var mFundListObj: JSONObject
    /**
     * On status 0 this holds the whole objective response, not its result object as mFundListObj
     * does. On a non-zero status or a network error it holds an empty object. A JSON parse failure
     * leaves it unset.
     */
    private lateinit var mCategoryList: JSONObject
    private lateinit var mTopSchemeFilter: TopSchemeFilter
    private lateinit var mReturnAdapter: ReturnYearTopSchemeAdapter
    /**
     * The period chips shown in rv_return_filter. prepareReturnYearData fills the list once, and
     * mReturnAdapter shares it by reference.
     */
    private val mYearReturnList: ArrayList<FactSheetYearReturn> = ArrayList()
    private lateinit var mTopSchemeAdapter: TopSchemesListAdapter
    /**
     * Rows build up across pages: each response appends its data array here, so page 2 lands after
     * page 1's twenty rows. The adapter receives this same list object, so clearing it empties
     * what the adapter shows once the adapter is notified.
     */
    private var mTopSchemeList: ArrayList<JSONObject> = ArrayList()
    /**
     * Set when the scroll listener asks for a next page, and cleared when that request's response
     * or error arrives or when a new page 1 starts. While it is set, no second next-page call can
     * go out.
     */
    private var loading = false
    /**
     * The latest list request, cancelled when a new first page is asked for.
     */
    private var mListRequest: Request<*>? = null
    /**
     * Stored in the long form that is sent as orderBy, such as 3Month. onReturnClick converts chip
     * labels into this form. The default 1Year matches the 1Y chip.
     */
    private var mSelectedReturn = "1Year"
    /**
     * The objective id, sent as the objectiveid filter; empty means no objective filter. It can
     * start from the objId extra, while mObjectiveName, which drives the chip, starts empty, so no
     * chip shows for that starting filter.
     */
    private var mObjId = ""
    private var mToolBarTitile = ""
    private var mFundId = ""
    private lateinit var mBundle: Bundle
    /**
     * Chip texts. filterSelectedUi shows each chip only when its name is non-empty, whatever the
     * matching id holds.
     */
    private var mObjectiveName = ""
    private var mSearchTopScheme = ""
    private var mFundName = ""
    /**
     * The page last requested. callTopSchemeApi sets it from its page argument, the scroll
     * listener steps it up, and a failed next page steps it back. It is compared with loaded rows
     * divided by 20 to decide whether another page may exist.
     */
    private var mCurrentPageNo: Int = 1
    /**
     * Sent as hasNseCode, hasBseCode and hasMfuCode. For exchangeNseBseMfu values 1, 2 or 3,
     * initializer sets exactly one of them true; for any other value all three stay false. The
     * investor-list branches of callTopSchemeApi set the matching flag true again.
     */
    private var hasNse = false
    private var hasBse = false
    private var hasMfu = false

    /**
     * A snapshot of the scroll position, refreshed on each downward scroll and read only by the
     * end-of-list test.
     */
    private var pastVisiblesItems = 0
    private var visibleItemCount = 0
    private var totalItemCount = 0

    /**
     * Set in onCreate before any request is sent. insertApiData uses it with !!, so it must be set
     * before the first response arrives.
     */
    private var db: ApiDataBase? = null

    /**
     * Records one request and its response with the source tag Top Scheme and the given time. The
     * record is built on the calling thread, and the database insert runs on the disk-IO executor
     * so the write does not run on the main thread.
     */
    private fun insertApiData(
            requestUrl: String?,
            request: String?,
            response: String?,
            time: String?,
            endPoint: String?
    ) {
        val apiData = ApiDataModel(
                requestURL = requestUrl,
                request = request,
                response = response,
                fromWhere = "Top Scheme",
                created_date = time
            , endPoint = endPoint
        )

        AppExecutors.getInstance().diskIO().execute(object : Runnable {
            override fun run() {
                db!!.apiDao().insertApiData(apiData)
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_top_scheme)
        // Opened before any request goes out, because every success listener may call
        // insertApiData.
        db = ApiDataBase.getInstance(applicationContext)

        getDataFromBundle()

        // Must follow getDataFromBundle, which fills mToolBarTitile. It creates mSession,
        // mReturnAdapter and mTopSchemeFilter, which every later step here uses.
        initializer()

        // Needs mReturnAdapter from initializer; it also fills the chip labels.
        setYearReturnAdapter()
        val mTopSchemeLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        // Must come before the first callTopSchemeApi, because a page-1 call runs
        // mTopSchemeAdapter.notifyDataSetChanged(), and the lateinit would throw if it were still
        // unset.
        setTopSchemeAdapter(mTopSchemeLayoutManager)
        // Loads the first page with no search text and the default 1Year period; mObjId may
        // already hold the objId extra.
        callTopSchemeApi(
            "", mCurrentPageNo,
                mSelectedReturn
        )

        // The objective and fund lists load independently of the scheme list. Their responses can
        // arrive in any order, and the filter button stays inert until both have been handled.
        callTopSchemeObjectiveApi()
        callTopSchemeFundApi()

        // Attached last, after mTopSchemeFilter exists, because the chip and filter handlers call
        // into it. The scroll listener measures the same layout manager given to the list.
        setListener(mTopSchemeLayoutManager)
    }

    /**
     * Reads optional extras. getStringExtra returns a nullable String, and toString() on null
     * gives the text null, so an extra that is present with a null value becomes the string null.
     * initializer rejects that text for the title.
     */
    private fun getDataFromBundle() {
        mObjId = if (intent != null && intent.hasExtra("objId")) {
            intent.getStringExtra("objId").toString()
        } else ""
        mToolBarTitile =
                if (intent != null && intent.hasExtra("toolBarTitle")) {
                    intent.getStringExtra("toolBarTitle").toString()
                } else ""
    }

    /**
     * Matches the chip row to mObjectiveName and mFundName. The container shows when at least one
     * name is set, and each chip and its label show only when that chip's own name is set.
     * Example: an objective name with an empty fund name shows the container with the category
     * chip and its label, while the fund chip and its label are gone.
     */
    private fun filterSelectedUi() {
        if (TextUtils.isEmpty(mObjectiveName) && TextUtils.isEmpty(mFundName)) {
            cl_top_view_top_scheme.visibility = View.GONE

        } else {
            cl_top_view_top_scheme.visibility = View.VISIBLE
            category_chip.isSelected = true
            fund_chip.isSelected = true
        }
        if (!TextUtils.isEmpty(mObjectiveName)) {

            tv_cat_type_label.visibility = View.VISIBLE
            category_chip.text = mObjectiveName
            category_chip.visibility = View.VISIBLE
        } else {
            tv_cat_type_label.visibility = View.GONE
            category_chip.text = ""
            category_chip.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(mFundName)) {
            tv_fund_type_label.visibility = View.VISIBLE
            fund_chip.text = mFundName
            fund_chip.visibility = View.VISIBLE
        } else {
            tv_fund_type_label.visibility = View.GONE
            fund_chip.text = ""
            fund_chip.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(mObjectiveName) && !TextUtils.isEmpty(mFundName)) {
            category_chip.text = mObjectiveName
            tv_cat_type_label.visibility = View.VISIBLE
            category_chip.visibility = View.VISIBLE
            tv_fund_type_label.visibility = View.VISIBLE
            fund_chip.text = mFundName
            fund_chip.visibility = View.VISIBLE
        }
    }

    /**
     * Wires the back, filter, search and chip-close controls. Each chip-close handler clears the
     * matching id and name both here and in mTopSchemeFilter, so the sheet does not reopen with an
     * old choice. It then restarts the list at page 1 with the current search text and period.
     */
    private fun setListener(mTopSchemeLayoutManager: LinearLayoutManager) {
        iv_back_top_scheme.setOnClickListener {
            onBackPressed()
        }
        filter_top_scheme.setOnClickListener {

            // A quick second tap would show the same DialogFragment instance again while it is
            // still added, which FragmentManager rejects. Before the fund and category responses
            // have come, the sheet has nothing to show.
            if (mTopSchemeFilter.isAdded || !::mFundListObj.isInitialized || !::mCategoryList.isInitialized) {
                return@setOnClickListener

            }
            // Passes the latest responses each time the sheet opens, so after a failed request the
            // sheet receives the empty object.
            mTopSchemeFilter.setFilterData(mFundListObj, mCategoryList)
            mTopSchemeFilter.show(supportFragmentManager,
                mTopSchemeFilter.tag)
        }

        // Switches the search view and the toolbar title to opposite visibility. It then runs
        // searchTopScheme on every tap, which sets the search listeners again.
        iv_top_scheme_search.setOnClickListener {
            sv_top_scheme.visibility =
                    if (sv_top_scheme.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            tv_toolbar_top_scheme.visibility =
                    if (tv_toolbar_top_scheme.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            searchTopScheme()
        }
        setRecyclerViewScrollListener(mTopSchemeLayoutManager)

        fund_chip.setOnCloseIconClickListener {

            mFundId = ""
            mFundName = ""
            fund_chip.text = ""
            mTopSchemeFilter.setMFundId(mFundId)
            mTopSchemeFilter.setMFundNameSelected(mFundName)
            // If the category chip still shows, only the fund chip and its label are hidden.
            // Otherwise no filter is left and the whole chip row goes away.
            if (category_chip.visibility == View.VISIBLE) {
                fund_chip.visibility = View.GONE
                tv_fund_type_label.visibility = View.GONE
                UtilityKotlin.onSnackSuccess(
                    rv_return_filter,
                    "You have cleared fund filter", this
                )
            } else {
                cl_top_view_top_scheme.visibility = View.GONE
                UtilityKotlin.onSnackSuccess(
                    rv_return_filter,
                    "You have cleared fund filter", this
                )

            }
            // The rows must be cleared before the call. callTopSchemeApi only appends, and on page
            // 1 it notifies the adapter, so without the clear the old rows would stay above the
            // new ones.
            mTopSchemeList.clear()
            mCurrentPageNo = 1
            callTopSchemeApi(
                mSearchTopScheme,
                mCurrentPageNo,
                    mSelectedReturn
            )
        }
        // Mirrors the fund chip handler for the objective. It hides only the category chip and its
        // label while the fund chip is visible, and otherwise hides the whole row.
        category_chip.setOnCloseIconClickListener {

            mObjId = ""
            mObjectiveName = ""
            category_chip.text = ""
            mTopSchemeFilter.setMObjectiveId(mObjId)
            mTopSchemeFilter.setMObjectiveNameSelected(mObjectiveName)
            if (fund_chip.visibility == View.VISIBLE) {
                category_chip.visibility = View.GONE
                tv_cat_type_label.visibility = View.GONE
                UtilityKotlin.onSnackSuccess(
                    rv_return_filter,
                    "You have cleared category filter", this
                )
            } else {
                cl_top_view_top_scheme.visibility = View.GONE
                UtilityKotlin.onSnackSuccess(
                    rv_return_filter,
                    "You have cleared category filter", this
                )

            }
            mTopSchemeList.clear()
            mCurrentPageNo = 1
            callTopSchemeApi(
                mSearchTopScheme,
                mCurrentPageNo, mSelectedReturn
            )
        }

        // Clears both filters at once, here and in the sheet, and hides the whole chip row. The
        // search text and period stay as they are.
        chip_clear_all.setOnCloseIconClickListener {

            mFundId = ""
            fund_chip.text = ""
            fund_chip.visibility = View.GONE
            mFundName = ""
            mObjectiveName = ""
            mObjId = ""
            category_chip.text = ""
            mTopSchemeFilter.setMFundId(mFundId)
            mTopSchemeFilter.setMFundNameSelected(mFundName)
            mTopSchemeFilter.setMObjectiveId(mObjId)
            mTopSchemeFilter.setMObjectiveNameSelected(mObjectiveName)
            category_chip.visibility = View.GONE
            cl_top_view_top_scheme.visibility = View.GONE
            UtilityKotlin.onSnackSuccess(rv_return_filter, "You have cleared all filters", this)

            mTopSchemeList.clear()
            mCurrentPageNo = 1
            callTopSchemeApi(
                mSearchTopScheme,
                mCurrentPageNo, mSelectedReturn
            )
        }
    }

    /**
     * Back first closes the filter sheet if it is showing; only a second back leaves the activity.
     */
    override fun onBackPressed() {
        if(mTopSchemeFilter.isVisible){
            mTopSchemeFilter.dismiss()
        }else{
            super.onBackPressed()
        }

    }

    /**
     * Creates the shared objects, then derives the exchange flags from the session and the toolbar
     * title from the intent extra.
     */
    private fun initializer() {
        mSession = AppSession.getInstance(this@TopSchemeActivity)
        mBundle = Bundle()
        mTopSchemeFilter = TopSchemeFilter(this@TopSchemeActivity)
        // The adapter keeps a reference to mYearReturnList, which is still empty at this point;
        // prepareReturnYearData fills it later.
        mReturnAdapter = ReturnYearTopSchemeAdapter(this@TopSchemeActivity, mYearReturnList, this)

        // Example: exchangeNseBseMfu 2 gives hasNse false, hasBse true and hasMfu false, which
        // goes out as hasBseCode true in the filter array.
        if (mSession.exchangeNseBseMfu == "1") {
            hasNse = true
            hasBse = false
            hasMfu = false
        } else if (mSession.exchangeNseBseMfu == "2") {
            hasNse = false
            hasBse = true
            hasMfu = false
        }else if (mSession.exchangeNseBseMfu == "3") {
            hasNse = false
            hasBse = false
            hasMfu = true
        }
        // The check for the literal text null catches an extra that getDataFromBundle converted
        // from a null value. Empty or null text falls back to the default title string.
        if (!TextUtils.isEmpty(mToolBarTitile) && mToolBarTitile != "null") {
            tv_toolbar_top_scheme.text = mToolBarTitile
        } else {
            tv_toolbar_top_scheme.text = getString(R.string.txt_top_scheme)
        }

    }

    /**
     * Each scroll event does two jobs. A downward scroll near the bottom may load the next page.
     * The filter button hides while scrolling down and shows again while scrolling up. A dy of 0
     * changes neither.
     */
    private fun setRecyclerViewScrollListener(mTopSchemeLayoutManager: LinearLayoutManager) {
        rv_top_scheme.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy > 0) {

                    visibleItemCount = mTopSchemeLayoutManager.childCount
                    totalItemCount = mTopSchemeLayoutManager.itemCount
                    pastVisiblesItems = mTopSchemeLayoutManager.findFirstVisibleItemPosition()

                    // The end test: the first visible position plus the number of visible children
                    // reaching the item count means the last row is on screen. Example: with 20
                    // items, a first visible position of 14 and 6 children gives 20, which meets
                    // 20.
                    if (!loading && (visibleItemCount + pastVisiblesItems >= totalItemCount)) {
                        // load the next page only when every page so far came back full (20 items)
                        if (mCurrentPageNo == (totalItemCount.toDouble() / 20.0).toInt()) {
                            // Worked example: at page 2 with 40 items, 40 / 20 = 2 matches, so
                            // page 3 is requested. With 35 items, 35 / 20 = 1 never matches 2, so
                            // paging stops. The flag blocks a second call while the request is in
                            // flight, and its listeners clear it.
                            loading = true
                            mCurrentPageNo += 1
                            callTopSchemeApi(
                                mSearchTopScheme,
                                mCurrentPageNo,
                                mSelectedReturn
                            )
                        }
                    }
                }

                if (dy > 0) {
                    if (filter_top_scheme.visibility == View.VISIBLE) {
                        filter_top_scheme.hide()
                    }
                } else if (dy < 0) {
                    if (filter_top_scheme.visibility != View.VISIBLE) {
                        filter_top_scheme.show()
                    }
                }

            }
        })
    }

    /**
     * Handles ACTION_SEARCH intents that reach this running activity. It puts the query into the
     * search view without submitting it. Once searchTopScheme has set the query listener, that
     * text change reaches onQueryTextChange and reloads the list.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (Intent.ACTION_SEARCH == intent.action) {
            val query: String = intent.getStringExtra(SearchManager.QUERY).toString()

            sv_top_scheme.setQuery(query, false)
            sv_top_scheme.requestFocus()
        }
    }

    /**
     * Lays the period chips out in a horizontal row.
     */
    private fun setYearReturnAdapter() {
        rv_return_filter.layoutManager =
                LinearLayoutManager(
                    this@TopSchemeActivity,
                    RecyclerView.HORIZONTAL, false
                )

        val returnLayoutManager: LinearLayoutManager =
                rv_return_filter.layoutManager as LinearLayoutManager
        // Position 6 in the list that prepareReturnYearData builds is 1Y, the chip that matches
        // the default 1Year period. The scroll is requested before the items are added and takes
        // effect at the next layout.
        returnLayoutManager.scrollToPosition(6)
        rv_return_filter.adapter = mReturnAdapter

        prepareReturnYearData()
    }

    /**
     * The list adapter gets this activity both as context and as the row click listener.
     */
    private fun setTopSchemeAdapter(mTopSchemeLayoutManager: LinearLayoutManager) {
        rv_top_scheme.layoutManager = mTopSchemeLayoutManager
        mTopSchemeAdapter = TopSchemesListAdapter(this@TopSchemeActivity, this)
        rv_top_scheme.adapter = mTopSchemeAdapter
    }

    /**
     * Eleven labels, from the shortest period to the longest. onReturnClick maps each label to the
     * server form, so a label added here needs a matching branch there; without one it is sent
     * unchanged.
     */
    private fun prepareReturnYearData() {
        mYearReturnList.add(FactSheetYearReturn("1D"))
        mYearReturnList.add(FactSheetYearReturn("7D"))
        mYearReturnList.add(FactSheetYearReturn("15D"))
        mYearReturnList.add(FactSheetYearReturn("30D"))
        mYearReturnList.add(FactSheetYearReturn("3M"))
        mYearReturnList.add(FactSheetYearReturn("6M"))
        mYearReturnList.add(FactSheetYearReturn("1Y"))
        mYearReturnList.add(FactSheetYearReturn("2Y"))
        mYearReturnList.add(FactSheetYearReturn("3Y"))
        mYearReturnList.add(FactSheetYearReturn("5Y"))
        mYearReturnList.add(FactSheetYearReturn("10Y"))
        mReturnAdapter.notifyDataSetChanged()
    }

    /**
     * Links the search view to this activity's searchable configuration and sets its focus and
     * text listeners. It runs on every tap of the search icon, and each run replaces the listeners
     * set before.
     */
    private fun searchTopScheme() {
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager

        sv_top_scheme.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        // When focus is lost with an empty query, the search view closes and the title returns.
        // With text present, the title stays hidden so the query stays in view.
        sv_top_scheme.setOnQueryTextFocusChangeListener { view, hasFocus ->
            if (!view.hasFocus()) {
                if (sv_top_scheme.getQuery().length <= 0) {
                    tv_toolbar_top_scheme.visibility = View.VISIBLE
                    sv_top_scheme.visibility = View.GONE


                } else {
                    tv_toolbar_top_scheme.visibility = View.GONE

                }
            } else {
                tv_toolbar_top_scheme.visibility = View.GONE

            }
        }
        // Search runs live on every text change. Submit is consumed without another request, since
        // the list already matches the typed text.
        sv_top_scheme.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                findViewById<View>(R.id.tv_toolbar_top_scheme).visibility = View.GONE
                mSearchTopScheme = newText.toString()
                // Each keystroke clears the rows and asks for page 1, and callTopSchemeApi cancels
                // the list request still under way, so only the latest text fills the list.
                // Cleared text sends an empty schemeNameLike, the same as the first load.
                mTopSchemeList.clear()
                callTopSchemeApi(
                    mSearchTopScheme, 1,
                            mSelectedReturn
                )
                return true
            }
        })
    }

    /**
     * Converts a chip label into the long form that is sent as orderBy, ignoring case. Example: 3m
     * becomes 3Month and 10Y becomes 10Year; a label with no branch is stored unchanged.
     */
    override fun onReturnClick(returnChosen: String) {
        mSelectedReturn = returnChosen
        if (returnChosen.equals("1D", true)) {
            mSelectedReturn = "1Day"
        } else if (mSelectedReturn.equals("7D", true)) {
            mSelectedReturn = "7Day"
        } else if (mSelectedReturn.equals("15D", true)) {
            mSelectedReturn = "15Day"
        } else if (mSelectedReturn.equals("30D", true)) {
            mSelectedReturn = "30Day"
        } else if (mSelectedReturn.equals("3M", true)) {
            mSelectedReturn = "3Month"
        } else if (mSelectedReturn.equals("6M", true)) {
            mSelectedReturn = "6Month"
        } else if (mSelectedReturn.equals("1Y", true)) {
            mSelectedReturn = "1Year"
        } else if (mSelectedReturn.equals("2Y", true)) {
            mSelectedReturn = "2Year"
        } else if (mSelectedReturn.equals("3Y", true)) {
            mSelectedReturn = "3Year"
        } else if (mSelectedReturn.equals("5Y", true)) {
            mSelectedReturn = "5Year"
        } else if (mSelectedReturn.equals("10Y", true)) {
            mSelectedReturn = "10Year"
        }
        // A new period is fetched only while rows are on screen. With an empty list the choice is
        // still stored in mSelectedReturn for later requests, and a no-data message shows instead.
        if (mTopSchemeList.size > 0) {
            mTopSchemeList.clear()
            callTopSchemeApi(
                mSearchTopScheme,
                1,
                mSelectedReturn
            )
        } else {
            UtilityKotlin.onSnackFailureWithoutAction(
                rv_return_filter,
                getString(R.string.no_data_available), this
            )
        }
    }

    /**
     * Appends one page of rows to mTopSchemeList and gives the adapter the whole list with the
     * current period. If the result has no data array, nothing changes. If the list is still empty
     * after appending, the no-data view and a message appear, for example when page 1 comes back
     * with zero rows.
     */
    private fun setTopSchemeUiData(mTopSchemeData: JSONObject) {
        val mResultArray = mTopSchemeData.optJSONArray("data")
        if (mResultArray != null) {
            // getJSONObject throws JSONException for an entry that is not an object. The caller's
            // catch then ends the handling of that page.
            for (i in 0 until mResultArray.length()) {
                val mTopSchemeObj = mResultArray.getJSONObject(i)
                mTopSchemeList.add(mTopSchemeObj)
            }
            if (mTopSchemeList.size > 0) {
                mTopSchemeAdapter.setAdapter(mTopSchemeList, mSelectedReturn)
                ll_ts_no_data_found.visibility = View.GONE
            } else {
                ll_ts_no_data_found.visibility = View.VISIBLE
                UtilityKotlin.onSnackFailureWithoutAction(
                    rv_return_filter,
                    getString(R.string.no_data_available), this
                )
            }
        }
    }

    /**
     * Builds the list URL from session state and the shared filter fields, shows the matching
     * loading indicator, sends the request and appends the returned rows. The page argument
     * overwrites mCurrentPageNo first, so callers can pass 1 without resetting the field.
     */
    private fun callTopSchemeApi(mSchemeName: String, page: Int, mSelectedReturnChosen: String) {
        mCurrentPageNo = page
        var uri = ""
        val schemeNameLike = JSONObject()
        val objId = JSONObject()
        val fundId = JSONObject()
        val nseCode = JSONObject()
        val bseCode = JSONObject()
        val mfuCode = JSONObject()
        val ratio = JSONObject()
        // Single-key objects in a fixed order. Example: search text ab with no filters and
        // exchange 2 gives
        // [{"ratio":"false"},{"schemeNameLike":"ab"},{"objectiveid":""},{"fundid":""},{"hasNseCode":false},{"hasBseCode":true},{"hasMfuCode":false}],
        // which is URL-encoded into filters.
        val mFilterArray = JSONArray()
        ratio.put("ratio", "false")
        schemeNameLike.put("schemeNameLike", mSchemeName)
        objId.put("objectiveid", mObjId)
        fundId.put("fundid", mFundId)
        nseCode.put("hasNseCode", hasNse)
        bseCode.put("hasBseCode", hasBse)
        mfuCode.put("hasMfuCode", hasMfu)
        mFilterArray.put(ratio)
        mFilterArray.put(schemeNameLike)
        mFilterArray.put(objId)
        mFilterArray.put(fundId)
        mFilterArray.put(nseCode)
        mFilterArray.put(bseCode)
        mFilterArray.put(mfuCode)
        // Later pages show the small loader below the rows and keep the rows visible; page 1 shows
        // the shimmer placeholder instead.
        if (mCurrentPageNo > 1) {
            cl_loading_view.visibility = View.VISIBLE
            loading_top_scheme.smoothToShow()
            shimmer_view_container_top_scheme.stopShimmerAnimation()
            shimmer_view_container_top_scheme.visibility = View.GONE
        } else {
            cl_loading_view.visibility = View.GONE
            loading_top_scheme.smoothToHide()
            shimmer_view_container_top_scheme.startShimmerAnimation()
            shimmer_view_container_top_scheme.visibility = View.VISIBLE
        }

        // With a broker domain there are three cases. Logged-out users get the open endpoint with
        // a domain parameter. Broker logins with no selected client get the broker endpoint with
        // the full filter array. Broker logins with a selected client, and all other logins, get
        // the investor-list endpoint.
        if (!TextUtils.isEmpty(mSession.userBrokerDomain)) {

            if (!mSession.hasLoging) {
                uri =
                        "https://${mSession.userBrokerDomain}${mSession.hostingPath}${Config.GET_TOP_SCHEME_OPEN_DATA}?domain=${mSession.userBrokerDomain}&currentPage=$mCurrentPageNo&pageSize=20&orderBy=$mSelectedReturnChosen&orderByDesc=true&filters=${URLEncoder.encode(mFilterArray.toString(), "UTF-8")}"

            } else {
                if (mSession.loginType == "broker") {
                    // An empty client object means the broker has not picked an investor, so the
                    // broker-wide list is requested.
                    if (AppApplication.mJsonObjectClient.length() == 0) {
                        uri =
                            "https://${mSession.userBrokerDomain}${mSession.hostingPath}${Config.GET_TOP_SCHEME_BROKER_DATA}?currentPage=$mCurrentPageNo&pageSize=20&orderBy=$mSelectedReturnChosen&orderByDesc=true&filters=${URLEncoder.encode(mFilterArray.toString(), "UTF-8")}"

                    } else {
                        // The investor list takes only the three search and filter entries; the
                        // exchange flag and the user go as separate query parameters.
                        val filters = JSONArray()
                        schemeNameLike.put("schemeNameLike", mSchemeName)
                        objId.put("objectiveid", mObjId)
                        fundId.put("fundid", mFundId)
                        filters.put(schemeNameLike)
                        filters.put(objId)
                        filters.put(fundId)

                        // This branch is always a broker login with a selected client, so uid and
                        // levelNo come from the client object.
                        val selectedUser = JSONObject()
                        try {

                            val userId: String
                            val levelNo: String
                            if (mSession.hasLoging && mSession.loginType == "broker") {
                                userId = AppApplication.mJsonObjectClient.optString("uid")
                                levelNo = AppApplication.mJsonObjectClient.optString("levelNo")

                            } else {
                                userId = mSession.uid
                                levelNo = mSession.levelNo
                            }
                            selectedUser.put("uid", userId)
                            selectedUser.put("levelNo", levelNo)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // Only exchange values 1 and 2 have their own branch here. Any other
                        // value, including an empty one, takes the hasMfuCode request.
                        if (mSession.exchangeNseBseMfu == "1") {
                            hasNse = true
                            uri =
                                    "https://${mSession.userBrokerDomain}${mSession.hostingPath}${Config.GET_TOP_SCHEME_INVESTOR_LIST}currentPage=$mCurrentPageNo&pageSize=20&hasNseCode=${hasNse}&orderBy=${mSelectedReturnChosen}&orderByDesc=true&filters=${URLEncoder.encode(filters.toString(), "UTF-8")}&selectedUser=${selectedUser}"
                        } else if (mSession.exchangeNseBseMfu == "2") {
                            hasBse = true
                            uri =
                                    "https://${mSession.userBrokerDomain}${mSession.hostingPath}${Config.GET_TOP_SCHEME_INVESTOR_LIST}currentPage=$mCurrentPageNo&pageSize=20&hasBseCode=${hasBse}&orderBy=${mSelectedReturnChosen}&orderByDesc=true&filters=${URLEncoder.encode(filters.toString(), "UTF-8")}&selectedUser=${selectedUser}"
                        }else {
                            hasMfu = true
                            uri =
                                "https://${mSession.userBrokerDomain}${mSession.hostingPath}${Config.GET_TOP_SCHEME_INVESTOR_LIST}currentPage=$mCurrentPageNo&pageSize=20&hasMfuCode=${hasMfu}&orderBy=${mSelectedReturnChosen}&orderByDesc=true&filters=${URLEncoder.encode(filters.toString(), "UTF-8")}&selectedUser=${selectedUser}"
                        }

                    }
                } else {
                    // For a non-broker login the broker test below is false, so uid and levelNo
                    // come from the session.
                    val filters = JSONArray()
                    schemeNameLike.put("schemeNameLike", mSchemeName)
                    objId.put("objectiveid", mObjId)
                    fundId.put("fundid", mFundId)
                    filters.put(schemeNameLike)
                    filters.put(objId)
                    filters.put(fundId)

                    val selectedUser = JSONObject()
                    try {

                        val userId: String
                        val levelNo: String
                        if (mSession.hasLoging && mSession.loginType == "broker") {
                            userId = AppApplication.mJsonObjectClient.optString("uid")
                            levelNo = AppApplication.mJsonObjectClient.optString("levelNo")


                        } else {
                            userId = mSession.uid
                            levelNo = mSession.levelNo
                        }
                        selectedUser.put("uid", userId)
                        selectedUser.put("levelNo", levelNo)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    if (mSession.exchangeNseBseMfu == "1") {
                        hasNse = true
                        uri =
                                "https://${mSession.userBrokerDomain}${mSession.hostingPath}${Config.GET_TOP_SCHEME_INVESTOR_LIST}currentPage=$mCurrentPageNo&pageSize=20&hasNseCode=${hasNse}&orderBy=${mSelectedReturnChosen}&orderByDesc=true&filters=${URLEncoder.encode(filters.toString(), "UTF-8")}&selectedUser=${selectedUser}"
                    } else if (mSession.exchangeNseBseMfu == "2") {
                        hasBse = true
                        uri =
                                "https://${mSession.userBrokerDomain}${mSession.hostingPath}${Config.GET_TOP_SCHEME_INVESTOR_LIST}currentPage=$mCurrentPageNo&pageSize=20&hasBseCode=${hasBse}&orderBy=${mSelectedReturnChosen}&orderByDesc=true&filters=${URLEncoder.encode(filters.toString(), "UTF-8")}&selectedUser=${selectedUser}"
                    } else {
                        hasMfu = true
                        uri =
                            "https://${mSession.userBrokerDomain}${mSession.hostingPath}${Config.GET_TOP_SCHEME_INVESTOR_LIST}currentPage=$mCurrentPageNo&pageSize=20&hasMfuCode=${hasMfu}&orderBy=${mSelectedReturnChosen}&orderByDesc=true&filters=${URLEncoder.encode(filters.toString(), "UTF-8")}&selectedUser=${selectedUser}"
                    }

                }
            }
        } else {
            // With no broker domain, the same structure targets the fixed demo host, and
            // logged-out requests name that host in the domain parameter.
            if (!mSession.hasLoging) {
                uri =

                        "https://demo${mSession.hostingPath}${Config.GET_TOP_SCHEME_OPEN_DATA}?domain=demo&currentPage=$mCurrentPageNo&pageSize=20&orderBy=$mSelectedReturnChosen&orderByDesc=true&filters=${URLEncoder.encode(mFilterArray.toString(), "UTF-8")}"
            } else {
                // Both broker cases build the same broker URL here, with or without a selected
                // client.
                if (mSession.loginType == "broker") {
                    if (AppApplication.mJsonObjectClient.length() == 0) {
                        uri =
                            "https://demo${mSession.hostingPath}${Config.GET_TOP_SCHEME_BROKER_DATA}?currentPage=$mCurrentPageNo&pageSize=20&orderBy=$mSelectedReturnChosen&orderByDesc=true&filters=${URLEncoder.encode(mFilterArray.toString(), "UTF-8")}"
                    } else {
                        uri =
                            "https://demo${mSession.hostingPath}${Config.GET_TOP_SCHEME_BROKER_DATA}?currentPage=$mCurrentPageNo&pageSize=20&orderBy=$mSelectedReturnChosen&orderByDesc=true&filters=${URLEncoder.encode(mFilterArray.toString(), "UTF-8")}"
                    }
                } else {
                    // Other logins without a domain use the plain endpoint with the full filter
                    // array rather than the investor list.
                    uri =
                            "https://demo${mSession.hostingPath}${Config.GET_TOP_SCHEME_DATA}?currentPage=$mCurrentPageNo&pageSize=20&orderBy=$mSelectedReturnChosen&orderByDesc=true&filters=${URLEncoder.encode(mFilterArray.toString(), "UTF-8")}"
                }
            }
        }

        // Both listeners hide every loading indicator, whichever of the two was shown for this
        // page.
        val jsonObjectRequest =
            CallTopSchemeApiStringRequest(this@TopSchemeActivity, uri, Request.Method.GET, uri,
                Response.Listener { response ->
                    loading = false
                    shimmer_view_container_top_scheme.stopShimmerAnimation()
                    shimmer_view_container_top_scheme.visibility = View.GONE
                    cl_loading_view.visibility = View.GONE
                    loading_top_scheme.smoothToHide()
                    try {
                        val mResposneObj = JSONObject(response)
                        // Logged under the GET_TOP_SCHEME_DATA label, whichever endpoint the URL
                        // used.
                        insertApiData(
                            uri,
                            "GET REQUEST URL",
                            mResposneObj.toString(),
                            TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()),
                            Config.GET_TOP_SCHEME_DATA
                        )
                        // Status 0 means success, and the rows sit in result.data. A non-zero
                        // status shows the server message and leaves the list as it is.
                        if (mResposneObj.optInt("status") == 0) {
                            val mResultObj = mResposneObj.optJSONObject("result")
                            if (mResultObj != null) {
                                setTopSchemeUiData(mResultObj)
                            }
                        } else {
                            UtilityKotlin.onSnackFailure(
                                rv_return_filter,
                                mResposneObj.optString("message"),
                                this
                            )
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }, Response.ErrorListener { error ->
                    // A failed next page steps the page number back, so the next scroll asks for it
                    // again.
                    if (loading) {
                        loading = false
                        mCurrentPageNo = page - 1
                    }
                    shimmer_view_container_top_scheme.stopShimmerAnimation()
                    shimmer_view_container_top_scheme.visibility = View.GONE
                    cl_loading_view.visibility = View.GONE
                    loading_top_scheme.smoothToHide()
                    // A response body is shown as the message text as it is. Without a body, the
                    // no-internet text shows only for NoConnectionError; other failures such as
                    // timeouts show no message.
                    if (error.networkResponse != null && error.networkResponse.data != null) {
                        val responseBody = String(error.networkResponse.data)
                        val mError = VolleyError(responseBody)
                        try {
                            UtilityKotlin.onSnackFailure(
                                rv_return_filter,
                                mError.message.toString(),
                                this@TopSchemeActivity
                            )
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                    } else if (error is NoConnectionError) {
                        UtilityKotlin.onSnackFailure(
                            rv_return_filter,
                            resources.getString(R.string.no_internet),
                            this
                        )
                    }

                })
        // Gives each attempt up to 50000 ms. retry always rethrows, which in Volley ends the
        // request after its first failure and passes it to the error listener. A 401 first opens
        // the shared session-expired dialog.
        jsonObjectRequest.retryPolicy = object : RetryPolicy {

            override fun retry(error: VolleyError) {
                if (error.networkResponse?.statusCode == 401) {  // HTTP Status Code: 401 Unauthorized
                    val app: AppApplication = application as AppApplication
                    app.showCommonDailog(
                        this@TopSchemeActivity,
                        getString(R.string.txt_session_expired), getString(R.string.txt_please_login_again_for_continue),
                        "sessionExpired"
                    )
                }
                throw error
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            override fun getCurrentTimeout(): Int {
                return 50000
            }
        }
        // A new first page (search, period or filter) cancels the list request still under way, so
        // its rows can't join the new list. A cancelled next page no longer blocks paging. Every
        // caller of page 1 has emptied mTopSchemeList, which the adapter shows itself, so the rows
        // on screen follow it even when this call fails.
        if (page == 1) {
            mListRequest?.cancel()
            loading = false
            mTopSchemeAdapter.notifyDataSetChanged()
        }
        mListRequest = jsonObjectRequest
        (application as AppApplication).requestQueue.add(jsonObjectRequest)
    }

    /**
     * Loads the objective list for the filter sheet, ordered by objective in ascending order. The
     * URL is either the broker domain or the demo host, combined with one of three cases: logged
     * out, broker, or other login.
     */
    private fun callTopSchemeObjectiveApi() {
        var uri = ""

        if (!TextUtils.isEmpty(mSession.userBrokerDomain)) {

            if (!mSession.hasLoging) {
                uri =
                    "https://${mSession.userBrokerDomain}${mSession.hostingPath}${Config.GET_TOP_SCHEME_OPEN_OBJ_DATA}?orderBy=objective&orderByDesc=false&columnName=objectiveName"
            } else {
                if (mSession.loginType == "broker") {
                    uri =
                        "https://${mSession.userBrokerDomain}${mSession.hostingPath}${Config.GET_TOP_SCHEME_BROKER_OBJ_DATA}?orderBy=objective&orderByDesc=false&columnName=objectiveName"
                } else {
                    uri =
                        "https://${mSession.userBrokerDomain}${mSession.hostingPath}${Config.GET_TOP_SCHEME_OBJ_DATA}?orderBy=objective&orderByDesc=false&columnName=objectiveName"
                }
            }
        } else {
            if (!mSession.hasLoging) {
                uri =
                        "https://demo${mSession.hostingPath}${Config.GET_TOP_SCHEME_OPEN_OBJ_DATA}?orderBy=objective&orderByDesc=false&columnName=objectiveName"
            } else {
                if (mSession.loginType == "broker") {
                    uri =
                        "https://demo${mSession.hostingPath}${Config.GET_TOP_SCHEME_BROKER_OBJ_DATA}?orderBy=objective&orderByDesc=false&columnName=objectiveName"
                } else {
                    uri =
                            "https://demo${mSession.hostingPath}${Config.GET_TOP_SCHEME_OBJ_DATA}?orderBy=objective&orderByDesc=false&columnName=objectiveName"
                }
            }
        }
        val jsonObjectRequest =
            CallTopSchemeObjectiveApiStringRequest(this@TopSchemeActivity, uri,
                Request.Method.GET, uri,
                Response.Listener { response ->
                    try {
                        val mResponseObj = JSONObject(response)
                        insertApiData(
                            uri,
                            "GET REQUEST URL",
                            mResponseObj.toString(),
                            TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()),
                            Config.GET_TOP_SCHEME_OBJ_DATA
                        )
                        if (mResponseObj.optInt("status") == 0) {
                            // The whole response is kept, so the sheet receives status and result
                            // together.
                            mCategoryList = mResponseObj
                        } else {
                            // An empty object marks a failed load, so the filter button opens the
                            // sheet without categories instead of doing nothing.
                            mCategoryList = JSONObject()
                            UtilityKotlin.onSnackFailure(
                                rv_return_filter,
                                mResponseObj.optString("message"),
                                this
                            )
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }, Response.ErrorListener { error ->
                    mCategoryList = JSONObject()
                    // The error listener above has already set mCategoryList to an empty object,
                    // so the sheet can open even when the request failed.
                    if (error.networkResponse != null && error.networkResponse.data != null) {
                        val responseBody = String(error.networkResponse.data)
                        val mError = VolleyError(responseBody)
                        try {
                            UtilityKotlin.onSnackFailure(
                                rv_return_filter,
                                mError.message.toString(), this
                            )
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                    } else if (error is NoConnectionError) {
                        UtilityKotlin.onSnackFailure(
                            rv_return_filter,
                            resources.getString(R.string.no_internet),
                            this
                        )
                    }
                })
        jsonObjectRequest.retryPolicy = object : RetryPolicy {

            override fun retry(error: VolleyError) {
                if (error.networkResponse?.statusCode == 401) {  // HTTP Status Code: 401 Unauthorized
                    val app: AppApplication = application as AppApplication
                    app.showCommonDailog(
                        this@TopSchemeActivity,
                        getString(R.string.txt_session_expired), getString(R.string.txt_please_login_again_for_continue),
                        "sessionExpired"
                    )
                }
                throw error
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            override fun getCurrentTimeout(): Int {
                return 50000
            }
        }
        (application as AppApplication).requestQueue.add(jsonObjectRequest)

    }

    /**
     * Loads the fund list for the filter sheet, ordered by name in ascending order. It chooses the
     * URL the same way callTopSchemeObjectiveApi does.
     */
    private fun callTopSchemeFundApi() {
        var uri = ""

        if (!TextUtils.isEmpty(mSession.userBrokerDomain)) {

            if (!mSession.hasLoging) {
                uri =
                    "https://${mSession.userBrokerDomain}${mSession.hostingPath}${Config.GET_TOP_SCHEME_OPEN_FUND_DATA}?orderBy=name&orderByDesc=false"
            } else {
                if (mSession.loginType == "broker") {
                    uri =
                        "https://${mSession.userBrokerDomain}${mSession.hostingPath}${Config.GET_TOP_SCHEME_BROKER_FUND_DATA}?orderBy=name&orderByDesc=false"
                } else {
                    uri =
                        "https://${mSession.userBrokerDomain}${mSession.hostingPath}${Config.GET_TOP_SCHEME_FUND_DATA}?orderBy=name&orderByDesc=false"
                }
            }
        } else {
            if (!mSession.hasLoging) {
                uri =
                        "https://demo${mSession.hostingPath}${Config.GET_TOP_SCHEME_OPEN_FUND_DATA}?orderBy=name&orderByDesc=false"
            } else {
                if (mSession.loginType == "broker") {
                    uri =
                            "https://demo${mSession.hostingPath}${Config.GET_TOP_SCHEME_BROKER_FUND_DATA}?orderBy=name&orderByDesc=false"
                } else {
                    uri =
                            "https://demo${mSession.hostingPath}${Config.GET_TOP_SCHEME_FUND_DATA}?orderBy=name&orderByDesc=false"
                }
            }
        }

        val jsonObjectRequest =
            CallTopSchemeFundApiStringRequest(this@TopSchemeActivity, uri, Request.Method.GET, uri,
                Response.Listener { response ->
                    try {
                        val mResponseObj = JSONObject(response)
                        insertApiData(
                            uri,
                            "GET REQUEST URL",
                            mResponseObj.toString(),
                            TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()),
                            Config.GET_TOP_SCHEME_FUND_DATA
                        )
                        // Only the result object is kept here, unlike mCategoryList, which keeps
                        // the whole response.
                        if (mResponseObj.optInt("status") == 0) {
                            val mResultObj = mResponseObj.optJSONObject("result")
                            if (mResultObj != null) {
                                // A status-0 reply without a result object leaves mFundListObj as
                                // it was, which is unset on the first load.
                                mFundListObj = mResultObj
                            }
                        } else {
                            mFundListObj = JSONObject()
                            UtilityKotlin.onSnackFailure(
                                rv_return_filter,
                                mResponseObj.optString("message"),
                                this
                            )
                        }

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }, Response.ErrorListener { error ->
                    mFundListObj = JSONObject()
                    if (error.networkResponse != null && error.networkResponse.data != null) {
                        val responseBody = String(error.networkResponse.data)
                        val mError = VolleyError(responseBody)
                        try {
                            UtilityKotlin.onSnackFailure(rv_return_filter, mError.message.toString(),this@TopSchemeActivity)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                    } else if (error is NoConnectionError) {
                        UtilityKotlin.onSnackFailure(
                            rv_return_filter,
                            resources.getString(R.string.no_internet),
                            this@TopSchemeActivity
                        )
                    }
                })
        jsonObjectRequest.retryPolicy = object : RetryPolicy {

            override fun retry(error: VolleyError) {
                if (error.networkResponse?.statusCode == 401) {  // HTTP Status Code: 401 Unauthorized
                    val app: AppApplication = application as AppApplication
                    app.showCommonDailog(
                        this@TopSchemeActivity,
                        getString(R.string.txt_session_expired), getString(R.string.txt_please_login_again_for_continue),
                        "sessionExpired"
                    )
                }
                throw error
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            override fun getCurrentTimeout(): Int {
                return 50000
            }
        }
        (application as AppApplication).requestQueue.add(jsonObjectRequest)
    }

    /**
     * Builds a custom alert from the fact sheet dialog layout with login texts. Cancel is handled
     * by LoginDialogClickListener, which is given the dialog. Login opens DomainActivity, or
     * LoginActivity when app_name equals the checked literal ignoring case, then dismisses the
     * dialog.
     */
    fun showLoginDialog(context: Context) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(context)
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.dialog_factsheet_pdf, null)
        builder.setView(view)

        val dialog = builder.create()
        view.findViewById<TextView>(R.id.tvTitle).text = getString(R.string.alert)
        view.findViewById<TextView>(R.id.textView31).text = getString(R.string.txt_cancel)
        view.findViewById<TextView>(R.id.textView36).text = getString(R.string.login)
        view.findViewById<TextView>(R.id.textView30).text = getString(R.string.login_dailog_msg)

        view.findViewById<ImageView>(R.id.imageView15)
            .setImageResource(R.mipmap.logout)
        view.findViewById<TextView>(R.id.tvTitle).isSelected = true
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        view.findViewById<TextView>(R.id.textView31)
            .setOnClickListener(LoginDialogClickListener(dialog))
        view.findViewById<TextView>(R.id.textView36).setOnClickListener(View.OnClickListener {

            if (!getString(R.string.app_name).equals("Mint", true)) {
                startActivity(Intent(this@TopSchemeActivity, DomainActivity::class.java))
            } else {
                startActivity(Intent(this@TopSchemeActivity, LoginActivity::class.java))
            }
            dialog.dismiss()
        })

        dialog.show()
    }

    /**
     * Opens the fact sheet for a tapped row. A row may carry schemeid or schemeId, and
     * schemeGroupName or schemeName; the first of each pair wins when present. The whole row goes
     * along as dataNfoScheme. mBundle is one shared instance, so each tap overwrites these three
     * keys.
     */
    override fun onTopSchemeNameClick(mSchemeObj: JSONObject) {

        if (mSchemeObj.has("schemeid")) {
            mBundle.putString("schemeId", mSchemeObj.optString("schemeid"))
        } else {
            mBundle.putString("schemeId", mSchemeObj.optString("schemeId"))
        }
        if (mSchemeObj.has("schemeGroupName")) {
            mBundle.putString("SchemeName", mSchemeObj.optString("schemeGroupName"))
        } else {
            mBundle.putString("SchemeName", mSchemeObj.optString("schemeName"))
        }

        mBundle.putString("dataNfoScheme", mSchemeObj.toString())
        val intent = Intent(this, FactSheetActivity::class.java)
        intent.putExtras(mBundle)

        startActivity(intent)
    }


    /**
     * Fetches the investor's client info, then goes on to an app-id lookup chosen by exchange;
     * onByClick reaches it for exchange 2 when lead is 1. A blocking progress dialog stays until
     * the response or error, and the next call opens its own.
     */
    fun callClientInfoApi() {
        val mBar = ProgressDialog.show(this, null, null, true, false)
        mBar.setContentView(R.layout.progress_layout)
        mBar.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        var uri = ""
        try {

            val jsonObject = JSONObject()

            val userId: String

            // A broker acts for the selected client, whose uid is used; other users use their own
            // session uid.
            if (mSession.hasLoging && mSession.loginType == "broker") {
                userId = AppApplication.mJsonObjectClient.optString("uid")
            } else {
                userId = mSession.uid
            }
            jsonObject.put("uid", userId)

            uri =
                "https://${mSession.userBrokerDomain}${mSession.hostingPath}${Config.GET_CLIENT_INFO_API}?investorUid=$userId"

        } catch (e: Exception) {
            if (!isFinishing && mBar.isShowing) {
                mBar.dismiss()
            }
        }

        val jsonObjectRequest =
            CallClientInfoApiStringRequest(this@TopSchemeActivity, uri,mBar,
                uri,Request.Method.GET, uri,
                Response.Listener { response ->
                    mBar.dismiss()
                    insertApiData(
                        uri,
                        "GET API CONTAINS REQUEST IN URL",
                        response,
                        TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()),
                        Config.GET_CLIENT_INFO_API
                    )

                    try {
                        val mainObj = JSONObject(response)
                        val resultData = mainObj.optJSONObject("result")
                        // On status 0 with a result, appid is saved to the session before
                        // branching. Exchange 1 goes to callAppIInApi, 2 to callBseAppUccApi and
                        // any other value to callMfuCanApi. Each is given the client info to fall
                        // back on.
                        if (mainObj.optInt("status") == 0) {
                            if (resultData != null) {
                                mSession.appId = resultData.optString("appid")
                                if (mSession.exchangeNseBseMfu == "1") {
                                    callAppIInApi(
                                        resultData.optString("appid"), resultData
                                    )
                                } else if (mSession.exchangeNseBseMfu == "2") {
                                    callBseAppUccApi(
                                        resultData.optString("appid"), resultData
                                    )
                                } else {
                                    callMfuCanApi(
                                        resultData.optString("appid"), resultData
                                    )
                                }
                            }
                        } else {
                            Toast.makeText(
                                this@TopSchemeActivity,
                                mainObj.optString("message").toString(),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()

                    }
                }, Response.ErrorListener { error ->
                    mBar.dismiss()

                    if (!isFinishing && mBar.isShowing) {
                        mBar.dismiss()
                    }
                    // The error body is parsed as JSON and its error field is shown. A body that
                    // is not JSON ends in the caught JSONException, and no toast appears.
                    if (error.networkResponse != null && error.networkResponse.data != null) {

                        val responseBody = String(error.networkResponse.data)
                        val mError = VolleyError(responseBody)
                        try {
                            val messageWholeResponseObj = JSONObject(mError.message!!)
                            Toast.makeText(
                                this@TopSchemeActivity,
                                messageWholeResponseObj.optString(
                                    "error"
                                )
                                    .toString(),
                                Toast.LENGTH_LONG
                            )
                                .show()
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                    } else if (error is NoConnectionError) {
                        Toast.makeText(
                            this@TopSchemeActivity,
                            resources.getString(R.string.no_internet),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                })
        jsonObjectRequest.retryPolicy = object : RetryPolicy {

            override fun retry(error: VolleyError) {
                if (error.networkResponse?.statusCode == 401) {  // HTTP Status Code: 401 Unauthorized
                    val app: AppApplication = application as AppApplication
                    app.showCommonDailog(
                        this@TopSchemeActivity,
                        getString(R.string.txt_session_expired), getString(R.string.txt_please_login_again_for_continue),
                        "sessionExpired"
                    )
                }
                throw error
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            override fun getCurrentTimeout(): Int {
                return 50000
            }
        }
        (application as AppApplication).requestQueue.add(jsonObjectRequest)
    }

    /**
     * Looks up the records for an app id and opens onboarding. More than one record sends the
     * whole response to SelectOnBoardingUserActivity. One record, no records or a missing array go
     * to OnBoardingActivity with that one record, or else with the client info.
     */
    fun callAppIInApi(mAppId: String, mClientInfo: JSONObject) {
        val mBar = ProgressDialog.show(this, null, null, true, false)
        mBar.setContentView(R.layout.progress_layout)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mBar.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        val uri =
            "https://${mSession.userBrokerDomain}${mSession.hostingPath}${Config.GET_IIN_BY_APP_ID_API}?appid=$mAppId&type=0"

        val jsonObjectRequest =
            CallAppIInApiStringRequest(this@TopSchemeActivity, uri,mBar,mClientInfo,Request.Method.GET, uri,
                Response.Listener { response ->
                    mBar.dismiss()
                    insertApiData(
                        uri,
                        "GET API CONTAINS REQUEST IN URL",
                        response,
                        TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()),
                        Config.GET_IIN_BY_APP_ID_API
                    )
                    try {
                        val mainObj = JSONObject(response)
                        val resultData = mainObj.optJSONArray("result")
                        if (mainObj.optInt("status") == 0) {

                            val intent: Intent;
                            // Example: a result of length 2 opens the selection screen; length 1
                            // opens onboarding with element 0; length 0 opens onboarding with
                            // mClientInfo.
                            if (resultData != null && resultData.length() > 1) {
                                intent = Intent(
                                    this@TopSchemeActivity,
                                    SelectOnBoardingUserActivity::class.java
                                )
                                intent.putExtra("result", mainObj.toString())
                                intent.putExtra("domain_name", mSession.userBrokerDomain)
                                startActivity(intent)
                            } else {
                                intent = Intent(
                                    this@TopSchemeActivity,
                                    OnBoardingActivity::class.java
                                )
                                if (resultData != null && resultData.length() > 0) {
                                    intent.putExtra("result", resultData.opt(0).toString())
                                } else {
                                    intent.putExtra("result", mClientInfo.toString())

                                }
                                intent.putExtra("domain_name", mSession.userBrokerDomain)
                                // Of the three lookup calls, only this one adds route normal to
                                // the onboarding intent.
                                intent.putExtra("route", "normal")
                                startActivity(intent)
                            }


                        } else {
                            Toast.makeText(
                                this@TopSchemeActivity,
                                mainObj.optString("message").toString(),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }, Response.ErrorListener { error ->
                    if (!isFinishing && mBar.isShowing) {
                        mBar.dismiss()
                    }
                    if (error.networkResponse != null && error.networkResponse.data != null) {

                        val responseBody = String(error.networkResponse.data)
                        val mError = VolleyError(responseBody)
                        try {
                            val messageWholeResponseObj = JSONObject(mError.message!!)
                            Toast.makeText(
                                this@TopSchemeActivity,
                                messageWholeResponseObj.optString(
                                    "error"
                                )
                                    .toString(),
                                Toast.LENGTH_LONG
                            )
                                .show()
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                    } else if (error is NoConnectionError) {
                        Toast.makeText(
                            this@TopSchemeActivity,
                            resources.getString(R.string.no_internet),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                })
        jsonObjectRequest.retryPolicy = CallAppIInApiRetryPolicy()
        (application as AppApplication).requestQueue.add(jsonObjectRequest)
    }

    /**
     * Follows the same routing as callAppIInApi, for exchange 2, but without the route extra.
     */
    fun callBseAppUccApi(mAppId: String?, mClientInfo: JSONObject) {
        val mBar = ProgressDialog.show(this, null, null, true, false)
        mBar.setContentView(R.layout.progress_layout)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mBar.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        val uri =
            "https://${mSession.userBrokerDomain}${mSession.hostingPath}${Config.BSE_GET_UCC_BY_APP_ID_API}?type=0"

        val jsonObjectRequest =
            CallBseAppUccApiStringRequest(this@TopSchemeActivity, uri,mBar,mClientInfo,Request.Method.GET, uri,
                Response.Listener { response ->
                    mBar.dismiss()
                    insertApiData(
                        uri,
                        "GET API CONTAINS REQUEST IN URL",
                        response,
                        TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()),
                        Config.BSE_GET_UCC_BY_APP_ID_API
                    )
                    try {
                        val mainObj = JSONObject(response)
                        val resultData = mainObj.optJSONArray("result")
                        if (mainObj.optInt("status") == 0) {

                            val intent: Intent;
                            if (resultData != null && resultData.length() > 1) {
                                intent = Intent(
                                    this@TopSchemeActivity,
                                    SelectOnBoardingUserActivity::class.java
                                )
                                intent.putExtra("result", mainObj.toString())
                                intent.putExtra("domain_name", mSession.userBrokerDomain)
                                startActivity(intent)
                            } else {
                                intent = Intent(
                                    this@TopSchemeActivity,
                                    OnBoardingActivity::class.java
                                )
                                if (resultData != null && resultData.length() > 0) {
                                    intent.putExtra("result", resultData.opt(0).toString())
                                } else {
                                    intent.putExtra("result", mClientInfo.toString())

                                }
                                intent.putExtra("domain_name", mSession.userBrokerDomain)
                                startActivity(intent)
                            }


                        } else {
                            Toast.makeText(
                                this@TopSchemeActivity,
                                mainObj.optString("message").toString(),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }, Response.ErrorListener { error ->
                    if (!isFinishing && mBar.isShowing) {
                        mBar.dismiss()
                    }
                    // Here any error without a body shows the no-internet toast, not only
                    // NoConnectionError.
                    if (error.networkResponse != null && error.networkResponse.data != null) {

                        val responseBody = String(error.networkResponse.data)
                        val mError = VolleyError(responseBody)
                        try {
                            val messageWholeResponseObj = JSONObject(mError.message!!)
                            Toast.makeText(
                                this@TopSchemeActivity,
                                messageWholeResponseObj.optString(
                                    "error"
                                )
                                    .toString(),
                                Toast.LENGTH_LONG
                            )
                                .show()
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                    }else{
                        Toast.makeText(
                            this@TopSchemeActivity,
                            resources.getString(R.string.no_internet),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                })
        jsonObjectRequest.retryPolicy = CallBseAppUccApiRetryPolicy()
        (application as AppApplication).requestQueue.add(jsonObjectRequest)
    }

    /**
     * Follows the same routing as callBseAppUccApi, for any exchange value other than 1 or 2.
     * Unlike the other lookups, its response is not passed to insertApiData.
     */
    fun callMfuCanApi(mAppId: String?, mClientInfo: JSONObject) {
        val mBar = ProgressDialog.show(this, null, null, true, false)
        mBar.setContentView(R.layout.progress_layout)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mBar.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        val uri =
            "https://${mSession.userBrokerDomain}${mSession.hostingPath}${Config.MFU_GET_CAN_BY_APP_ID_API}?type=0"

        val jsonObjectRequest =
            CallMfuCanApiStringRequest(this@TopSchemeActivity, uri,mBar,mClientInfo,Request.Method.GET, uri,
                Response.Listener { response ->
                    mBar.dismiss()

                    try {
                        val mainObj = JSONObject(response)
                        val resultData = mainObj.optJSONArray("result")
                        if (mainObj.optInt("status") == 0) {

                            val intent: Intent;
                            if (resultData != null && resultData.length() > 1) {
                                intent = Intent(
                                    this@TopSchemeActivity,
                                    SelectOnBoardingUserActivity::class.java
                                )
                                intent.putExtra("result", mainObj.toString())
                                intent.putExtra("domain_name", mSession.userBrokerDomain)
                                startActivity(intent)
                            } else {
                                intent = Intent(
                                    this@TopSchemeActivity,
                                    OnBoardingActivity::class.java
                                )
                                if (resultData != null && resultData.length() > 0) {
                                    intent.putExtra("result", resultData.opt(0).toString())
                                } else {
                                    intent.putExtra("result", mClientInfo.toString())

                                }
                                intent.putExtra("domain_name", mSession.userBrokerDomain)
                                startActivity(intent)
                            }


                        } else {
                            Toast.makeText(
                                this@TopSchemeActivity,
                                mainObj.optString("message").toString(),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }, Response.ErrorListener { error ->
                    if (!isFinishing && mBar.isShowing) {
                        mBar.dismiss()
                    }
                    // As in callBseAppUccApi, any error without a body falls to the no-internet
                    // toast.
                    if (error.networkResponse != null && error.networkResponse.data != null) {

                        val responseBody = String(error.networkResponse.data)
                        val mError = VolleyError(responseBody)
                        try {
                            val messageWholeResponseObj = JSONObject(mError.message!!)
                            Toast.makeText(
                                this@TopSchemeActivity,
                                messageWholeResponseObj.optString(
                                    "error"
                                )
                                    .toString(),
                                Toast.LENGTH_LONG
                            )
                                .show()
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                    }else{
                        Toast.makeText(
                            this@TopSchemeActivity,
                            resources.getString(R.string.no_internet),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                })
        jsonObjectRequest.retryPolicy = CallMfuCanApiRetryPolicy()
        (application as AppApplication).requestQueue.add(jsonObjectRequest)
    }

    /**
     * Handles a row's action button. A logged-in user is routed by exchangeNseBseMfu. 1 opens the
     * NSE profile chooser. 2 starts the client-info chain when the session's lead is 1, and
     * otherwise opens the BSE chooser. 3 opens the MFU chooser, and any other value does nothing.
     * A logged-out user sees the login dialog.
     */
    override fun onByClick(mSchemeObj: JSONObject) {

        if (mSession.hasLoging) {
            // Unlike onTopSchemeNameClick, only the schemeId and schemeName keys are read here.
            mBundle.putString("schemeId", mSchemeObj.optString("schemeId"))
            mBundle.putString("SchemeName", mSchemeObj.optString("schemeName"))
            mBundle.putString("dataNfoScheme", mSchemeObj.toString())

            when (mSession.exchangeNseBseMfu) {
                "1" -> {
                    val intent = Intent(this, ChooseTopSchemeNseProfileActivity::class.java)
                    intent.putExtras(mBundle)
                    startActivity(intent)
                }
                "2" -> {
                    if (mSession.lead.equals("1", true)) {
                        callClientInfoApi()
                    } else {
                        val intent = Intent(this, ChooseTopSchemeBseProfileActivity::class.java)
                        intent.putExtras(mBundle)
                        startActivity(intent)
                    }
                }
                "3" -> {

                        val intent = Intent(this, ChooseTopSchemeMfuProfileActivity::class.java)
                        intent.putExtras(mBundle)
                        startActivity(intent)


                }
            }
        } else {
            showLoginDialog(this)
        }

    }

    override fun onAddFavClick(mSchemeObj: JSONObject, mIsAddFav: String) {
        TODO("Not yet implemented")
    }

    /**
     * Applies the objective and fund chosen in the sheet, updates the chips and restarts the list
     * at page 1 with the current search and period. An empty id or name means no filter on that
     * side.
     */
    override fun onCategoryClick(
            categoryId: String,
            mObjectiveNameSelected: String,
            fundId: String,
            mFundNameSelected: String,
            fundPick: String
    ) {
        mObjId = categoryId
        mObjectiveName = mObjectiveNameSelected
        mFundId = fundId
        mFundName = mFundNameSelected
        // The chips are updated from the new names before the refetch, so the visible filter
        // matches the request being sent.
        filterSelectedUi()
        mTopSchemeList.clear()
        mCurrentPageNo = 1
        callTopSchemeApi(
            mSearchTopScheme,
            1,
            mSelectedReturn)
    }
}
