/*
 * Lists the bank accounts or documents a user must upload images for, tracks which rows have come
 * back uploaded, and submits the collected details to one of three server endpoints chosen by the
 * session value exchangeNseBseMfu ("1", "2" or "3"). onCreate reads the launch intent into shared
 * fields: the domain, the result JSON, the id kept in mIInId and the signature file name. It then
 * starts the matching list request, whose response fills mBankHolderList with every row marked
 * isSubmitted false and hands that list to ChequeAdapter. Tapping a row opens ChequeUploadActivity
 * under request code 2, and its result marks the row at mPos and adds cheque data to
 * mDocSubmitObj. The submit button posts only once every listed row is marked. All requests go
 * through the application's Volley queue, and only modes "1" and "2" log their responses to
 * ApiDataBase through insertApiData.
 */
package lorvabex.common.onboarding

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.NoConnectionError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.StringRequest
import com.google.android.material.card.MaterialCardView

import lorvabex.activity.AppApplication
import lorvabex.broker.activity.BrokerActivity
import lorvabex.client.activity.ClientActivity
import lorvabex.common.debugmode.db.ApiDataBase
import lorvabex.common.debugmode.db.ApiDataModel
import lorvabex.common.debugmode.db.AppExecutors
import lorvabex.common.onboarding.adapter.ChequeAdapter
import lorvabex.common.onboarding.cheque.ChequeUploadActivity
import lorvabex.common.onboarding.signature.PreSignatureActivity
import lorvabex.utils.AppSession
import lorvabex.utils.Config
import lorvabex.utils.TimeDateUtils
import lorvabex.utils.UtilityKotlin
import lorvabex.utils.customView.CustomButton
import lorvabex.utils.customView.CustomProgressBar
import lorvabex.utils.customView.CustomTextViewBold
import lorvabex.utils.customView.CustomTextViewRegular

import java.io.UnsupportedEncodingException

import kotlin.text.Charsets

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import tvs.android.excelnet.ethix.R

/**
 * Implements ChequeAdapter.OnItemClickListener so row taps from the list arrive in onItemClick;
 * all flow state sits in the fields below and lasts only as long as this instance.
 */
class DocSubmitActivity : AppCompatActivity(), ChequeAdapter.OnItemClickListener {
    /**
     * Created empty in setAdapter; list responses replace its contents through updateList, and
     * onActivityResult redraws it after changing a row in place.
     */
    private lateinit var mChequeAdapter: ChequeAdapter
    /**
     * Index of the last tapped row, saved by onItemClick and read by onActivityResult to find the
     * row to mark; it stays 0 until a row is tapped.
     */
    private var mPos: Int = 0
    private  var mDomainName = ""
    /**
     * Parsed from the result extra; the mode "2" and "3" ids are read from it, appid is added to
     * it, and its text is passed on to PreSignatureActivity.
     */
    private lateinit var mJsonObject: JSONObject
    /**
     * Signature file name from the signFile extra; a non-empty value switches the signature card
     * to its uploaded look and is sent as signature1Name.
     */
    private var mSignFileName = ""
    /**
     * Scratch object, reassigned to each list row while loading and to the parsed DOCS result in
     * onActivityResult, so it holds no lasting state between calls.
     */
    private lateinit var mDocsObject: JSONObject
    private var db: ApiDataBase? = null
    /**
     * Id sent to the server: the nseid extra for mode "1", bseid or mfuid from mJsonObject for
     * modes "2" and "3", and "" when absent.
     */
    private var mIInId = ""
    private lateinit var mApplication: AppApplication
    /**
     * Blocking dialog shown by the three submit calls; each of their listeners dismisses it before
     * handling the response.
     */
    private val progressBar = CustomProgressBar()
    internal var mSession: AppSession? = null
    private var mAppId=""
    private lateinit var mBundle:Bundle
    /**
     * Rows shown by the adapter; lateinit and left unset until a list response with a result
     * object arrives, so every reader checks isInitialized first.
     */
    private lateinit var mBankHolderList: ArrayList<JSONObject>
    /**
     * Grows by one entry per handled upload result and is never cleared, so two results for the
     * same row leave two entries.
     */
    private var mChequeArray = JSONArray()
    private var mCheques = JSONObject()
    /**
     * Body for the mode "1" and "2" submit calls, built up across onActivityResult calls and
     * completed just before posting.
     */
    private var mDocSubmitObj = JSONObject()
    /**
     * Raw result extra, forwarded unchanged to ChequeUploadActivity and to the relaunched
     * DocSubmitActivity.
     */
    private var mResultData = ""
    /**
     * Image value of the latest upload result; only the mode "2" submit sends it, as chequeName.
     */
    private var mChequeName = ""
    internal  var mRequestCount:Int=0


    /**
     * Order matters here: initializer sets mSession before getDataFromBundle reads it, and
     * setAdapter creates mChequeAdapter before any list response can call updateList.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_doc_submit)

        initializer()

        // The signature card starts visible in every mode; only mode "3" hides it below.
        val signature:MaterialCardView=findViewById(R.id.mcv_sign)
        signature.visibility=View.VISIBLE

        getDataFromBundle()
        setAdapter()

        // The session mode picks the list request and header; any other value starts no request,
        // leaving the list unset, and the submit button then has no call to make either.
        when (mSession!!.exchangeNseBseMfu) {
            "1" -> {
                callBanksAndIinHoldersApi()
                val header: CustomTextViewBold = findViewById(R.id.tv_cheque_header)
                header.text = getString(R.string.Cheque)
            }
            "2" -> {
                // For mode "2", mIInId already holds bseid taken from the result JSON in
                // getDataFromBundle.
                callBankMasterBseApi(mIInId)
                val header: CustomTextViewBold = findViewById(R.id.tv_cheque_header)
                header.text = getString(R.string.Cheque)
            }
            "3" -> {
                val signature1:MaterialCardView=findViewById(R.id.mcv_sign)
                signature1.visibility=View.GONE
                // Mode "3" lists documents rather than banks, which is why its header reads
                // submit_documents.
                callDocMasterMfuApi(mIInId)
                val header: CustomTextViewBold = findViewById(R.id.tv_cheque_header)
                header.text = getString(R.string.submit_documents)
            }
            else -> {}
        }

        setListener()

    }

    /**
     * Writes one log row tagged "Submit Document" on the disk executor so the database insert runs
     * off the main thread. Callers pass the full URL, a request label, the response text, a
     * formatted time and the endpoint constant. db must already be set by initializer.
     */
    private fun insertApiData(url:String, req:String, res:String, dateTime:String,endPoint:String) {
        val apiDataModel = ApiDataModel(url, req, res, "Submit Document", dateTime,endPoint)
        AppExecutors.getInstance().diskIO().execute {
            db!!.apiDao().insertApiData(apiDataModel)
        }
    }

    private fun setListener() {
        // Re-upload reopens the signature step with stepNo 5 and the result JSON, which already
        // carries appid when one was given, so that flow can come back here with a signFile extra.
        findViewById<ImageView>(R.id.iv_re_upload_sign).setOnClickListener {
            val bundle = Bundle()
            val intent = Intent(this@DocSubmitActivity, PreSignatureActivity::class.java)
            intent.putExtra("domain_name", mDomainName)
            intent.putExtra("result", "" + mJsonObject.toString())
            intent.putExtra("stepNo", 5)
            intent.putExtra("fromNavigationPoint", "profile")
            bundle.putString("appid", mAppId)
            bundle.putString("nseid", mIInId)
            intent.putExtras(bundle)
            startActivity(intent)
        }

        findViewById<ImageView>(R.id.iv_video_kyc_back).setOnClickListener { onBackPressed() }
        // Home goes to the broker or client main screen by session login type; the task-clearing
        // flags start a fresh task, so Back cannot return to this screen.
        findViewById<ImageView>(R.id.iv_home).setOnClickListener {
            if (mSession!!.loginType == "broker") {
                val intent = Intent(applicationContext, BrokerActivity::class.java)
                AppApplication.COMING_FROM_PATH = "broker"
                intent.flags =
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION
                // Only the broker path marks the intro as already shown.
                mSession!!.hasFirstTimeAppIntroLaunched = true
                startActivity(intent)
                finish()

            } else {
                val intent = Intent(applicationContext, ClientActivity::class.java)
                AppApplication.COMING_FROM_PATH = "client"
                intent.flags =
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION
                startActivity(intent)
                finish()
            }
        }

        findViewById<CustomButton>(R.id.btn_submit).setOnClickListener {
            // Submission is allowed only when every listed row has isSubmitted true. An empty or
            // not yet loaded list passes.
            if (isUploaded()) {
                // The same mode value as in onCreate chooses the submit endpoint; a mode outside
                // "1" to "3" does nothing here.
                if (mSession!!.exchangeNseBseMfu == "1") {
                    callSubmitDocApi()
                } else if (mSession!!.exchangeNseBseMfu == "2") {
                    callSubmitBseDocApi()
                }else if (mSession!!.exchangeNseBseMfu == "3") {
                    callSubmitMfuDocApi()
                }
            } else {
                val view: ImageView = findViewById(R.id.iv_re_upload_sign)
                UtilityKotlin.onSnackFailureWithoutAction(
                    view,
                    "Please Upload cheques for above mentioned banks",
                    this@DocSubmitActivity
                )
            }
        }
    }

    /**
     * Posts only stepNo 6 and the mfuid as the JSON body; mode "3" sends no cheque data and no
     * signature name. On status 0 it shows the server message, opens ClientActivity and finishes;
     * any other status shows the error field and stays on this screen. Its response is not logged.
     */
    private fun callSubmitMfuDocApi() {
        progressBar.show(this@DocSubmitActivity, "Submitting your details...", R.drawable.ic_form_submit)
        // getSelectedUser() is placed into the query as its JSON text.
        val url =
            "https://${mDomainName}${mSession!!.hostingPath}${Config.MFU_SUBMIT_DOCUMENT_API}?selectedUser=${getSelectedUser()}"
        try {
            val submitMfuObj = JSONObject()
            submitMfuObj.put("stepNo",6)
            submitMfuObj.put("mfuid", mIInId)


            val jsonRequest = object : JsonObjectRequest(Request.Method.POST, url, submitMfuObj, Response.Listener<JSONObject> { response ->
                progressBar.dialog.dismiss()
                try {
                    // A status of 0 counts as success in every response this activity handles.
                    if (response.optInt("status") == 0) {
                        UtilityKotlin.onSnackFailure(
                            findViewById(R.id.rv_cheque_list),
                            response.optString("message"),
                            this@DocSubmitActivity
                        )
                        // The success path opens ClientActivity without clearing the task, then
                        // finishes this screen.
                        startActivity(Intent(this, ClientActivity::class.java))
                        finish()
                    } else {
                        progressBar.dialog.dismiss()
                        UtilityKotlin.onSnackFailure(
                            findViewById(R.id.rv_cheque_list),
                            response.optString("error"),
                            this@DocSubmitActivity
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, Response.ErrorListener { error: VolleyError ->
                progressBar.dialog.dismiss()
                // Only a failure that carries a response body, or a NoConnectionError, produces a
                // message; a timeout without a response just dismisses the progress dialog.
                if (error.networkResponse != null && error.networkResponse!!.data != null) {
                    val responseBody = String(
                        error.networkResponse!!.data,
                        Charsets.UTF_8
                    )
                    val errorObj = VolleyError(responseBody)
                    try {
                        if (errorObj.message != null) {
                            UtilityKotlin.onSnackFailure(
                                findViewById(R.id.rv_cheque_list),
                                submitMfuObj.optString("error"),
                                this
                            )
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else if (error is NoConnectionError) {

                    UtilityKotlin.showSnack(
                        this,
                        getString(R.string.no_internet))

                }
            }) {}
            // The timeout is 50000 ms, so an attempt waits up to 50 s. retry() rethrows, so Volley
            // sends the request once and the error listener runs with its failure. A 401 also
            // raises the session-expired dialog through AppApplication.
            jsonRequest.retryPolicy = object : RetryPolicy {
                override fun getCurrentTimeout(): Int {
                    return 50000
                }

                override fun getCurrentRetryCount(): Int {

                    return 50000
                }

                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    val statusCode: Int? = error.networkResponse?.statusCode
                    if (statusCode == 401) {
                        (application as AppApplication).showCommonDailog(
                            this@DocSubmitActivity,
                            getString(R.string.txt_session_expired),
                            getString(R.string.txt_please_login_again_for_continue),
                            "sessionExpired"
                        )
                    }
                    throw error
                }
            }

            //adding the request to request queue
            val requestQueue = (application as AppApplication).requestQueue
            requestQueue.add(jsonRequest)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sets the shared handles the rest of the class reads without checks: mSession is used with !!
     * everywhere, and db is used by insertApiData.
     */
    private fun initializer() {
        mDocsObject=JSONObject()
        db = ApiDataBase.getInstance(applicationContext)
        mApplication = application as AppApplication
        mSession = AppSession.getInstance(this)
        mBundle=Bundle()
    }

    /**
     * Fills the shared fields from the launch intent and sets up the signature card. It must run
     * after initializer, because both the domain fallback and the id choice read mSession.
     */
    private fun getDataFromBundle() {
        if (intent != null && intent.hasExtra("domain_name")) {
            mDomainName = intent.getStringExtra("domain_name")!!
        } else {
            mDomainName = mSession!!.userBrokerDomain
        }

        if (intent != null && intent.hasExtra("result")) {
            mResultData = intent.getStringExtra("result")!!
        } else {
            mResultData=""
        }
        // Every later step reads mJsonObject, so it is parsed once here from the result extra.
        mJsonObject= JSONObject(mResultData)

        if (mSession!!.exchangeNseBseMfu=="1"){
            // For mode "1" the id comes only from the nseid extra, never from the result JSON.
            mIInId = if (intent != null && intent.hasExtra("nseid")) {
                intent.getStringExtra("nseid")!!
            } else {
                ""
            }
        }else if (mSession!!.exchangeNseBseMfu=="2"){

            // optString returns the text "null" for a JSON null, so that text is mapped to ""
            // here. For example, {"bseid":null} gives "", {"bseid":"B7"} gives "B7", and a missing
            // key gives "" through the empty check.
            mIInId = if (mJsonObject.optString("bseid")!="null") {
                if (!TextUtils.isEmpty(mJsonObject
                        .optString("bseid"))){
                    mJsonObject.optString("bseid")
                }else{
                    ""}
            } else {
                ""
            }
        }else if (mSession!!.exchangeNseBseMfu=="3"){

            // Same mapping as for bseid, applied to mfuid.
            mIInId = if (mJsonObject.optString("mfuid")!="null") {
                if (!TextUtils.isEmpty(mJsonObject
                        .optString("mfuid"))){
                    mJsonObject.optString("mfuid")
                }else{
                    ""}
            } else {
                ""
            }
        }

        mSignFileName = if (intent != null && intent.hasExtra("signFile")) {
            intent.getStringExtra("signFile")!!
        } else {
            ""
        }

        // A non-empty signFile records the signature step as done in the session and shows the
        // green check with a reload icon; otherwise the card asks for a signature with a gray
        // check and an upload icon.
        if (!TextUtils.isEmpty(mSignFileName)){
            mSession?.hasSignatureScreen=true
            val tv: CustomTextViewRegular =findViewById(R.id.tv_signature)
            tv.text="Signature Uploaded Successfully"
            val iv:ImageView=findViewById(R.id.imageView10)
            iv.setImageResource(R.drawable.check_green)
            val iv1:ImageView=findViewById(R.id.iv_re_upload_sign)
            iv1.setImageResource(R.drawable.reload)
        }else{
            val tv: CustomTextViewRegular =findViewById(R.id.tv_signature)
            tv.text="Add Your Signature"
            val iv:ImageView=findViewById(R.id.imageView10)
            iv.setImageResource(R.drawable.check_gray)
            val iv1:ImageView=findViewById(R.id.iv_re_upload_sign)
            iv1.setImageResource(R.drawable.upload)
        }

        mAppId=intent.getStringExtra("appid").toString()

        // appid is copied into mJsonObject so the result JSON later passed to PreSignatureActivity
        // carries it.
        if (mAppId.isNotEmpty()) {
            mJsonObject.put("appid", mAppId)
        }
    }

    /**
     * The adapter starts with an empty list, so the RecyclerView has an adapter before any
     * response arrives; this activity is passed in as the item click listener.
     */
    private fun setAdapter() {
        val mLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_cheque_list).layoutManager=mLayoutManager
        mChequeAdapter= ChequeAdapter(this@DocSubmitActivity, ArrayList(),this)
        findViewById<RecyclerView>(R.id.rv_cheque_list).addItemDecoration(DividerItemDecoration(
            this,
            LinearLayoutManager.VERTICAL
        ))
        findViewById<RecyclerView>(R.id.rv_cheque_list).adapter = mChequeAdapter
    }

    /**
     * Walks the rows in order and stops at the first whose isSubmitted is not true; optBoolean
     * gives false for a missing key. For rows marked true, false, true it returns false at the
     * second row.
     */
    private fun isUploaded(): Boolean {
        var isUploaded = true
        for (bank in if (::mBankHolderList.isInitialized) mBankHolderList else ArrayList()) {
            if (!bank.optBoolean("isSubmitted")) {
                isUploaded = false
                break
            }
        }
        return isUploaded
    }

    /**
     * For a logged-in broker, uid and levelNo come from the client held in
     * AppApplication.mJsonObjectClient; otherwise they come from the session. The result, e.g.
     * {"uid":"12","levelNo":"3"}, goes into URLs as its JSON text. If put throws, the exception is
     * printed and the object is returned with whatever keys were already set.
     */
    private fun getSelectedUser(): JSONObject {

        var mUid: String? = null
        var mLevelNo: String? = null
        val selectedUser = JSONObject()
        try {
            if (mSession!!.hasLoging && mSession!!.loginType=="broker") {
                mUid = AppApplication.mJsonObjectClient.optString("uid")
                mLevelNo = AppApplication.mJsonObjectClient.optString("levelNo")
            } else {
                mUid = mSession!!.uid
                mLevelNo = mSession!!.levelNo
            }
            selectedUser.put("uid", mUid)
            selectedUser.put("levelNo", mLevelNo)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }catch (e: JSONException) {
            e.printStackTrace()
        }

        return selectedUser
    }


    /**
     * Loads the mode "1" bank rows from result.banks for the nseid. The inline progress bar stays
     * visible until either listener runs.
     */
    private fun callBanksAndIinHoldersApi() {
        findViewById<ProgressBar>(R.id.pb_cheque).visibility=View.VISIBLE
        val url = "https://${mDomainName}${mSession!!.hostingPath}${Config.GET_BANK_IIN_HOLDERS_API}?nseid=${mIInId}&mobileApp=true&selectedUser=${getSelectedUser()}"
        val postRequest: StringRequest = object : StringRequest(Request.Method.GET, url, Response.Listener<String> { response ->
            findViewById<ProgressBar>(R.id.pb_cheque).visibility=View.GONE
            try{
                val jsonResponse = JSONObject(response)
                // Logs the response with the full URL; this GET carries its parameters in the URL,
                // hence the fixed request label.
                if (url != null) insertApiData(url,"GET API has REQ in URL",jsonResponse.toString(), TimeDateUtils.getTimeFromTimeStamp(
                    System.currentTimeMillis()
                ),Config.GET_BANK_IIN_HOLDERS_API)


                // On success each row is marked isSubmitted false, and the list passed to
                // updateList is mBankHolderList itself, so rows later changed in onActivityResult
                // are the same objects.
                if (jsonResponse.optInt("status") == 0){
                    val result = jsonResponse.optJSONObject("result")

                    if (result != null) {
                        val array = result.optJSONArray("banks")
                        // The list is rebuilt on every successful response, so a reload drops any
                        // earlier isSubmitted marks.
                        mBankHolderList = ArrayList()
                        if (array != null) {
                            for (i in 0 until array.length()){
                                mDocsObject= array.getJSONObject(i)!!
                                try {
                                    mDocsObject.put("isSubmitted",false)
                                    jsonResponse.put("image","")
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                                mBankHolderList.add(mDocsObject)
                            }
                            // An empty banks array shows the no-data text; isUploaded then has no
                            // rows to check, so submit is allowed.
                            if (!mBankHolderList.isEmpty()) {
                                mChequeAdapter.updateList(mBankHolderList)
                                findViewById<TextView>(R.id.tv_no_data_for_bank).visibility = View.GONE
                            } else {
                                findViewById<TextView>(R.id.tv_no_data_for_bank).visibility = View.VISIBLE
                            }
                        }
                    }

                }else{
                    // A non-zero status shows the server message and leaves the current list
                    // untouched.
                    Toast.makeText(this@DocSubmitActivity,jsonResponse.optString("message"),Toast.LENGTH_LONG).show()
                }

            }catch (e: JSONException) {
                e.printStackTrace()
            }
        }, Response.ErrorListener { error ->
            findViewById<ProgressBar>(R.id.pb_cheque).visibility=View.GONE
            //displaying the error in toast if occurs
            if (error.networkResponse != null && error.networkResponse!!.data != null) {
                // The error body is wrapped in a VolleyError only to carry the text; its message
                // is the raw body, which the toast shows.
                val responseBody = String(
                    error.networkResponse!!.data,
                    Charsets.UTF_8
                )
                val errorObj = VolleyError(responseBody)
                try {
                    Toast.makeText(this@DocSubmitActivity,errorObj.message.toString(),Toast.LENGTH_LONG).show()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else if (error is NoConnectionError) {
                Toast.makeText(this@DocSubmitActivity,resources.getString(R.string.no_internet),Toast.LENGTH_LONG).show()
            }
        }) {}
        // Same 50 s, single-attempt policy as the submit calls, including the session-expired
        // dialog on a 401.
        postRequest.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            @Throws(VolleyError::class)
            override fun retry(error: VolleyError) {
                val statusCode: Int? = error.networkResponse?.statusCode
                if (statusCode == 401) {
                    (application as AppApplication).showCommonDailog(
                        this@DocSubmitActivity,
                        getString(R.string.txt_session_expired),
                        getString(R.string.txt_please_login_again_for_continue), "sessionExpired")
                }
                throw error
            }
        }
        val requestQueue = (application as AppApplication).requestQueue
        requestQueue.add(postRequest)
    }

    /**
     * Mode "2" version of the bank list: it reads rows from result.data for the given bseid and,
     * unlike mode "1", sends no mobileApp flag. Row marking, list replacement and error handling
     * match callBanksAndIinHoldersApi.
     */
    private fun callBankMasterBseApi(mBseId: String) {
        findViewById<ProgressBar>(R.id.pb_cheque).visibility=View.VISIBLE
        val url = "https://${mDomainName}${mSession!!.hostingPath}${Config.BSE_GET_BANK_LIST_API}?bseid=${mBseId}&selectedUser=${getSelectedUser()}"
        val postRequest: StringRequest = object : StringRequest(Request.Method.GET, url, Response.Listener<String> { response ->
            findViewById<ProgressBar>(R.id.pb_cheque).visibility=View.GONE
            try{
                val jsonResponse = JSONObject(response)

                if (url != null) insertApiData(url,"GET API has REQ in URL",jsonResponse.toString(), TimeDateUtils.getTimeFromTimeStamp(
                    System.currentTimeMillis()
                ),Config.BSE_GET_BANK_LIST_API)

                if (jsonResponse.optInt("status") == 0){
                    val result = jsonResponse.optJSONObject("result")

                    if (result!=null){
                        val array=result.optJSONArray("data")
                        mBankHolderList = ArrayList()
                        if (array != null) {
                            for (i in 0 until array.length()){
                                mDocsObject= array.getJSONObject(i)!!
                                try {
                                    mDocsObject.put("isSubmitted",false)
                                    jsonResponse.put("image","")
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                                mBankHolderList.add(mDocsObject)
                            }
                            if (!mBankHolderList.isEmpty()) {
                                mChequeAdapter.updateList(mBankHolderList)
                                findViewById<TextView>(R.id.tv_no_data_for_bank).visibility = View.GONE
                            } else {
                                findViewById<TextView>(R.id.tv_no_data_for_bank).visibility = View.VISIBLE
                            }
                        }
                    }

                }else{
                    findViewById<ProgressBar>(R.id.pb_cheque).visibility=View.GONE
                    Toast.makeText(this@DocSubmitActivity,jsonResponse.optString("message"),Toast.LENGTH_LONG).show()

                }

            }catch (e: JSONException) {
                e.printStackTrace()
            }
        }, Response.ErrorListener { error ->
            findViewById<ProgressBar>(R.id.pb_cheque).visibility=View.GONE
            //displaying the error in toast if occurs
            if (error.networkResponse != null && error.networkResponse!!.data != null) {
                val responseBody = String(
                    error.networkResponse!!.data,
                    Charsets.UTF_8
                )
                val errorObj = VolleyError(responseBody)
                try {
                    Toast.makeText(this@DocSubmitActivity,errorObj.message.toString(),Toast.LENGTH_LONG).show()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else if (error is NoConnectionError) {
                Toast.makeText(this@DocSubmitActivity,resources.getString(R.string.no_internet),Toast.LENGTH_LONG).show()
            }
        }) {}
        postRequest.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            @Throws(VolleyError::class)
            override fun retry(error: VolleyError) {
                val statusCode: Int? = error.networkResponse?.statusCode
                if (statusCode == 401) {
                    (application as AppApplication).showCommonDailog(
                        this@DocSubmitActivity,
                        getString(R.string.txt_session_expired),
                        getString(R.string.txt_please_login_again_for_continue), "sessionExpired")
                }
                throw error
            }
        }
        val requestQueue = (application as AppApplication).requestQueue
        requestQueue.add(postRequest)
    }


    /**
     * Reads rows from result.documents. Unlike the other list calls, it sends no selectedUser and
     * does not log the response. Its retry() only rethrows, so a 401 raises no dialog.
     */
    private fun callDocMasterMfuApi(mfuId: String) {
        findViewById<ProgressBar>(R.id.pb_cheque).visibility=View.VISIBLE
        val url = "https://${mDomainName}${mSession!!.hostingPath}${Config.MFU_DOC_LIST_API}?mfuid=${mfuId}"
        val postRequest: StringRequest = object : StringRequest(Request.Method.GET, url, Response.Listener<String> { response ->
            findViewById<ProgressBar>(R.id.pb_cheque).visibility=View.GONE
            try{
                val jsonResponse = JSONObject(response)
                if (jsonResponse.optInt("status") == 0){
                    val result = jsonResponse.optJSONObject("result")

                    if (result!=null){
                        // Each document row gets the same isSubmitted false mark, so every listed
                        // document must come back uploaded before the mode "3" submit runs.
                        val array=result.optJSONArray("documents")
                        mBankHolderList = ArrayList()
                        if (array != null) {
                            for (i in 0 until array.length()){
                                mDocsObject= array.getJSONObject(i)!!
                                try {
                                    mDocsObject.put("isSubmitted",false)
                                    jsonResponse.put("image","")
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                                mBankHolderList.add(mDocsObject)
                            }
                            if (!mBankHolderList.isEmpty()) {
                                mChequeAdapter.updateList(mBankHolderList)
                                findViewById<TextView>(R.id.tv_no_data_for_bank).visibility = View.GONE
                            } else {
                                findViewById<TextView>(R.id.tv_no_data_for_bank).visibility = View.VISIBLE
                            }
                        }
                    }

                }else{
                    findViewById<ProgressBar>(R.id.pb_cheque).visibility=View.GONE
                    Toast.makeText(this@DocSubmitActivity,jsonResponse.optString("message"),Toast.LENGTH_LONG).show()

                }

            }catch (e: JSONException) {
                e.printStackTrace()
            }
        }, Response.ErrorListener { error ->
            findViewById<ProgressBar>(R.id.pb_cheque).visibility=View.GONE
            //displaying the error in toast if occurs
            if (error.networkResponse != null && error.networkResponse!!.data != null) {
                val responseBody = String(
                    error.networkResponse!!.data,
                    Charsets.UTF_8
                )
                val errorObj = VolleyError(responseBody)
                try {
                    Toast.makeText(this@DocSubmitActivity,errorObj.message.toString(),Toast.LENGTH_LONG).show()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else if (error is NoConnectionError) {
                Toast.makeText(this@DocSubmitActivity,resources.getString(R.string.no_internet),Toast.LENGTH_LONG).show()
            }
        }) {}
        postRequest.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            @Throws(VolleyError::class)
            override fun retry(error: VolleyError) {
                throw error
            }
        }
        val requestQueue = (application as AppApplication).requestQueue
        requestQueue.add(postRequest)
    }

    /**
     * Completes mDocSubmitObj with nseid, signature1Name and appid; for mode "1" the cheques array
     * was already put there by onActivityResult. On status 0 with a result object, it saves iinid
     * in the session and starts a new DocSubmitActivity with the returned filename as signFile,
     * without finishing this one.
     */
    private fun callSubmitDocApi() {
        progressBar.show(this@DocSubmitActivity, "Submitting your details...", R.drawable.ic_form_submit)
        val url =
            "https://${mDomainName}${mSession!!.hostingPath}${Config.POST_SUBMIT_DOCS_API}?selectedUser=${getSelectedUser()}"
        try {
            mDocSubmitObj.put("nseid",mIInId)
            mDocSubmitObj.put("signature1Name",mSignFileName)
            mDocSubmitObj.put("appid",mAppId)

            val jsonRequest = object : JsonObjectRequest(Request.Method.POST, url, mDocSubmitObj, Response.Listener<JSONObject> { response ->
                progressBar.dialog.dismiss()
                try {
                    if (response.optInt("status") == 0) {
                        val result:JSONObject?=response.optJSONObject("result")

                        // Kotlin's toString on a null result gives "null", so that text is what
                        // gets logged when the response lacks a result object.
                        if (url != null) insertApiData(url,"GET API has REQ in URL",result.toString(), TimeDateUtils.getTimeFromTimeStamp(
                            System.currentTimeMillis()
                        ),Config.POST_SUBMIT_DOCS_API)

                        if (result != null) {
                            mSession?.iinId=result.optString("iinid")
                            // Relaunching with the same domain, nseid, result and appid reloads
                            // the bank list, and the signFile extra makes the new screen show the
                            // signature as uploaded.
                            val intent=Intent(this@DocSubmitActivity,DocSubmitActivity::class.java)
                            intent.putExtra("domain_name", mDomainName)
                            intent.putExtra("nseid",mIInId)
                            intent.putExtra("result",mResultData)
                            intent.putExtra("appid",mAppId)
                            intent.putExtra("signFile",result.optString("filename"))
                            intent.putExtras(mBundle)
                            startActivity(intent)

                        }else{
                            UtilityKotlin.onSnackFailure(
                                findViewById(R.id.rv_cheque_list),
                                response.optString("message"),
                                this@DocSubmitActivity
                            )

                            progressBar.dialog.dismiss()
                        }
                    } else {
                        progressBar.dialog.dismiss()
                        UtilityKotlin.onSnackFailure(
                            findViewById(R.id.rv_cheque_list),
                            response.optString("message"),
                            this@DocSubmitActivity
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, Response.ErrorListener { error: VolleyError ->
                progressBar.dialog.dismiss()
                if (error.networkResponse != null && error.networkResponse!!.data != null) {
                    val responseBody = String(
                        error.networkResponse!!.data,
                        Charsets.UTF_8
                    )
                    val errorObj = VolleyError(responseBody)
                    try {
                        if (errorObj.message != null) {
                            UtilityKotlin.onSnackFailure(
                                findViewById(R.id.rv_cheque_list),
                                mDocSubmitObj.optString("error"),
                                this
                            )
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else if (error is NoConnectionError) {

                    UtilityKotlin.showSnack(
                        this,
                        getString(R.string.no_internet))

                }
            }) {}
            jsonRequest.retryPolicy = object : RetryPolicy {
                override fun getCurrentTimeout(): Int {
                    return 50000
                }

                override fun getCurrentRetryCount(): Int {

                    return 50000
                }

                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    val statusCode: Int? = error.networkResponse?.statusCode
                    if (statusCode == 401) {
                        (application as AppApplication).showCommonDailog(
                            this@DocSubmitActivity,
                            getString(R.string.txt_session_expired),
                            getString(R.string.txt_please_login_again_for_continue),
                            "sessionExpired"
                        )
                    }
                    throw error
                }
            }

            //adding the request to request queue
            val requestQueue = (application as AppApplication).requestQueue
            requestQueue.add(jsonRequest)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends bseid, signature1Name, appid and the latest cheque image name; for this mode
     * onActivityResult adds no cheques array. On status 0 with a result object, it opens
     * DocSuccessActivity with the BSEResponse text under resonse_message. A non-zero status shows
     * the error field.
     */
    private fun callSubmitBseDocApi() {
        progressBar.show(this@DocSubmitActivity, "Submitting your details...", R.drawable.ic_form_submit)
        val url =
            "https://${mDomainName}${mSession!!.hostingPath}${Config.BSE_SUBMIT_DOCUMENT_API}?selectedUser=${getSelectedUser()}"
        try {
            mDocSubmitObj.put("bseid",mIInId)
            mDocSubmitObj.put("signature1Name",mSignFileName)
            mDocSubmitObj.put("appid",mAppId)
            mDocSubmitObj.put("chequeName",mChequeName)

            val jsonRequest = object : JsonObjectRequest(Request.Method.POST, url, mDocSubmitObj, Response.Listener<JSONObject> { response ->
                progressBar.dialog.dismiss()
                try {
                    if (response.optInt("status") == 0) {
                        val result:JSONObject?=response.optJSONObject("result")

                        if (url != null) insertApiData(url,"GET API has REQ in URL",result.toString(), TimeDateUtils.getTimeFromTimeStamp(
                            System.currentTimeMillis()
                        ),Config.POST_SUBMIT_DOCS_API)
                        
                        if (result != null) {
                            val intent=Intent(this@DocSubmitActivity,DocSuccessActivity::class.java)
                            intent.putExtra("resonse_message",result.optString("BSEResponse"))
                            intent.putExtras(mBundle)
                            startActivity(intent)

                        }else{
                            progressBar.dialog.dismiss()
                        }
                    } else {
                        progressBar.dialog.dismiss()
                        UtilityKotlin.onSnackFailure(
                            findViewById(R.id.rv_cheque_list),
                            response.optString("error"),
                            this@DocSubmitActivity
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, Response.ErrorListener { error: VolleyError ->
                progressBar.dialog.dismiss()
                if (error.networkResponse != null && error.networkResponse!!.data != null) {
                    val responseBody = String(
                        error.networkResponse!!.data,
                        Charsets.UTF_8
                    )
                    val errorObj = VolleyError(responseBody)
                    try {
                        if (errorObj.message != null) {
                            UtilityKotlin.onSnackFailure(
                                findViewById(R.id.rv_cheque_list),
                                mDocSubmitObj.optString("error"),
                                this
                            )
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else if (error is NoConnectionError) {

                    UtilityKotlin.showSnack(
                        this,
                        getString(R.string.no_internet)
                    )
                }
            }) {}
            jsonRequest.retryPolicy = object : RetryPolicy {
                override fun getCurrentTimeout(): Int {
                    return 50000
                }

                override fun getCurrentRetryCount(): Int {

                    return 50000
                }

                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    val statusCode: Int? = error.networkResponse?.statusCode
                    if (statusCode == 401) {
                        (application as AppApplication).showCommonDailog(
                            this@DocSubmitActivity,
                            getString(R.string.txt_session_expired),
                            getString(R.string.txt_please_login_again_for_continue),
                            "sessionExpired"
                        )
                    }
                    throw error
                }
            }

            //adding the request to request queue
            val requestQueue = (application as AppApplication).requestQueue
            requestQueue.add(jsonRequest)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Remembers the row position for onActivityResult and opens ChequeUploadActivity with the
     * row's JSON as docs, plus the ids and result data; request code 2 is the only code
     * onActivityResult handles.
     */
    override fun onItemClick(position: Int, jsonObject:JSONObject) {
        mPos=position


        val intent = Intent(this@DocSubmitActivity, ChequeUploadActivity::class.java)
        intent.putExtra("domain_name", mDomainName)
        intent.putExtra("iinid",mIInId)
        intent.putExtra("appid", mAppId)
        intent.putExtra("resultData",mResultData)
        intent.putExtras(mBundle)
        intent.putExtra("docs",jsonObject.toString())
        startActivityForResult( intent, 2)


    }

    /**
     * Only request code 2 from onItemClick is handled, and resultCode is not checked. Any result
     * carrying a non-empty "DOCS" JSON string is applied to the row at mPos, while the loaded list
     * holds that row; a result that finds no list (the activity was recreated, or its list has not
     * loaded) is dropped, and its row stays to be uploaded.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 2 && data != null && ::mBankHolderList.isInitialized && mPos < mBankHolderList.size) {
            if (data.getStringExtra("DOCS") != null) {
                if (!TextUtils.isEmpty(data.getStringExtra("DOCS"))) {
                    // DOCS is the row JSON returned by ChequeUploadActivity; its isSubmitted
                    // replaces the row's flag, and false is used when the key is missing.
                    mDocsObject = JSONObject(data.getStringExtra("DOCS"))
                    val jsonObject = mBankHolderList[mPos]
                    // The row object is changed in place, so the adapter shows the new flag after
                    // notifyDataSetChanged.
                    jsonObject.put("isSubmitted",mDocsObject.optBoolean("isSubmitted"))

                        // appid from the result overwrites any earlier value in the submit body.
                        mDocSubmitObj.put("appid",data.getStringExtra("appid"))
                        // each uploaded cheque gets its own entry in the array
                        mCheques = JSONObject()
                        mCheques.put("image",mDocsObject.optString("image"))
                        mCheques.put("accountNo",mDocsObject.optString("accountNo"))
                        mCheques.put("bankCode",mDocsObject.optString("bankCode"))
                        mCheques.put("defaultBankFlag",mDocsObject.optBoolean("defaultBankFlag"))
                        mChequeArray.put(mCheques)

                        // Only mode "1" puts the cheques array in the body; mode "2" sends
                        // mChequeName instead, and mode "3" posts a separate body with neither.
                        if (mSession!!.exchangeNseBseMfu=="1"){
                            mDocSubmitObj.put("cheques",mChequeArray )
                        }
                    mChequeName= mDocsObject.optString("image")
                        mChequeAdapter.notifyDataSetChanged()
                }
            }
        }

    }
}
