/*
 * Runs the second onboarding step, where the investor gives an address or, in mode "3", a holding
 * pattern with joint holders. The result goes to the hosting OnBoardingActivity. getDataFromBundle
 * reads the arguments and the "result" JSON, picks the visible view groups by the session's
 * getExchangeNseBseMfu value, and prefills fields. Text watchers start Volley lookups as the user
 * types: a six-character pin fills the city, state and country, and a PAN of ten or more
 * characters fetches a KYC status. Next validates fields in a fixed order, then calls one of the
 * activity's step-two API methods using fields those callbacks wrote.
 */
package lorvabex.common.onboarding

import android.app.DatePickerDialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.android.volley.NoConnectionError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.StringRequest

import lorvabex.activity.AppApplication
import lorvabex.utils.AppSession
import lorvabex.utils.Config
import lorvabex.utils.OnFragmentChangeListener
import lorvabex.utils.UtilityKotlin
import lorvabex.utils.Utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashSet
import java.util.Locale

import kotlinx.android.synthetic.main.fragment_personal_info.*

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import tvs.android.excelnet.ethix.R

class Step2PersonalInfoFragment : Fragment() {
    /**
     * Set only in onAttach, and only when the host is an OnBoardingActivity. Most reads use !!, so
     * the fragment relies on that host for the exchange mode, the step number and the hosting
     * path.
     */
    var mSession: AppSession? = null
    private var onFragmentChangeListener: OnFragmentChangeListener? = null
    /**
     * Receives every step-two submission and the KYC dialog call; its application also owns the
     * Volley request queue that all three lookups are added to.
     */
    private var mActivity: OnBoardingActivity? = null
    private var mContext: Context? = null
    private var mBundle: Bundle? = null
    /**
     * Sent only with the mode "2" submission. It starts at "01" and changes only when a non-prompt
     * occupation is picked.
     */
    private var mOccupationSelectedCode = "01"
    private var mDomainName = ""
    private var mAppId = ""
    /**
     * Applicant id passed to every step-two API call. Mode "1" takes the bundle's "iinid"; modes
     * "2" and "3" prefer "uccid" or "canid" from the result JSON when that key exists.
     */
    private var mIInId = ""
    private var stateCode = ""
    private var countryCode = ""
    /**
     * Flag sent with joint submissions. It is copied from JSON "JH1KYC" when prefilled and later
     * set to "Y" or "N" by the holder-1 PAN lookup.
     */
    private var mJointH1Kyc = ""
    private var mJointH2Kyc = ""
    /**
     * Starts as the bundle's "mKycStatus", which decides where Previous goes, but every PAN lookup
     * overwrites it. After a lookup, Previous follows the last looked-up holder's status instead.
     */
    private var mKycStatus = ""
    private var mStepNoToProceed = 0
    /**
     * Parsed "result" argument; set in getDataFromBundle and read again later by the KYC dialog
     * click handlers.
     */
    private lateinit var mJsonObject: JSONObject
    private var mRequestCount = 0
    /**
     * One calendar shared by both date pickers, so each picker opens on the date the other one
     * last set.
     */
    val myCalendar: Calendar = Calendar.getInstance()

    /**
     * Holds "SI", "JO" or "AS", from the holding spinner or the saved JSON. proceedWithMfuData
     * takes its single-holder branch only for "SI"; any other value, including empty, goes down
     * the joint branch.
     */
    private var mSelectedHoldingCode = ""
    private lateinit var occupationCode: Array<String>
    private lateinit var holding: Array<String>
    private lateinit var holdingCode: Array<String>
    /**
     * Holder-1 KYC status as returned by the PAN lookup ("0", "-1" or whatever else comes back),
     * or derived from JSON "JH1KYC". An empty or "-1" value blocks joint submission.
     */
    private var mJh1Kyc = ""
    private var mJh2Kyc = ""
    /**
     * mStateCode may be prefilled from JSON so the state spinner can preselect it. mStateName is
     * written only by the spinner listener, and proceed requires it in mode "2".
     */
    private var mStateCode = ""
    private var mStateName = ""
    /**
     * Parallel arrays filled by callStateMasterApi; index i of the names matches index i of the
     * codes, and the spinner listener depends on that pairing.
     */
    private lateinit var mStateNameArray: Array<String?>
    private lateinit var mStateCodeArray: Array<String?>
    /**
     * The order here must follow Utils.occupation_code, because the selected position is turned
     * into a code by index. Index 0 is the "Select" prompt, which has no code.
     */
    private val items = listOf(
        "Select",
        "Business",
        "Services",
        "Professional",
        "Agriculture",
        "Retired",
        "Housewife",
        "Student",
        "Others"
    )

    /**
     * With any other host these fields stay null, and the !! reads further on would throw.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnBoardingActivity) {
            mActivity = context
            mContext = context
            mSession = AppSession.getInstance(mActivity)
            onFragmentChangeListener = this.mActivity
        }

    }

    /**
     * Touches the synthetic views, so it must run after the view is inflated; onViewCreated calls
     * it first.
     */
    private fun getDataFromBundle() {
        mBundle = arguments
        // Needs a JSON string under "result"; malformed text makes the JSONObject constructor
        // throw JSONException.
        mJsonObject = JSONObject(mBundle?.getString("result"))
        // toString on a null String? yields the text "null". A missing "domain_name" therefore
        // becomes "null" and ends up as the host in every request URL.
        mDomainName = mBundle?.getString("domain_name").toString()
        mStepNoToProceed = mJsonObject.optInt("stepNo")
        mAppId = mBundle?.getString("appid").toString()
        mKycStatus = mBundle?.getString("mKycStatus").toString()
        // Lookup arrays shared with other code; the occupation and holding mappings below index
        // into them by position.
        occupationCode = Utils.occupation_code
        holding = Utils.holding_name
        holdingCode = Utils.holding_code

        // setOccupationList and setHoldingList below install new adapters and listeners over the
        // ones set here.
        val adapter = mContext?.let {
            ArrayAdapter(
                it,
                R.layout.simple_spinner_item, items
            )
        }
        adapter?.setDropDownViewResource(android.R.layout.simple_spinner_item);
        et_occupation_spinner?.adapter = adapter
        val holdingAdapter = mContext?.let {
            ArrayAdapter(
                it,
                R.layout.spinner_textview, holding
            )
        }
        holdingAdapter?.setDropDownViewResource(R.layout.spinner_textview);
        et_holding_spinner?.adapter = holdingAdapter

        setOccupationList()
        setHoldingList()
        // Mode "1" hides occupation and the mode "3" view, and shows the free-text state and
        // country rows.
        if (mSession!!.getExchangeNseBseMfu().equals("1")) {
            cl_mfu_view.visibility = View.GONE
            cl_nse_bse_parent.visibility = View.VISIBLE
            grp_occupation.visibility = View.GONE
            mIInId = mBundle?.getString("iinid").toString()
            ll_nse_state_view.visibility = View.VISIBLE
            ll_nse_country_view.visibility = View.VISIBLE
            grp_bse_state.visibility = View.GONE
        } else if (mSession!!.getExchangeNseBseMfu().equals("2")) {
            cl_mfu_view.visibility = View.GONE
            cl_nse_bse_parent.visibility = View.VISIBLE
            grp_occupation.visibility = View.VISIBLE
            ll_nse_state_view.visibility = View.GONE
            ll_nse_country_view.visibility = View.GONE
            grp_bse_state.visibility = View.VISIBLE
            mIInId =
                if (mJsonObject.has("uccid")) mJsonObject.optString("uccid") else mBundle?.getString(
                    "iinid"
                ).toString()
            // optString returns the text "null" for a JSON null, so both the empty and the "null"
            // cases are ruled out before a saved code is kept.
            if (!TextUtils.isEmpty(mJsonObject.optString("stateCode")) && !mJsonObject.optString("stateCode")
                    .equals("null", true)
            ) {
                mStateCode = mJsonObject.optString("stateCode")
            }

        } else if (mSession!!.getExchangeNseBseMfu().equals("3")) {
            cl_mfu_view.visibility = View.VISIBLE
            cl_nse_bse_parent.visibility = View.GONE
            mIInId =
                if (mJsonObject.has("canid")) mJsonObject.optString("canid") else mBundle?.getString(
                    "iinid"
                ).toString()

            // The holding code and every joint-holder field below are prefilled only when the JSON
            // value is neither empty nor the text "null".
            if (!TextUtils.isEmpty(mJsonObject.optString("holdingCode")) && !mJsonObject.optString("holdingCode")
                    .equals("null", true)
            ) {
                mSelectedHoldingCode = mJsonObject.optString("holdingCode")
                // Positions 0, 1 and 2 must match Single, Joint and Survivor in
                // Utils.holding_name, so the spinner listener maps the text back to the same code.
                // An unknown code leaves position 0 selected, and the listener then rewrites
                // mSelectedHoldingCode from that entry's text.
                when (mSelectedHoldingCode) {
                    "SI" -> {
                        et_holding_spinner?.setSelection(0)
                    }
                    "JO" -> {
                        et_holding_spinner?.setSelection(1)
                    }
                    "AS" -> {
                        et_holding_spinner?.setSelection(2)
                    }
                }
            }
            if (!TextUtils.isEmpty(mJsonObject.optString("JH1Name")) && !mJsonObject.optString("JH1Name")
                    .equals("null", true)
            ) {
                et_jh1_name.setText(mJsonObject.optString("JH1Name"))
            }
            if (!TextUtils.isEmpty(mJsonObject.optString("JH1PANNo")) && !mJsonObject.optString("JH1PANNo")
                    .equals("null", true)
            ) {
                et_pan.setText(mJsonObject.optString("JH1PANNo"))
            }
            if (!TextUtils.isEmpty(mJsonObject.optString("JH2Name")) && !mJsonObject.optString("JH2Name")
                    .equals("null", true)
            ) {
                et_jh2_name.setText(mJsonObject.optString("JH2Name"))
            }
            // A saved "y" in any case counts as verified: mJh1Kyc becomes "0". Any other non-empty
            // value gives "-1", which blocks joint submission until a PAN lookup succeeds.
            if (!TextUtils.isEmpty(mJsonObject.optString("JH1KYC")) && !mJsonObject.optString("JH1KYC")
                    .equals("null", true)
            ) {
                mJointH1Kyc = mJsonObject.optString("JH1KYC")
                if (mJsonObject.optString("JH1KYC").equals("y", true)) {
                    mJh1Kyc = "0"
                } else {
                    mJh1Kyc = "-1"
                }
            }
            if (!TextUtils.isEmpty(mJsonObject.optString("JH2KYC")) && !mJsonObject.optString("JH2KYC")
                    .equals("null", true)
            ) {
                mJointH2Kyc = mJsonObject.optString("JH2KYC")
                if (mJsonObject.optString("JH2KYC").equals("y", true)) {
                    mJh2Kyc = "0"
                } else {
                    mJh2Kyc = "-1"
                }
            }
            if (!TextUtils.isEmpty(mJsonObject.optString("JH2PANNo")) && !mJsonObject.optString("JH2PANNo")
                    .equals("null", true)
            ) {
                et_pan_2.setText(mJsonObject.optString("JH2PANNo"))
            }
        }
        // The address fields are prefilled in every mode, including mode "3", where their layout
        // is hidden.
        initiateUiDataViaBundle(mJsonObject)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_personal_info, container, false
        )
    }

    /**
     * getDataFromBundle runs before setListener. The prefilled pin and PAN text is therefore set
     * before the watchers are attached, and opening the screen starts no pin or PAN lookup.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getDataFromBundle()
        setListener()
        // The state list is fetched only in mode "2", the one mode that shows grp_bse_state.
        if (mSession!!.getExchangeNseBseMfu().equals("2")) {
            callStateMasterApi()
        }
        // At step 1 the address fields are editable. At any other step they open locked, and the
        // edit icon unlocks them.
        if (mSession != null && mSession!!.getStepNo() == 1) {
            enableUi()
            iv_personal_form_edit.visibility = View.GONE
        } else {
            disableUi()
            iv_personal_form_edit.visibility = View.VISIBLE
        }
    }

    /**
     * The listener also fires once when the spinner is first laid out. The single or joint view
     * therefore gets set from the initial selection without any user input.
     */
    private fun setHoldingList() {
        val adapter = mContext?.let {
            ArrayAdapter(
                it,
                R.layout.spinner_textview, holding
            )
        }
        adapter?.setDropDownViewResource(R.layout.spinner_textview);
        et_holding_spinner?.adapter = adapter
        et_holding_spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View, position: Int, id: Long) {
                var spinnerText: String = et_holding_spinner.selectedItem.toString()
                (adapterView?.getChildAt(0) as TextView).setBackgroundResource(R.drawable.spinner_selected_item)
                // Matching is case-insensitive on the shown text. An entry matching none of the
                // three leaves the code and the visible views as they were.
                if (spinnerText.equals("Single", true)) {
                    mSelectedHoldingCode = "SI"
                    mfuSingleView()
                } else if (spinnerText.equals("Joint", true)) {
                    mSelectedHoldingCode = "JO"
                    mfuJointView()
                } else if (spinnerText.equals("Survivor", true)) {
                    // Survivor holding shows the same joint-holder fields as Joint; only the code
                    // sent differs.
                    mSelectedHoldingCode = "AS"
                    mfuJointView()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /**
     * Hides the name, birth date and PAN groups of both joint holders together.
     */
    private fun mfuSingleView() {
        grp_dob_jh1.visibility = View.GONE
        grp_jh1_name.visibility = View.GONE
        cod_pan_jh1_container.visibility = View.GONE
        grp_dob_jh2.visibility = View.GONE
        grp_name_jh2.visibility = View.GONE
        cod_pan_jh2_container.visibility = View.GONE
    }


    /**
     * Shows both joint holders' groups together; both holders are always validated as a pair.
     */
    private fun mfuJointView() {
        grp_dob_jh1.visibility = View.VISIBLE
        grp_jh1_name.visibility = View.VISIBLE
        cod_pan_jh1_container.visibility = View.VISIBLE
        grp_dob_jh2.visibility = View.VISIBLE
        grp_name_jh2.visibility = View.VISIBLE
        cod_pan_jh2_container.visibility = View.VISIBLE
    }

    private fun setListener() {
        // The step-number branches end the same way: modes "1" and "2" go to proceed, and every
        // other mode goes to proceedWithMfuData.
        btn_next_personal.setOnClickListener {
            if (mSession != null && mSession!!.getStepNo() == 1) {
                if (mSession!!.getExchangeNseBseMfu().equals("1") || (mSession!!.getExchangeNseBseMfu()
                        .equals("2"))
                ) {
                    proceed()
                } else {
                    proceedWithMfuData()
                }
            } else {
                if (mSession!!.getExchangeNseBseMfu().equals("1") || (mSession!!.getExchangeNseBseMfu()
                        .equals("2"))
                ) {
                    proceed()
                } else {
                    proceedWithMfuData()
                }
            }
        }

        btn_prev_personal.setOnClickListener(View.OnClickListener {
            // A status of "0", empty, or "null" (from a missing bundle key through toString)
            // closes the activity. Any other value returns to fragment 0 with the same bundle.
            if (mKycStatus.equals("0", true) || mKycStatus == "" || mKycStatus.equals(
                    "null",
                    true
                )
            ) {
                mActivity?.finish()
            } else {
                mActivity?.replaceFragments(0, mBundle)
            }
        })

        et_pin.addTextChangedListener(mPinTextWatcher)

        // Setting the step to 1 in the session makes the next onViewCreated open the fields
        // already unlocked.
        iv_personal_form_edit.setOnClickListener {
            enableUi()
            if (mSession != null) {
                mSession!!.setStepNo(1)
            }
        }


        // The birth-date fields are filled by the picker. Its setText starts the watcher, and the
        // watcher checks the new date against today.
        et_jh1_dob.addTextChangedListener(mDateTextWatcher)
        et_jh1_dob.setOnClickListener {
            mActivity?.let { it1 ->
                DatePickerDialog(
                    it1,
                    date,
                    myCalendar[Calendar.YEAR],
                    myCalendar[Calendar.MONTH],
                    myCalendar[Calendar.DAY_OF_MONTH]
                ).show()
            }
        }
        et_jh2_dob.addTextChangedListener(mDateTextWatcher2)
        et_jh2_dob.setOnClickListener {
            mActivity?.let { it1 ->
                DatePickerDialog(
                    it1,
                    date2,
                    myCalendar[Calendar.YEAR],
                    myCalendar[Calendar.MONTH],
                    myCalendar[Calendar.DAY_OF_MONTH]
                ).show()
            }
        }
        // These watchers start a PAN lookup per holder as the text grows; see mPanTextJh1Watcher.
        et_pan.addTextChangedListener(mPanTextJh1Watcher)
        et_pan_2.addTextChangedListener(mPanTextJh2Watcher)
    }

    /**
     * Runs on every keystroke in holder 1's PAN and date fields. It also erases a "KYC Verified"
     * label as soon as the PAN is edited.
     */
    private fun clearErrorJh1Message() {
        tv_error_jh1_dob.text = ""
        tv_error_jh1_dob.visibility = View.INVISIBLE
        tv_error_pan_jh1.text = ""
        tv_error_pan_jh1.visibility = View.INVISIBLE
        tv_err_jh1.text = ""
        tv_err_jh1.visibility = View.INVISIBLE
    }


    private fun clearErrorJh2Message() {
        tv_error_jh2_dob.text = ""
        tv_error_jh2_dob.visibility = View.INVISIBLE
        tv_error_pan_2.text = ""
        tv_error_pan_2.visibility = View.INVISIBLE
        tv_err_jh2.text = ""
        tv_err_jh2.visibility = View.INVISIBLE
    }


    /**
     * Writes the picked day into the shared myCalendar, then formats it into holder 1's field.
     */
    val date = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
        // Display Selected date in textbox
        myCalendar.set(Calendar.YEAR, year)
        myCalendar.set(Calendar.MONTH, monthOfYear)
        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        updateLabel()
    }

    /**
     * Locale.US keeps ASCII digits on any device locale. The picker's month is 0-based, as
     * Calendar's is, so 5 March 1990 arrives as month 2 and is printed as "1990-03-05".
     */
    private fun updateLabel() {
        val myFormat = "yyyy-MM-dd"
        val sdf = SimpleDateFormat(myFormat, Locale.US)

        et_jh1_dob.setText(sdf.format(myCalendar.getTime()))
    }
    /**
     * Same as date but fills holder 2's field; it uses the same shared calendar.
     */
    val date2 = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
        // Display Selected date in textbox
        myCalendar.set(Calendar.YEAR, year)
        myCalendar.set(Calendar.MONTH, monthOfYear)
        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        updateLabel2()
    }

    private fun updateLabel2() {
        val myFormat = "yyyy-MM-dd"
        val sdf = SimpleDateFormat(myFormat, Locale.US)

        et_jh2_dob.setText(sdf.format(myCalendar.getTime()))
    }

    /**
     * The first argument is the birth date and the second is today. Only a strictly earlier birth
     * date clears the error; the same day or a later one shows ivalid_dob.
     */
    private fun compareDates2(mStartDate: String, mEndDate: String) {
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        // SimpleDateFormat is lenient by default, so an out-of-range day rolls over: "1990-02-30"
        // parses as 2 March 1990 and passes.
        val date1: Date = sdf.parse(mStartDate)
        val date2: Date = sdf.parse(mEndDate)
        if (date1.compareTo(date2) > 0) {
            tv_error_jh2_dob.setText(getString(R.string.ivalid_dob));
            tv_error_jh2_dob.visibility = View.VISIBLE
        } else if (date1.compareTo(date2) < 0) {
            tv_error_jh2_dob.setText("");
            tv_error_jh2_dob.visibility = View.INVISIBLE
        } else if (date1.compareTo(date2) == 0) {
            tv_error_jh2_dob.setText(getString(R.string.ivalid_dob));
            tv_error_jh2_dob.visibility = View.VISIBLE
        }
    }

    /**
     * Same rule as compareDates2 for holder 1: a birth date equal to today's string compares 0 and
     * is flagged. The result appears only as a label and does not block submission.
     */
    private fun compareDates(mStartDate: String, mEndDate: String) {
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val date1 = sdf.parse(mStartDate)
        val date2 = sdf.parse(mEndDate)
        if (date1 != null) {
            if (date1.compareTo(date2) > 0) {
                tv_error_jh1_dob.setText(getString(R.string.ivalid_dob));
                tv_error_jh1_dob.visibility = View.VISIBLE
            } else if (date1.compareTo(date2) < 0) {
                tv_error_jh1_dob.setText("");
                tv_error_jh1_dob.visibility = View.INVISIBLE
            } else if (date1.compareTo(date2) == 0) {
                tv_error_jh1_dob.setText(getString(R.string.ivalid_dob));
                tv_error_jh1_dob.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Validates holder 1's birth date on every change. The result is only shown in
     * tv_error_jh1_dob; isValidJh1DOB does not read it.
     */
    private var mDateTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        // The label is cleared before afterTextChanged checks the text again, so it always
        // reflects the latest text only.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            clearErrorJh1Message()
        }

        override fun afterTextChanged(s: Editable?) {
            // Only a trimmed length of exactly 10 matches yyyy-MM-dd. "1990-03-05" goes on to the
            // comparison, while "" or "1990-3-5" shows the error at once.
            if (et_jh1_dob.text.toString().trim().length == 10) {
                // Today is formatted with the same pattern, so both strings parse the same way in
                // compareDates.
                if (!et_jh1_dob.text.toString().equals("yyyy-MM-dd", true)) {
                    val currentDate = SimpleDateFormat(
                        "yyyy-MM-dd",
                        Locale.getDefault()
                    ).format(Date())
                    compareDates(et_jh1_dob.text.toString().trim(), currentDate)
                } else {
                    tv_error_jh1_dob.setText(getString(R.string.ivalid_dob))
                    tv_error_jh1_dob.visibility = View.VISIBLE
                }
            } else {
                tv_error_jh1_dob.setText(getString(R.string.ivalid_dob))
                tv_error_jh1_dob.visibility = View.VISIBLE
            }
        }
    }

    private var mDateTextWatcher2: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            clearErrorMessage()
        }

        override fun afterTextChanged(s: Editable?) {
            if (et_jh2_dob.text.toString().trim().length == 10) {
                if (!et_jh2_dob.text.toString().equals("DD-MM-YYYY", true)) {
                    val currentDate = SimpleDateFormat(
                        "yyyy-MM-dd",
                        Locale.getDefault()
                    ).format(Date())
                    compareDates2(et_jh2_dob.text.toString().trim(), currentDate)
                } else {
                    tv_error_jh2_dob.setText(getString(R.string.ivalid_dob))
                    tv_error_jh2_dob.visibility = View.VISIBLE
                }
            } else {
                tv_error_jh2_dob.setText(getString(R.string.ivalid_dob))
                tv_error_jh2_dob.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Reads the KYC flags and field text left by the PAN lookups and watchers, so it must follow
     * them to send current values.
     */
    private fun proceedWithMfuData() {
        // The single-holder form is sent at once, with no validation and with empty strings in
        // several joint slots.
        if (mSelectedHoldingCode.equals("SI")) {
            mActivity?.callCreateCanStepTwoApi(
                2,
                mIInId,
                "",
                mSelectedHoldingCode,
                mJh1Kyc,
                "",
                "",
                "",
                mJh2Kyc,
                et_jh1_name.text.toString(),
                et_pan_2.text.toString()
            )
        } else {
            // Joint path: holder 1's name, PAN and birth date must pass first. Otherwise the only
            // result is the first failing field's error message.
            if (isValidMfuJh1Data()) {
                if (isValidMfuJh1Data() && isValidJh2Data()) {
                    tv_verify_pan_2.visibility = View.GONE
                    // Only empty and "-1" block here; any other status, such as "0" or an
                    // unexpected server value, counts as passing.
                    if (mJh1Kyc == "" || mJh1Kyc == "-1" || mJh2Kyc == "" || mJh2Kyc == "-1") {
                        mActivity?.let {
                            UtilityKotlin?.onSnackFailureWithoutAction(
                                ll_step_2,
                                "Please Verify PAN",
                                it
                            )
                        }
                        tv_verify_pan_2.visibility = View.VISIBLE
                        // The click handler is replaced on each failed attempt. It opens the
                        // activity's KYC dialog with the contact details, ids and redirect URL
                        // from the JSON and the bundle.
                        tv_verify_pan_2.setOnClickListener(View.OnClickListener {
                            if (mBundle != null) {
                                mActivity?.callKYCDialog(
                                    mJsonObject.optString("email"),
                                    mJsonObject.optString("mobileNo"),
                                    mBundle?.getString("appid").toString(),
                                    mJsonObject.optString("investorName"),
                                    mBundle?.getString("mRedirectUrl").toString(), mBundle?.getString("result").toString(), mBundle!!
                                )
                            }
                        })
                    } else {
                        mActivity?.callCreateCanStepTwoApi(
                            2,
                            mIInId,
                            et_pan.text.toString().trim(),
                            mSelectedHoldingCode,
                            mJointH1Kyc,
                            et_jh1_dob.text.toString(),
                            et_jh2_name.text.toString(),
                            mJointH2Kyc,
                            et_jh2_dob.text.toString(),
                            et_jh1_name.text.toString(),
                            et_pan_2.text.toString()
                        )
                    }
                } else {
                    // Holder 2 is invalid here, so its error labels are hidden and submission
                    // depends only on holder 1's KYC status.
                    tv_err_jh2.visibility = View.GONE
                    tv_error_jh2_dob.visibility = View.GONE
                    if (mJh1Kyc == "" || mJh1Kyc == "-1") {
                        mActivity?.let {
                            UtilityKotlin?.onSnackFailureWithoutAction(
                                ll_step_2,
                                "Please Verify PAN",
                                it
                            )
                        }

                        tv_verify_pan.visibility = View.VISIBLE
                        tv_verify_pan.setOnClickListener(View.OnClickListener {
                            if (mBundle != null) {
                                mActivity?.callKYCDialog(
                                    mJsonObject.optString("email"),
                                    mJsonObject.optString("mobileNo"),
                                    mBundle?.getString("appid").toString(),
                                    mJsonObject.optString("investorName"),
                                    mBundle?.getString("mRedirectUrl").toString(), mBundle?.getString("result").toString(), mBundle!!
                                )
                            }
                        })
                    } else {
                        // The verify link is hidden once holder 1's status passes, and the form is
                        // sent with the joint flags and text as they now stand.
                        tv_verify_pan.visibility = View.GONE
                        mActivity?.callCreateCanStepTwoApi(
                            2,
                            mIInId,
                            et_pan.text.toString().trim(),
                            mSelectedHoldingCode,
                            mJointH1Kyc,
                            et_jh1_dob.text.toString(),
                            et_jh2_name.text.toString(),
                            mJointH2Kyc,
                            et_jh2_dob.text.toString(),
                            et_jh1_name.text.toString(),
                            et_pan_2.text.toString()
                        )
                    }
                }
            }
        }
    }

    /**
     * The lookup fires once the text reaches 10 characters, and again on each later change at that
     * length or longer. The untrimmed text is sent.
     */
    private var mPanTextJh1Watcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            clearErrorJh1Message()
        }

        override fun afterTextChanged(s: Editable?) {
            if (et_pan.text.toString().length > 9) {
                // call verify PAN Details API here
                callVerifyPanApi(s.toString(), "jh1")
            }
        }
    }

    private var mPanTextJh2Watcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            clearErrorJh2Message()
        }

        override fun afterTextChanged(s: Editable?) {
            if (et_pan_2.text.toString().length > 9) {
                // call verify PAN Details API here
                callVerifyPanApi(s.toString(), "jh2")
            }
        }
    }



    /**
     * Each call posts one PAN and fills the matching holder's name and KYC state. kycView selects
     * the holder: "jh1" or any other value for holder 2.
     */
    private fun callVerifyPanApi(mPan: String, kycView: String) {
        // isShown is true only when the bar and all its ancestors are visible, so inside a hidden
        // group the field stays enabled during the request.
        if (kycView == "jh1") {
            pb_pan_jh1.visibility = View.VISIBLE
            et_pan.isEnabled = !pb_pan_jh1.isShown
        } else {
            pb_pan_jh2.visibility = View.VISIBLE
            et_pan_2.isEnabled = !pb_pan_jh2.isShown
        }
        // The host is the bundle's domain followed by the session's hosting path. A missing domain
        // argument gives a URL with "null" as the host.
        var url =
            "https://" + mDomainName + mSession!!.getHostingPath() + Config.POST_CHECK_PAN_KYC_API
        // The single PAN passes through a set and Utils.convert into a JSON array, so the body has
        // the form {"panNo": [<pan>]}.
        val setOfString: Set<String> = HashSet(mutableListOf(mPan))

        val mPanArray = JSONArray()
        for (pan in Utils.convert(setOfString)) {
            mPanArray.put(pan)
        }
        val jsonObject = JSONObject()
        jsonObject.putOpt("panNo", mPanArray)

        // Both listeners start by hiding the progress bar and re-enabling the field, so the field
        // becomes usable again after a success, a server error or a network failure.
        var mJsonObjectRequest = JsonObjectRequest(
            Request.Method.POST, url,
            jsonObject, Response.Listener { response ->
                if (kycView == "jh1") {
                    pb_pan_jh1.visibility = View.GONE
                    et_pan.isEnabled = true
                } else {
                    pb_pan_jh2.visibility = View.GONE
                    et_pan_2.isEnabled = true
                }
                try {
                    // Status 0 is taken as success; only the first entry of result.data is read.
                    if (response.optInt("status") == 0) {
                        val result = response.optJSONObject("result")
                        var mArray = JSONArray()
                        if (result != null) {
                            mArray = result.optJSONArray("data")
                        }
                        // No entry leaves no status, so an earlier lookup's status is not kept.
                        mKycStatus = ""
                        if (mArray.length() > 0) {
                            val obj = mArray.get(0) as JSONObject
                            mKycStatus = obj.optString("Kyc_Status")
                            // A non-empty AppName fills the matching holder's name field, which
                            // the verified case then locks.
                            if (obj.has("AppName") && !TextUtils.isEmpty(obj.optString("AppName")) && !obj.optString(
                                    "AppName"
                                ).equals("null", true)
                            ) {
                                if (kycView == "jh1") {
                                    et_jh1_name.setText(obj.optString("AppName"))
                                } else {
                                    et_jh2_name.setText(obj.optString("AppName"))
                                }
                            }
                        }
                        // Status "0" shows a green "KYC Verified", locks the name field and sets
                        // the flag to "Y". Status "-1" shows a red "KYC Not Verified", unlocks the
                        // name and sets "N". Any other status, even "" when no entry came back, is
                        // stored as is with the label and flag unchanged.
                        if (kycView == "jh1") {
                            mJh1Kyc = mKycStatus
                            when (mKycStatus) {
                                "0" -> {
                                    tv_error_pan_jh1.text = "KYC Verified"
                                    mActivity?.let {
                                        tv_error_pan_jh1.setTextColor(
                                            ContextCompat.getColor(
                                                it,
                                                R.color.colorVerifiedGreen
                                            )
                                        )
                                    }
                                    tv_error_pan_jh1.visibility = View.VISIBLE
                                    et_jh1_name.isEnabled = false
                                    mJointH1Kyc = "Y"
                                }
                                "-1" -> {
                                    tv_error_pan_jh1.text = "KYC Not Verified"
                                    tv_error_pan_jh1.setTextColor(Color.RED);
                                    tv_error_pan_jh1.visibility = View.VISIBLE
                                    et_jh1_name.isEnabled = true
                                    mJointH1Kyc = "N"
                                }
                            }
                        } else {
                            mJh2Kyc = mKycStatus
                            when (mKycStatus) {
                                "0" -> {
                                    tv_error_pan_2.text = "KYC Verified"
                                    mActivity?.let {
                                        tv_error_pan_2.setTextColor(
                                            ContextCompat.getColor(
                                                it,
                                                R.color.colorVerifiedGreen
                                            )
                                        )
                                    }
                                    tv_error_pan_2.visibility = View.VISIBLE
                                    et_jh2_name.isEnabled = false
                                    mJointH2Kyc = "Y"
                                }
                                "-1" -> {
                                    tv_error_pan_2.text = "KYC Not Verified"
                                    tv_error_pan_2.setTextColor(Color.RED);
                                    tv_error_pan_2.visibility = View.VISIBLE
                                    et_jh2_name.isEnabled = true
                                    mJointH2Kyc = "N"
                                }
                            }
                        }
                    } else {
                        // A non-zero status leaves the KYC fields untouched and shows the server's
                        // "message" as a toast.
                        if (kycView == "jh1") {
                            pb_pan_jh1.visibility = View.GONE
                            et_pan.isEnabled = true
                        } else {
                            pb_pan_jh2.visibility = View.GONE
                            et_pan_2.isEnabled = true
                        }
                        Toast.makeText(mActivity, response.optString("message"), Toast.LENGTH_LONG)
                            .show()
                    }
                } catch (e: Exception) {
                    // Parsing failures are printed and swallowed; the field has already been
                    // re-enabled, and no KYC state changes.
                    e.printStackTrace()
                }
            } , Response.ErrorListener { error ->
                if (kycView == "jh1") {
                    pb_pan_jh1.visibility = View.GONE
                    et_pan.isEnabled = true
                } else {
                    pb_pan_jh2.visibility = View.GONE
                    et_pan_2.isEnabled = true
                }
                if (error.networkResponse != null && error.networkResponse.data != null) {

                    val jsonError = String(error.networkResponse.data)
                    val anError = VolleyError(jsonError)
                    try {
                        if (anError.message != null) {
                            Toast.makeText(mActivity, jsonObject.optString("error"), Toast.LENGTH_LONG)
                                .show()
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else if (error is NoConnectionError) {
                    // Without a response body, only a NoConnectionError shows a toast; other
                    // failures pass silently.
                    Toast.makeText(mActivity, resources.getString(R.string.no_internet), Toast.LENGTH_LONG).show()
                }

            })
        // Volley waits 50000 ms for each attempt. retry always rethrows, which ends the request
        // after the first failure, so the reported retry count is never used.
        mJsonObjectRequest.setRetryPolicy(object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            @Throws(VolleyError::class)
            override fun retry(error: VolleyError) {
                // On HTTP 401 the app-wide session-expired dialog appears before the error reaches
                // the ErrorListener. activity!! requires the fragment to still be attached then.
                if (error.networkResponse?.statusCode == 401) {
                    ((activity!!.application) as AppApplication).showCommonDailog(
                        activity,
                        getString(R.string.txt_session_expired),
                        getString(R.string.txt_please_login_again_for_continue),
                        "sessionExpired"
                    )

                }
                throw error
            }
        })
        (mActivity!!.application as AppApplication).requestQueue.add(mJsonObjectRequest)
    }

    /**
     * Checks name, then PAN, then birth date, and stops at the first failure, so at most one
     * holder-1 error is shown per attempt.
     */
    private fun isValidMfuJh1Data(): Boolean {
        if (isValidJh1Name() == false) {
            return false
        }
        if (isValidJh1Pan() == false) {
            return false
        }
        if (isValidJh1DOB() == false) {
            return false
        }
        return true
    }

    private fun isValidJh2Data(): Boolean {
        if (isValidJh2Name() == false) {
            return false
        }
        if (isValidJh2Pan() == false) {
            return false
        }
        if (isValidJh2DOB() == false) {
            return false
        }
        return true
    }

    /**
     * Rejects only an empty field or the literal placeholder. A future birth date flagged by the
     * watcher still passes here.
     */
    private fun isValidJh1DOB(): Boolean {
        if (TextUtils.isEmpty(et_jh1_dob.text.toString())) {
            tv_error_jh1_dob.setText(resources.getString(R.string.personal_form_error_invalid_date))
            tv_error_jh1_dob.visibility = View.VISIBLE
            return false
        }else if(et_jh1_dob.text.toString().equals("DD-MM-YYYY",true)) {
            tv_error_jh1_dob.setText(resources.getString(R.string.personal_form_error_invalid_date))
            tv_error_jh1_dob.visibility = View.VISIBLE
            return false
        }
        return true
    }

    private fun isValidJh2DOB(): Boolean {
        if (TextUtils.isEmpty(et_jh2_dob.text.toString())) {
            tv_error_jh2_dob.setText(resources.getString(R.string.personal_form_error_invalid_date))
            tv_error_jh2_dob.visibility = View.VISIBLE
            return false
        }else if(et_jh2_dob.text.toString().equals("DD-MM-YYYY",true)) {
            tv_error_jh2_dob.setText(resources.getString(R.string.personal_form_error_invalid_date))
            tv_error_jh2_dob.visibility = View.VISIBLE
            return false
        }
        return true
    }

    /**
     * Only emptiness and a length under 10 are checked. Longer text passes, and the character
     * pattern is left to the server lookup.
     */
    private fun isValidJh1Pan(): Boolean {
        if (TextUtils.isEmpty(et_pan.text.toString())) {
            tv_error_pan_jh1.setText(resources.getString(R.string.person_details_error_pan))
            tv_error_pan_jh1.visibility = View.VISIBLE
            return false
        } else if (et_pan.text.toString().length < 10) {
            tv_error_pan_jh1.setText(resources.getString(R.string.person_details_error_pan_invalid))
            tv_error_pan_jh1.visibility = View.VISIBLE
            return false
        }
        return true
    }

    private fun isValidJh2Pan(): Boolean {
        if (TextUtils.isEmpty(et_pan_2.text.toString())) {
            tv_error_pan_2.setText(resources.getString(R.string.person_details_error_pan))
            tv_error_pan_2.visibility = View.VISIBLE
            return false
        } else if (et_pan_2.text.toString().length < 10) {
            tv_error_pan_2.setText(resources.getString(R.string.person_details_error_pan_invalid))
            tv_error_pan_2.visibility = View.VISIBLE
            return false
        }
        return true
    }

    /**
     * Only an empty name fails. A verified lookup may have filled and locked this field already.
     */
    private fun isValidJh1Name(): Boolean {
        if (TextUtils.isEmpty(et_jh1_name.text.toString())) {
            tv_err_jh1.setText(resources.getString(R.string.person_details_error_name))
            tv_err_jh1.visibility = View.VISIBLE
            return false
        }
        return true
    }

    private fun isValidJh2Name(): Boolean {
        if (TextUtils.isEmpty(et_jh2_name.text.toString())) {
            tv_err_jh2.setText(resources.getString(R.string.person_details_error_name))
            tv_err_jh2.visibility = View.INVISIBLE
            return false
        }
        return true
    }

    /**
     * Checks address, empty pin, a pin shorter than 6, then city, in that order. Each failure
     * shows one error and hides the rest. The street is never required.
     */
    private fun proceed() {
        if (et_address.text.toString() == "") {
            onAddressValidate()
        } else {
            if (et_pin.text.toString() == "") {
                onPinValidate()
            } else {
                // The length check comes after the empty check, so "" shows the empty-pin message
                // and "5600" shows the invalid-pin message.
                if (et_pin.text.toString().length < 6) {
                    onInvalidPinValidate()
                } else {
                    if (tv_city.text.toString() == "") {
                        onCityValidate()
                    } else {
                        // Mode "1" also requires the free-text country and then the state, and
                        // sends trimmed values to callCreateIiNStepTwoApi.
                        if (mSession!!.getExchangeNseBseMfu().equals("1")) {
                            if (et_country.text.toString() == "") {
                                onCountryValidate()
                            } else if (et_state.text.toString() == "") {
                                onStateValidate()
                            } else {
                                mActivity?.callCreateIiNStepTwoApi(
                                    2,
                                    mIInId,
                                    et_pin.text.toString().trim(),
                                    tv_city.text.toString().trim(),
                                    et_state.text.toString().trim(),
                                    et_country.text.toString().trim(),
                                    et_address.text.toString().trim(),
                                    et_street.text.toString().trim()
                                )
                            }
                        } else {
                            // Mode "2" takes the state from the spinner fields rather than
                            // et_state and also sends the occupation code. Any other mode sends
                            // nothing from here.
                            if (mSession!!.getExchangeNseBseMfu().equals("2")) {
                                // mStateName is set only by the state spinner listener. If the
                                // state list never loaded, this check fails on every attempt.
                                if(mStateName == ""){
                                    onStateSpinnerValidate()
                                } else {
                                    mActivity?.callCreateUccStepTwoApi(
                                        2,
                                        mIInId,
                                        et_pin.text.toString().trim(),
                                        tv_city.text.toString().trim(),
                                        mStateName,
                                        mStateCode,
                                        et_address.text.toString().trim(),
                                        et_street.text.toString().trim(), mOccupationSelectedCode
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Fetches the state list for the mode "2" spinner. The listener fills mStateCodeArray and
     * mStateNameArray and hands the names to setStateList.
     */
    private fun callStateMasterApi() {
        val url =
            "https://" + mDomainName + mSession!!.getHostingPath() + Config.BSE_STATE_MASTER_API
        // GET with JSON headers from getHeaders, and the same single-attempt retry policy as the
        // PAN lookup.
        val request = object : StringRequest(
            Request.Method.GET,
            url,
            Response.Listener { response: String? ->
                try {
                    val banklist = ArrayList<String>()
                    val jsonObject = JSONObject(response!!)
                    // Status 0 is taken as success; any other status shows the server message and
                    // leaves the spinner without entries.
                    if (jsonObject.optInt("status") == 0) {
                        val array = jsonObject.optJSONArray("result")
                        mStateCodeArray = arrayOfNulls(array!!.length())
                        mStateNameArray = arrayOfNulls(array.length())
                        // Entries keep the server's order, so names[i] and codes[i] stay paired
                        // for the spinner listener.
                        for (i in 0 until array.length()) {
                            val mJsonObject = array.getJSONObject(i)
                            mStateCodeArray[i] = mJsonObject.getString("stateCode")
                            mStateNameArray[i] = mJsonObject.getString("stateName")
                            mStateNameArray[i]?.let { banklist.add(it) }
                        }
                        setStateList(banklist)
                    } else {
                        Toast.makeText(mActivity, jsonObject.optString("message"), Toast.LENGTH_LONG)
                            .show()
                    }
                } catch (e2: JSONException) {
                    e2.printStackTrace()
                }
            },
            Response.ErrorListener { error ->
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    val jsonError = String(error.networkResponse.data)
                    val anError = VolleyError(jsonError)
                    try {
                        Toast.makeText(mActivity, anError.message.toString(), Toast.LENGTH_LONG).show()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else if (error is NoConnectionError) {
                    Toast.makeText(mActivity, resources.getString(R.string.no_internet), Toast.LENGTH_LONG).show()
                }
            }
        ) {
            // Volley sends these headers in place of its defaults; the GET request carries no
            // body.
            override fun getHeaders(): Map<String, String>? {
                val headers: MutableMap<String, String> = HashMap()
                headers["Content-Type"] = "application/json;charset=utf-8"
                headers["Accept"] = "application/json"
                return headers
            }
        }
        // One attempt of up to 50000 ms; on HTTP 401 the session-expired dialog is shown before
        // the error is passed on.
        request.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            @Throws(VolleyError::class)
            override fun retry(error: VolleyError) {
                if (error.networkResponse?.statusCode == 401) {
                    ((activity!!.application) as AppApplication).showCommonDailog(
                        activity,
                        getString(R.string.txt_session_expired),
                        getString(R.string.txt_please_login_again_for_continue),
                        "sessionExpired"
                    )
                }
                throw error
            }
        }

        // Queued only while mActivity is set; otherwise the request is dropped and the spinner
        // stays empty.
        mActivity?.let { (it.application as AppApplication).requestQueue.add(request) };
    }

    /**
     * Installs the fetched names, preselects the saved state and maps each selection back to a
     * code through the parallel arrays.
     */
    private fun setStateList(mItems: ArrayList<String>) {
        val adapter = mContext?.let { ArrayAdapter(it, R.layout.simple_spinner_item, mItems) }
        adapter?.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        et_bse_state_spinner?.adapter = adapter
        // A saved state stays chosen; otherwise the spinner's first entry is.
        et_bse_state_spinner.setSelection(maxOf(0, mStateCodeArray.indexOf(mStateCode)))
        et_bse_state_spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            // The code is found by text, not by position, so with duplicate names the first match
            // wins. Picking the second of ["A", "B"] stores mStateCodeArray[1] and
            // mStateNameArray[1].
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                var spinnerText = et_bse_state_spinner.selectedItem.toString()
                for (i in mItems.indices) {
                    if (mItems[i] == spinnerText) {
                        mStateCode = mStateCodeArray[i].toString()
                        mStateName = mStateNameArray[i].toString()
                        break
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }


        }
    }

    /**
     * Runs on every pin keystroke and wipes all six address-section errors. tv_err_bse_state is
     * not among them.
     */
    private fun clearErrorMessage() {
        tv_error_address.text = ""
        tv_error_street.text = ""
        tv_error_pin.text = ""
        tv_error_city.text = ""
        tv_error_state.text = ""
        tv_error_country.text = ""
        tv_error_address.visibility = View.INVISIBLE
        tv_error_street.visibility = View.INVISIBLE
        tv_error_pin.visibility = View.INVISIBLE
        tv_error_city.visibility = View.INVISIBLE
        tv_error_state.visibility = View.INVISIBLE
        tv_error_country.visibility = View.INVISIBLE
    }

    /**
     * Each onXValidate method sets one message and hides the other labels, so only the latest
     * failure in proceed's order stays visible.
     */
    private fun onAddressValidate() {
        tv_error_address.text = resources.getString(R.string.personal_details_error_empty_address)
        tv_error_address.visibility = View.VISIBLE
        tv_error_street.visibility = View.INVISIBLE
        tv_error_pin.visibility = View.INVISIBLE
        tv_error_city.visibility = View.INVISIBLE
        tv_error_state.visibility = View.INVISIBLE
        tv_error_country.visibility = View.INVISIBLE
    }

    private fun onStreetValidate() {
        tv_error_street.text =
            resources.getString(R.string.personal_details_error_empty_street_name)
        tv_error_address.visibility = View.INVISIBLE
        tv_error_street.visibility = View.VISIBLE
        tv_error_pin.visibility = View.INVISIBLE
        tv_error_city.visibility = View.INVISIBLE
        tv_error_state.visibility = View.INVISIBLE
        tv_error_country.visibility = View.INVISIBLE
    }

    private fun onCityValidate() {
        tv_error_city.text = resources.getString(R.string.personal_details_error_empty_city)
        tv_error_address.visibility = View.INVISIBLE
        tv_error_street.visibility = View.INVISIBLE
        tv_error_pin.visibility = View.INVISIBLE
        tv_error_city.visibility = View.VISIBLE
        tv_error_state.visibility = View.INVISIBLE
        tv_error_country.visibility = View.INVISIBLE
    }

    private fun onStateValidate() {
        tv_error_state.text = resources.getString(R.string.personal_details_error_empty_state)
        tv_error_address.visibility = View.INVISIBLE
        tv_error_street.visibility = View.INVISIBLE
        tv_error_pin.visibility = View.INVISIBLE
        tv_error_city.visibility = View.INVISIBLE
        tv_error_state.visibility = View.VISIBLE
        tv_error_country.visibility = View.INVISIBLE
    }

    /**
     * Shows the spinner's own error label, tv_err_bse_state, and leaves tv_error_state as it was.
     */
    private fun onStateSpinnerValidate() {
        tv_err_bse_state.text = resources.getString(R.string.personal_details_error_empty_state)
        tv_error_address.visibility = View.INVISIBLE
        tv_error_street.visibility = View.INVISIBLE
        tv_error_pin.visibility = View.INVISIBLE
        tv_error_city.visibility = View.INVISIBLE
        tv_err_bse_state.visibility = View.VISIBLE
        tv_error_country.visibility = View.INVISIBLE
    }

    private fun onCountryValidate() {
        tv_error_country.text = resources.getString(R.string.personal_details_error_empty_country)
        tv_error_address.visibility = View.INVISIBLE
        tv_error_street.visibility = View.INVISIBLE
        tv_error_pin.visibility = View.INVISIBLE
        tv_error_city.visibility = View.INVISIBLE
        tv_error_state.visibility = View.INVISIBLE
        tv_error_country.visibility = View.VISIBLE
    }

    private fun onPinValidate() {
        tv_error_pin.text = resources.getString(R.string.personal_details_error_empty_pin)
        tv_error_address.visibility = View.INVISIBLE
        tv_error_street.visibility = View.INVISIBLE
        tv_error_pin.visibility = View.VISIBLE
        tv_error_city.visibility = View.INVISIBLE
        tv_error_state.visibility = View.INVISIBLE
        tv_error_country.visibility = View.INVISIBLE
    }

    private fun onInvalidPinValidate() {
        tv_error_pin.text = resources.getString(R.string.personal_details_error_invalid_pin)
        tv_error_address.visibility = View.INVISIBLE
        tv_error_street.visibility = View.INVISIBLE
        tv_error_pin.visibility = View.VISIBLE
        tv_error_city.visibility = View.INVISIBLE
        tv_error_state.visibility = View.INVISIBLE
        tv_error_country.visibility = View.INVISIBLE
    }

    /**
     * Unlocks only the address-section fields; the spinners and joint-holder fields are not
     * touched.
     */
    private fun enableUi() {
        et_address.isEnabled = true
        et_street.isEnabled = true
        et_pin.isEnabled = true
        tv_city.isEnabled = true
        et_state.isEnabled = true
        et_country.isEnabled = true
        iv_personal_form_edit.visibility = View.GONE
    }

    /**
     * Locks the same address-section fields that enableUi unlocks; the edit icon's visibility is
     * set by the caller.
     */
    private fun disableUi() {
        et_address.isEnabled = false
        et_street.isEnabled = false
        et_pin.isEnabled = false
        tv_city.isEnabled = false
        et_state.isEnabled = false
        et_country.isEnabled = false
    }

    /**
     * Prefills from the saved step data, using keys address1, address2, pincode, city, state and
     * country. Empty or "null" values leave a field as it was.
     */
    private fun initiateUiDataViaBundle(mJsonViewData: JSONObject) {
        if (!TextUtils.isEmpty(mJsonViewData.optString("address1")) && !mJsonViewData.optString("address1")
                .equals("null", true)
        ) {
            et_address.setText(mJsonViewData.optString("address1"))
        }
        if (!TextUtils.isEmpty(mJsonViewData.optString("address2")) && !mJsonViewData.optString("address2")
                .equals("null", true)
        ) {
            et_street.setText(mJsonViewData.optString("address2"))
        }
        if (!TextUtils.isEmpty(mJsonViewData.optString("pincode")) && !mJsonViewData.optString("pincode")
                .equals("null", true)
        ) {
            et_pin.setText(mJsonViewData.optString("pincode"))

        }
        if (!TextUtils.isEmpty(mJsonViewData.optString("city")) && !mJsonViewData.optString("city")
                .equals("null", true)
        ) {
            tv_city.setText(mJsonViewData.optString("city"))
        }
        if (!TextUtils.isEmpty(mJsonViewData.optString("state")) && !mJsonViewData.optString("state")
                .equals("null", true)
        ) {
            et_state.setText(mJsonViewData.optString("state"))
        }
        if (!TextUtils.isEmpty(mJsonViewData.optString("country")) && !mJsonViewData.optString("country")
                .equals("null", true)
        ) {
            et_country.setText(mJsonViewData.optString("country"))
        }
    }

    /**
     * Fills from a pin-master entry, whose keys differ from the saved data: stateName and
     * countryName instead of state and country.
     */
    private fun initiateUiData(mJsonViewData: JSONObject) {
        if (!TextUtils.isEmpty(mJsonViewData.optString("city")) && !mJsonViewData.optString("city")
                .equals("null", true)
        ) {
            tv_city.setText(mJsonViewData.optString("city"))
        }
        if (!TextUtils.isEmpty(mJsonViewData.optString("stateName")) && !mJsonViewData.optString("stateName")
                .equals("null", true)
        ) {
            et_state.setText(mJsonViewData.optString("stateName"))
        }
        if (!TextUtils.isEmpty(mJsonViewData.optString("countryName")) && !mJsonViewData.optString("countryName")
                .equals("null", true)
        ) {
            et_country.setText(mJsonViewData.optString("countryName"))
        }
    }


    /**
     * Looks up the six-character pin and fills the city, state and country from the first result.
     * The field is locked while the request is in flight.
     */
    fun callPinMasterApi(mPin: String) {
        progressBar_pin.visibility = View.VISIBLE
        // The field stays enabled if the progress bar's ancestors are hidden, because isShown
        // needs the whole chain visible.
        et_pin.isEnabled = !progressBar_pin.isShown
        // The pin goes into the query string as typed, without URL encoding.
        val url =
            "https://" + mDomainName + mSession!!.getHostingPath() + Config.GET_PIN_MASTER_API + "?pincode=" + mPin
        val request = object : StringRequest(
            Request.Method.GET,
            url,
            Response.Listener { response ->
                progressBar_pin.visibility = View.GONE
                et_pin.isEnabled = true
                try {
                    // An empty or missing result array changes nothing, with no message shown;
                    // only a non-zero status shows the server text.
                    val jsonObject = JSONObject(response)
                    if (jsonObject.optInt("status") == 0) {
                        val result = jsonObject.optJSONArray("result")
                        if (result != null && result.length() > 0) {
                            val mJsonObject = result.getJSONObject(0)
                            initiateUiData(mJsonObject)
                            stateCode = mJsonObject.optString("stateCode")
                            countryCode = mJsonObject.optString("countryCode")
                        }
                    } else {
                        progressBar_pin.visibility = View.GONE
                        et_pin.isEnabled = true
                        Toast.makeText(mActivity, jsonObject.optString("message"), Toast.LENGTH_LONG)
                            .show()
                    }
                } catch (e2: JSONException) {
                    e2.printStackTrace()
                }
            },
            Response.ErrorListener { error ->
                progressBar_pin.visibility = View.GONE
                et_pin.isEnabled = true
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    val jsonError = String(error.networkResponse.data)
                    val anError = VolleyError(jsonError)
                    try {
                        Toast.makeText(mActivity, anError.message.toString(), Toast.LENGTH_LONG).show()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else if (error is NoConnectionError) {
                    Toast.makeText(mActivity, resources.getString(R.string.no_internet), Toast.LENGTH_LONG).show()
                }
            }
        ) {
            override fun getHeaders(): Map<String, String>? {
                val headers: MutableMap<String, String> = HashMap()
                headers["Content-Type"] = "application/json;charset=utf-8"
                headers["Accept"] = "application/json"
                return headers
            }
        }
        request.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            @Throws(VolleyError::class)
            override fun retry(error: VolleyError) {
                if (error.networkResponse?.statusCode == 401) {
                    ((activity!!.application) as AppApplication).showCommonDailog(
                        activity,
                        getString(R.string.txt_session_expired),
                        getString(R.string.txt_please_login_again_for_continue),
                        "sessionExpired"
                    )

                }
                throw error
            }
        }
        mActivity?.let { (it.application as AppApplication).requestQueue.add(request) }
    }

    /**
     * Clears the address errors on every change, then looks the pin up when the text is exactly
     * six characters. A five- or seven-character value starts no request.
     */
    private var mPinTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            clearErrorMessage()
        }

        override fun afterTextChanged(s: Editable?) {
            // Each edit that lands back on six characters starts a new request, so retyping the
            // last digit fetches again.
            if (s.toString().length == 6) {
                callPinMasterApi(s.toString())
            }
        }
    }

    /**
     * The listener also fires on first layout at position 0, the prompt, which leaves
     * mOccupationSelectedCode unchanged.
     */
    private fun setOccupationList() {
        val adapter = mContext?.let { ArrayAdapter(it, R.layout.simple_spinner_item, items) }
        adapter?.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        et_occupation_spinner?.adapter = adapter
        et_occupation_spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                var spinnerText = et_occupation_spinner.selectedItem.toString()
                // items[i] maps to occupationCode[i - 1], past the "Select" prompt at index 0,
                // which keeps the code chosen before (the default "01" at first).
                for (i in items.indices) {
                    if (items[i] == spinnerText) {
                        if (i > 0) mOccupationSelectedCode = occupationCode[i - 1]
                        break
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }
}
