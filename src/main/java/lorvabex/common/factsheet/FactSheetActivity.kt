package lorvabex.common.factsheet

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.NoConnectionError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import kotlinx.android.synthetic.main.activity_fact_sheet.*
import lorvabex.activity.AppApplication
import lorvabex.activity.DomainActivity
import lorvabex.activity.LoginActivity
import lorvabex.common.debugmode.db.ApiDataBase
import lorvabex.common.debugmode.db.ApiDataModel
import lorvabex.common.debugmode.db.AppExecutors
import lorvabex.common.onboarding.OnBoardingActivity
import lorvabex.common.onboarding.SelectOnBoardingUserActivity
import lorvabex.common.topscheme.LoginDialogClickListener
import lorvabex.common.topscheme.profile.ChooseTopSchemeBseProfileActivity
import lorvabex.common.topscheme.profile.ChooseTopSchemeMfuProfileActivity
import lorvabex.common.topscheme.profile.ChooseTopSchemeNseProfileActivity
import lorvabex.utils.AppSession
import lorvabex.utils.Config
import lorvabex.utils.TimeDateUtils
import lorvabex.utils.UtilityKotlin
import org.json.JSONException
import org.json.JSONObject
import tvs.android.excelnet.ethix.R
import java.io.File

/**
 * A scheme's factsheet (extras schemeId, SchemeName, dataNfoScheme from the scheme lists): its data, calendar-year
 * returns and graph data from the server, the factsheet PDF saved to the app's files, and buy with the same routing
 * as the top-scheme list.
 */
class FactSheetActivity : AppCompatActivity() {
    var mSession: AppSession? = null
    private var db: ApiDataBase? = null
    private val mBundle = Bundle()

    private fun insertApiData(url: String, res: String, endPoint: String) {
        val api = ApiDataModel(url, "GET API CONTAINS REQUEST IN URL", res, "Fact Sheet",
            TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()), endPoint)
        AppExecutors.getInstance().diskIO().execute(object : Runnable {
            override fun run() {
                db!!.apiDao().insertApiData(api)
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fact_sheet)
        db = ApiDataBase.getInstance(applicationContext)
        mSession = AppSession.getInstance(this)
        // The lists send these three; they go on unchanged to the profile chooser on buy.
        mBundle.putString("schemeId", intent.getStringExtra("schemeId"))
        mBundle.putString("SchemeName", intent.getStringExtra("SchemeName"))
        mBundle.putString("dataNfoScheme", intent.getStringExtra("dataNfoScheme"))
        tv_fact_sheet_name.text = intent.getStringExtra("SchemeName")
        rv_calendar_return.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        iv_back_fact_sheet.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onBackPressed()
            }
        })
        btn_fact_sheet_pdf.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                callFactSheetPdfApi()
            }
        })
        btn_fact_sheet_buy.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onBuyClick()
            }
        })
        callFactSheetDataApi()
        callFactSheetGraphDataApi()
    }

    /** The URL of [path] for this scheme; without a broker domain the host is "demo", as for the scheme lists. */
    private fun factSheetUrl(path: String): String {
        val host = if (TextUtils.isEmpty(mSession!!.userBrokerDomain)) "demo" else mSession!!.userBrokerDomain
        return "https://" + host + mSession!!.hostingPath + path + "?schemeId=" + mBundle.getString("schemeId")
    }

    /** The session's retry policy: 50000 ms an attempt; a 401 opens the session-expired dialog; no error is retried. */
    private fun sessionRetryPolicy(): RetryPolicy {
        return object : RetryPolicy {
            override fun retry(error: VolleyError) {
                if (error.networkResponse?.statusCode == 401) {
                    (application as AppApplication).showCommonDailog(this@FactSheetActivity,
                        getString(R.string.txt_session_expired), getString(R.string.txt_please_login_again_for_continue),
                        "sessionExpired")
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
    }

    /** The server's {"error":…} as a snackbar, or no_internet when the server cannot be reached. */
    private fun showError(error: VolleyError) {
        if (error.networkResponse != null && error.networkResponse.data != null) {
            try {
                UtilityKotlin.onSnackFailure(rv_calendar_return,
                    JSONObject(String(error.networkResponse.data)).optString("error"), this)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        } else if (error is NoConnectionError) {
            UtilityKotlin.onSnackFailure(rv_calendar_return, getString(R.string.no_internet), this)
        }
    }

    /** The scheme's data as label lines, and its calendar-year returns ({"Year","RET"}) one cell a year. */
    private fun callFactSheetDataApi() {
        val url = factSheetUrl(Config.GET_FACT_SHEET_DATA_API)
        val request = GetFactSheetDataApiStringRequest(this, url, Request.Method.GET, url,
            Response.Listener { response ->
                insertApiData(url, response, Config.GET_FACT_SHEET_DATA_API)
                try {
                    val mJsonObject = JSONObject(response)
                    val mResult = mJsonObject.optJSONObject("result")
                    if (mJsonObject.optInt("status") == 0 && mResult != null) {
                        tv_fact_sheet_data.text = getString(R.string.fact_sheet_data, mResult.optString("objective"),
                            mResult.optString("fundName"), mResult.optString("nav"), mResult.optString("1Year"),
                            mResult.optString("3Year"), mResult.optString("5Year"))
                        val mYears = mResult.optJSONArray("calendarReturns")
                        val mList = ArrayList<JSONObject?>()
                        if (mYears != null) {
                            for (i in 0 until mYears.length()) {
                                mList.add(mYears.optJSONObject(i))
                            }
                        }
                        if (mList.size > 0) {
                            val mAdapter = FactSheetCalendarReturnAdapter(this, mList.size)
                            rv_calendar_return.adapter = mAdapter
                            mAdapter.setAdapter(mList)
                        }
                    } else {
                        UtilityKotlin.onSnackFailure(rv_calendar_return, mJsonObject.optString("message"), this)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }, Response.ErrorListener { error -> showError(error) })
        request.retryPolicy = sessionRetryPolicy()
        (application as AppApplication).requestQueue.add(request)
    }

    /** The graph's points ({"label","value"}), one line each: no chart library is in the app. */
    private fun callFactSheetGraphDataApi() {
        val url = factSheetUrl(Config.GET_FACT_SHEET_GRAPH_DATA_API)
        val request = GetFactSheetGraphDataApiStringRequest(this, url, Request.Method.GET, url,
            Response.Listener { response ->
                insertApiData(url, response, Config.GET_FACT_SHEET_GRAPH_DATA_API)
                try {
                    val mJsonObject = JSONObject(response)
                    val mPoints = mJsonObject.optJSONArray("result")
                    if (mJsonObject.optInt("status") == 0 && mPoints != null) {
                        var mGraph = ""
                        for (i in 0 until mPoints.length()) {
                            val mPoint = mPoints.getJSONObject(i)
                            if (i > 0) mGraph += "\n"
                            mGraph += mPoint.optString("label") + ": " + String.format("%.2f", mPoint.optDouble("value"))
                        }
                        tv_fact_sheet_graph.text = mGraph
                    } else {
                        UtilityKotlin.onSnackFailure(rv_calendar_return, mJsonObject.optString("message"), this)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }, Response.ErrorListener { error -> showError(error) })
        request.retryPolicy = sessionRetryPolicy()
        (application as AppApplication).requestQueue.add(request)
    }

    /** Saves the factsheet PDF as factsheet_<schemeId>.pdf in the app's files. */
    private fun callFactSheetPdfApi() {
        val url = factSheetUrl(Config.GET_FACT_SHEET_PDF_API)
        val request = GetFactSheetPdfApiRequest(this, url, Request.Method.GET, url,
            Response.Listener { response ->
                if (response != null) {
                    val mFile = File(filesDir, "factsheet_" + mBundle.getString("schemeId") + ".pdf")
                    mFile.writeBytes(response)
                    UtilityKotlin.onSnackSuccess(rv_calendar_return, getString(R.string.fact_sheet_pdf_saved, mFile.name), this)
                }
            }, Response.ErrorListener { error -> showError(error) }, null)
        request.retryPolicy = sessionRetryPolicy()
        (application as AppApplication).requestQueue.add(request)
    }

    /** As TopSchemeActivity's buy: logged out, the login prompt; otherwise by exchange, a BSE lead by lookup. */
    private fun onBuyClick() {
        if (mSession!!.hasLoging) {
            when (mSession!!.exchangeNseBseMfu) {
                "1" -> startActivity(Intent(this, ChooseTopSchemeNseProfileActivity::class.java).putExtras(mBundle))
                "2" -> {
                    if (mSession!!.lead.equals("1", true)) {
                        callClientInfoApi()
                    } else {
                        startActivity(Intent(this, ChooseTopSchemeBseProfileActivity::class.java).putExtras(mBundle))
                    }
                }
                "3" -> startActivity(Intent(this, ChooseTopSchemeMfuProfileActivity::class.java).putExtras(mBundle))
            }
        } else {
            showLoginDialog(this)
        }
    }

    private fun showLoginDialog(context: Context) {
        val view = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.dialog_factsheet_pdf, null)
        val dialog = AlertDialog.Builder(context).setView(view).create()
        view.findViewById<TextView>(R.id.textView28).text = getString(R.string.alert)
        view.findViewById<TextView>(R.id.textView30).text = getString(R.string.login_dailog_msg)
        view.findViewById<ImageView>(R.id.imageView15).setImageResource(R.mipmap.logout)
        val mCancel = view.findViewById<TextView>(R.id.textView31)
        mCancel.text = getString(R.string.txt_cancel)
        mCancel.setOnClickListener(LoginDialogClickListener(dialog))
        val mLogin = view.findViewById<TextView>(R.id.textView36)
        mLogin.text = getString(R.string.login)
        mLogin.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // As in the lists: unless app_name is the one checked here, the domain is picked before logging in.
                if (!getString(R.string.app_name).equals("Mint", true)) {
                    startActivity(Intent(this@FactSheetActivity, DomainActivity::class.java))
                } else {
                    startActivity(Intent(this@FactSheetActivity, LoginActivity::class.java))
                }
                dialog.dismiss()
            }
        })
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
    }

    /** A progress dialog that the user cannot cancel, shown while a lookup runs. */
    private fun showProgress(): ProgressDialog {
        val mBar = ProgressDialog.show(this, null, null, true, false)
        mBar.setContentView(R.layout.progress_layout)
        mBar.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return mBar
    }

    /** The investor's client record; its appid goes to the exchange's lookup ("1" IIN, "2" UCC, else CAN). */
    private fun callClientInfoApi() {
        val mBar = showProgress()
        // A broker acts for the selected client's uid; anyone else uses their own.
        val mUid = if (mSession!!.loginType == "broker") AppApplication.mJsonObjectClient.optString("uid") else mSession!!.uid
        val url = "https://" + mSession!!.userBrokerDomain + mSession!!.hostingPath + Config.GET_CLIENT_INFO_API + "?investorUid=" + mUid
        val request = ClientInfoApiStringRequest(this, url, mBar, url, Request.Method.GET, url,
            Response.Listener { response ->
                mBar.dismiss()
                insertApiData(url, response, Config.GET_CLIENT_INFO_API)
                try {
                    val mJsonObject = JSONObject(response)
                    val mResult = mJsonObject.optJSONObject("result")
                    if (mJsonObject.optInt("status") == 0) {
                        if (mResult != null) {
                            mSession!!.appId = mResult.optString("appid")
                            when (mSession!!.exchangeNseBseMfu) {
                                "1" -> callInvestorApi(Config.GET_IIN_BY_APP_ID_API, "?appid=" + mResult.optString("appid") + "&type=0", mResult)
                                "2" -> callInvestorApi(Config.BSE_GET_UCC_BY_APP_ID_API, "?type=0", mResult)
                                else -> callInvestorApi(Config.MFU_GET_CAN_BY_APP_ID_API, "?type=0", mResult)
                            }
                        }
                    } else {
                        UtilityKotlin.onSnackFailure(rv_calendar_return, mJsonObject.optString("message"), this)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }, Response.ErrorListener { error ->
                mBar.dismiss()
                showError(error)
            })
        request.retryPolicy = sessionRetryPolicy()
        (application as AppApplication).requestQueue.add(request)
    }

    /**
     * The investor's IIN, UCC or CAN records ([path] with its [query]): more than one → SelectOnBoardingUserActivity
     * with the whole response; otherwise OnBoardingActivity with the one record, or the client info when none.
     */
    private fun callInvestorApi(path: String, query: String, mClientInfo: JSONObject) {
        val mBar = showProgress()
        val url = "https://" + mSession!!.userBrokerDomain + mSession!!.hostingPath + path + query
        val listener = Response.Listener<String> { response ->
            mBar.dismiss()
            insertApiData(url, response, path)
            try {
                val mJsonObject = JSONObject(response)
                val mResult = mJsonObject.optJSONArray("result")
                if (mJsonObject.optInt("status") == 0) {
                    val intent: Intent
                    if (mResult != null && mResult.length() > 1) {
                        intent = Intent(this, SelectOnBoardingUserActivity::class.java)
                        intent.putExtra("result", mJsonObject.toString())
                    } else {
                        intent = Intent(this, OnBoardingActivity::class.java)
                        intent.putExtra("result", if (mResult != null && mResult.length() > 0) mResult.opt(0).toString() else mClientInfo.toString())
                        // Only the NSE path adds the "normal" route, as in the lists.
                        if (mSession!!.exchangeNseBseMfu == "1") intent.putExtra("route", "normal")
                    }
                    intent.putExtra("domain_name", mSession!!.userBrokerDomain)
                    startActivity(intent)
                } else {
                    UtilityKotlin.onSnackFailure(rv_calendar_return, mJsonObject.optString("message"), this)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        val errorListener = Response.ErrorListener { error ->
            mBar.dismiss()
            showError(error)
        }
        val request: StringRequest
        if (mSession!!.exchangeNseBseMfu == "1") {
            request = AppIInApiStringRequest(this, url, mBar, mClientInfo, Request.Method.GET, url, listener, errorListener)
            request.retryPolicy = AppIInApiRetryPolicy()
        } else if (mSession!!.exchangeNseBseMfu == "2") {
            request = BseAppUccApiStringRequest(this, url, mBar, mClientInfo, Request.Method.GET, url, listener, errorListener)
            request.retryPolicy = BseAppUccApiRetryPolicy()
        } else {
            request = MfuCanApiStringRequest(this, url, mBar, mClientInfo, Request.Method.GET, url, listener, errorListener)
            request.retryPolicy = MfuCanApiRetryPolicy()
        }
        (application as AppApplication).requestQueue.add(request)
    }
}
