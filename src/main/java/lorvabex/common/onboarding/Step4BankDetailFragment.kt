/*
 * Collects a user's bank account details for one onboarding step, with an optional mandate, and
 * hands them as JSON to the host OnBoardingActivity. Prefill comes from a JSON string in the
 * fragment arguments, and the session's exchangeNseBseMfu value ("1", "2" or "3") picks which
 * fields show, which lookup URLs are used and which payload shape and activity call the Next
 * button uses. Typing an 11-character IFSC starts a lookup that fills a bank card and stores the
 * bank code, MICR and name that go into the payload. onViewCreated has to run initializer, the two
 * spinner setups, setListener and getDataFromBundle in that order. Every network request is tagged
 * with the fragment and cancelled in onDestroyView.
 */
package lorvabex.common.onboarding

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.RadioGroup
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.android.volley.NoConnectionError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest

import lorvabex.activity.AppApplication
import lorvabex.utils.AppSession
import lorvabex.utils.Config
import lorvabex.utils.OnFragmentChangeListener

import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.fragment_bank_detail.*

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import tvs.android.excelnet.ethix.R

/**
 * Has to be attached to an OnBoardingActivity. With any other host mSession stays null, and the
 * mSession!! reads in onViewCreated throw.
 */
class Step4BankDetailFragment : Fragment() {

    /**
     * Set only in onAttach. It is used to submit the step, to go back, and to reach the
     * application's request queue.
     */
    private var mActivity: OnBoardingActivity? = null
    /**
     * Holds the fragment arguments once getDataFromBundle has run. The Next button passes it on
     * unchanged when the step is read-only.
     */
    private var mBundle: Bundle? = null
    var mRequestCount: Int = 0
    /**
     * Shared session object: exchangeNseBseMfu picks each per-mode branch, and stepNo decides
     * whether the form can be edited.
     */
    var mSession: AppSession? = null


    private var mContext: Context? = null
    private var onFragmentChangeListener: OnFragmentChangeListener? = null
    /**
     * Filled only by the bank list response, at the same indexes as mBankCodeArray, so the
     * picker's click handler can map a name to its code. That handler exists only after the
     * response has filled both arrays.
     */
    private lateinit var mBankNameArray: Array<String?>
    private lateinit var mBankCodeArray: Array<String?>

    /**
     * Replaced by BANKCODE from the IFSC lookup or by the code of the bank picked from the list,
     * whichever happens last. It is sent as bankCode in modes "1" and "3".
     */
    private var mBankCode = "162"
    private var mAppId = ""
    /**
     * Identifier sent with every step-four call. It comes from the "iinid" argument, or from
     * "uccid" or "canid" in the step JSON for modes "2" and "3".
     */
    private var mIInId = ""
    /**
     * Set by the IFSC lookup or by a bank list pick. Only the mode "3" payload sends it.
     */
    private var mBankName = ""
    /**
     * Host part of both request URLs. If the argument is missing, Kotlin's toString on null puts
     * the text "null" here.
     */
    private var mDomainName = ""

    /**
     * Labels chosen per mode in initializer. setAccountType derives accountTypeCode from the
     * selected label text, not from accTypeCode.
     */
    private lateinit var accType: Array<String>
    private lateinit var accTypeCode: Array<String>

    /**
     * Sent as accountType or accType. Changed by the account type spinner and by mode "3" prefill.
     */
    var accountTypeCode = "SB"

    private lateinit var proofType: Array<String>

    private lateinit var proofTypeCode: Array<String>

    /**
     * Changed by the proof spinner or by mode "3" prefill. Only the mode "3" payload sends it,
     * through toInt(), and the four values the spinner sets all parse.
     */
    var proofTypeSelectedCode = "14"

    /**
     * Mirrors cb_uc ("Y" when checked). It keeps this initial value until the checkbox first
     * changes, and only the mandate payloads send it.
     */
    private var uc = "Y"

    /**
     * "Y" or "N" from rg_choose_mandate. It decides whether Next runs the mandate or the
     * non-mandate submit.
     */
    private var mCreateMandate = "N"

    /**
     * Sent as accountTypeLabel in mode "2". The spinner listener replaces it with the label it
     * matched.
     */
    private var mAccLabelType = "Saving"

    /**
     * "Yes" or "No", kept in step with mCreateMandate and sent only in mode "2".
     */
    private var mCreateMandateLabel = "No"

    /**
     * Index of the picked bank in the list, or -1 until a pick matches.
     */
    private var mBankPosition = -1

    /**
     * Default end date built in initializer and written into et_end_date.
     */
    private lateinit var mToDate: String

    /**
     * Read from "stepNo" in the step JSON.
     */
    private var mStepNoToProceed = 0

    /**
     * MICR from the last IFSC lookup. Only the mode "3" payload sends it.
     */
    private var mMiCrCode = ""

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host of any other type leaves every field below null.
        if (context is OnBoardingActivity) {
            mActivity = context
            mContext = mActivity
            mSession = AppSession.getInstance(mActivity)
            onFragmentChangeListener = mActivity
        }
    }

    /**
     * Fills the bank card from an IFSC lookup result. Fields that are empty or hold the text
     * "null" (any case) are skipped and keep their previous text. The card is shown even when
     * every field is skipped, and textWatcher hides it again once the IFSC length is no longer 11.
     */
    private fun initiateUiBankDetail(mJsonViewData: JSONObject) {
        content_bank_detail!!.visibility = View.VISIBLE

        if (!TextUtils.isEmpty(mJsonViewData.optString("BANK")) && !mJsonViewData.optString("BANK")
                .equals("null", true)
        ) {
            tv_bank!!.text = mJsonViewData.optString("BANK")
            // Also copied into et_bank_bse, the bank name field that the mode "2" payloads read.
            et_bank_bse!!.setText(mJsonViewData.optString("BANK"))
        }
        if (!TextUtils.isEmpty(mJsonViewData.optString("BRANCH")) && !mJsonViewData.optString("BRANCH")
                .equals("null", true)
        ) {
            tv_branch!!.text = mJsonViewData.optString("BRANCH")
        }
        if (!TextUtils.isEmpty(mJsonViewData.optString("ADDRESS")) && !mJsonViewData.optString("ADDRESS")
                .equals("null", true)
        ) {
            tv_address!!.text = mJsonViewData.optString("ADDRESS")
        }
        if (!TextUtils.isEmpty(mJsonViewData.optString("CITY")) && !mJsonViewData.optString("CITY")
                .equals("null", true)
        ) {
            tv_bank_city!!.text = mJsonViewData.optString("CITY")
        }
    }

    /**
     * Requires a "result" argument holding a JSON object string. If it is missing, mResponseData!!
     * throws, and if it is malformed the JSONObject constructor throws JSONException. This runs
     * after setListener, so setting an 11-character IFSC here fires textWatcher and starts a
     * lookup straight away.
     */
    private fun getDataFromBundle() {
        mBundle = arguments
        val mResponseData = mBundle?.getString("result")
        // Every prefill value below is skipped when it is empty or is the text "null", ignoring
        // case.
        val mJsonStepData: JSONObject = JSONObject(mResponseData!!)

        mDomainName = mBundle?.getString("domain_name").toString()

        mStepNoToProceed = mJsonStepData.optInt("stepNo")

        mAppId = mBundle?.getString("appid").toString()

        // Each mode takes its identifier and its IFSC from different keys. Mode "1" is the only
        // one that shows the mandate toggle.
        if (mSession!!.exchangeNseBseMfu == "1") {
            grp_create_men_date_toggle.visibility = View.VISIBLE
            mIInId = mBundle?.getString("iinid").toString()
            if (!TextUtils.isEmpty(mJsonStepData.optString("ifscCode1")) && !mJsonStepData.optString(
                    "ifscCode1"
                ).equals("null", true)
            ) {
                et_ifs_code.setText(mJsonStepData.optString("ifscCode1"))
            }
        } else if (mSession!!.exchangeNseBseMfu == "2") {
            grp_create_men_date_toggle.visibility = View.GONE
            // Mode "2" uses uccid when the step JSON has it and otherwise falls back to the
            // "iinid" argument.
            mIInId = if (mJsonStepData.has("uccid")) {
                mJsonStepData.optString("uccid")
            } else {
                mBundle?.getString("iinid").toString()
            }
            if (!TextUtils.isEmpty(mJsonStepData.optString("neftOrIfscCode1")) && !mJsonStepData.optString(
                    "neftOrIfscCode1"
                ).equals("null", true)
            ) {
                et_ifs_code.setText(mJsonStepData.optString("neftOrIfscCode1"))
            }
        } else if (mSession!!.exchangeNseBseMfu == "3") {
            grp_create_men_date_toggle.visibility = View.GONE

            // Mode "3" uses canid the same way.
            mIInId = if (mJsonStepData.has("canid")) {
                mJsonStepData.optString("canid")
            } else {
                mBundle?.getString("iinid").toString()
            }

            val jArryBanks = mJsonStepData.optJSONArray("banks")

            var jsonObject = JSONObject()

            if (jArryBanks != null) {
                // Only the last element is kept: with three bank objects the third one prefills.
                // An empty array leaves an empty JSONObject, so every check below is skipped.
                for (i in 0 until jArryBanks.length()) {
                    jsonObject = jArryBanks.getJSONObject(i)
                }

                if (!TextUtils.isEmpty(jsonObject.optString("ifscCode")) && !jsonObject.optString("ifscCode")
                        .equals("null", true)
                ) {
                    et_ifs_code.setText(jsonObject.optString("ifscCode"))
                }

                if (!TextUtils.isEmpty(jsonObject.optString("accNo")) && !jsonObject.optString("accNo")
                        .equals("null", true)
                ) {
                    et_account_number.setText(jsonObject.optString("accNo"))
                }

                if (!TextUtils.isEmpty(jsonObject.optString("micrCode")) && !jsonObject.optString("micrCode")
                        .equals("null", true)
                ) {
                    et_micr_code.setText(jsonObject.optString("micrCode"))
                }

                if (!TextUtils.isEmpty(jsonObject.optString("bankName")) && !jsonObject.optString("bankName")
                        .equals("null", true)
                ) {
                    et_bank_spinner.setText(jsonObject.optString("bankName"))
                }

                if (!TextUtils.isEmpty(jsonObject.optString("proof")) && !jsonObject.optString("proof")
                        .equals("null", true)
                ) {
                    proofTypeSelectedCode = jsonObject.optString("proof")

                    // Maps a proof code to a spinner index, for example "77" to 2. Any other code
                    // leaves the selection alone. A new selection runs the proof spinner's
                    // listener, which derives the code from the label again.
                    when (proofTypeSelectedCode) {
                        "14" -> {
                            et_proof_spinner!!.setSelection(0)
                        }
                        "15" -> {
                            et_proof_spinner!!.setSelection(1)
                        }
                        "77" -> {
                            et_proof_spinner!!.setSelection(2)
                        }
                        "78" -> {
                            et_proof_spinner!!.setSelection(3)
                        }
                    }
                }

                if (!TextUtils.isEmpty(jsonObject.optString("accType")) && !jsonObject.optString("accType")
                        .equals("null", true)
                ) {
                    accountTypeCode = jsonObject.optString("accType")

                    // "SB" selects index 0 and "CA" index 1. Other codes leave the spinner alone
                    // but keep the stored code.
                    when (accountTypeCode) {
                        "SB" -> {
                            et_spinner!!.setSelection(0)
                        }
                        "CA" -> {
                            et_spinner!!.setSelection(1)
                        }
                    }
                }
            }
        }

        // Runs for every mode after the per-mode fields. A non-empty accountNo1 therefore replaces
        // an account number that mode "3" set from accNo.
        initiateUiDataViaBundle(mJsonStepData)
    }

    /**
     * Fills the fields shared by all modes, skipping values that are empty or the text "null" (any
     * case). A bank name is the only value that also shows the bank card.
     */
    private fun initiateUiDataViaBundle(mJsonViewData: JSONObject) {
        if (!TextUtils.isEmpty(mJsonViewData.optString("accountNo1")) && !mJsonViewData.optString("accountNo1")
                .equals("null", true)
        ) {
            et_account_number!!.setText(mJsonViewData.optString("accountNo1"))
        }

        if (!TextUtils.isEmpty(mJsonViewData.optString("bankName1")) && !mJsonViewData.optString("bankName1")
                .equals("null", true)
        ) {
            tv_bank!!.text = mJsonViewData.optString("bankName1")
            content_bank_detail!!.visibility = View.VISIBLE
        }

        if (!TextUtils.isEmpty(mJsonViewData.optString("branchName1")) && !mJsonViewData.optString(
                "branchName1"
            ).equals("null", true)
        ) {
            tv_branch!!.text = mJsonViewData.optString("branchName1")
        }

        if (!TextUtils.isEmpty(mJsonViewData.optString("bankAddr1")) && !mJsonViewData.optString("bankAddr1")
                .equals("null", true)
        ) {
            tv_address!!.text = mJsonViewData.optString("bankAddr1")
        }

        if (!TextUtils.isEmpty(mJsonViewData.optString("investorName")) && !mJsonViewData.optString(
                "investorName"
            ).equals("null", true)
        ) {
            // investorName fills the first holder field, and bankHolderName1 and bankHolderName2
            // fill the second and third. The payloads send these fields back under bankHolderName,
            // bankHolderName1 and bankHolderName2.
            et_first_holder_name.setText(mJsonViewData.optString("investorName"))
        }

        if (!TextUtils.isEmpty(mJsonViewData.optString("bankHolderName1")) && !mJsonViewData.optString(
                "bankHolderName1"
            ).equals("null", true)
        ) {
            et_second_holder_name.setText(mJsonViewData.optString("bankHolderName1"))
        }

        if (!TextUtils.isEmpty(mJsonViewData.optString("bankHolderName2")) && !mJsonViewData.optString(
                "bankHolderName2"
            ).equals("null", true)
        ) {
            et_three_holder_name.setText(mJsonViewData.optString("bankHolderName2"))
        }
    }

    /**
     * Must run before setAccountType and setProofType, because they read the lateinit accType and
     * proofType arrays. It also writes both dates before setListener attaches mDateTextWatcher.
     */
    private fun initializer() {

        if (mSession!!.exchangeNseBseMfu == "1" || mSession!!.exchangeNseBseMfu == "2") {
            accType = resources.getStringArray(R.array.account_type)
            accTypeCode = resources.getStringArray(R.array.account_type_code)
        } else {
            accType = resources.getStringArray(R.array.account_type_mfu)
            accTypeCode = resources.getStringArray(R.array.account_type_code_mfu)
        }
        proofType = resources.getStringArray(R.array.proof_mfu)
        proofTypeCode = resources.getStringArray(R.array.proof_code_mfu)

        // If mContext is null the adapter is null and the spinner is left without one.
        // setAccountType replaces this adapter anyway.
        val accountTypeAdapter: ArrayAdapter<String>? = mContext?.let {
            ArrayAdapter(
                it,
                R.layout.simple_spinner_item,
                accType
            )
        }
        accountTypeAdapter?.setDropDownViewResource(android.R.layout.simple_spinner_item)
        et_spinner!!.adapter = accountTypeAdapter

        val proofTypeAdapter: ArrayAdapter<String>? = mContext?.let {
            ArrayAdapter(
                it,
                R.layout.simple_spinner_item,
                proofType
            )
        }
        proofTypeAdapter?.setDropDownViewResource(android.R.layout.simple_spinner_item)
        et_proof_spinner!!.adapter = proofTypeAdapter

        // The day comes from Calendar and the month from the "MM" pattern, so both parts of the
        // date use two digits.
        val cal = Calendar.getInstance()
        val day = cal.get(Calendar.DAY_OF_MONTH)

        val monthString = SimpleDateFormat("MM")
        val strMonth = monthString.format(Date())

        var finalDate = day.toString()


        // Pads a single-digit day, so 7 becomes "07".
        if (finalDate.length == 1) {
            finalDate = "0$finalDate"
        }

        // Built as dd-MM- followed by the fixed year 2099, the form the mandate submit parses:
        // day 5 in month 03 gives "05-03-2099". It is set before setListener attaches
        // mDateTextWatcher, so it raises no date error here.
        mToDate = "$finalDate-${if (strMonth.length == 1) "0$strMonth" else strMonth}-" + "2099"
        et_end_date.setText(mToDate)

        // Today's date in the dd-MM-yyyy form. compareDates and both mandate payloads parse it
        // with that same pattern.
        val simpleDateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
        val date = Date()
        val strDate: String = simpleDateFormat.format(date)

        // Both enableUi and disableUi keep the start date disabled, so this value is the one that
        // gets compared and sent.
        et_start_date.setText(strDate)


    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_bank_detail, container, false)
    }

    /**
     * The order matters. initializer fills the arrays the spinner setups read, and setListener
     * runs before the prefill so its watchers react to the prefilled text.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initializer()
        setAccountType()
        setProofType()
        setListener()
        getDataFromBundle()

        // Modes "1" and "3" pick the bank from a fetched list. Mode "2" shows the typed bank name
        // field and loads no list.
        if (mSession!!.exchangeNseBseMfu == "1" || mSession!!.exchangeNseBseMfu == "3") {
            callBankMasterApi()
            grp_nse_bank.visibility = View.VISIBLE
            grp_bse_bank.visibility = View.GONE
        } else if (mSession!!.exchangeNseBseMfu == "2") {
            grp_nse_bank.visibility = View.GONE
            grp_bse_bank.visibility = View.VISIBLE
        }

        // The proof of account spinner is shown only in mode "3", the only mode whose payload
        // sends the proof code.
        if (mSession!!.exchangeNseBseMfu == "3") {
            grp_mfu_proof.visibility = View.VISIBLE
        } else {
            grp_mfu_proof.visibility = View.GONE
        }

        // The form can be edited only at session step 3. Otherwise it is read-only, and the edit
        // icon switches it to step 3.
        if (mSession != null && mSession!!.stepNo == 3) {
            enableUi()
            iv_bank_form_edit.visibility = View.GONE
        } else {
            disableUi()
            iv_bank_form_edit.visibility = View.VISIBLE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The IFSC lookup and the bank list fill this view, so those still under way go with it.
        mActivity?.let { (it.application as AppApplication).requestQueue.cancelAll(this) }
    }

    /**
     * Sets the dropdown adapter, which replaces the one from initializer, and derives the account
     * type code from the selected label's text. A label that matches none of the cases keeps the
     * previous code and label.
     */
    private fun setAccountType() {
        val dataAdapter: ArrayAdapter<String>? = mContext?.let {
            ArrayAdapter(
                it,
                R.layout.simple_spinner_item,
                accType
            )
        }
        dataAdapter?.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        et_spinner!!.adapter = dataAdapter

        et_spinner!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parnet: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                val selectedMode: String = et_spinner!!.selectedItem.toString()
                if (mSession!!.exchangeNseBseMfu == "1" || mSession!!.exchangeNseBseMfu == "2") {
                    when {
                        // Modes "1" and "2" match "Savings" and "Current" (Current gives "CB").
                        // Other modes match the "... Account" labels (Current gives "CA"),
                        // ignoring case.
                        selectedMode.equals("Savings", true) -> {
                            accountTypeCode = "SB"
                            mAccLabelType = "Savings"
                        }
                        selectedMode.equals("Current", true) -> {
                            accountTypeCode = "CB"
                            mAccLabelType = "Current"
                        }
                    }

                } else {
                    when {
                        selectedMode.equals("Saving Account", true) -> {
                            accountTypeCode = "SB"
                            mAccLabelType = "Saving Account"
                        }
                        selectedMode.equals("Current Account", true) -> {
                            accountTypeCode = "CA"
                            mAccLabelType = "Current Account"
                        }
                    }

                }

            }

            override fun onNothingSelected(parnet: AdapterView<*>?) {}
        }
    }

    /**
     * Derives proofTypeSelectedCode from the selected label. A label outside the four keeps the
     * previous code.
     */
    private fun setProofType() {
        val dataAdapter: ArrayAdapter<String>? = mContext?.let {
            ArrayAdapter(
                it,
                R.layout.simple_spinner_item,
                proofType
            )
        }
        dataAdapter?.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        et_proof_spinner!!.adapter = dataAdapter

        et_proof_spinner!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parnet: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                val selectedMode: String = et_proof_spinner!!.selectedItem.toString()
                when {
                    selectedMode.equals("Latest Bank Passbook", true) -> {
                        proofTypeSelectedCode = "14"
                    }
                    selectedMode.equals("Latest Bank Account Statement", true) -> {
                        proofTypeSelectedCode = "15"
                    }
                    selectedMode.equals("Cheque Copy", true) -> {
                        proofTypeSelectedCode = "77"
                    }
                    selectedMode.equals("Bank Letter", true) -> {
                        proofTypeSelectedCode = "78"
                    }
                }
            }

            override fun onNothingSelected(parnet: AdapterView<*>?) {}
        }
    }

    /**
     * Each of these five helpers shows one error message and sets the others to INVISIBLE, which
     * keeps their space in the layout. Together they leave at most one message showing at a time.
     */
    private fun onIFSCValidate() {
        tv_err_ifs.text =
            resources.getString(R.string.personal_details_error_empty_ifsc)
        tv_err_ifs.visibility = View.VISIBLE

        tv_err_acc_no.visibility = View.INVISIBLE
        tv_error_amount.visibility = View.INVISIBLE
        tv_error_amount.visibility = View.INVISIBLE
        tv_error_end_date.visibility = View.INVISIBLE
    }

    /**
     * Shown when the IFSC is not empty but is not exactly 11 characters long.
     */
    private fun onIFSCLengthValidate() {
        tv_err_ifs.text =
            resources.getString(R.string.personal_details_error_invalid_ifsc)
        tv_err_ifs.visibility = View.VISIBLE

        tv_err_acc_no.visibility = View.INVISIBLE
        tv_error_amount.visibility = View.INVISIBLE
        tv_error_end_date.visibility = View.INVISIBLE
    }

    /**
     * Shown when the account number field is empty.
     */
    private fun onAccNoValidate() {
        tv_err_acc_no.text =
            resources.getString(R.string.error_empty_acc_no)
        tv_err_acc_no.visibility = View.VISIBLE

        tv_err_ifs.visibility = View.INVISIBLE
        tv_error_amount.visibility = View.INVISIBLE
        tv_error_end_date.visibility = View.INVISIBLE
    }

    /**
     * Shown when the amount is empty or is exactly "0".
     */
    private fun onAmountValidate() {
        tv_error_amount.text =
            resources.getString(R.string.error_empty_amount)
        tv_error_amount.visibility = View.VISIBLE

        tv_err_ifs.visibility = View.INVISIBLE
        tv_err_acc_no.visibility = View.INVISIBLE
        tv_error_end_date.visibility = View.INVISIBLE
    }

    /**
     * Shown when the end date fails its check in proceedWithMandateData.
     */
    private fun onEndDateValidate() {
        tv_error_end_date.text =
            resources.getString(R.string.empty_end_date)
        tv_error_end_date.visibility = View.VISIBLE

        tv_err_ifs.visibility = View.INVISIBLE
        tv_err_acc_no.visibility = View.INVISIBLE
        tv_error_amount.visibility = View.INVISIBLE
    }

    /**
     * Checks run in order and stop at the first failure, so only one error message shows at a
     * time. The IFSC must be exactly 11 characters, and an amount that is empty or exactly "0" is
     * refused. An empty end date is refused only when cb_uc is unchecked; one that is not a
     * dd-MM-yyyy date always is, as the request sends it.
     */
    private fun proceedWithMandateData() {
        // Compares the untrimmed text, so an IFSC of spaces passes this check. The length check
        // below counts those spaces too.
        if (et_ifs_code.text.toString() == "") {
            onIFSCValidate()
        } else if (et_ifs_code.text.toString().length != 11) {
            onIFSCLengthValidate()
        } else if (et_account_number.text.toString() == "") {
            onAccNoValidate()
        } else if (et_amount.text.toString() == "" || et_amount.text.toString() == "0") {
            onAmountValidate()
        } else if (!cb_uc.isChecked && et_end_date.text.toString() == "" ||
            SimpleDateFormat("dd-MM-yyyy").parse(et_end_date.text.toString(), ParsePosition(0)) == null) {
            onEndDateValidate()
        } else {
            // Modes "1" and "2" each build a payload with one bank object under "bank1".
            if (mSession!!.exchangeNseBseMfu == "1") {
                val jsonObject = JSONObject()
                val bank = JSONObject()

                bank.put("accountType", accountTypeCode)
                bank.put("accountNo", et_account_number.text.toString().trim { it <= ' ' })
                bank.put("defaultBankFlag", "Y")
                bank.put("bankName", tv_bank.text.toString().trim { it <= ' ' })
                bank.put("ifscCode", et_ifs_code.text.toString().trim { it <= ' ' })
                bank.put("bankCode", mBankCode)
                bank.put("branchName", tv_branch.text.toString().trim { it <= ' ' })
                bank.put("bankAddr", tv_address.text.toString().trim { it <= ' ' })
                // Proof of account is the fixed text shown here and not the proof spinner's
                // choice.
                bank.put("proofOfAccount", "Original cancelled cheque")
                bank.put("createMandate", mCreateMandate)
                bank.put("uc", uc)
                bank.put("bankHolderName", et_first_holder_name.text.toString().trim { it <= ' ' })
                bank.put("amount", et_amount.text)
                bank.put("bankHolderName1", et_second_holder_name.text.toString().trim { it <= ' ' })
                bank.put("bankHolderName2", et_three_holder_name.text.toString().trim { it <= ' ' })
                val mStartDate = et_start_date.text.toString()
                val mEndDate = et_end_date.text.toString()
                val sdf = SimpleDateFormat("dd-MM-yyyy")
                val sdf1 = SimpleDateFormat("yyyy-MM-dd")
                // Converts dd-MM-yyyy to yyyy-MM-dd, so "05-03-2099" becomes "2099-03-05". The end
                // date is sent even when cb_uc has hidden its field.
                val fromDate: String = sdf1.format(sdf.parse(mStartDate))
                val toDate: String = sdf1.format(sdf.parse(mEndDate))
                bank.put("fromDate", fromDate)
                bank.put("toDate", toDate)
                jsonObject.put("bank1", bank)
                // Sends step number 4 with the identifier taken during prefill.
                mActivity?.callCreateIiNStepFourApi(4, mIInId, jsonObject)
            } else if (mSession!!.exchangeNseBseMfu == "2") {
                val jsonObject = JSONObject()
                val bank = JSONObject()

                bank.put("accountType", accountTypeCode)
                bank.put("accountNo", et_account_number.text.toString().trim { it <= ' ' })
                bank.put("defaultBankFlag", "Y")
                // Mode "2" sends the typed bank name and the IFSC under neftOrIfscCode, with no
                // bank code, branch or address.
                bank.put("bankName", et_bank_bse.text.toString().trim { it <= ' ' })
                bank.put("neftOrIfscCode", et_ifs_code.text.toString().trim { it <= ' ' })
                bank.put("createMandate", mCreateMandate)
                bank.put("uc", uc)
                bank.put("bankHolderName", et_first_holder_name.text.toString().trim { it <= ' ' })
                bank.put("amount", et_amount.text)
                bank.put("bankHolderName1", et_second_holder_name.text.toString().trim { it <= ' ' })
                bank.put("bankHolderName2", et_three_holder_name.text.toString().trim { it <= ' ' })
                val mStartDate = et_start_date.text.toString()
                val mEndDate = et_end_date.text.toString()
                val sdf = SimpleDateFormat("dd-MM-yyyy")
                val sdf1 = SimpleDateFormat("yyyy-MM-dd")
                val fromDate: String = sdf1.format(sdf.parse(mStartDate))
                val toDate: String = sdf1.format(sdf.parse(mEndDate))
                bank.put("fromDate", fromDate)
                bank.put("toDate", toDate)
                // Labels are sent next to the codes in this mode.
                bank.put("accountTypeLabel", mAccLabelType)
                bank.put("createMandateLabel", mCreateMandateLabel)
                jsonObject.put("bank1", bank)

                mActivity?.callCreateUccStepFourApi(4, mIInId, jsonObject)
            }


        }
    }

    /**
     * Checks only the IFSC and the account number, in the same order and with the same messages as
     * the mandate path. Amount and dates are neither checked nor sent.
     */
    private fun proceedWithOutMandateData() {
        if (et_ifs_code.text.toString() == "") {
            onIFSCValidate()
        } else if (et_ifs_code.text.toString().length != 11) {
            onIFSCLengthValidate()
        } else if (et_account_number.text.toString() == "") {
            onAccNoValidate()
        } else {
            val jsonObject = JSONObject()
            when (mSession!!.exchangeNseBseMfu) {
                "1" -> {
                    val bank = JSONObject()

                    // Here jsonObject holds the bank fields and bank is the wrapper, which gives
                    // the same {"bank1": {...}} shape as the mandate path.
                    jsonObject.put("accountType", accountTypeCode)
                    jsonObject.put("accountNo", et_account_number.text.toString().trim { it <= ' ' })
                    jsonObject.put("defaultBankFlag", "Y")
                    jsonObject.put("bankName", tv_bank.text.toString().trim { it <= ' ' })
                    jsonObject.put("ifscCode", et_ifs_code.text.toString().trim { it <= ' ' })
                    jsonObject.put("bankCode", mBankCode)
                    jsonObject.put("branchName", tv_branch.text.toString().trim { it <= ' ' })
                    jsonObject.put("bankAddr", tv_address.text.toString().trim { it <= ' ' })
                    jsonObject.put("proofOfAccount", "Original cancelled cheque")
                    jsonObject.put("createMandate", mCreateMandate)
                    bank.put("bank1", jsonObject)

                    mActivity?.callCreateIiNStepFourApi(4, mIInId, bank)
                }
                "2" -> {
                    val bank = JSONObject()

                    jsonObject.put("accountType", accountTypeCode)
                    jsonObject.put("accountNo", et_account_number.text.toString().trim { it <= ' ' })
                    jsonObject.put("defaultBankFlag", "Y")
                    jsonObject.put("bankName", et_bank_bse.text.toString().trim { it <= ' ' })
                    jsonObject.put("neftOrIfscCode", et_ifs_code.text.toString().trim { it <= ' ' })
                    jsonObject.put("createMandate", mCreateMandate)
                    jsonObject.put("accountTypeLabel", mAccLabelType)
                    jsonObject.put("createMandateLabel", mCreateMandateLabel)
                    bank.put("bank1", jsonObject)

                    mActivity?.callCreateUccStepFourApi(4, mIInId, bank)
                }
                else -> {
                    // Mode "3" (and any other value) sends an array holding one bank object with
                    // no "bank1" wrapper. Bank code, MICR and name come from the IFSC lookup or
                    // the bank list pick.
                    val jArray = JSONArray()

                    jsonObject.put("ifscCode", et_ifs_code.text.toString().trim { it <= ' ' })
                    jsonObject.put("bankCode", mBankCode)
                    jsonObject.put("accType", accountTypeCode)
                    jsonObject.put("accNo", et_account_number.text.toString().trim { it <= ' ' })
                    jsonObject.put("defaultAccountFlag", "Y")
                    jsonObject.put("micrCode", mMiCrCode)
                    // Sent as a number. A non-numeric proof code taken from the prefill JSON makes
                    // toInt throw NumberFormatException.
                    jsonObject.put("proof", proofTypeSelectedCode.toInt())
                    jsonObject.put("bankName", mBankName)
                    jArray.put(jsonObject)

                    mActivity?.callCreateCanStepFourApi(4, mIInId, jArray)
                }
            }

        }
    }

    /**
     * The start date stays disabled here too. The bank pickers, the proof spinner and the mandate
     * choice are changed by neither this method nor disableUi.
     */
    private fun enableUi() {
        et_ifs_code!!.isEnabled = true
        et_account_number!!.isEnabled = true
        et_spinner!!.isEnabled = true
        et_amount!!.isEnabled = true
        cb_uc!!.isEnabled = true
        et_start_date!!.isEnabled = false
        et_end_date!!.isEnabled = true
        et_first_holder_name!!.isEnabled = true
        et_second_holder_name!!.isEnabled = true
        et_three_holder_name!!.isEnabled = true
        iv_bank_form_edit!!.visibility = View.GONE
    }

    /**
     * Does not touch iv_bank_form_edit, so onViewCreated sets its visibility after calling this.
     */
    private fun disableUi() {
        et_ifs_code!!.isEnabled = false
        et_account_number!!.isEnabled = false
        et_spinner!!.isEnabled = false
        et_amount!!.isEnabled = false
        cb_uc!!.isEnabled = false
        et_start_date!!.isEnabled = false
        et_end_date!!.isEnabled = false
        et_first_holder_name!!.isEnabled = false
        et_second_holder_name!!.isEnabled = false
        et_three_holder_name!!.isEnabled = false
    }

    /**
     * Attaches every handler. It must run after initializer has set the default end date, or that
     * setText would run the date watcher.
     */
    private fun setListener() {
        et_ifs_code!!.addTextChangedListener(textWatcher)

        btn_next_bank!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // At step 3 Next validates and submits through the path that mCreateMandate picks.
                // At any other step it moves on to fragment 4 without sending anything.
                if (mSession != null && mSession!!.stepNo == 3) {
                    if (mCreateMandate.equals("Y", true)) {
                        proceedWithMandateData()
                    } else {
                        proceedWithOutMandateData()
                    }
                } else {
                    onFragmentChangeListener?.replaceFragments(4, mBundle)
                }
            }

        })

        btn_prev_bank!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                mActivity?.onBackPressed()
            }

        })


        rg_choose_mandate!!.setOnCheckedChangeListener(onCheckedChangeListener)

        cb_uc!!.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                // Checked means "Y" and hides the end date. Either way the end date error is
                // hidden until the next check.
                if (cb_uc!!.isChecked) {
                    uc = "Y"
                    et_end_date!!.visibility = View.GONE
                    tv_label_end_date!!.visibility = View.GONE
                    tv_error_end_date!!.visibility = View.INVISIBLE
                } else {
                    uc = "N"
                    et_end_date!!.visibility = View.VISIBLE
                    tv_label_end_date!!.visibility = View.VISIBLE
                    tv_error_end_date!!.visibility = View.INVISIBLE
                }
            }

        })

        et_end_date!!.addTextChangedListener(mDateTextWatcher)

        et_micr_code!!.addTextChangedListener(mMiCrTextWatcher)

        // Makes the form editable and records step 3 on the shared session, so the next press of
        // Next submits.
        iv_bank_form_edit!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                enableUi()
                if (mSession != null) {
                    mSession!!.stepNo = 3
                }
            }

        })
    }

    /**
     * Uses the checked button's position in the group, not its id: 0 selects a mandate and 1
     * selects none. Any other index changes nothing. The activity check guards the
     * requireActivity() calls when the fragment is detached.
     */
    private val onCheckedChangeListener = RadioGroup.OnCheckedChangeListener { _, checkedId ->
        if (activity != null) {
            val index = rg_choose_mandate.indexOfChild(requireActivity().findViewById(checkedId))
            when (index) {
                0 -> {
                    create_mandate_content.visibility = View.VISIBLE
                    rb_no_mandate.setTextColor(
                        ContextCompat.getColor(
                            requireActivity(),
                            R.color.colorGrey_500
                        )
                    )
                    rb_yes_mandate.setTextColor(
                        ContextCompat.getColor(
                            requireActivity(),
                            R.color.colorWhite
                        )
                    )
                    mCreateMandate = "Y"
                    mCreateMandateLabel = "Yes"
                }
                1 -> {
                    create_mandate_content.visibility = View.GONE
                    rb_no_mandate.setTextColor(
                        ContextCompat.getColor(
                            requireActivity(),
                            R.color.colorWhite
                        )
                    )
                    rb_yes_mandate.setTextColor(
                        ContextCompat.getColor(
                            requireActivity(),
                            R.color.colorGrey_500
                        )
                    )
                    mCreateMandate = "N"
                    mCreateMandateLabel = "No"
                }
            }
        }
    }

    /**
     * Each edit that leaves exactly 11 characters starts a new IFSC lookup, so typing the 11th
     * character sends one request. Dropping back to 10 hides the bank card.
     */
    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            if (et_ifs_code!!.text.toString().length == 11) {
                callBankDetailApi(et_ifs_code!!.text.toString())
            } else {
                content_bank_detail!!.visibility = View.GONE
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    }

    private val mDateTextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            // Only a 10-character dd-MM-yyyy date other than the placeholder is compared. Anything
            // else shows the invalid date message.
            if (et_end_date.text.toString().trim { it <= ' ' }.length == 10 && !et_end_date.text.toString()
                    .equals("DD-MM-YYYY", true) && SimpleDateFormat("dd-MM-yyyy")
                    .parse(et_end_date.text.toString().trim { it <= ' ' }, ParsePosition(0)) != null
            ) {
                // Reaches this only once the end date parses, so compareDates can parse it without
                // throwing.
                compareDates(
                    et_start_date.text.toString().trim { it <= ' ' },
                    et_end_date.text.toString().trim { it <= ' ' })
            } else {
                tv_error_end_date.text = "Please enter a valid date"
                tv_error_end_date.visibility = View.VISIBLE
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    }

    /**
     * Parses both dates as dd-MM-yyyy. A start date that does not parse would throw
     * ParseException, but initializer always writes one in that form. The end date must be
     * strictly later: an end date equal to the start date shows the same error as an earlier one.
     */
    private fun compareDates(mStartDate: String, mEndDate: String) {
        val sdf = SimpleDateFormat("dd-MM-yyyy")
        val date1: Date = sdf.parse(mStartDate)
        val date2: Date = sdf.parse(mEndDate)
        when {
            date1.compareTo(date2) > 0 -> {
                tv_error_end_date.text = "End Date should be after start date"
                tv_error_end_date.visibility = View.VISIBLE
            }
            // Only a strictly later end date clears the message.
            date1.compareTo(date2) < 0 -> {
                tv_error_end_date.text = ""
                tv_error_end_date.visibility = View.INVISIBLE
            }
            date1.compareTo(date2) == 0 -> {
                tv_error_end_date.text = "End Date should be after start date"
                tv_error_end_date.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Sets the name list as the bank picker's adapter. The names were added in the same order as
     * the parallel arrays, so a list index is also an array index.
     */
    private fun setBanksList(mBanksData: ArrayList<String>) {
        val dataAdapter: ArrayAdapter<String>? = mContext?.let {
            ArrayAdapter(
                it,
                R.layout.list_item,
                mBanksData
            )
        }

        et_bank_spinner.setAdapter(dataAdapter)

        et_bank_spinner.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val item = parent!!.getItemAtPosition(position) as String
                // Matching is by name, so with duplicate bank names the first index wins. If no
                // name matches, mBankPosition, mBankCode and mBankName keep their previous values.
                for (index in 0 until mBanksData.size) {
                    if (mBanksData[index] == item) {
                        mBankPosition = index
                        mBankCode = mBankCodeArray[index].toString()
                        mBankName = mBankNameArray[index].toString()
                        break
                    }
                }
            }

        }
    }


    //MicrTextWatcher method implementation.........................................................
    private val mMiCrTextWatcher = object : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {
        }

        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
        }

        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
        }
    }

    /**
     * Looks up an IFSC. On status 0 with a "result" object it fills the bank card and stores the
     * bank code, MICR and name. Any other status shows the server's message. A JSONException is
     * only printed, and the progress bar has already been hidden by then.
     */
    private fun callBankDetailApi(mIFSCode: String) {
        progressBar2.visibility = View.VISIBLE

        // The IFSC is added to the query as it was typed.
        val mUrl =
            "https://$mDomainName${mSession!!.hostingPath}${Config.GET_BANK_DETAIL_API}?ifsc=$mIFSCode"

        val request = object : StringRequest(
            Request.Method.GET, mUrl, Response.Listener { response ->
                progressBar2.visibility = View.GONE
                try {
                    val jsonObject = JSONObject(response)
                    if (jsonObject.optInt("status") == 0) {
                        val jsonViewObject = jsonObject.optJSONObject("result")
                        if (jsonViewObject != null) {
                            initiateUiBankDetail(jsonViewObject)
                            // Overwrites any bank picked from the list, so the later of the lookup
                            // and the pick decides the values sent.
                            mBankCode = jsonViewObject.optString("BANKCODE")
                            mMiCrCode = jsonViewObject.optString("MICR")
                            mBankName = jsonViewObject.optString("BANK")
                        }
                    } else {
                        progressBar2.visibility = View.GONE
                        Toast.makeText(
                            mActivity, jsonObject.optString("message"),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }, Response.ErrorListener { error ->
                progressBar2.visibility = View.GONE

                // A response with a body shows that body as raw text. A NoConnectionError shows
                // the no-internet message. Any other error only hides the progress bar.
                if (null != error.networkResponse && error.networkResponse.data != null) {
                    val volleyError = VolleyError(String(error.networkResponse.data))
                    try {
                        Toast.makeText(
                            mActivity, volleyError.message.toString(),
                            Toast.LENGTH_LONG
                        ).show()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else if (error is NoConnectionError) {
                    Toast.makeText(
                        mActivity, resources.getString(R.string.no_internet),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }

        ) {

        }

        // retry always rethrows, so Volley gives up after the first failure. On a 401 the
        // session-expired dialog is shown first, and each attempt times out after 50000 ms.
        request.retryPolicy = object : RetryPolicy {
            @Throws(VolleyError::class)
            override fun retry(error: VolleyError) {
                if (error.networkResponse?.statusCode == 401) {
                    (activity!!.application as AppApplication).showCommonDailog(
                        this@Step4BankDetailFragment.getActivity(),
                        getString(R.string.txt_session_expired),
                        getString(
                            R.string.txt_please_login_again_for_continue
                        ),
                        "sessionExpired"
                    )
                }
                throw error
            }

            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }
        }

        // Tagged with this fragment, so onDestroyView drops it.
        request.tag = this
        if (mActivity != null) {
            // Nothing is sent while mActivity is null.
            (mActivity!!.application as AppApplication).requestQueue.add<String>(request)
        }
    }


    //// Api Call For Get ListBanks............//////////////////////

    private fun callBankMasterApi() {
        // The bank picker is disabled while the progress bar is shown. Both response handlers
        // enable it again.
        pb_bank.visibility = View.VISIBLE
        et_bank_spinner.isEnabled = !pb_bank.isShown

        val mUrl : String

        // Mode "1" uses the bank master URL. Every other caller, which in practice is mode "3",
        // uses the list URL, and both responses are read the same way.
        if (mSession!!.exchangeNseBseMfu == "1"){
            mUrl =
                "https://$mDomainName${mSession!!.hostingPath}${Config.GET_BANK_MASTER_API}"
        }else{
            mUrl =
                "https://$mDomainName${mSession!!.hostingPath}${Config.MFU_GET_BANK_LIST_API}"
        }


        val req = object : StringRequest(
            Request.Method.GET, mUrl, Response.Listener { response ->
                pb_bank!!.visibility = View.GONE
                et_bank_spinner!!.isEnabled = true
                val jsonObj: JSONObject
                try {
                    val mBanksData = ArrayList<String>()
                    jsonObj = JSONObject(response)
                    if (jsonObj.optInt("status") == 0) {
                        val jsonResultArray : JSONArray

                        if (mSession!!.exchangeNseBseMfu == "1"){
                            // A missing or non-array "result" makes this cast throw. That
                            // exception is not a JSONException, so the catch below does not handle
                            // it.
                            jsonResultArray = jsonObj.optJSONArray("result") as JSONArray
                        }else{
                            jsonResultArray = jsonObj.optJSONArray("result") as JSONArray
                        }

                        // Both arrays are sized to the result. A missing bankCode or bankName
                        // makes getString throw JSONException, which leaves the arrays partly
                        // filled and the picker without its list.
                        mBankCodeArray = arrayOfNulls(jsonResultArray.length())
                        mBankNameArray = arrayOfNulls(jsonResultArray.length())
                        for (j in 0 until jsonResultArray.length()) {
                            val bankDataObject = jsonResultArray.getJSONObject(j)
                            mBankCodeArray[j] = bankDataObject.getString("bankCode")
                            mBankNameArray[j] = bankDataObject.getString("bankName")
                            mBankNameArray[j]?.let { mBanksData.add(it) }
                        }

                        // The picker gets its adapter only after both arrays are complete, which
                        // its click handler relies on.
                        setBanksList(mBanksData)

                    } else {
                        pb_bank.visibility = View.GONE
                        et_bank_spinner.isEnabled = true
                        Toast.makeText(
                            mActivity, jsonObj.optString("message"),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }, Response.ErrorListener { error ->
                pb_bank!!.visibility = View.GONE
                et_bank_spinner!!.isEnabled = true

                // Errors are handled as in the IFSC lookup, after the picker is enabled again.
                if (null != error.networkResponse && error.networkResponse.data != null) {
                    val volleyError = VolleyError(String(error.networkResponse.data))
                    try {
                        Toast.makeText(
                            mActivity, volleyError.message.toString(),
                            Toast.LENGTH_LONG
                        ).show()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else if (error is NoConnectionError) {
                    Toast.makeText(
                        mActivity, resources.getString(R.string.no_internet),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        ) {

        }

        // Same policy as the IFSC lookup: there are no retries, a 401 shows the session-expired
        // dialog, and the timeout is 50000 ms.
        req.retryPolicy = object : RetryPolicy {
            @Throws(VolleyError::class)
            override fun retry(error: VolleyError) {
                if (error.networkResponse?.statusCode == 401) {
                    (activity!!.application as AppApplication).showCommonDailog(
                        this@Step4BankDetailFragment.getActivity(),
                        getString(R.string.txt_session_expired),
                        getString(
                            R.string.txt_please_login_again_for_continue
                        ),
                        "sessionExpired"
                    )
                }
                throw error
            }

            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }
        }

        // The tag lets onDestroyView cancel this request with the IFSC lookup.
        req.tag = this
        if (mActivity != null) {
            (mActivity!!.application as AppApplication).requestQueue.add(req)
        }
    }

}
