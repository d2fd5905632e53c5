/*
 * Shows a paged list of schemes from the server, sorted by a chosen return period and narrowed by
 * search text, objective, fund and exchange flags, in either a fund-pick or a top-scheme mode
 * taken from the launching intent. onCreate reads the extras, builds the two adapters and starts
 * three calls: the first page of the list, and the objective and fund lists that the filter sheet
 * needs before it may open. Search, filter, favourite and manage actions, and a period change
 * while rows are shown, empty mTopSchemeList and call callTopSchemeApi for page 1; each response
 * appends its rows to that shared list, and reaching the end of the list asks for the next page of
 * 100. The buy action routes by the exchange setting and, for a lead on setting "2", chains
 * client-info and investor-record calls that end on an onboarding screen.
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
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.NoConnectionError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.chip.Chip
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.wang.avi.AVLoadingIndicatorView

import lorvabex.activity.AppApplication
import lorvabex.activity.DomainActivity
import lorvabex.activity.LoginActivity
import lorvabex.common.debugmode.db.ApiDataBase
import lorvabex.common.debugmode.db.ApiDataModel
import lorvabex.common.debugmode.db.AppExecutors
import lorvabex.common.factsheet.FactSheetActivity
import lorvabex.common.onboarding.OnBoardingActivity
import lorvabex.common.onboarding.SelectOnBoardingUserActivity
import lorvabex.common.topscheme.adapter.FundPickListListAdapter
import lorvabex.common.topscheme.adapter.ReturnYearTopSchemeAdapter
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
import lorvabex.utils.customView.CustomProgressBar
import lorvabex.utils.customView.CustomTextViewBold

import java.net.URLEncoder
import java.util.Objects

import kotlin.text.Charsets

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import tvs.android.excelnet.ethix.R

class FundPicksActivity: AppCompatActivity(), OnReturnClickListener,OnTopSchemeClickListener,OnBottomFilterClickListener {


    /**
     * Shows the return-period labels from mYearReturnList. This activity is passed as its
     * OnReturnClickListener, and onReturnClick sets the sort period.
     */
    private lateinit var mReturnAdapter: ReturnYearTopSchemeAdapter
    /**
     * Created in setTopSchemeAdapter, so it must exist before the first callTopSchemeApi, whose
     * page-1 branch calls notifyDataSetChanged on it. setTopSchemeUiData hands it mTopSchemeList
     * together with the period, the mode and the manage flag.
     */
    private lateinit var mTopSchemeAdapter:FundPickListListAdapter
    /**
     * One bundle reused by onTopSchemeNameClick and onByClick. Each click overwrites the same
     * three keys, so a screen opened later gets the latest scheme's values.
     */
    private lateinit var mBundle: Bundle
    /**
     * Created once in initializer and reused for every tap of the filter button, which is why the
     * tap handler checks isAdded. The clear actions reset the matching selection fields on it as
     * well as this activity's own fields, so the two sets of values agree after a clear.
     */
    private lateinit var mFundPickSchemeFilter: FundPickSchemeFilter
    lateinit var mSession: AppSession
    /**
     * Exchange flags sent as filters. initializer sets at most one of them true from the exchange
     * setting ("1" NSE, "2" BSE, "3" MFU) and leaves all three false for any other value.
     */
    private var hasNse: Boolean = false
    private var hasBse: Boolean = false
    private var hasMfu: Boolean = false
    /**
     * The eleven labels shown in the return row, filled once by prepareReturnYearData.
     */
    private val mYearReturnList = ArrayList<FactSheetYearReturn>()
    /**
     * Rows from every page received since the last clear, in arrival order. setTopSchemeUiData
     * appends to it and passes this same list to the adapter.
     */
    private var mTopSchemeList = ArrayList<JSONObject>()
    /**
     * The orderBy value sent to the server, in the long form that onReturnClick produces; the
     * default "1Year" corresponds to the "1Y" label.
     */
    private  var mSelectedReturn = "1Year"
    /**
     * Objective filter id sent as "objectiveid". It may come from the "objId" extra, so the first
     * page can already be filtered while no chip is shown, since filterSelectedUi is not run at
     * start.
     */
    private var mObjId = ""
    /**
     * Toolbar text from the "toolBarTitle" extra. It holds "null" when the extra is present with a
     * null value, and initializer treats that as absent.
     */
    private var mToolBarTitile = ""
    /**
     * Fund filter id sent as "fundid". It is set from onCategoryClick and emptied by the clear
     * actions.
     */
    private var mFundId = ""
    /**
     * Display names for the category and fund chips. filterSelectedUi hides the whole filter bar
     * when both are empty.
     */
    private var mObjectiveName = ""
    /**
     * Last search text. Later page loads send it, including scroll paging and filter changes, so
     * they keep the search.
     */
    private var mSearchTopScheme = ""
    private var mFundName = ""
    /**
     * Filter-sheet data. It stays uninitialised until the objective and fund calls answer. Their
     * error paths and non-zero statuses store an empty object. A response that fails to parse, or
     * a fund response without "result", leaves the field unset, and the filter button keeps
     * returning early.
     */
    private lateinit var mCategoryList: JSONObject
    private lateinit var mFundListObj:JSONObject
    /**
     * Scroll figures read from the layout manager in onScrolled; only that listener uses them.
     */
    private var pastVisiblesItems = 0
    private var visibleItemCount = 0
    private var totalItemCount = 0
    /**
     * Set when the scroll listener requests a further page and cleared by either callback, so the
     * listener asks for one page at a time.
     */
    private var loading: Boolean = false
    /**
     * Page number of the most recent list request, starting at 1. callTopSchemeApi stores its page
     * argument here, and its error path steps back one for a failed page above 1.
     */
    private var mCurrentPageNo = 1
    /**
     * Manage-mode flag, "y" or "n", passed to the list adapter. onBackPressed leaves manage mode
     * when it is "y", and Done sets it to "n".
     */
    private var isManageClicked = ""
    var mRequestCount = 0
    private var db:ApiDataBase? = null
    /**
     * Loading overlay shown during the favourite call and dismissed by both of its callbacks.
     */
    val progressBar = CustomProgressBar()
    /**
     * "yes" selects fund-pick mode for the title, the empty-state text and the list adapter. It
     * starts from the "fundPick" extra, and the clear actions restore it from that extra. Done and
     * leaving manage mode force "yes", and onCategoryClick takes the sheet's value.
     */
    private var mFundPick  = ""
    /**
     * The last list call, cancelled when a new one starts so that an older answer cannot add its
     * rows to the list the new one fills.
     */
    private var mListRequest: Request<*>? = null

    /**
     * Builds one log row tagged "Top Scheme" from the URL, request text, response, time and
     * endpoint name. The row is written on the disk executor, so the insert stays off the main
     * thread. The field assigned in onCreate must be set before any response arrives, or the
     * non-null assertion throws.
     */
    private fun insertApiData(mApi:String, mRequest:String, mResponse:String, mTime:String, mEndpoint:String) {
        val mApiData = ApiDataModel(mApi, mRequest, mResponse, "Top Scheme", mTime, mEndpoint)

        AppExecutors.getInstance().diskIO().execute {
            db!!.apiDao().insertApiData(mApiData)
        }
    }

    /**
     * The order here is required. getDataFromBundle fills the mode and title that initializer
     * reads. initializer creates the return adapter and the filter sheet that setYearReturnAdapter
     * and setListener use. setTopSchemeAdapter must run before callTopSchemeApi touches the list
     * adapter. One layout manager is shared by the list and its scroll listener, so the listener
     * reads the counts of the list it watches.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_top_scheme)
        db = ApiDataBase.getInstance(applicationContext)
        getDataFromBundle()
        initializer()
        setYearReturnAdapter()
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        setTopSchemeAdapter(layoutManager)
        // The first page is requested with no search text and the default period. The objective
        // and fund calls run alongside it and only feed the filter sheet.
        callTopSchemeApi("",mCurrentPageNo,mSelectedReturn)
        callTopSchemeObjectiveApi()
        callTopSchemeFundApi()
        setListener(layoutManager)
    }

    /**
     * Each value goes through a string template, so an extra that exists with a null value becomes
     * the text "null", and a missing extra becomes empty.
     */
    private fun getDataFromBundle() {
        mObjId = if (intent!=null && intent.hasExtra("objId"))
            "${intent.getStringExtra("objId")}" else ""
        mFundPick = if (intent!=null && intent.hasExtra("fundPick"))
            "${intent.getStringExtra("fundPick")}" else ""
        mToolBarTitile = if (intent!=null && intent.hasExtra("toolBarTitle"))
            "${intent.getStringExtra("toolBarTitle")}" else ""
    }

    /**
     * Redraws the filter bar from mObjectiveName and mFundName. The bar is hidden when both are
     * empty; otherwise it is shown with both chips marked selected.
     */
    private fun filterSelectedUi() {
        if (TextUtils.isEmpty(mObjectiveName) && TextUtils.isEmpty(mFundName)) {
            findViewById<ConstraintLayout>(R.id.cl_top_view_top_scheme).visibility = View.GONE
        } else {
            findViewById<ConstraintLayout>(R.id.cl_top_view_top_scheme).visibility = View.VISIBLE
            findViewById<Chip>(R.id.category_chip).isSelected = true
            findViewById<Chip>(R.id.fund_chip).isSelected = true
        }

        // Each chip and its label follow their own name. A non-empty name becomes the chip text;
        // an empty one hides the chip and label and blanks the text. With an objective name and no
        // fund name, the bar and the category chip show and the fund chip stays hidden.
        if (!TextUtils.isEmpty(mObjectiveName)) {
            findViewById<TextView>(R.id.tv_cat_type_label).visibility = View.VISIBLE
            findViewById<Chip>(R.id.category_chip).text = mObjectiveName
            findViewById<Chip>(R.id.category_chip).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_cat_type_label).visibility = View.GONE
            findViewById<Chip>(R.id.category_chip).text = ""
            findViewById<Chip>(R.id.category_chip).visibility = View.GONE
        }


        if (!TextUtils.isEmpty(mFundName)) {
            findViewById<TextView>(R.id.tv_fund_type_label).visibility = View.VISIBLE
            findViewById<Chip>(R.id.fund_chip).text = mFundName
                findViewById<Chip>(R.id.fund_chip).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_fund_type_label).visibility = View.GONE
            findViewById<Chip>(R.id.fund_chip).text = ""
            findViewById<Chip>(R.id.fund_chip).visibility = View.GONE
        }

        if (!TextUtils.isEmpty(mObjectiveName) && !TextUtils.isEmpty(mFundName)) {
            findViewById<Chip>(R.id.category_chip).text = mObjectiveName
            findViewById<TextView>(R.id.tv_cat_type_label).visibility = View.VISIBLE
            findViewById<Chip>(R.id.category_chip).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_fund_type_label).visibility = View.VISIBLE
            findViewById<Chip>(R.id.fund_chip).text = mFundName
            findViewById<Chip>(R.id.fund_chip).visibility = View.VISIBLE
        }
    }

    /**
     * Wires every control once, after initializer has created the filter sheet. The empty-state
     * view is chosen from mFundPick as it stands at this point.
     */
    private fun setListener(layoutManager: LinearLayoutManager) {
        findViewById<ImageView>(R.id.iv_back_top_scheme).setOnClickListener {
            onBackPressed()
        }

        // Fund-pick mode shows its own image and a shortlist message in the empty state; otherwise
        // the top-scheme image and string are used.
        if (mFundPick == "yes") {
            findViewById<FloatingActionButton>(R.id.filter_top_scheme).setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.filter_icon
                )
            )
            findViewById<ImageView>(R.id.iv_no_scheme).setImageResource(R.mipmap.ic_fund_pick)
            findViewById<TextView>(R.id.tv_no_scheme).text = "No Shortlisted Funds Found"
        } else {
            findViewById<FloatingActionButton>(R.id.filter_top_scheme).setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.filter_icon
                )
            )
            findViewById<ImageView>(R.id.iv_no_scheme).setImageResource(R.mipmap.pick)
            findViewById<TextView>(R.id.tv_no_scheme).text =
                getString(R.string.no_top_scheme_found)
        }

        findViewById<FloatingActionButton>(R.id.filter_top_scheme).setOnClickListener {

            // A DialogFragment that is already added cannot be shown a second time. This guard
            // turns a second tap into a no-op while the sheet is open, and a tap before the fund
            // and objective calls have set the sheet's data.
            if (mFundPickSchemeFilter.isAdded || !::mFundListObj.isInitialized || !::mCategoryList.isInitialized)
                return@setOnClickListener

            if (mSession.getLoginType() == "broker" && !AppApplication.COMING_FROM_PATH.equals("client")) {
                mFundPickSchemeFilter.setFilterData(mFundListObj,mCategoryList,"c","no")
            } else {
                mFundPickSchemeFilter.setFilterData(mFundListObj,mCategoryList,"c","no")
            }

            mFundPickSchemeFilter.show(supportFragmentManager, mFundPickSchemeFilter.tag)
        }

        // Leaves manage mode: Manage comes back, Done hides, and the mode becomes fund-pick with
        // its title. The list then reloads from page 1 with the current search text. Passing page
        // 1 also resets mCurrentPageNo, since callTopSchemeApi stores its argument.
        findViewById<TextView>(R.id.btn_done).setOnClickListener {
            findViewById<TextView>(R.id.btn_manage).visibility = View.VISIBLE
            findViewById<TextView>(R.id.btn_done).visibility = View.GONE
            isManageClicked = "n"
            mFundPick = "yes"
            if (mFundPick == "yes") {
                findViewById<CustomTextViewBold>(R.id.tv_toolbar_top_scheme).text = "Funds Pick"
            } else {
                findViewById<CustomTextViewBold>(R.id.tv_toolbar_top_scheme).text = getString(R.string.txt_top_scheme)
            }

            mTopSchemeList.clear()
            callTopSchemeApi(mSearchTopScheme,1,mSelectedReturn)
        }

        // Clears every filter in this activity and in the sheet, restores the mode from the
        // intent, reloads page 1 and then opens ManageFundPickActivity.
        findViewById<TextView>(R.id.btn_manage).setOnClickListener {
            mFundId = ""
            findViewById<Chip>(R.id.fund_chip).text = ""
            findViewById<Chip>(R.id.fund_chip).visibility = View.GONE
            mFundName = ""
            mObjectiveName = ""
            mObjId = ""
            findViewById<Chip>(R.id.category_chip).text = ""
            mFundPickSchemeFilter.mFundId = ""
            mFundPickSchemeFilter.mFundNameSelected = ""
            mFundPickSchemeFilter.mObjectiveId = ""
            mFundPickSchemeFilter.mObjectiveNameSelected = ""
            findViewById<Chip>(R.id.category_chip).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.cl_top_view_top_scheme).visibility = View.GONE
            UtilityKotlin.onSnackSuccess(findViewById<RecyclerView>(R.id.rv_return_filter),"You have cleared all filters",this)
            mTopSchemeList.clear()
            mCurrentPageNo = 1
            mFundPick = if (intent!=null && intent.hasExtra("fundPick"))
                "${intent.getStringExtra("fundPick")}" else ""
            callTopSchemeApi(mSearchTopScheme,mCurrentPageNo,mSelectedReturn)
            // onActivityResult matches request code 2, so the list reloads again when that screen
            // closes, whatever result it sets. If the reload started above is still pending then,
            // callTopSchemeApi cancels it through mListRequest.
            startActivityForResult(Intent(this@FundPicksActivity,ManageFundPickActivity::class.java),2)
        }

        // Toggles the search box and the toolbar title in opposite directions, then registers the
        // search listeners. Their set calls replace any earlier listeners, so repeated taps leave
        // one of each.
        findViewById<ImageView>(R.id.iv_top_scheme_search).setOnClickListener {
            findViewById<SearchView>(R.id.sv_top_scheme).visibility = if (findViewById<SearchView>(R.id.sv_top_scheme).visibility == View.VISIBLE) View.GONE else View.VISIBLE
            findViewById<CustomTextViewBold>(R.id.tv_toolbar_top_scheme).visibility = if (findViewById<CustomTextViewBold>(R.id.tv_toolbar_top_scheme).visibility != View.VISIBLE) View.VISIBLE else View.GONE
            searchTopScheme()
        }

        setRecyclerViewScrollListener(layoutManager)

        // Removes only the fund filter. If the category chip is still shown, just the fund chip
        // and its label hide; otherwise the whole bar goes. The list then reloads from page 1,
        // with the mode taken again from the intent.
        findViewById<Chip>(R.id.fund_chip).setOnCloseIconClickListener {
            mFundId = ""
            mFundName = ""
            findViewById<Chip>(R.id.fund_chip).text = ""
            mFundPickSchemeFilter.mFundId = ""
            mFundPickSchemeFilter.mFundNameSelected = ""

            if (findViewById<Chip>(R.id.category_chip).visibility == View.VISIBLE) {
                findViewById<Chip>(R.id.fund_chip).visibility = View.GONE
                findViewById<TextView>(R.id.tv_fund_type_label).visibility = View.GONE
                UtilityKotlin.onSnackSuccess(findViewById<RecyclerView>(R.id.rv_return_filter),"You have cleared fund filter",this)
            } else {
                findViewById<ConstraintLayout>(R.id.cl_top_view_top_scheme).visibility = View.GONE
                UtilityKotlin.onSnackSuccess(findViewById<RecyclerView>(R.id.rv_return_filter),"You have cleared fund filter",this)
            }

            mTopSchemeList.clear()
            mCurrentPageNo = 1
            mFundPick = if (intent!=null && intent.hasExtra("fundPick"))
                "${intent.getStringExtra("fundPick")}" else ""
            callTopSchemeApi(mSearchTopScheme,mCurrentPageNo,mSelectedReturn)
        }

        // Mirrors the fund chip handler for the category filter. It checks whether the fund chip
        // is still shown before choosing between hiding one chip and hiding the bar.
        findViewById<Chip>(R.id.category_chip).setOnCloseIconClickListener {
            mObjId = ""
            mObjectiveName = ""
            findViewById<Chip>(R.id.category_chip).text = ""
            mFundPickSchemeFilter.mObjectiveId = ""
            mFundPickSchemeFilter.mObjectiveNameSelected = ""

            if (findViewById<Chip>(R.id.fund_chip).visibility == View.VISIBLE) {
                findViewById<Chip>(R.id.category_chip).visibility = View.GONE
                findViewById<TextView>(R.id.tv_cat_type_label).visibility = View.GONE
                UtilityKotlin.onSnackSuccess(findViewById<RecyclerView>(R.id.rv_return_filter),"You have cleared category filter",this)
            } else {
                findViewById<ConstraintLayout>(R.id.cl_top_view_top_scheme).visibility = View.GONE
                UtilityKotlin.onSnackSuccess(findViewById<RecyclerView>(R.id.rv_return_filter),"You have cleared category filter",this)
            }

            mTopSchemeList.clear()
            mCurrentPageNo = 1
            mFundPick = if (intent!=null && intent.hasExtra("fundPick"))
                "${intent.getStringExtra("fundPick")}" else ""
            callTopSchemeApi(mSearchTopScheme,mCurrentPageNo,mSelectedReturn)
        }

        // Same clearing and page-1 reload as the Manage button, without opening the manage screen.
        findViewById<Chip>(R.id.chip_clear_all).setOnCloseIconClickListener {
            mFundId = ""
            findViewById<Chip>(R.id.fund_chip).text = ""
            findViewById<Chip>(R.id.fund_chip).visibility = View.GONE
            mFundName = ""
            mObjectiveName = ""
            mObjId = ""
            findViewById<Chip>(R.id.category_chip).text = ""
            mFundPickSchemeFilter.mFundId = ""
            mFundPickSchemeFilter.mFundNameSelected = ""
            mFundPickSchemeFilter.mObjectiveId = ""
            mFundPickSchemeFilter.mObjectiveNameSelected = ""
            findViewById<Chip>(R.id.category_chip).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.cl_top_view_top_scheme).visibility = View.GONE
            UtilityKotlin.onSnackSuccess(findViewById<RecyclerView>(R.id.rv_return_filter),"You have cleared all filters",this)
            mTopSchemeList.clear()
            mCurrentPageNo = 1
            mFundPick = if (intent!=null && intent.hasExtra("fundPick"))
                "${intent.getStringExtra("fundPick")}" else ""
            callTopSchemeApi(mSearchTopScheme,mCurrentPageNo,mSelectedReturn)
        }
    }

    /**
     * Only request code 2, from the Manage button, is handled. The list restarts at page 1 with no
     * name filter in the request, while mSearchTopScheme keeps its text for later loads.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode ==2) {
            mTopSchemeList.clear()
            mCurrentPageNo = 1
            callTopSchemeApi("",1,mSelectedReturn)
        }
    }

    /**
     * In manage mode, back does not close the screen. It leaves manage mode, clears all filters in
     * this activity and the sheet, and reloads page 1 in fund-pick mode.
     */
    override fun onBackPressed() {
        if (isManageClicked == "y") {
            isManageClicked = "n"
            mFundPick = "yes"
            // A broker who did not come by the client path gets Manage back; any other user gets
            // Done. The search icon stays hidden either way.
            if (mSession.getLoginType() == "broker" && !AppApplication.COMING_FROM_PATH.equals("client")) {
                findViewById<TextView>(R.id.btn_manage).visibility = View.VISIBLE
                findViewById<TextView>(R.id.btn_done).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_top_scheme_search).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.btn_manage).visibility = View.GONE
                findViewById<TextView>(R.id.btn_done).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_top_scheme_search).visibility = View.GONE
            }

            mFundId = ""
            findViewById<Chip>(R.id.fund_chip).text = ""
            findViewById<Chip>(R.id.fund_chip).visibility = View.GONE
            mFundName = ""
            mObjectiveName = ""
            mObjId = ""
            findViewById<Chip>(R.id.category_chip).text = ""
            mFundPickSchemeFilter.mFundId = ""
            mFundPickSchemeFilter.mFundNameSelected = ""
            mFundPickSchemeFilter.mObjectiveId = ""
            mFundPickSchemeFilter.mObjectiveNameSelected = ""
            findViewById<Chip>(R.id.category_chip).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.cl_top_view_top_scheme).visibility = View.GONE
            mTopSchemeList.clear()
            mCurrentPageNo = 1
            // mFundPick was just set to "yes", so the fund-pick title is the one applied.
            if (mFundPick == "yes") {
                findViewById<CustomTextViewBold>(R.id.tv_toolbar_top_scheme).text = "Funds Pick"
            } else {
                findViewById<CustomTextViewBold>(R.id.tv_toolbar_top_scheme).text = getString(R.string.txt_top_scheme)
            }
            callTopSchemeApi(mSearchTopScheme,mCurrentPageNo,mSelectedReturn)
        } else {
            // Outside manage mode, a visible filter sheet is dismissed and the default back
            // handling runs.
            if (mFundPickSchemeFilter.isVisible) {
                mFundPickSchemeFilter.dismiss()
            } else
                super.onBackPressed()
            super.onBackPressed()
        }
    }


    /**
     * Needs getDataFromBundle to have run, because the title and the Manage button depend on the
     * extras. It creates the shared objects used by the later setup steps and derives the exchange
     * flags from the session.
     */
    private fun initializer() {
        mSession = AppSession.getInstance(this)
        mBundle = Bundle()
        mFundPickSchemeFilter = FundPickSchemeFilter(this)
        mReturnAdapter = ReturnYearTopSchemeAdapter(this, mYearReturnList,this)
        // The exchange setting is read up to three times. With "2", only hasBse becomes true; with
        // an unknown value, all three keep their false defaults.
        if (mSession.getExchangeNseBseMfu() == "1") {
            hasNse = true
            hasBse = false
            hasMfu= false
        } else if (mSession.getExchangeNseBseMfu() == "2") {
            hasNse = false
            hasBse = true
            hasMfu = false
        } else if (mSession.getExchangeNseBseMfu() == "3") {
            hasNse = false
            hasBse = false
            hasMfu = true
        }

        // Title precedence is a real "toolBarTitle" extra, then the fund-pick title, then the
        // top-scheme string. An absent extra gives "" and a null one gives "null", and both fall
        // through.
        if (!TextUtils.isEmpty(mToolBarTitile) && mToolBarTitile != "null") {
            findViewById<CustomTextViewBold>(R.id.tv_toolbar_top_scheme).text = mToolBarTitile
        } else if (mFundPick == "yes") {
            findViewById<CustomTextViewBold>(R.id.tv_toolbar_top_scheme).text = "Funds Pick"
        } else {
            findViewById<CustomTextViewBold>(R.id.tv_toolbar_top_scheme).text = getString(R.string.txt_top_scheme)
        }

       // Manage is offered only to a broker in fund-pick mode who did not come by the client path.
       if (mSession.getLoginType() == "broker" && mFundPick == "yes" && !AppApplication.COMING_FROM_PATH.equals("client")) {
           findViewById<TextView>(R.id.btn_manage).visibility = View.VISIBLE
           findViewById<ImageView>(R.id.iv_top_scheme_search).visibility = View.GONE
        } else {
           findViewById<TextView>(R.id.btn_manage).visibility = View.GONE
           findViewById<ImageView>(R.id.iv_top_scheme_search).visibility = View.GONE
        }
    }

    /**
     * Pages by comparing the page counter with the loaded row count, since each page holds at most
     * 100 rows.
     */
    private fun setRecyclerViewScrollListener(layoutManager: LinearLayoutManager) {
        findViewById<RecyclerView>(R.id.rv_top_scheme).addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Load the next page once the end of the list is reached
                    if (dy > 0) {
                        visibleItemCount = layoutManager.childCount
                        totalItemCount = layoutManager.itemCount
                        pastVisiblesItems = layoutManager.findFirstVisibleItemPosition()
                        if (!loading) {
                            // The end is reached when the visible rows run to the last item. With
                            // 8 rows on screen and the first at position 92, 8 + 92 is 100, which
                            // meets a total of 100.
                            if (visibleItemCount + pastVisiblesItems >= totalItemCount) {
                                // Worked case: after page 1 returns 100 rows, totalItemCount is
                                // 100 and 100 / 100 is 1, equal to mCurrentPageNo, so page 2 is
                                // requested. If page 2 returns 40 rows, the total is 140 and 140 /
                                // 100 is 1, not 2, so no page 3 is asked for. A short page
                                // therefore ends paging.
                                if (mCurrentPageNo == (totalItemCount / 100)){
                                    // Set before the request so that further scroll events do not
                                    // start the same page again. The success and error callbacks
                                    // clear it.
                                    loading = true
                                    mCurrentPageNo += 1
                                    callTopSchemeApi(mSearchTopScheme, mCurrentPageNo,mSelectedReturn)
                                }
                            }
                        }
                    }

                    // Hide the filter button while scrolling down, show it again on scrolling up
                    if (dy > 0 && findViewById<FloatingActionButton>(R.id.filter_top_scheme).visibility == View.VISIBLE) {
                        findViewById<FloatingActionButton>(R.id.filter_top_scheme).hide()
                    } else if (dy < 0 && findViewById<FloatingActionButton>(R.id.filter_top_scheme).visibility != View.VISIBLE) {
                        findViewById<FloatingActionButton>(R.id.filter_top_scheme).show()
                    }

                }
            })
    }

    /**
     * A search intent delivered to this activity fills the search box without submitting. The
     * template turns a missing query into the text "null".
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (Intent.ACTION_SEARCH == intent.action) {
            val query = "${intent.getStringExtra(SearchManager.QUERY)}"
            findViewById<SearchView>(R.id.sv_top_scheme).setQuery(query, false)
            findViewById<SearchView>(R.id.sv_top_scheme).requestFocus()
        }
    }

    /**
     * Horizontal row of period labels. The scroll target 6 is the position of "1Y" in the list
     * prepareReturnYearData builds, the label matching the default mSelectedReturn. The labels are
     * added after the adapter is attached.
     */
    private fun setYearReturnAdapter() {
        val mLayoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rv_return_filter).setLayoutManager(mLayoutManager)
        (findViewById<RecyclerView>(R.id.rv_return_filter).getLayoutManager() as LinearLayoutManager).scrollToPosition(6)
        findViewById<RecyclerView>(R.id.rv_return_filter).adapter = mReturnAdapter
        prepareReturnYearData()
    }

    /**
     * The list uses the layout manager passed in, the same one the scroll listener later reads.
     */
    private fun setTopSchemeAdapter(layoutManager: LinearLayoutManager) {
        findViewById<RecyclerView>(R.id.rv_top_scheme).layoutManager = layoutManager
        mTopSchemeAdapter = FundPickListListAdapter(this,this)
        findViewById<RecyclerView>(R.id.rv_top_scheme).adapter = mTopSchemeAdapter
    }

    /**
     * Short labels shown to the user; onReturnClick turns each one into the long form the server
     * sorts by. One notifyDataSetChanged after all eleven adds refreshes the row.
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
     * Binds the search box to this activity's searchable info and installs its focus and text
     * listeners.
     */
    private fun searchTopScheme() {
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        findViewById<SearchView>(R.id.sv_top_scheme).setSearchableInfo(searchManager.getSearchableInfo(componentName))
        // When the box loses focus while empty, it closes and the title returns; any other focus
        // change keeps the title hidden.
        findViewById<SearchView>(R.id.sv_top_scheme).setOnQueryTextFocusChangeListener { view, _ ->
            if (!view.hasFocus() && findViewById<SearchView>(R.id.sv_top_scheme).query.isEmpty()) {
                findViewById<CustomTextViewBold>(R.id.tv_toolbar_top_scheme).visibility =
                    View.VISIBLE
                findViewById<SearchView>(R.id.sv_top_scheme).visibility = View.GONE
            } else {
                findViewById<CustomTextViewBold>(R.id.tv_toolbar_top_scheme).visibility = View.GONE
            }
        }
        findViewById<SearchView>(R.id.sv_top_scheme).setOnQueryTextListener(object :
            SearchView.OnQueryTextListener {
            // Submitting loads nothing extra, since each text change has already loaded. Returning
            // true marks the submit as handled.
            override fun onQueryTextSubmit(query: String): Boolean {
                return true
            }

            // Each keystroke empties the list and asks for page 1 with the new text. Typing "ab"
            // sends a request for "a" and then one for "ab". Starting the second cancels the first
            // through mListRequest, so rows for "a" are not added to the "ab" list.
            override fun onQueryTextChange(newText: String): Boolean {
                findViewById<View>(R.id.tv_toolbar_top_scheme).visibility =
                    View.GONE
                mSearchTopScheme = newText
                mTopSchemeList.clear()
                callTopSchemeApi(mSearchTopScheme,1,mSelectedReturn)
                return true
            }
        })
    }

    /**
     * Maps the chosen label to the server's orderBy value by case-insensitive matches: "3M"
     * becomes "3Month" and "10Y" becomes "10Year". A label matching none of them is sent as given.
     */
    override fun onReturnClick(returnChosen: String) {
        mSelectedReturn = returnChosen
        if (returnChosen.equals("1D", ignoreCase = true)) {
            mSelectedReturn = "1Day"
        } else if (mSelectedReturn.equals("7D", ignoreCase = true)) {
            mSelectedReturn = "7Day"
        } else if (mSelectedReturn.equals("15D", ignoreCase = true)) {
            mSelectedReturn = "15Day"
        } else if (mSelectedReturn.equals("30D", ignoreCase = true)) {
            mSelectedReturn = "30Day"
        } else if (mSelectedReturn.equals("3M", ignoreCase = true)) {
            mSelectedReturn = "3Month"
        } else if (mSelectedReturn.equals("6M", ignoreCase = true)) {
            mSelectedReturn = "6Month"
        } else if (mSelectedReturn.equals("1Y", ignoreCase = true)) {
            mSelectedReturn = "1Year"
        } else if (mSelectedReturn.equals("2Y", ignoreCase = true)) {
            mSelectedReturn = "2Year"
        } else if (mSelectedReturn.equals("3Y", ignoreCase = true)) {
            mSelectedReturn = "3Year"
        } else if (mSelectedReturn.equals("5Y", ignoreCase = true)) {
            mSelectedReturn = "5Year"
        } else if (mSelectedReturn.equals("10Y", ignoreCase = true)) {
            mSelectedReturn = "10Year"
        }

        // The reload only runs when rows are shown. With an empty list, a no-data message appears
        // instead, but mSelectedReturn has already changed, so the next load sorts by the new
        // period.
        if (mTopSchemeList.size > 0) {
            mTopSchemeList.clear()
            callTopSchemeApi(mSearchTopScheme,1,mSelectedReturn)
        } else {
            UtilityKotlin.onSnackFailureWithoutAction(
                findViewById(R.id.rv_return_filter),
                getString(R.string.no_data_available), this
            )
        }
    }

    /**
     * Appends each object of the "data" array to mTopSchemeList and hands the whole list to the
     * adapter again. Without a "data" array nothing changes, not even the empty-state view. An
     * element that is not an object makes getJSONObject throw JSONException, which the calling
     * response handler catches.
     */
    private fun setTopSchemeUiData(mTopSchemeData:JSONObject) {
        val mSchemeList = mTopSchemeData.optJSONArray("data")
        mSchemeList?.let { array ->
            (0 until array.length()).forEach { index ->
                val obj = array.getJSONObject(index)
                mTopSchemeList.add(obj)
            }

            // A first page with an empty array leaves the list empty and shows the no-data view.
            // An empty later page still finds earlier rows, so the list is handed over again
            // unchanged.
            if (mTopSchemeList.size > 0) {
                mTopSchemeAdapter.setAdapter(mTopSchemeList, mSelectedReturn, mFundPick,isManageClicked)
                findViewById<LinearLayout>(R.id.ll_ts_no_data_found).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.ll_ts_no_data_found).visibility = View.VISIBLE
                UtilityKotlin.onSnackFailureWithoutAction(
                    findViewById(R.id.rv_return_filter),
                    getString(R.string.no_data_available), this
                )
            }
        }
    }

    /**
     * Builds the filter array, the page URL and the request, then replaces any earlier list
     * request and queues this one. Rows are appended, so callers asking for page 1 must have
     * emptied mTopSchemeList.
     */
    private fun callTopSchemeApi(mSchemeName:String, page:Int, mSelectedReturnChosen:String) {
        var url = ""
        // Stored first, so the scroll listener compares against the page in flight and a page-1
        // call from any handler resets paging.
        mCurrentPageNo = page
        // Seven one-key objects in a fixed order. For exchange setting "2" with no search and no
        // filters, the array is
        // [{"ratio":"false"},{"schemeNameLike":""},{"objectiveid":""},{"fundid":""},{"hasNseCode":false},{"hasBseCode":true},{"hasMfuCode":false}].
        // "ratio" is the string "false", while the exchange flags are booleans.
        val  filterJsonArray = JSONArray()
        var filterJsonObjRatio = JSONObject()
        filterJsonObjRatio.put("ratio","false")
        var filterJsonObjName = JSONObject()
        filterJsonObjName.put("schemeNameLike",mSchemeName)
        var filterJsonObjObjId = JSONObject()
        filterJsonObjObjId.put("objectiveid",mObjId)
        var filterJsonObjFundId = JSONObject()
        filterJsonObjFundId.put("fundid",mFundId)
        var filterJsonObjNseEnable = JSONObject()
        filterJsonObjNseEnable.put("hasNseCode",hasNse)
        var filterJsonObjBseEnable = JSONObject()
        filterJsonObjBseEnable.put("hasBseCode",hasBse)
        var filterJsonObjMfuEnable = JSONObject()
        filterJsonObjMfuEnable.put("hasMfuCode",hasMfu)
        filterJsonArray.put(filterJsonObjRatio)
        filterJsonArray.put(filterJsonObjName)
        filterJsonArray.put(filterJsonObjObjId)
        filterJsonArray.put(filterJsonObjFundId)
        filterJsonArray.put(filterJsonObjNseEnable)
        filterJsonArray.put(filterJsonObjBseEnable)
        filterJsonArray.put(filterJsonObjMfuEnable)
        if (mFundPick == "yes") {
        }
        Log.e("FILTER ARRAY:", filterJsonArray.toString())

        // Later pages keep the rows and show the small loader at the bottom; page 1 shows the
        // shimmer placeholder instead.
        if (page > 1) {
            findViewById<ConstraintLayout>(R.id.cl_loading_view).visibility = View.VISIBLE
            findViewById<AVLoadingIndicatorView>(R.id.loading_top_scheme)
                .smoothToShow()
            findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container_top_scheme).stopShimmerAnimation()
            findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container_top_scheme).visibility = View.GONE
        } else {
            // Every caller of page 1 has emptied mTopSchemeList, which the adapter shows itself,
            // so the rows on screen follow it even when this call fails.
            mTopSchemeAdapter.notifyDataSetChanged()
            findViewById<ConstraintLayout>(R.id.cl_loading_view).visibility = View.GONE
            findViewById<AVLoadingIndicatorView>(R.id.loading_top_scheme)
                .smoothToHide()

            findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container_top_scheme).startShimmerAnimation()
            findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container_top_scheme).visibility = View.VISIBLE
        }

        // The host is the broker domain from the session, or "demo" when none is stored. The
        // endpoint follows the login state: a user not logged in gets the open endpoint plus a
        // domain parameter, a broker gets the broker endpoint, and any other logged-in user gets
        // the standard one. pageSize=100 is the figure the scroll listener divides by, and the
        // filter JSON is URL-encoded as UTF-8.
        if (!TextUtils.isEmpty(mSession.getUserBrokerDomain())) {

            if (!mSession.getHasLoging())
                url =
                    "https://" + mSession.getUserBrokerDomain() +  mSession.getHostingPath() +
                            Config.GET_TOP_SCHEME_OPEN_DATA + "?domain=" +
                            mSession.getUserBrokerDomain() + "&currentPage=$page&pageSize=100&isLorvabexOnline=1&orderBy=" + mSelectedReturnChosen + "&orderByDesc=true&filters=${URLEncoder.encode(filterJsonArray.toString(), "UTF-8")}"
            else if (mSession.getLoginType() == "broker")
                url =
                    "https://" + mSession.getUserBrokerDomain() +  mSession.getHostingPath() +
                            Config.GET_TOP_SCHEME_BROKER_DATA + "?currentPage=$page&pageSize=100&isLorvabexOnline=1&orderBy=" + mSelectedReturnChosen + "&orderByDesc=true&filters=${URLEncoder.encode(filterJsonArray.toString(), "UTF-8")}"
            else
                url =
                    "https://" + mSession.getUserBrokerDomain() +  mSession.getHostingPath() +
                            Config.GET_TOP_SCHEME_DATA + "?currentPage=$page&pageSize=100&isLorvabexOnline=1&orderBy=" + mSelectedReturnChosen + "&orderByDesc=true&filters=${URLEncoder.encode(filterJsonArray.toString(), "UTF-8")}"
        } else {
            if (!mSession.getHasLoging())
                url =
                    "https://demo" +  mSession.getHostingPath() +
                            Config.GET_TOP_SCHEME_OPEN_DATA + "?domain=demo" + "&currentPage=$page&pageSize=100&isLorvabexOnline=1&orderBy=" + mSelectedReturnChosen + "&orderByDesc=true&filters=${URLEncoder.encode(filterJsonArray.toString(), "UTF-8")}"
            else if (mSession.getLoginType() == "broker")
                url =
                    "https://demo" +  mSession.getHostingPath() +
                            Config.GET_TOP_SCHEME_BROKER_DATA + "?currentPage=$page&pageSize=100&isLorvabexOnline=1&orderBy=" + mSelectedReturnChosen + "&orderByDesc=true&filters=${URLEncoder.encode(filterJsonArray.toString(), "UTF-8")}"
            else
                url =
                    "https://demo" +  mSession.getHostingPath() +
                            Config.GET_TOP_SCHEME_DATA + "?currentPage=$page&pageSize=100&isLorvabexOnline=1&orderBy=" + mSelectedReturnChosen + "&orderByDesc=true&filters=${URLEncoder.encode(filterJsonArray.toString(), "UTF-8")}"
        }
        // On success, clears the loading flag, hides both loaders and logs the parsed response. It
        // then appends the "result" rows when status is 0. A non-zero status shows the server's
        // message. A body that is not JSON is only printed, with the loaders already hidden.
        val mRequest = TopSchemeStringRequest(this, url, Request.Method.GET,url,
            { response ->
                loading = false
                findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container_top_scheme).stopShimmerAnimation()
                findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container_top_scheme).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.cl_loading_view).visibility = View.GONE
                findViewById<AVLoadingIndicatorView>(R.id.loading_top_scheme)
                    .smoothToHide()
                try {
                    val jsonObject = JSONObject(response)
                    insertApiData(url,"GET REQUEST URL",jsonObject.toString(),TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()),
                        Config.GET_TOP_SCHEME_DATA)
                    if (jsonObject.optInt("status") == 0) {
                        val mTopSchemeData = jsonObject.optJSONObject("result")
                        mTopSchemeData?.let { mData ->
                            setTopSchemeUiData(mData)
                        }
                    } else {
                        UtilityKotlin.onSnackFailure(
                            findViewById(R.id.rv_return_filter),
                            jsonObject.optString("message"), this
                        )
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            },
            {
                // A failed page steps the count back, so the next scroll asks for it again.
                loading = false
                if (page > 1) mCurrentPageNo = page - 1
                findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container_top_scheme).stopShimmerAnimation()
                findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container_top_scheme).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.cl_loading_view).visibility = View.GONE
                findViewById<AVLoadingIndicatorView>(R.id.loading_top_scheme)
                    .smoothToHide()

                // An error that carries a body shows that body as text, and a missing connection
                // shows the no-internet string. Any other error only hides the loaders.
                if (null != it.networkResponse && null != it.networkResponse.data) {
                    try {
                        val responseBody = String(it.networkResponse.data, Charsets.UTF_8)
                        val errors = VolleyError(responseBody)

                        UtilityKotlin.onSnackFailure(
                            findViewById(R.id.rv_return_filter),
                            errors.message.toString(), this
                        )
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else if (it is NoConnectionError) {
                    UtilityKotlin.onSnackFailure(
                        findViewById(R.id.rv_return_filter),
                        resources.getString(R.string.no_internet), this
                    )
                }
            })
        // Sets a 50000 ms timeout. retry always throws, so Volley sends the request only once and
        // passes the failure to the error callback; a 401 first shows the session-expired dialog.
        mRequest.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            @Throws(VolleyError::class)
            override fun retry(error: VolleyError) {
                if (error.networkResponse?.statusCode == 401) {
                    (application as AppApplication).showCommonDailog(
                        this@FundPicksActivity,
                        getString(R.string.txt_session_expired),
                        getString(R.string.txt_please_login_again_for_continue), "sessionExpired"
                    )
                }
                throw error
            }
        }
        mListRequest?.cancel()
        mListRequest = mRequest
        (application as AppApplication).requestQueue.add(mRequest)
    }

    /**
     * Loads the objective list for the filter sheet, using the same host and login-state choice as
     * callTopSchemeApi. It keeps the whole response object in mCategoryList, whereas
     * callTopSchemeFundApi keeps only the "result" part, so the sheet receives the two in
     * different shapes. It is private and called only from onCreate.
     */
    private fun callTopSchemeObjectiveApi() {
        var url = ""
        if (!TextUtils.isEmpty(mSession.getUserBrokerDomain())) {
            if (!mSession.getHasLoging())
                url =
                    "https://" + mSession.getUserBrokerDomain() +  mSession.getHostingPath() +
                    Config.GET_TOP_SCHEME_OPEN_OBJ_DATA + "?orderBy=objective&orderByDesc=false&columnName=objectiveName"
            else if (mSession.getLoginType() == "broker")
                url =
                    "https://" + mSession.getUserBrokerDomain() +  mSession.getHostingPath() +
                    Config.GET_TOP_SCHEME_BROKER_OBJ_DATA + "?orderBy=objective&orderByDesc=false&columnName=objectiveName"
            else
                url =
                    "https://" + mSession.getUserBrokerDomain() +  mSession.getHostingPath() +
                    Config.GET_TOP_SCHEME_OBJ_DATA + "?orderBy=objective&orderByDesc=false&columnName=objectiveName"
        } else {
            if (!mSession.getHasLoging())
                url =
                    "https://demo" +  mSession.getHostingPath() +
                            Config.GET_TOP_SCHEME_OPEN_OBJ_DATA + "?orderBy=objective&orderByDesc=false&columnName=objectiveName"
            else if (mSession.getLoginType() == "broker")
                url =
                    "https://demo" +  mSession.getHostingPath() +
                            Config.GET_TOP_SCHEME_BROKER_OBJ_DATA + "?orderBy=objective&orderByDesc=false&columnName=objectiveName"
            else
                url =
                    "https://demo" +  mSession.getHostingPath() +
                            Config.GET_TOP_SCHEME_OBJ_DATA + "?orderBy=objective&orderByDesc=false&columnName=objectiveName"
        }
        val mRequest = TopSchemeObjectiveStringRequest(this, url, Request.Method.GET,url,
            { response ->
                try {
                    val jsonObject = JSONObject(response)
                    insertApiData(url,"GET REQUEST URL",jsonObject.toString(),TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()),
                        Config.GET_TOP_SCHEME_OBJ_DATA)
                    if (jsonObject.optInt("status") == 0) {
                        // On status 0 the response is kept. A non-zero status and the error path
                        // store an empty object instead, which still lets the filter button open.
                        mCategoryList = jsonObject

                    } else {
                        mCategoryList = JSONObject()
                        UtilityKotlin.onSnackFailure(
                            findViewById(R.id.rv_return_filter),
                            jsonObject.optString("message"), this
                        )
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            },
            {
                // Stores an empty object rather than leaving the field unset, so the filter guard
                // passes after a failed call.
                mCategoryList = JSONObject()
                if (null != it.networkResponse && null != it.networkResponse.data) {
                    try {
                        val responseBody = String(it.networkResponse.data, Charsets.UTF_8)
                        val errors = VolleyError(responseBody)

                        UtilityKotlin.onSnackFailure(
                            findViewById(R.id.rv_return_filter),
                            errors.message.toString(), this
                        )
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else if (it is NoConnectionError) {
                    UtilityKotlin.onSnackFailure(
                        findViewById(R.id.rv_return_filter),
                        resources.getString(R.string.no_internet), this
                    )
                }
            })
        // Same single-attempt policy as the list call, including the session-expired dialog on
        // 401.
        mRequest.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            @Throws(VolleyError::class)
            override fun retry(error: VolleyError) {
                if (error.networkResponse?.statusCode == 401) {
                    (application as AppApplication).showCommonDailog(
                        this@FundPicksActivity,
                        getString(R.string.txt_session_expired),
                        getString(R.string.txt_please_login_again_for_continue), "sessionExpired"
                    )
                }
                throw error
            }
        }
        (application as AppApplication).requestQueue.add(mRequest)
    }

    /**
     * Loads the fund list for the filter sheet with the same host and endpoint choice, keeping
     * only the "result" object. It is private and called only from onCreate.
     */
    private fun callTopSchemeFundApi() {

        var url = ""
        if (!TextUtils.isEmpty(mSession.getUserBrokerDomain())) {
            if (!mSession.getHasLoging())
                url =
                    "https://" + mSession.getUserBrokerDomain() +  mSession.getHostingPath() +
                            Config.GET_TOP_SCHEME_OPEN_FUND_DATA + "?orderBy=name&orderByDesc=false"
            else if (mSession.getLoginType() == "broker")
                url =
                    "https://" + mSession.getUserBrokerDomain() +  mSession.getHostingPath() +
                            Config.GET_TOP_SCHEME_BROKER_FUND_DATA + "?orderBy=name&orderByDesc=false"
            else
                url =
                    "https://" + mSession.getUserBrokerDomain() +  mSession.getHostingPath() +
                            Config.GET_TOP_SCHEME_FUND_DATA + "?orderBy=name&orderByDesc=false"
        } else {
            if (!mSession.getHasLoging())
                url =
                    "https://demo" +  mSession.getHostingPath() +
                            Config.GET_TOP_SCHEME_OPEN_FUND_DATA + "?orderBy=name&orderByDesc=false"
            else if (mSession.getLoginType() == "broker")
                url =
                    "https://demo" +  mSession.getHostingPath() +
                            Config.GET_TOP_SCHEME_BROKER_FUND_DATA + "?orderBy=name&orderByDesc=false"
            else
                url =
                    "https://demo" +  mSession.getHostingPath() +
                            Config.GET_TOP_SCHEME_FUND_DATA + "?orderBy=name&orderByDesc=false"
        }
        val mRequest = TopSchemeFundStringRequest(this, url, Request.Method.GET,url,
            { response ->
                try {
                    val jsonObject = JSONObject(response)
                    insertApiData(url,"GET REQUEST URL",jsonObject.toString(),TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()),
                        Config.GET_TOP_SCHEME_FUND_DATA)
                    if (jsonObject.optInt("status") == 0) {
                        val obj = jsonObject.optJSONObject("result")
                        // A status-0 response without a "result" object leaves mFundListObj
                        // uninitialised, and the filter button keeps returning early.
                        obj?.let {
                            mFundListObj = it
                        }

                    } else {
                        mFundListObj = JSONObject()
                        UtilityKotlin.onSnackFailure(
                            findViewById(R.id.rv_return_filter),
                            jsonObject.optString("message"), this
                        )
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            },
            {
                mFundListObj = JSONObject()
                if (null != it.networkResponse && null != it.networkResponse.data) {
                    try {
                        val responseBody = String(it.networkResponse.data, Charsets.UTF_8)
                        val errors = VolleyError(responseBody)

                        UtilityKotlin.onSnackFailure(
                            findViewById(R.id.rv_return_filter),
                            errors.message.toString(), this
                        )
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else if (it is NoConnectionError) {
                    UtilityKotlin.onSnackFailure(
                        findViewById(R.id.rv_return_filter),
                        resources.getString(R.string.no_internet), this
                    )
                }
            })
        // Same single-attempt policy as the list call, including the session-expired dialog on
        // 401.
        mRequest.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            @Throws(VolleyError::class)
            override fun retry(error: VolleyError) {
                if (error.networkResponse?.statusCode == 401) {
                    (application as AppApplication).showCommonDailog(
                        this@FundPicksActivity,
                        getString(R.string.txt_session_expired),
                        getString(R.string.txt_please_login_again_for_continue), "sessionExpired"
                    )
                }
                throw error
            }
        }
        (application as AppApplication).requestQueue.add(mRequest)
    }

    /**
     * Shows a blocking progress dialog and asks the server for the investor's client info. It
     * stores the returned app id in the session, then calls one of three record lookups. A
     * logged-in broker works on the client held in AppApplication.mJsonObjectClient; any other
     * user works on their own session uid, sent as investorUid. When reached from onByClick the
     * exchange setting is "2", so the BSE lookup is the one taken.
     */
    fun callClientInfoApi() {
        // ProgressDialog.show with indeterminate true and cancelable false, so back cannot close
        // it. The custom layout and transparent window replace its default look.
        val prgDialog = ProgressDialog.show(this@FundPicksActivity, null, null, true, false)
        prgDialog.setContentView(R.layout.progress_layout)
        prgDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        var finalUrl = ""
        try {
            val jsonRequest = JSONObject()
            val mUid: String = if (mSession.getHasLoging() && mSession.getLoginType() == "broker") {
                AppApplication.mJsonObjectClient.optString("uid")
            } else {
                mSession.getUid()
            }
            jsonRequest.put("uid", mUid)
            finalUrl =  "https://" + mSession.getUserBrokerDomain() +  mSession.getHostingPath() +
                    Config.GET_CLIENT_INFO_API + "?investorUid=" + mUid
        } catch (e: Exception) {
            if (!isFinishing && prgDialog.isShowing) {
                prgDialog.dismiss()
            }
        }
        val mStringRequest = ClientInfoStringRequest(this,
            finalUrl,prgDialog,
            finalUrl, Request.Method.GET,
            finalUrl,
            Response.Listener<String> { response ->
                prgDialog.dismiss()
                // The raw response is logged before parsing, so a body that is not JSON is still
                // recorded.
                insertApiData(finalUrl,"GET API CONTAINS REQUEST IN URL",response,TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()),
                    Config.GET_CLIENT_INFO_API)
                try {
                    val jsonResponse = JSONObject(response)
                    val mClientInfoObj = jsonResponse.optJSONObject("result")
                    if (jsonResponse.optInt("status") == 0) {
                        if (mClientInfoObj!=null) {
                            mSession.setAppId(mClientInfoObj.optString("appid"))
                            // Setting "1" goes to the IIN lookup, "2" to the BSE UCC lookup, and
                            // any other value to the MFU CAN lookup.
                            if (mSession.getExchangeNseBseMfu() == "1") {
                                callAppIInApi(mClientInfoObj.optString("appid"),mClientInfoObj)
                            } else if (mSession.getExchangeNseBseMfu() == "2") {
                                callBseAppUccApi(mClientInfoObj.optString("appid"),mClientInfoObj)
                            } else {
                                callMfuCanApi(mClientInfoObj.optString("appid"),mClientInfoObj)
                            }
                        }
                    } else {
                        Toast.makeText(
                            this@FundPicksActivity
                            , jsonResponse.optString("message"), Toast.LENGTH_LONG
                        ).show()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            },
            Response.ErrorListener { volleyError ->
                prgDialog.dismiss()
                if (!this@FundPicksActivity.isFinishing && prgDialog.isShowing) {
                    prgDialog.dismiss()
                }
                // The error body is parsed as JSON and its "error" field is shown; a body that is
                // not JSON is only printed.
                if (null != volleyError.networkResponse && null != volleyError.networkResponse.data) {
                    try {
                        val responseBody = String(volleyError.networkResponse.data, Charsets.UTF_8)
                        val errors = VolleyError(responseBody)
                        val jsonResponse = JSONObject(errors.message)
                        Toast.makeText(
                            this@FundPicksActivity
                            , jsonResponse.optString("error"), Toast.LENGTH_LONG
                        ).show()

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else if (volleyError is NoConnectionError) {
                    Toast.makeText(
                        this@FundPicksActivity
                        ,
                        this@FundPicksActivity.resources.getString(R.string.no_internet),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        )
        // Same single-attempt policy as the list call, including the session-expired dialog on
        // 401.
        mStringRequest.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            @Throws(VolleyError::class)
            override fun retry(error: VolleyError) {
                if (error.networkResponse?.statusCode == 401) {
                    (application as AppApplication).showCommonDailog(
                        this@FundPicksActivity,
                        getString(R.string.txt_session_expired),
                        getString(R.string.txt_please_login_again_for_continue),
                        "sessionExpired"
                    )
                }
                throw error
            }

        }
        (application as AppApplication).requestQueue.add(mStringRequest)
    }
    /**
     * Fetches the investor records for the app id with type=0 and opens onboarding from them. More
     * than one record opens the selection screen with the full response. Exactly one record, or
     * none, opens OnBoardingActivity with that record or with clientInfo, plus the route extra
     * "normal".
     */
    fun callAppIInApi(mAppId:String,clientInfo: JSONObject){
        val prgDialog = ProgressDialog.show(this@FundPicksActivity, null, null, true, false)
        prgDialog.setContentView(R.layout.progress_layout)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val prog_window = prgDialog.window
            Objects.requireNonNull(prog_window)?.setBackgroundDrawable(
                ColorDrawable(Color.TRANSPARENT)
            )
        }
        val requestURL = "https://" + mSession.getUserBrokerDomain() +  mSession.getHostingPath() +
                Config.GET_IIN_BY_APP_ID_API + "?appid=$mAppId" + "&type=0"
        val mStringRequest = AppIInStringRequest(this,
            requestURL,prgDialog,clientInfo,
            Request.Method.GET,
            requestURL,
            Response.Listener<String> { response ->
                prgDialog.dismiss()
                insertApiData(requestURL,"GET API CONTAINS REQUEST IN URL",response,TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()),
                    Config.GET_IIN_BY_APP_ID_API)
                try {
                    val jsonResponse = JSONObject(response)
                    val mInvestorRecords = jsonResponse.optJSONArray("result")
                    if (jsonResponse.optInt("status") == 0) {
                        // Worked cases: a result of length 2 goes to SelectOnBoardingUserActivity,
                        // and length 1 passes record 0 to onboarding. Length 0 or a missing array
                        // passes clientInfo.
                        if (mInvestorRecords!=null && mInvestorRecords.length() > 1) {
                            startActivity(
                                Intent(this@FundPicksActivity, SelectOnBoardingUserActivity::class.java)
                                    .putExtra("result",jsonResponse.toString())
                                    .putExtra("domain_name",mSession.getUserBrokerDomain())
                            )
                        } else {
                            val mIntent = Intent(this@FundPicksActivity, OnBoardingActivity::class.java)
                            if (mInvestorRecords!=null && mInvestorRecords.length() > 0) {
                                mIntent.putExtra("result", mInvestorRecords.opt(0).toString())
                            } else {
                                mIntent.putExtra("result", clientInfo.toString())
                            }
                            mIntent.putExtra("domain_name", mSession.getUserBrokerDomain())
                            mIntent.putExtra("route", "normal")
                            startActivity(mIntent)
                        }
                    } else {
                        Toast.makeText(
                            this@FundPicksActivity
                            , jsonResponse.optString("message"), Toast.LENGTH_LONG
                        ).show()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            },
            Response.ErrorListener { volleyError ->
                if (!this@FundPicksActivity.isFinishing && prgDialog != null &&prgDialog.isShowing) {
                    // Reached only while the activity is not finishing and the dialog is still
                    // showing.
                    prgDialog.dismiss()
                }
                if (null != volleyError.networkResponse && null != volleyError.networkResponse.data) {
                    try {
                        val responseBody = String(volleyError.networkResponse.data, Charsets.UTF_8)
                        val errors = VolleyError(responseBody)
                        val jsonResponse = JSONObject(errors.message)
                        Toast.makeText(
                            this@FundPicksActivity
                            , jsonResponse.optString("error"), Toast.LENGTH_LONG
                        ).show()

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else if (volleyError is NoConnectionError) {
                    Toast.makeText(
                        this@FundPicksActivity
                        ,
                        this@FundPicksActivity.resources.getString(R.string.no_internet),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        )
        // Retry behaviour comes from AppIInRetryPolicy rather than an inline policy like the list
        // call's.
        mStringRequest.setRetryPolicy(AppIInRetryPolicy())
        (application as AppApplication).requestQueue.add(mStringRequest)
    }

    /**
     * Same flow as callAppIInApi for the BSE UCC endpoint, with the same three-way choice between
     * the selection screen, one record and clientInfo, and the same "normal" route.
     */
    fun callBseAppUccApi(mAppId:String?,clientInfo: JSONObject){
        val prgDialog = ProgressDialog.show(this@FundPicksActivity, null, null, true, false)
        prgDialog.setContentView(R.layout.progress_layout)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val prog_window = prgDialog.window
            Objects.requireNonNull(prog_window)?.setBackgroundDrawable(
                ColorDrawable(Color.TRANSPARENT)
            )
        }
        val requestURL = "https://" + mSession.getUserBrokerDomain() +  mSession.getHostingPath() +
                Config.BSE_GET_UCC_BY_APP_ID_API + "?type=0"
        val mStringRequest = BseAppUccStringRequest(this,
            requestURL,prgDialog,clientInfo,
            Request.Method.GET,
            requestURL,
            Response.Listener<String> { response ->
                prgDialog.dismiss()
                insertApiData(requestURL,"GET API CONTAINS REQUEST IN URL",response,TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()),
                    Config.BSE_GET_UCC_BY_APP_ID_API)
                try {
                    val jsonResponse = JSONObject(response)
                    val mInvestorRecords = jsonResponse.optJSONArray("result")
                    if (jsonResponse.optInt("status") == 0) {
                        if (mInvestorRecords!=null && mInvestorRecords.length() > 1) {
                            startActivity(
                                Intent(this@FundPicksActivity, SelectOnBoardingUserActivity::class.java)
                                    .putExtra("result",jsonResponse.toString())
                                    .putExtra("domain_name",mSession.getUserBrokerDomain())
                            )
                        } else {
                            val mIntent = Intent(this@FundPicksActivity, OnBoardingActivity::class.java)
                            if (mInvestorRecords!=null && mInvestorRecords.length() > 0) {
                                mIntent.putExtra("result", mInvestorRecords.opt(0).toString())
                            } else {
                                mIntent.putExtra("result", clientInfo.toString())
                            }
                            mIntent.putExtra("domain_name", mSession.getUserBrokerDomain())
                            mIntent.putExtra("route", "normal")
                            startActivity(mIntent)
                        }
                    } else {
                        Toast.makeText(
                            this@FundPicksActivity
                            , jsonResponse.optString("message"), Toast.LENGTH_LONG
                        ).show()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            },
            { volleyError ->
                if (!this@FundPicksActivity.isFinishing && prgDialog != null &&prgDialog.isShowing) {
                    prgDialog.dismiss()
                }
                if (null != volleyError.networkResponse && null != volleyError.networkResponse.data) {
                    try {
                        val responseBody = String(volleyError.networkResponse.data,Charsets.UTF_8)
                        val errors = VolleyError(responseBody)
                        val jsonResponse = JSONObject(errors.message)
                        Toast.makeText(
                            this@FundPicksActivity
                            , jsonResponse.optString("error"), Toast.LENGTH_LONG
                        ).show()

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else if (volleyError is NoConnectionError) {
                    Toast.makeText(
                        this@FundPicksActivity
                        ,
                        this@FundPicksActivity.resources.getString(R.string.no_internet),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        )
        mStringRequest.setRetryPolicy(BseAppUccRetryPolicy())
        (application as AppApplication).requestQueue.add(mStringRequest)
    }


    /**
     * Same flow for the MFU CAN endpoint, except that the onboarding intent carries no route
     * extra. Every error without a body shows the no-internet message, not only a lost connection.
     */
    fun callMfuCanApi(mAppId:String?,clientInfo: JSONObject){
        val prgDialog = ProgressDialog.show(this@FundPicksActivity, null, null, true, false)
        prgDialog.setContentView(R.layout.progress_layout)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val prog_window = prgDialog.window
            Objects.requireNonNull(prog_window)?.setBackgroundDrawable(
                ColorDrawable(Color.TRANSPARENT)
            )
        }
        val requestURL = "https://" + mSession.getUserBrokerDomain() +  mSession.getHostingPath() +
                Config.MFU_GET_CAN_BY_APP_ID_API + "?type=0"
        val mStringRequest = MfuCanStringRequest(this,
            requestURL,prgDialog,clientInfo,
            Request.Method.GET,
            requestURL,
            Response.Listener<String> { response ->
                prgDialog.dismiss()
                insertApiData(requestURL,"GET API CONTAINS REQUEST IN URL",response,TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()),
                    Config.BSE_GET_UCC_BY_APP_ID_API)
                try {
                    val jsonResponse = JSONObject(response)
                    val mInvestorRecords = jsonResponse.optJSONArray("result")
                    if (jsonResponse.optInt("status") == 0) {
                        if (mInvestorRecords!=null && mInvestorRecords.length() > 1) {
                            startActivity(
                                Intent(this@FundPicksActivity, SelectOnBoardingUserActivity::class.java)
                                    .putExtra("result",jsonResponse.toString())
                                    .putExtra("domain_name",mSession.getUserBrokerDomain())
                            )
                        } else {
                            val mIntent = Intent(this@FundPicksActivity, OnBoardingActivity::class.java)
                            if (mInvestorRecords!=null && mInvestorRecords.length() > 0) {
                                mIntent.putExtra("result", mInvestorRecords.opt(0).toString())
                            } else {
                                mIntent.putExtra("result", clientInfo.toString())
                            }
                            mIntent.putExtra("domain_name", mSession.getUserBrokerDomain())
                            startActivity(mIntent)
                        }
                    } else {
                        Toast.makeText(
                            this@FundPicksActivity
                            , jsonResponse.optString("message"), Toast.LENGTH_LONG
                        ).show()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            },
            { volleyError ->
                if (!this@FundPicksActivity.isFinishing && prgDialog.isShowing) {
                    prgDialog.dismiss()
                }
                if (null != volleyError.networkResponse && null != volleyError.networkResponse.data) {
                    try {
                        val responseBody = String(volleyError.networkResponse.data,Charsets.UTF_8)
                        val errors = VolleyError(responseBody)
                        val jsonResponse = JSONObject(errors.message)
                        Toast.makeText(
                            this@FundPicksActivity
                            , jsonResponse.optString("error"), Toast.LENGTH_LONG
                        ).show()

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else if (volleyError is NoConnectionError) {
                    Toast.makeText(
                        this@FundPicksActivity
                        ,
                        this@FundPicksActivity.resources.getString(R.string.no_internet),
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    Toast.makeText(
                        this@FundPicksActivity
                        ,
                        this@FundPicksActivity.resources.getString(R.string.no_internet),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        )
        mStringRequest.setRetryPolicy(MfuCanRetryPolicy())
        (application as AppApplication).requestQueue.add(mStringRequest)
    }

    /**
     * Builds a login prompt on the layout used for the factsheet dialog, replacing its title,
     * buttons, message and image. Cancel is wired through LoginDialogClickListener with the
     * dialog. Login opens DomainActivity unless the app name resource equals the compared name,
     * ignoring case, in which case it opens LoginActivity; either way the dialog then closes.
     */
    fun showLoginDialog(context: Context){

        val builder = AlertDialog.Builder(context)
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.dialog_factsheet_pdf, null)
        builder.setView(view)
        val alertDialog = builder.create()
        val tv_title: TextView = view.findViewById(R.id.textView33)
        tv_title.text = getString(R.string.alert)
        val tv_cancel: TextView = view.findViewById(R.id.textView31)
        tv_cancel.text = getString(R.string.txt_cancel)
        val tv_done: TextView = view.findViewById(R.id.textView36)
        tv_done.text = getString(R.string.login)
        val tv_msg: TextView = view.findViewById(R.id.textView30)
        tv_msg.text = getString(R.string.login_dailog_msg)
        view.findViewById<ImageView>(R.id.imageView15).setImageResource(R.mipmap.logout)
        tv_title.isSelected = true
        // The window gets a transparent background, so it adds no background of its own around the
        // inflated layout.
        alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        tv_cancel.setOnClickListener(
            LoginDialogClickListener(alertDialog)
        )
        tv_done.setOnClickListener {
            if (!getString(R.string.app_name).equals("Mint", ignoreCase = true)) {
                startActivity(
                    Intent(
                        this,
                        DomainActivity::class.java
                    )
                )
            } else {
                startActivity(
                    Intent(
                        this,
                        LoginActivity::class.java
                    )
                )
            }
            alertDialog.dismiss()
        }
        alertDialog.show()
    }

    /**
     * Opens FactSheetActivity with the scheme id, the scheme name and the full row as JSON.
     */
    override fun onTopSchemeNameClick(mSchemeObj: JSONObject) {
        mBundle.putString("schemeId", mSchemeObj.optString("schemeId"))
        mBundle.putString("SchemeName", mSchemeObj.optString("schemeName"))
        mBundle.putString("dataNfoScheme", mSchemeObj.toString())
        val intent = Intent(this, FactSheetActivity::class.java)
        intent.putExtras(mBundle)
        startActivity(intent)
    }

    /**
     * Logged-in users are routed by exchange setting to the NSE, BSE or MFU profile chooser, with
     * the scheme in the bundle; a BSE lead instead starts callClientInfoApi. Any other exchange
     * value does nothing, and users not logged in get the login dialog.
     */
    override fun onByClick(mSchemeObj: JSONObject) {
        if (mSession.getHasLoging()) {
            mBundle.putString("schemeId", mSchemeObj.optString("schemeId"))
            mBundle.putString("SchemeName", mSchemeObj.optString("schemeName"))
            mBundle.putString("dataNfoScheme", mSchemeObj.toString())
            when (mSession.getExchangeNseBseMfu()) {
                "1" -> {
                    val intent = Intent(this, ChooseTopSchemeNseProfileActivity::class.java)
                    intent.putExtras(mBundle)
                    startActivity(intent)
                }
                "2" -> {
                    // getLead is compared with "1" ignoring case. On the client-info path the
                    // bundle filled above is not passed on.
                    if (mSession.getLead().equals("1",true)) {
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
            showLoginDialog(this@FundPicksActivity)
        }
    }

    /**
     * "y" sends isRecommended 1, and any other value sends 0.
     */
    override fun onAddFavClick(mSchemeObj:JSONObject,mIsAddFav:String) {

        // The list is cleared and the page reset before the call, so the fetch after the change,
        // or after its failure, reloads from page 1.
        mTopSchemeList.clear()
        mCurrentPageNo = 1
        if (mIsAddFav == "y") {
            callAddToFavApi(mSchemeObj,1)
        } else {
            callAddToFavApi(mSchemeObj,0)
        }
    }

    /**
     * Shows the overlay and posts the scheme id, group id and isRecommended flag. On status 0 it
     * logs the call, reloads the list at mCurrentPageNo and confirms the add or removal. A
     * non-zero status shows the server's message without a reload. Errors while building or
     * queueing the request are only printed.
     */
    private fun callAddToFavApi(mScheme:JSONObject,isRec:Int) {
        progressBar.show(
            this,
            "Loading funds for you...", R.mipmap.ic_fund_pick
        )
        val url =
            "https://" + mSession.getUserBrokerDomain() +  mSession.getHostingPath() +
                    Config.ADD_TO_FAV_FUND
        try {
            val jsonRequest = JSONObject()
            jsonRequest.put("schid",mScheme.optString("schemeId"))
            jsonRequest.put("schemeGroupId",mScheme.optString("schemeGroupId"))
            jsonRequest.put("isRecommended",isRec)
            val mRequest = AddToFavJsonRequest(this,
                url, jsonRequest,isRec,
                Request.Method.POST, url, jsonRequest,
                { jsonResponse ->
                    try {
                        progressBar.getDialog().dismiss()
                        val responseCode = jsonResponse.optInt("status")
                        if (responseCode == 0) {
                            insertApiData(url,jsonRequest.toString(),jsonResponse.toString(),TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()), Config.ADD_TO_FAV_FUND)
                            // Reloads with the current search and period. mTopSchemeList is empty
                            // here and mCurrentPageNo is 1, because onAddFavClick cleared both
                            // before the call.
                            callTopSchemeApi(mSearchTopScheme, mCurrentPageNo, mSelectedReturn)

                            if (isRec==1)
                                // The message follows isRec: 1 reports an add, 0 a removal.
                                UtilityKotlin.onSnackSuccess(findViewById(R.id.rv_return_filter),"Item added to your favorite funds",this)
                            else
                                UtilityKotlin.onSnackSuccess(findViewById(R.id.rv_return_filter),"Item removed from your favorite funds",this)

                        }
                        else {
                            UtilityKotlin.onSnackFailure(
                                findViewById(R.id.rv_return_filter),
                                jsonResponse.optString("message"), this
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }) { volleyError ->
                progressBar.getDialog().dismiss()
                // onAddFavClick has emptied the list, so it is fetched again as after a change.
                callTopSchemeApi(mSearchTopScheme, mCurrentPageNo, mSelectedReturn)
                if (volleyError is NoConnectionError) UtilityKotlin.showSnack(
                    this,
                    getString(R.string.no_internet)
                )
            }

            // Same policy as the list call: a 50000 ms timeout, no resend, and the session-expired
            // dialog on 401.
            mRequest.retryPolicy = object : RetryPolicy {
                override fun getCurrentTimeout(): Int {
                    return 50000
                }

                override fun getCurrentRetryCount(): Int {
                    return 50000
                }

                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    if (error.networkResponse?.statusCode == 401) {
                        (application as AppApplication).showCommonDailog(
                            this@FundPicksActivity,
                            getString(R.string.txt_session_expired),
                            getString(R.string.txt_please_login_again_for_continue),
                            "sessionExpired"
                        )
                    }
                    throw error
                }
            }
            (application as AppApplication).requestQueue.add(mRequest)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Receives the sheet's selection: ids and names for the objective and the fund, plus the mode.
     * It redraws the filter bar, then restarts the list at page 1 with the current search and
     * period.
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
        mFundPick = fundPick
        filterSelectedUi()
        mCurrentPageNo = 1
        mTopSchemeList.clear()
        callTopSchemeApi(mSearchTopScheme,mCurrentPageNo,mSelectedReturn)
    }
}
