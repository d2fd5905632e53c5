/*
 * Runs the nominee step of an onboarding flow hosted by OnBoardingActivity. It reads saved step
 * data from the fragment arguments, fills the nominee form, makes it editable or read-only, and
 * passes the entered nominees to one of the activity's step-three API calls. The session's
 * exchange code picks both the layout and the payload. Codes "1" and "3" use a single-nominee form
 * that proceed() submits. Code "2" uses three cards: each Add click checks one card, copies it
 * into a summary table, increments mClickCount and rewrites nomineeJson, and Next submits only
 * when the shares total exactly 100.
 */
package lorvabex.common.onboarding

import android.app.DatePickerDialog
import android.app.DatePickerDialog.OnDateSetListener
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.google.android.material.textfield.TextInputLayout
import lorvabex.utils.AppSession
import lorvabex.utils.OnFragmentChangeListener
import lorvabex.utils.UtilityKotlin
import lorvabex.utils.customView.CustomButton
import lorvabex.utils.customView.CustomEditText
import lorvabex.utils.customView.CustomTextViewRegular
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import tvs.android.excelnet.ethix.R

class Step3NomineeFragment : Fragment() {
    private var isDelete1Click = false
    private var isDelete2Click = false
    private var isDelete3Click = false
    /**
     * The isEditNClick flags become true when that row's edit icon is clicked. They become false
     * again only when that same row is deleted. While a flag is true, a successful Add for that
     * nominee leaves the three table rows exactly as they are instead of resetting their
     * visibility.
     */
    private var isEdit1Click = false
    private var isEdit2Click = false
    private var isEdit3Click = false
    /**
     * Set only in onAttach, and only when the host is an OnBoardingActivity. The API calls and
     * snackbars go through it with ?. or an explicit null check, so with any other host they are
     * skipped without error.
     */
    private var mActivity: OnBoardingActivity? = null
    private var mBundle: Bundle? = null
    private var onFragmentChangeListener: OnFragmentChangeListener? = null
    /**
     * Shared session state read on almost every action. Its exchangeNseBseMfu value ("1", "2" or
     * another code) picks the layout, the validation path and the API. Its stepNo decides whether
     * the form opens editable (2) or read-only. It is read with !! in setListener,
     * getDataFromBundle and proceed, so onAttach must have set it before the view is created.
     */
    var mSession: AppSession? = null
    private var mDomainName = ""
    private var mStepNoToProceed = 0
    /**
     * Number of nominee cards accepted by Add, from 0 to 3. It selects which card the next Add
     * checks: 0 means card 1, 1 means card 2, 2 means card 3, and anything above 2 is refused. It
     * gates every share-total test. The edit and delete icons set it back so that it points at an
     * earlier card.
     */
    private var mClickCount = 0
    /**
     * Each counter becomes "1" the first time its minor checkbox is clicked and is never reset in
     * this class. For nominees 2 and 3 it decides how an unchecked box is reported: "N" once the
     * box has been clicked at some point, "" if it was never touched.
     */
    private var mClickCheckCount1 = "0"
    private var mClickCheckCount2 = "0"
    private var mClickCheckCount3 = "0"
    private var mAppId = ""
    /**
     * Identifier passed as the second argument to every step-three API call. getDataFromBundle
     * fills it from the "iinid" argument. For exchange "2" it prefers "uccid" from the result
     * JSON, and for codes other than "1" and "2" it prefers "canid", when those keys are present.
     */
    private var mIInId = ""
    /**
     * Share sent by proceed() on the exchange "3" path. Nothing in this class reassigns it, so the
     * value sent there is always "100".
     */
    private var mNomineePercent = "100"
    private var mNomineePercent1 = "0"
    private var mNomineePercent2 = "0"
    private var mNomineePercent3 = "0"
    /**
     * Minor flags copied into nomineeJson. Nominee 1 always holds "Y" or "N". Nominees 2 and 3
     * hold "Y", "N" or "", where "" means the checkbox was never clicked. The checkbox handlers
     * set them, and they are recomputed after each accepted Add.
     */
    private var isMinorFlag1 = "N"
    private var isMinorFlag2 = ""
    private var isMinorFlag3 = ""
    /**
     * One calendar shared by all three date pickers, initialised to the moment the fragment was
     * created. Each dialog opens at its current value. Each pick writes into it before the age
     * check, so even a rejected date becomes the starting point of the next dialog, for any
     * nominee.
     */
    val myCalendar: Calendar = Calendar.getInstance()
    /**
     * Payload for the exchange "2" API. Every Add click rewrites all 18 nominee keys from the
     * current field text, and the skip button fills them with blanks. proceedWithBseData and the
     * skip handler both send this same object rather than building a new one.
     */
    val nomineeJson = JSONObject()
    private lateinit var myCalendar2: Calendar
    private lateinit var myCalendar3: Calendar

    /**
     * The host must be an OnBoardingActivity. Only then does the fragment keep it as API caller,
     * create the session from it, and use it as the OnFragmentChangeListener for Prev and Next.
     * With any other host mSession stays null, and the mSession!! read at the start of setListener
     * throws NullPointerException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnBoardingActivity) {
            mActivity = context
            mSession = AppSession.getInstance(mActivity)
            onFragmentChangeListener = mActivity
        }
    }

    /**
     * Blanks and hides the date-of-birth error labels of all three nominees, not only the field
     * being edited. Each date watcher calls this from onTextChanged, and its own afterTextChanged
     * then decides again whether its label comes back. INVISIBLE keeps each label's space, so the
     * layout does not shift. view!! throws if this runs after the view is destroyed.
     */
    private fun clearErrorMessage() {
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_error_dob_1).text = ""
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_error_dob_1).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_error_dob_2).text = ""
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_error_dob_2).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_error_dob_3).text = ""
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_error_dob_3).visibility = View.INVISIBLE
    }

    //*************************************  Nominee 1**************************************//

    val date = OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
        myCalendar[Calendar.YEAR] = year
        myCalendar[Calendar.MONTH] = monthOfYear
        myCalendar[Calendar.DAY_OF_MONTH] = dayOfMonth
        // Age check. calendar1 is now minus 18 years. A picked date earlier than that belongs to
        // someone older than 18, so the snackbar appears and the field keeps its old text; any
        // later date is written. For example, a date 20 years back is rejected and one 10 years
        // back is accepted. A future date passes here, and mDateTextWatcher then flags it.
        val calendar1 = Calendar.getInstance()
        calendar1.add(Calendar.YEAR, -18)
        if (calendar1.after(myCalendar)) {
            mActivity?.let { UtilityKotlin.onSnackFailureWithoutAction(view!!.findViewById<EditText>(R.id.dateofBirth_1),"Minor Nominee should not be more than 18yrs of age.",it) }
        } else {
            updateLabel()
        }
    }

    /**
     * Writes myCalendar in dd-MM-yyyy with Locale.US, the pattern the watcher expects. The new
     * 10-character text fires mDateTextWatcher, so a picked date is checked against today just as
     * typed text is.
     */
    private fun updateLabel() {
        val sdf = SimpleDateFormat("dd-MM-yyyy", Locale.US)
        view!!.findViewById<EditText>(R.id.dateofBirth_1).setText(sdf.format(myCalendar.time))
    }

    /**
     * Validates the first nominee's date field on every change, whether typed, picked or filled
     * from saved data. onTextChanged first hides all three date errors. afterTextChanged then
     * shows tv_error_dob_1 unless three conditions all hold: the trimmed text is 10 characters, it
     * is not the placeholder "DD-MM-YYYY", and compareDates clears the label.
     */
    private val mDateTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            clearErrorMessage()
        }

        override fun afterTextChanged(s: Editable) {
            // Exactly 10 characters is the length of a complete dd-MM-yyyy value. While the user
            // types, every shorter text falls through to the fallback below, so the error shows on
            // each keystroke until the last digit arrives. For example, "05-01-201" shows the
            // error and the next digit clears it.
            if (view!!.findViewById<EditText>(R.id.dateofBirth_1).text.toString().trim().length == 10) {
                if (!view!!.findViewById<EditText>(R.id.dateofBirth_1).text.toString().equals("DD-MM-YYYY", ignoreCase = true)) {
                    // Today is formatted into the same pattern and parsed back inside
                    // compareDates. This drops the time of day, so both sides are compared at
                    // midnight. That is why a birth date of today compares as equal instead of as
                    // earlier.
                    val dateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
                    val date = Date()
                    val currentDate = dateFormat.format(date)
                    compareDates(view!!.findViewById<EditText>(R.id.dateofBirth_1).text.toString().trim(), currentDate)
                    // Returning skips the fallback below, so for well-formed text compareDates
                    // alone decides whether the label is shown.
                    return
                }
            }
            // Reached for text of the wrong length, for the placeholder, and for empty text, such
            // as after the field is cleared. In each case the invalid-date message is shown.
            view!!.findViewById<CustomTextViewRegular>(R.id.tv_error_dob_1).text = getString(R.string.ivalid_dob)
            view!!.findViewById<CustomTextViewRegular>(R.id.tv_error_dob_1).visibility = View.VISIBLE
        }
    }

    /**
     * A birth date after today or equal to today shows the error. Only a strictly earlier date
     * clears it. The default lenient parse rolls out-of-range parts over, so "31-02-2000" becomes
     * a March date. Text that cannot be parsed as such a date shows the error too.
     */
    private fun compareDates(mStartDate: String, mEndDate: String) {
        val sdf = SimpleDateFormat(
            "dd-MM-yyyy"
        )
        var strDate: Date? = null
        var endDate: Date? = null
        // The ParsePosition overload returns null instead of throwing when the birth date cannot
        // be read, and the first branch below turns that null into the error. The one-argument
        // parse used for endDate throws ParseException on failure, but it only ever receives
        // today's date, which the caller formatted in this same pattern.
        strDate = sdf.parse(mStartDate, ParsePosition(0))
        endDate = sdf.parse(mEndDate)
        if (strDate == null || strDate.compareTo(endDate) > 0) {
            view!!.findViewById<CustomTextViewRegular>(R.id.tv_error_dob_1).text = getString(R.string.ivalid_dob)
            view!!.findViewById<CustomTextViewRegular>(R.id.tv_error_dob_1).visibility = View.VISIBLE
        } else if (strDate.compareTo(endDate) < 0) {
            view!!.findViewById<CustomTextViewRegular>(R.id.tv_error_dob_1).text = ""
            view!!.findViewById<CustomTextViewRegular>(R.id.tv_error_dob_1).visibility = View.INVISIBLE
        } else if (strDate.compareTo(endDate) == 0) {
            view!!.findViewById<CustomTextViewRegular>(R.id.tv_error_dob_1).text = getString(R.string.ivalid_dob)
            view!!.findViewById<CustomTextViewRegular>(R.id.tv_error_dob_1).visibility = View.VISIBLE
        }
    }

    //*************************************  Nominee 2**************************************//

    val date2 = OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
        myCalendar[Calendar.YEAR] = year
        myCalendar[Calendar.MONTH] = monthOfYear
        myCalendar[Calendar.DAY_OF_MONTH] = dayOfMonth
        // Same 18-year window as the first picker. An accepted date goes to dob_2 through
        // updateLabel2, while the rejection snackbar is anchored on the first nominee's date
        // field.
        val calendar1 = Calendar.getInstance()
        calendar1.add(Calendar.YEAR, -18)
        if (calendar1.after(myCalendar)) {
            mActivity?.let { UtilityKotlin.onSnackFailureWithoutAction(view!!.findViewById<EditText>(R.id.dateofBirth_1),"Minor Nominee should not be more than 18yrs of age.",it) }
        } else {
            updateLabel2()
        }
    }

    /**
     * Copies the shared myCalendar into dob_2. Because the other pickers also write myCalendar,
     * this is meant to run right after date2 has set it. Writing the text fires mDateTextWatcher2.
     */
    private fun updateLabel2() {
        val sdf = SimpleDateFormat("dd-MM-yyyy", Locale.US)
        view!!.findViewById<EditText>(R.id.dob_2).setText(sdf.format(myCalendar.time))
    }

    /**
     * Second-nominee copy of mDateTextWatcher. It uses the same length and placeholder test but
     * reads dob_2, compares through compareDates2 and drives tv_error_dob_2. Its onTextChanged
     * still clears all three date labels, so editing this field also hides an error showing on
     * nominee 1 or 3.
     */
    private val mDateTextWatcher2: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            clearErrorMessage()
        }

        override fun afterTextChanged(s: Editable) {
            if (view!!.findViewById<EditText>(R.id.dob_2).text.toString().trim().length == 10) {
                if (!view!!.findViewById<EditText>(R.id.dob_2).text.toString().equals("DD-MM-YYYY", ignoreCase = true)) {
                    val dateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
                    val date = Date()
                    val currentDate = dateFormat.format(date)
                    compareDates2(view!!.findViewById<EditText>(R.id.dob_2).text.toString().trim(), currentDate)
                    return
                }
            }
            view!!.findViewById<CustomTextViewRegular>(R.id.tv_error_dob_2).text = getString(R.string.ivalid_dob)
            view!!.findViewById<CustomTextViewRegular>(R.id.tv_error_dob_2).visibility = View.VISIBLE
        }
    }

    /**
     * Applies to tv_error_dob_2 the rule compareDates applies to the first nominee. A date later
     * than or equal to today, or text that cannot be parsed, shows the invalid-date message. A
     * strictly earlier date blanks and hides the label.
     */
    private fun compareDates2(mStartDate: String, mEndDate: String) {
        val sdf = SimpleDateFormat(
            "dd-MM-yyyy"
        )
        var strDate: Date? = null
        var endDate: Date? = null
        strDate = sdf.parse(mStartDate, ParsePosition(0))
        endDate = sdf.parse(mEndDate)
        if (strDate == null || strDate.compareTo(endDate) > 0) {
            view!!.findViewById<CustomTextViewRegular>(R.id.tv_error_dob_2).text = getString(R.string.ivalid_dob)
            view!!.findViewById<CustomTextViewRegular>(R.id.tv_error_dob_2).visibility = View.VISIBLE
        } else if (strDate.compareTo(endDate) < 0) {
            view!!.findViewById<CustomTextViewRegular>(R.id.tv_error_dob_2).text = ""
            view!!.findViewById<CustomTextViewRegular>(R.id.tv_error_dob_2).visibility = View.INVISIBLE
        } else if (strDate.compareTo(endDate) == 0) {
            view!!.findViewById<CustomTextViewRegular>(R.id.tv_error_dob_2).text = getString(R.string.ivalid_dob)
            view!!.findViewById<CustomTextViewRegular>(R.id.tv_error_dob_2).visibility = View.VISIBLE
        }
    }

    //*************************************  Nominee 3**************************************//

    val date3 = OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
        myCalendar[Calendar.YEAR] = year
        myCalendar[Calendar.MONTH] = monthOfYear
        myCalendar[Calendar.DAY_OF_MONTH] = dayOfMonth
        // Third picker. It uses the same 18-year window, sends accepted dates to dob_3 through
        // updateLabel3, and, like the other two, anchors the rejection snackbar on the first
        // nominee's date field.
        val calendar1 = Calendar.getInstance()
        calendar1.add(Calendar.YEAR, -18)
        if (calendar1.after(myCalendar)) {
            mActivity?.let { UtilityKotlin.onSnackFailureWithoutAction(view!!.findViewById<EditText>(R.id.dateofBirth_1),"Minor Nominee should not be more than 18yrs of age.",it) }
        } else {
            updateLabel3()
        }
    }

    /**
     * Third copy of the date watcher, wired to dob_3, compareDates3 and tv_error_dob_3. Like the
     * other two, it first clears every nominee's date error and then re-evaluates only its own
     * field.
     */
    private val mDateTextWatcher3: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            clearErrorMessage()
        }

        override fun afterTextChanged(s: Editable) {
            if (view!!.findViewById<EditText>(R.id.dob_3).text.toString().trim().length == 10) {
                if (!view!!.findViewById<EditText>(R.id.dob_3).text.toString().equals("DD-MM-YYYY", ignoreCase = true)) {
                    val dateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
                    val date = Date()
                    val currentDate = dateFormat.format(date)
                    compareDates3(view!!.findViewById<EditText>(R.id.dob_3).text.toString().trim(), currentDate)
                    return
                }
            }
            view!!.findViewById<CustomTextViewRegular>(R.id.tv_error_dob_3).text = getString(R.string.ivalid_dob)
            view!!.findViewById<CustomTextViewRegular>(R.id.tv_error_dob_3).visibility = View.VISIBLE
        }
    }

    /**
     * Formats myCalendar into dob_3 with dd-MM-yyyy and Locale.US, which fires mDateTextWatcher3.
     * It uses requireView(), which throws IllegalStateException if the view is gone, where the
     * view!! calls elsewhere would throw NullPointerException.
     */
    private fun updateLabel3() {
        val myFormat = "dd-MM-yyyy"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        requireView().findViewById<EditText>(R.id.dob_3).setText(sdf.format(myCalendar.time))

    }

    private fun compareDates3(mStartDate: String, mEndDate: String) {
        // Uses the default locale and the lenient parsing SimpleDateFormat has by default, so
        // "32-01-2020" rolls over to 01-02-2020 instead of failing. Text that cannot be parsed
        // shows the error.
        val sdf = SimpleDateFormat("dd-MM-yyyy")
        val dateObj1 = sdf.parse(mStartDate, ParsePosition(0))
        // dateObj2 is asserted non-null with !! because it is today's date, which the watcher just
        // produced in this same pattern.
        val dateObj2 = sdf.parse(mEndDate)!!

        // check if first date is greater than second date
        if (dateObj1 == null || dateObj1.compareTo(dateObj2) > 0) {
            requireView().findViewById<CustomTextViewRegular>(R.id.tv_error_dob_3)
                .text = getString(R.string.ivalid_dob)
            requireView().findViewById<CustomTextViewRegular>(R.id.tv_error_dob_3).visibility =
                View.VISIBLE

        } else if (dateObj1.compareTo(dateObj2) < 0) {
            requireView().findViewById<CustomTextViewRegular>(R.id.tv_error_dob_3).text = ""
            requireView().findViewById<CustomTextViewRegular>(R.id.tv_error_dob_3).visibility =
                View.INVISIBLE

        } else if (dateObj1.compareTo(dateObj2) == 0) {
            requireView().findViewById<CustomTextViewRegular>(R.id.tv_error_dob_3)
                .text = getString(R.string.ivalid_dob)
            requireView().findViewById<CustomTextViewRegular>(R.id.tv_error_dob_3).visibility =
                View.VISIBLE
        }

    }

    /**
     * Only inflates fragment_nominee without attaching it. Every lookup, listener and data load
     * waits for onViewCreated, because requireView() would throw before this method has returned.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_nominee, container, false)
    }

    /**
     * Loads the step data passed in the arguments. "result" holds a JSON string that is parsed
     * once and used both to choose the id and to prefill fields. The exchange code fixes the
     * layout before initiateUiDataViaBundle runs, so fields are filled after their groups are
     * shown or hidden. On the "2" path, bseViewVisibility first writes "100" into the first share
     * field, and a saved nominee1Percent then overwrites it.
     */
    private fun getDataFromBundle() {
        mBundle = arguments

        val mJsonViewData = JSONObject(mBundle?.getString("result"))
        // toString() on a missing bundle value yields the text "null". A missing "domain_name",
        // "appid" or "iinid" is therefore stored as that four-letter string, not as null or "".
        mDomainName = mBundle?.getString("domain_name").toString()
        mStepNoToProceed = mJsonViewData.optInt("stepNo")
        mAppId = mBundle?.getString("appid").toString()
        // Exchange "1" takes the id straight from the "iinid" argument and shows the
        // single-nominee layout with both its name and relation groups.
        if (mSession!!.exchangeNseBseMfu == "1") {
            mIInId = mBundle?.getString("iinid").toString()
            // Skip sends the BSE (UCC) nominee step, so it is for exchange "2" only
            requireView().findViewById<TextView>(R.id.btn_skip_nominee).setVisibility(View.GONE)
            nseViewVisibility()
        } else if (mSession!!.exchangeNseBseMfu == "2") {
            // For exchange "2", a "uccid" present in the result JSON takes priority over the
            // "iinid" argument. The branch below applies the same rule with "canid".
            mIInId = if (mJsonViewData.has("uccid")) {
                mJsonViewData.optString("uccid")
            } else {
                mBundle?.getString("iinid").toString()
            }
            bseViewVisibility()
        } else {
            // Codes other than "1" and "2" use the single-nominee layout with the relation group
            // hidden again. proceed()'s exchange "3" path reads only the name, so the relation
            // field is not needed there.
            requireView().findViewById<TextView>(R.id.btn_skip_nominee).setVisibility(View.GONE)
            nseViewVisibility()
            requireView().findViewById<Group>(R.id.grp_nse_nse_nominee_rel)
                .setVisibility(View.GONE)
            mIInId = if (mJsonViewData.has("canid")) {
                mJsonViewData.optString("canid")
            } else {
                mBundle?.getString("iinid").toString()
            }
        }
        initiateUiDataViaBundle(mJsonViewData)
    }

    /**
     * Shows the single-nominee name and relation groups and removes the three-card container with
     * GONE so it takes no space. Callers that do not need the relation group hide it again
     * afterwards.
     */
    private fun nseViewVisibility() {
        requireView().findViewById<Group>(R.id.grp_nse_nse_nominee_name).setVisibility(View.VISIBLE)
        requireView().findViewById<Group>(R.id.grp_nse_nse_nominee_rel).setVisibility(View.VISIBLE)
        requireView().findViewById<RelativeLayout>(R.id.ll_bse_view).setVisibility(View.GONE)
    }

    /**
     * Switches to the three-card layout. It hides both single-nominee groups, shows the card
     * container and card 1, then sets the first share field and mirrors it into mNomineePercent1.
     */
    private fun bseViewVisibility() {

        requireView().findViewById<Group>(R.id.grp_nse_nse_nominee_name).setVisibility(View.GONE)
        requireView().findViewById<Group>(R.id.grp_nse_nse_nominee_rel).setVisibility(View.GONE)
        requireView().findViewById<RelativeLayout>(R.id.ll_bse_view).setVisibility(View.VISIBLE)
        requireView().findViewById<ConstraintLayout>(R.id.cv_nominee_1).setVisibility(View.VISIBLE)
        // Whatever the state of cards 2 and 3, nominee 1 starts with a share of "100". A single
        // nominee accepted without changing the share therefore already reaches the required
        // total.
        if (requireView().findViewById<ConstraintLayout>(R.id.cv_nominee_1).visibility == View.VISIBLE && requireView().findViewById<ConstraintLayout>(
                R.id.cv_nominee_2
            )
                .visibility == View.GONE && requireView().findViewById<ConstraintLayout>(
                R.id.cv_nominee_3
            ).visibility == View.GONE
        ) {
            requireView().findViewById<CustomEditText>(R.id.et_nominee_applicable_1).setText("100")
            mNomineePercent1 =
                requireView().findViewById<CustomEditText>(R.id.et_nominee_applicable_1).text.toString()
        } else {
            requireView().findViewById<CustomEditText>(R.id.et_nominee_applicable_1).setText("100")
            mNomineePercent1 =
                requireView().findViewById<CustomEditText>(R.id.et_nominee_applicable_1).text.toString()
        }

        // Shares 2 and 3 are copied as they stand. On first display they may still be empty,
        // because onResume, which runs after onViewCreated, is what writes "0" into empty share
        // fields.
        mNomineePercent2 =
            requireView().findViewById<CustomEditText>(R.id.et_nominee_2_applicable).text.toString()
        mNomineePercent3 =
            requireView().findViewById<CustomEditText>(R.id.et_nominee_3_applicable).text.toString()
    }

    /**
     * Listeners are registered first, so text that getDataFromBundle writes into the date fields
     * passes through the same watchers as typed text. The enable or disable step runs last, so it
     * applies to the prefilled fields.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setListener()
        getDataFromBundle()
        // stepNo 2 opens the form for editing with the edit icon hidden. Any other value locks the
        // fields and shows the icon, whose click unlocks them and sets stepNo to 2.
        if (mSession != null && mSession!!.stepNo == 2) {
            enableUi()
            requireView().findViewById<ImageView>(R.id.iv_nominee_form_edit).visibility = View.GONE
        } else {
            disableUi()
            requireView().findViewById<ImageView>(R.id.iv_nominee_form_edit).visibility = View.VISIBLE
        }
    }

    /**
     * Prefills the form from the saved result JSON. A value is copied only when optString returns
     * neither "" nor the text "null" in any letter case, so missing keys and JSON nulls leave the
     * field untouched. Exchange "1" fills the single-nominee name and relation, "2" fills all
     * three cards, "3" reads a "nominees" array, and any other code fills nothing.
     */
    @Throws(JSONException::class)
    private fun initiateUiDataViaBundle(mJsonViewData: JSONObject) {
        if (mSession!!.exchangeNseBseMfu == "1") {
            if (!TextUtils.isEmpty(mJsonViewData.optString("nominee1Name")) && !mJsonViewData.optString(
                    "nominee1Name"
                )
                    .equals("null", ignoreCase = true)
            ) {
                requireView().findViewById<CustomEditText>(R.id.et_nominee_name)
                    .setText(mJsonViewData.optString("nominee1Name"))
            }
            if (!TextUtils.isEmpty(mJsonViewData.optString("nominee1Relation")) && !mJsonViewData.optString(
                    "nominee1Relation"
                )
                    .equals("null", ignoreCase = true)
            ) {
                requireView().findViewById<CustomEditText>(R.id.et_nominee_relation)
                    .setText(mJsonViewData.optString("nominee1Relation"))
            }
            if (!TextUtils.isEmpty(mJsonViewData.optString("nominee1Percent")) && !mJsonViewData.optString(
                    "nominee1Percent"
                )
                    .equals("null", ignoreCase = true)
            ) {
                // The saved share is kept only in mNomineePercent1 and shown in no field.
                // proceed() sends a fixed "100" for this exchange.
                mNomineePercent1 = mJsonViewData.optString("nominee1Percent")
            }
        } else if (mSession!!.exchangeNseBseMfu == "2") {
            if (!TextUtils.isEmpty(mJsonViewData.optString("nominee1Name")) && !mJsonViewData.optString(
                    "nominee1Name"
                )
                    .equals("null", ignoreCase = true)
            ) {
                requireView().findViewById<CustomEditText>(R.id.et_nominee_name_1)
                    .setText(mJsonViewData.optString("nominee1Name"))
            }
            if (!TextUtils.isEmpty(mJsonViewData.optString("nominee1Relation")) && !mJsonViewData.optString(
                    "nominee1Relation"
                )
                    .equals("null", ignoreCase = true)
            ) {
                requireView().findViewById<CustomEditText>(R.id.et_nominee_relation_1)
                    .setText(mJsonViewData.optString("nominee1Relation"))
            }
            if (!TextUtils.isEmpty(mJsonViewData.optString("nominee1Percent")) && !mJsonViewData.optString(
                    "nominee1Percent"
                )
                    .equals("null", ignoreCase = true)
            ) {
                // Overwrites the "100" that bseViewVisibility placed in this field just before, so
                // a saved split such as 60 is restored.
                requireView().findViewById<CustomEditText>(R.id.et_nominee_applicable_1)
                    .setText(mJsonViewData.optString("nominee1Percent"))
            }
            if (!TextUtils.isEmpty(mJsonViewData.optString("nominee1Dob")) && !mJsonViewData.optString(
                    "nominee1Dob"
                )
                    .equals("null", ignoreCase = true)
            ) {
                // setText here runs mDateTextWatcher. A saved date that is not 10 characters long,
                // is today, or lies in the future therefore shows its error label as soon as the
                // form opens.
                requireView().findViewById<EditText>(R.id.dateofBirth_1)
                    .setText(mJsonViewData.optString("nominee1Dob"))
            }
            if (!TextUtils.isEmpty(mJsonViewData.optString("nominee1Guardian")) && !mJsonViewData.optString(
                    "nominee1Guardian"
                )
                    .equals("null", ignoreCase = true)
            ) {
                requireView().findViewById<CustomEditText>(R.id.et_guardian_name_1)
                    .setText(mJsonViewData.optString("nominee1Guardian"))
            }
            if (!TextUtils.isEmpty(mJsonViewData.optString("nominee1MinorFlag")) && !mJsonViewData.optString(
                    "nominee1MinorFlag"
                )
                    .equals("null", ignoreCase = true)
            ) {
                // Any value other than "y" or "Y" unchecks the box. Setting isChecked in code does
                // not fire the checkbox's OnClickListener, so onCheck1Click does not run.
                // isMinorFlag1, mClickCheckCount1 and the date and guardian groups keep their
                // current state.
                if (mJsonViewData.optString("nominee1MinorFlag")
                        .equals("y", ignoreCase = true)
                ) {
                    requireView().findViewById<CheckBox>(R.id.cb_nominee_1).isChecked = true
                } else {
                    requireView().findViewById<CheckBox>(R.id.cb_nominee_1).isChecked = false
                }
            }
            // This prefill does not change mClickCount. The next Add therefore still checks card 1
            // first, even when saved data for nominees 2 and 3 has been loaded into their cards.
            if (!TextUtils.isEmpty(mJsonViewData.optString("nominee2Name")) && !mJsonViewData.optString(
                    "nominee2Name"
                )
                    .equals("null", ignoreCase = true)
            ) {
                requireView().findViewById<CustomEditText>(R.id.et_nominee_2_name)
                    .setText(mJsonViewData.optString("nominee2Name"))
            }
            if (!TextUtils.isEmpty(mJsonViewData.optString("nominee2Relation")) && !mJsonViewData.optString(
                    "nominee2Relation"
                )
                    .equals("null", ignoreCase = true)
            ) {
                requireView().findViewById<CustomEditText>(R.id.et_nominee_2_relation)
                    .setText(mJsonViewData.optString("nominee2Relation"))
            }
            if (!TextUtils.isEmpty(mJsonViewData.optString("nominee2Percent")) && !mJsonViewData.optString(
                    "nominee2Percent"
                )
                    .equals("null", ignoreCase = true)
            ) {
                requireView().findViewById<CustomEditText>(R.id.et_nominee_2_applicable)
                    .setText(mJsonViewData.optString("nominee2Percent"))
            }
            // As with nominee 1, the saved date passes through mDateTextWatcher2 as it is written,
            // so its error label reflects the loaded value.
            if (!TextUtils.isEmpty(mJsonViewData.optString("nominee2Dob")) && !mJsonViewData.optString(
                    "nominee2Dob"
                )
                    .equals("null", ignoreCase = true)
            ) {
                requireView().findViewById<EditText>(R.id.dob_2)
                    .setText(mJsonViewData.optString("nominee2Dob"))
            }
            if (!TextUtils.isEmpty(mJsonViewData.optString("nominee2Guardian")) && !mJsonViewData.optString(
                    "nominee2Guardian"
                )
                    .equals("null", ignoreCase = true)
            ) {
                requireView().findViewById<CustomEditText>(R.id.et_guardian_name_2)
                    .setText(mJsonViewData.optString("nominee2Guardian"))
            }
            if (!TextUtils.isEmpty(mJsonViewData.optString("nominee2MinorFlag")) && !mJsonViewData.optString(
                    "nominee2MinorFlag"
                )
                    .equals("null", ignoreCase = true)
            ) {
                // Same rule as nominee 1: "y" in any case checks the box, and because the change
                // is made in code, onCheck2Click and the click counter are not run.
                if (mJsonViewData.optString("nominee2MinorFlag")
                        .equals("y", ignoreCase = true)
                ) {
                    requireView().findViewById<CheckBox>(R.id.cb_nominee_2).isChecked = true
                } else {
                    requireView().findViewById<CheckBox>(R.id.cb_nominee_2).isChecked = false
                }
            }

            if (!TextUtils.isEmpty(mJsonViewData.optString("nominee3Name")) && !mJsonViewData.optString(
                    "nominee3Name"
                )
                    .equals("null", ignoreCase = true)
            ) {
                requireView().findViewById<CustomEditText>(R.id.et_nominee_3_name)
                    .setText(mJsonViewData.optString("nominee3Name"))
            }
            if (!TextUtils.isEmpty(mJsonViewData.optString("nominee3Relation")) && !mJsonViewData.optString(
                    "nominee3Relation"
                )
                    .equals("null", ignoreCase = true)
            ) {
                requireView().findViewById<CustomEditText>(R.id.et_nominee_3_relation)
                    .setText(mJsonViewData.optString("nominee3Relation"))
            }
            if (!TextUtils.isEmpty(mJsonViewData.optString("nominee3Percent")) && !mJsonViewData.optString(
                    "nominee3Percent"
                )
                    .equals("null", ignoreCase = true)
            ) {
                requireView().findViewById<CustomEditText>(R.id.et_nominee_3_applicable)
                    .setText(mJsonViewData.optString("nominee3Percent"))
            }
            if (!TextUtils.isEmpty(mJsonViewData.optString("nominee3Dob")) && !mJsonViewData.optString(
                    "nominee3Dob"
                )
                    .equals("null", ignoreCase = true)
            ) {
                requireView().findViewById<EditText>(R.id.dob_3)
                    .setText(mJsonViewData.optString("nominee3Dob"))
            }
            if (!TextUtils.isEmpty(mJsonViewData.optString("nominee3Guardian")) && !mJsonViewData.optString(
                    "nominee3Guardian"
                )
                    .equals("null", ignoreCase = true)
            ) {
                requireView().findViewById<CustomEditText>(R.id.et_guardian_name_3)
                    .setText(mJsonViewData.optString("nominee3Guardian"))
            }
            if (!TextUtils.isEmpty(mJsonViewData.optString("nominee3MinorFlag")) && !mJsonViewData.optString(
                    "nominee3MinorFlag"
                )
                    .equals("null", ignoreCase = true)
            ) {
                if (mJsonViewData.optString("nominee3MinorFlag")
                        .equals("y", ignoreCase = true)
                ) {
                    requireView().findViewById<CheckBox>(R.id.cb_nominee_3).isChecked = true
                } else {
                    requireView().findViewById<CheckBox>(R.id.cb_nominee_3).isChecked = false
                }
            }
        } else if (mSession!!.exchangeNseBseMfu == "3") {
            // With a missing array nothing is filled. With an empty array the fresh JSONObject has
            // no "nomineeName", optString returns "", and the name field keeps its text.
            val mArrayViewData = mJsonViewData.optJSONArray("nominees")
            var mJsonObjectOfArray = JSONObject()
            if (mArrayViewData != null) {

                // keeps the last nominee of the array
                for (i in 0 until mArrayViewData.length()) {
                    // getJSONObject throws JSONException for an element that is not an object.
                    // Nothing on the way up catches it, so it propagates out of onViewCreated.
                    mJsonObjectOfArray = mArrayViewData.getJSONObject(i)
                }

                if (!TextUtils.isEmpty(mJsonObjectOfArray.optString("nomineeName")) && !mJsonObjectOfArray.optString(
                        "nomineeName"
                    )
                        .equals("null", ignoreCase = true)
                ) {
                    requireView().findViewById<CustomEditText>(R.id.et_nominee_name)
                        .setText(mJsonObjectOfArray.optString("nomineeName"))
                }
            }


        }
    }

    /**
     * Unlocks all 17 nominee inputs of both layouts, whichever layout is showing. The minor
     * checkboxes, Add, the delete and edit icons, and the navigation buttons are not touched by
     * this method or by disableUi.
     */
    private fun enableUi() {
        requireView().findViewById<CustomEditText>(R.id.et_nominee_name)!!.isEnabled = true
        requireView().findViewById<CustomEditText>(R.id.et_nominee_relation)!!.isEnabled = true
        requireView().findViewById<CustomEditText>(R.id.et_nominee_name_1)!!.isEnabled = true
        requireView().findViewById<CustomEditText>(R.id.et_nominee_2_name)!!.isEnabled = true
        requireView().findViewById<CustomEditText>(R.id.et_nominee_3_name)!!.isEnabled = true
        requireView().findViewById<CustomEditText>(R.id.et_nominee_relation_1)!!.isEnabled = true
        requireView().findViewById<CustomEditText>(R.id.et_nominee_2_relation)!!.isEnabled = true
        requireView().findViewById<CustomEditText>(R.id.et_nominee_3_relation)!!.isEnabled = true
        requireView().findViewById<CustomEditText>(R.id.et_nominee_applicable_1)!!.isEnabled = true
        requireView().findViewById<CustomEditText>(R.id.et_nominee_2_applicable)!!.isEnabled = true
        requireView().findViewById<CustomEditText>(R.id.et_nominee_3_applicable)!!.isEnabled = true
        requireView().findViewById<EditText>(R.id.dateofBirth_1)!!.isEnabled = true
        requireView().findViewById<EditText>(R.id.dob_2)!!.isEnabled = true
        requireView().findViewById<EditText>(R.id.dob_3)!!.isEnabled = true
        requireView().findViewById<CustomEditText>(R.id.et_guardian_name_1)!!.isEnabled = true
        requireView().findViewById<CustomEditText>(R.id.et_guardian_name_2)!!.isEnabled = true
        requireView().findViewById<CustomEditText>(R.id.et_guardian_name_3)!!.isEnabled = true
        // The edit icon is hidden because the form is already open. disableUi does not restore it,
        // so its callers set the icon themselves.
        requireView().findViewById<ImageView>(R.id.iv_nominee_form_edit)!!.visibility = View.GONE
    }

    /**
     * Locks the same 17 inputs enableUi unlocks. Checkboxes, Add and the table icons keep
     * responding while the text fields are locked.
     */
    private fun disableUi() {
        requireView().findViewById<CustomEditText>(R.id.et_nominee_name).isEnabled = false
        requireView().findViewById<CustomEditText>(R.id.et_nominee_relation).isEnabled = false
        requireView().findViewById<CustomEditText>(R.id.et_nominee_name_1).isEnabled = false
        requireView().findViewById<CustomEditText>(R.id.et_nominee_2_name).isEnabled = false
        requireView().findViewById<CustomEditText>(R.id.et_nominee_3_name).isEnabled = false
        requireView().findViewById<CustomEditText>(R.id.et_nominee_relation_1).isEnabled = false
        requireView().findViewById<CustomEditText>(R.id.et_nominee_2_relation).isEnabled = false
        requireView().findViewById<CustomEditText>(R.id.et_nominee_3_relation).isEnabled = false
        requireView().findViewById<CustomEditText>(R.id.et_nominee_applicable_1).isEnabled = false
        requireView().findViewById<CustomEditText>(R.id.et_nominee_2_applicable).isEnabled = false
        requireView().findViewById<CustomEditText>(R.id.et_nominee_3_applicable).isEnabled = false
        requireView().findViewById<EditText>(R.id.dateofBirth_1).isEnabled = false
        requireView().findViewById<EditText>(R.id.dob_2).isEnabled = false
        requireView().findViewById<EditText>(R.id.dob_3).isEnabled = false
        requireView().findViewById<CustomEditText>(R.id.et_guardian_name_1).isEnabled = false
        requireView().findViewById<CustomEditText>(R.id.et_guardian_name_2).isEnabled = false
        requireView().findViewById<CustomEditText>(R.id.et_guardian_name_3).isEnabled = false
    }

    /**
     * Submits the single-nominee form. Next calls this only for exchange "1" or "3" while stepNo
     * is 2. Checks stop at the first empty field and show its label, and nothing is sent until a
     * later click passes. Empty means exactly "": a name made only of spaces passes and is then
     * sent trimmed to "".
     */
    private fun proceed() {
        if (mSession!!.exchangeNseBseMfu == "1") {
            if (requireView().findViewById<CustomEditText>(R.id.et_nominee_name).text.toString() == "") {
                onNomineeNameValidate()
            } else if (requireView().findViewById<CustomEditText>(R.id.et_nominee_relation).text.toString() == "") {
                onNomineeRelationValidate()
            } else {
                // For exchange "1" the payload is a JSONObject with a single key "nominee1",
                // holding name, relation and share. It is sent through callCreateIiNStepThreeApi
                // with step 3 and mIInId.
                val nomineeArray = JSONObject()
                val jsonObjectOne = JSONObject()
                jsonObjectOne.put(
                    "name",
                    (requireView().findViewById<CustomEditText>(R.id.et_nominee_name)).text.toString().trim()
                )
                jsonObjectOne.put(
                    "relation",
                    (requireView().findViewById<CustomEditText>(R.id.et_nominee_relation))!!.text.toString().trim()
                )
                // The share is the fixed string "100" here, not the saved nominee1Percent.
                jsonObjectOne.put("percent", "100")
                nomineeArray.put("nominee1", jsonObjectOne)
                when {
                    mSession!!.exchangeNseBseMfu == "1" -> {
                        mActivity?.callCreateIiNStepThreeApi(3, mIInId, nomineeArray)
                    }
                    mSession!!.exchangeNseBseMfu == "2" -> {
                        mActivity?.callCreateUccStepThreeApi(3, mIInId, nomineeArray)
                    }
                }
            }
        } else if (mSession!!.exchangeNseBseMfu == "3") {
            // On this path only the name is required; the relation field is neither checked nor
            // sent.
            if (requireView().findViewById<CustomEditText>(R.id.et_nominee_name).text.toString() == "") {
                onNomineeNameValidate()
            } else {
                val nomineeArray = JSONObject()
                val jsonObjectOne = JSONObject()
                // "1" goes to the IIN API, "2" to the UCC API, anything else to the CAN API as an array
                when (mSession!!.exchangeNseBseMfu) {
                    "1" -> {
                        jsonObjectOne.put("name", (requireView().findViewById<CustomEditText>(R.id.et_nominee_name))!!.text.toString().trim())
                        jsonObjectOne.put("relation", (requireView().findViewById<CustomEditText>(R.id.et_nominee_relation))!!.text.toString().trim())
                        jsonObjectOne.put("percent", mNomineePercent.trim())
                        nomineeArray.put("nominee1", jsonObjectOne)
                        mActivity?.callCreateIiNStepThreeApi(3, mIInId, nomineeArray)
                    }
                    "2" -> {
                        jsonObjectOne.put("name", (requireView().findViewById<CustomEditText>(R.id.et_nominee_name))!!.text.toString().trim())
                        jsonObjectOne.put("relation", (requireView().findViewById<CustomEditText>(R.id.et_nominee_relation))!!.text.toString().trim())
                        jsonObjectOne.put("percent", mNomineePercent.trim())
                        nomineeArray.put("nominee1", jsonObjectOne)
                        mActivity?.callCreateUccStepThreeApi(3, mIInId, nomineeArray)
                    }
                    else -> {
                        // This payload is a JSONArray with one object keyed "nomineeName" and
                        // "percentage". The percentage is the string held in mNomineePercent.
                        val canNomineeArray = JSONArray()
                        jsonObjectOne.put("nomineeName", (requireView().findViewById<CustomEditText>(R.id.et_nominee_name))!!.text.toString().trim())
                        jsonObjectOne.put("percentage", mNomineePercent.trim())
                        canNomineeArray.put(jsonObjectOne)
                        mActivity?.callCreateCanStepThreeApi(3, mIInId, canNomineeArray)
                    }
                }
            }
        }
    }

    /**
     * Sends nomineeJson exactly as the last Add click left it, using step 3 and mIInId. Counts 1,
     * 2 and 3 all make the same call, and a count of 0 or above 3 sends nothing. The JSON is not
     * rebuilt here, so text typed after the last Add is not included.
     */
    private fun proceedWithBseData() {
        when {
            mClickCount == 1 -> {
                mActivity?.callCreateUccStepThreeApi(3, mIInId, nomineeJson)
            }
            mClickCount == 2 -> {
                mActivity?.callCreateUccStepThreeApi(3, mIInId, nomineeJson)
            }
            mClickCount == 3 -> {
                mActivity?.callCreateUccStepThreeApi(3, mIInId, nomineeJson)
            }
        }
    }

    /**
     * Runs after onViewCreated and on every later resume. Empty second and third shares become "0"
     * so that the integer sums below and in the click handlers can parse them. The share fields
     * must hold whole numbers, because toInt throws NumberFormatException on text such as "" or
     * "33.5".
     */
    override fun onResume() {
        super.onResume()
        if (requireView().findViewById<CustomEditText>(R.id.et_nominee_2_applicable).text.toString() == "") {
            requireView().findViewById<CustomEditText>(R.id.et_nominee_2_applicable).setText("0")
        }
        if (requireView().findViewById<CustomEditText>(R.id.et_nominee_3_applicable).text.toString() == "") {
            requireView().findViewById<CustomEditText>(R.id.et_nominee_3_applicable).setText("0")
        }

        // Hide the add button once the nominee shares add up to 100
        if (mClickCount >= 1) {
            // Example: shares 60, 40 and 0 total 100 and hide Add, while 60, 30 and 0 total 90 and
            // keep it. Before any nominee is accepted, Add is always shown.
            if (requireView().findViewById<CustomEditText>(R.id.et_nominee_applicable_1).text.toString().toInt()
                + requireView().findViewById<CustomEditText>(R.id.et_nominee_2_applicable).text.toString().toInt()
                + requireView().findViewById<CustomEditText>(R.id.et_nominee_3_applicable).text.toString().toInt() == 100
            ) {
                requireView().findViewById<TextView>(R.id.btn_add).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.btn_add).visibility = View.VISIBLE
            }
        } else {
            requireView().findViewById<TextView>(R.id.btn_add).visibility = View.VISIBLE
        }
    }

    /**
     * Registers every click and text handler on the screen and, for exchange "2", sets the initial
     * state of Next. It is called once from onViewCreated. The handlers read mClickCount, the
     * isEdit flags and the field text when they fire, so what they do depends on the card the user
     * is on at that moment.
     */
    private fun setListener() {
        if (mSession!!.getExchangeNseBseMfu() == "2") {
            // With mClickCount still at its initial 0, Next starts disabled with the btn_disable
            // background. It is enabled only when at least one nominee has been accepted and the
            // three shares total exactly 100.
            if (mClickCount >= 1)
            //////////////////////////////////////////////////// CHECK ALL NOMINEE APPLICABLE = 100 ////////////////////////////////////////////////////
                if (requireView().findViewById<CustomEditText>(R.id.et_nominee_applicable_1).text.toString()
                        .toInt() + requireView().findViewById<CustomEditText>(R.id.et_nominee_2_applicable).text.toString()
                        .toInt() + requireView().findViewById<CustomEditText>(R.id.et_nominee_3_applicable).text.toString()
                        .toInt() == 100
                ) {
                    requireView().findViewById<CustomButton>(R.id.btn_next_nominee)
                        .isEnabled = true
                    requireView().findViewById<CustomButton>(R.id.btn_next_nominee)
                        .isClickable = true
                    requireView().findViewById<CustomButton>(R.id.btn_next_nominee)
                        .setBackgroundResource(R.drawable.background_blue)
                } else {
                    requireView().findViewById<CustomButton>(R.id.btn_next_nominee)
                        .isEnabled = false
                    requireView().findViewById<CustomButton>(R.id.btn_next_nominee)
                        .isClickable = false
                    requireView().findViewById<CustomButton>(R.id.btn_next_nominee)
                        .setBackgroundResource(R.drawable.btn_disable)
                }
            else {
                requireView().findViewById<CustomButton>(R.id.btn_next_nominee).isEnabled =
                    false
                requireView().findViewById<CustomButton>(R.id.btn_next_nominee).isClickable =
                    false
                requireView().findViewById<CustomButton>(R.id.btn_next_nominee)
                    .setBackgroundResource(R.drawable.btn_disable)
            }
        }

        //////////////////////////////////////////////////// ADD BUTTON CLICKED ////////////////////////////////////////////////////
        //region ADD
        requireView().findViewById<TextView>(R.id.btn_add)
            .setOnClickListener(object : View.OnClickListener {
                // Each click checks and accepts the card selected by mClickCount. Then, whether or
                // not a card was accepted, it rewrites nomineeJson from every field and, for
                // exchange "2", re-evaluates Next. Accepting a card copies it into its table row,
                // advances mClickCount by one, and opens the next card or hides all cards once the
                // shares reach 100.
                override fun onClick(v: View) {
                    when {
                        mClickCount == 0 -> {
                            // A checked box marks nominee 1 as a minor, so date of birth and
                            // guardian are required on top of name, relation and share. An empty
                            // share is reported with the name message, because
                            // onNomineeName1Validate is called for it too.
                            if (requireView().findViewById<CheckBox>(R.id.cb_nominee_1).isChecked) {
                                when {
                                    requireView().findViewById<CustomEditText>(R.id.et_nominee_name_1).text.toString() == "" -> {
                                        onNomineeName1Validate()
                                    }
                                    requireView().findViewById<CustomEditText>(R.id.et_nominee_relation_1).text.toString() == "" -> {
                                        onNomineeRelation1Validate()
                                    }
                                    requireView().findViewById<CustomEditText>(R.id.et_nominee_applicable_1).text.toString() == "" -> {
                                        onNomineeName1Validate()
                                    }
                                    requireView().findViewById<EditText>(R.id.dateofBirth_1).text.toString() == "" -> {
                                        onNomineeDob1Validate()
                                    }
                                    requireView().findViewById<CustomEditText>(R.id.et_guardian_name_1).text.toString() == "" -> {
                                        onNomineeGuard1Validate()
                                    }
                                    else -> {
                                        //////////////////////////////////////////////////// NOMINEE 1 ADDED ////////////////////////////////////////////////////
                                        mClickCount += 1
                                        // Accepted: the count is already 1 before the table is
                                        // filled, so the share-total test further down, which
                                        // needs a count of at least 1, runs on this same click.
                                        requireView().findViewById<TextView>(R.id.tv_name_1)
                                            .text =
                                            requireView().findViewById<CustomEditText>(R.id.et_nominee_name_1).text.toString()
                                                .trim()
                                        requireView().findViewById<TextView>(R.id.tv_rel_1).text =
                                            requireView().findViewById<CustomEditText>(R.id.et_nominee_relation_1).text.toString()
                                                .trim()
                                        requireView().findViewById<TextView>(R.id.tv_per_1).text =
                                            requireView().findViewById<CustomEditText>(R.id.et_nominee_applicable_1).text.toString()
                                                .trim()
                                        requireView().findViewById<LinearLayout>(R.id.ll_nominee_table).visibility =
                                            View.VISIBLE
                                        requireView().findViewById<LinearLayout>(R.id.table_headers).visibility =
                                            View.VISIBLE
                                        // After an edit, each row keeps the visibility it already
                                        // had, so rows for nominees 2 and 3 added earlier stay on
                                        // screen. On a first add only row 1 is shown and rows 2
                                        // and 3 are hidden.
                                        if (isEdit1Click) {
                                            if (requireView().findViewById<LinearLayout>(R.id.row_1).isVisible) {
                                                requireView().findViewById<LinearLayout>(R.id.row_1).visibility =
                                                    View.VISIBLE
                                            } else {
                                                requireView().findViewById<LinearLayout>(R.id.row_1).visibility =
                                                    View.GONE
                                            }
                                            if (requireView().findViewById<LinearLayout>(R.id.row_2).isVisible) {
                                                requireView().findViewById<LinearLayout>(R.id.row_2).visibility =
                                                    View.VISIBLE
                                            } else {
                                                requireView().findViewById<LinearLayout>(R.id.row_2).visibility =
                                                    View.GONE
                                            }
                                            if (requireView().findViewById<LinearLayout>(R.id.row_3).isVisible) {
                                                requireView().findViewById<LinearLayout>(R.id.row_3).visibility =
                                                    View.VISIBLE
                                            } else {
                                                requireView().findViewById<LinearLayout>(R.id.row_3).visibility =
                                                    View.GONE
                                            }
                                        } else {
                                            requireView().findViewById<LinearLayout>(R.id.row_1).visibility =
                                                View.VISIBLE
                                            requireView().findViewById<LinearLayout>(R.id.row_2).visibility =
                                                View.GONE
                                            requireView().findViewById<LinearLayout>(R.id.row_3).visibility =
                                                View.GONE
                                        }

                                        // Empty shares for nominees 2 and 3 become "0" before the
                                        // integer total is taken, because toInt cannot parse empty
                                        // text.
                                        if (requireView().findViewById<CustomEditText>(R.id.et_nominee_2_applicable).text.toString() == "")
                                            requireView().findViewById<CustomEditText>(
                                                R.id.et_nominee_2_applicable
                                            ).setText("0")
                                        if (requireView().findViewById<CustomEditText>(R.id.et_nominee_3_applicable).text.toString() == "")
                                            requireView().findViewById<CustomEditText>(
                                                R.id.et_nominee_3_applicable
                                            ).setText("0")
                                        //////////////////////////////////////////////////// CHECK ALL NOMINEE APPLICABLE = 100 ////////////////////////////////////////////////////
                                        if (mClickCount >= 1)
                                            // Example: a first share of 100 gives 100 + 0 + 0,
                                            // which hides Add and cards 1 and 2 and completes the
                                            // form with one nominee. A first share of 60 gives 60,
                                            // which keeps Add and opens card 2 for the remaining
                                            // 40.
                                            if (requireView().findViewById<CustomEditText>(R.id.et_nominee_applicable_1).text.toString()
                                                    .toInt() + requireView().findViewById<CustomEditText>(
                                                    R.id.et_nominee_2_applicable
                                                ).text.toString()
                                                    .toInt() + requireView().findViewById<CustomEditText>(
                                                    R.id.et_nominee_3_applicable
                                                ).text.toString()
                                                    .toInt() == 100
                                            ) {
                                                requireView().findViewById<TextView>(R.id.btn_add)
                                                    .visibility = View.GONE
                                                requireView().findViewById<ConstraintLayout>(
                                                    R.id.cv_nominee_1
                                                ).visibility = View.GONE
                                                requireView().findViewById<ConstraintLayout>(
                                                    R.id.cv_nominee_2
                                                ).visibility = View.GONE
                                            } else {
                                                requireView().findViewById<TextView>(R.id.btn_add)
                                                    .visibility = View.VISIBLE
                                                requireView().findViewById<ConstraintLayout>(
                                                    R.id.cv_nominee_1
                                                ).visibility = View.GONE
                                                requireView().findViewById<ConstraintLayout>(
                                                    R.id.cv_nominee_2
                                                ).visibility = View.VISIBLE
                                            }
                                        // Flag 1 follows the checkbox as "Y" or "N". Flags 2 and 3
                                        // are "Y" when checked, "N" when unchecked after being
                                        // clicked at least once, and "" when the box was never
                                        // clicked. These values go into nomineeJson in the block
                                        // below.
                                        if (isMinorFlag1 == "" && isMinorFlag2 == "" && isMinorFlag3 == "") {
                                        } else {
                                            if (requireView().findViewById<CheckBox>(R.id.cb_nominee_1).isChecked) {
                                                isMinorFlag1 = "Y"
                                            } else {
                                                isMinorFlag1 = "N"
                                            }
                                            if (requireView().findViewById<CheckBox>(R.id.cb_nominee_2).isChecked) {
                                                isMinorFlag2 = "Y"
                                            } else {
                                                if (mClickCheckCount2 != "0") {
                                                    isMinorFlag2 = "N"
                                                } else {
                                                    isMinorFlag2 = ""
                                                }
                                            }
                                            if (requireView().findViewById<CheckBox>(R.id.cb_nominee_3).isChecked) {
                                                isMinorFlag3 = "Y"
                                            } else {
                                                if (mClickCheckCount3 != "0") {
                                                    isMinorFlag3 = "N"
                                                } else {
                                                    isMinorFlag3 = ""
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Unchecked box: only name, relation and share are checked. The
                                // date and guardian fields may stay empty, but they are still
                                // copied into nomineeJson as they are.
                                when {
                                    requireView().findViewById<CustomEditText>(R.id.et_nominee_name_1).text.toString() == "" -> {
                                        onNomineeName1Validate()
                                    }
                                    requireView().findViewById<CustomEditText>(R.id.et_nominee_relation_1).text.toString() == "" -> {
                                        onNomineeRelation1Validate()
                                    }
                                    requireView().findViewById<CustomEditText>(R.id.et_nominee_applicable_1).text.toString() == "" -> {
                                        onNomineeName1Validate()
                                    }
                                    else -> {
                                        //////////////////////////////////////////////////// NOMINEE 1 ADDED ////////////////////////////////////////////////////
                                        mClickCount += 1
                                        // Accepted the same way as on the minor path. The table
                                        // row shows only name, relation and share, so the two
                                        // paths differ only in which fields they required.
                                        requireView().findViewById<TextView>(R.id.tv_name_1)
                                            .text =
                                            requireView().findViewById<CustomEditText>(R.id.et_nominee_name_1).text.toString()
                                                .trim()
                                        requireView().findViewById<TextView>(R.id.tv_rel_1).text =
                                            requireView().findViewById<CustomEditText>(R.id.et_nominee_relation_1).text.toString()
                                                .trim()
                                        requireView().findViewById<TextView>(R.id.tv_per_1).text =
                                            requireView().findViewById<CustomEditText>(R.id.et_nominee_applicable_1).text.toString()
                                                .trim()
                                        requireView().findViewById<LinearLayout>(R.id.ll_nominee_table).visibility =
                                            View.VISIBLE
                                        requireView().findViewById<LinearLayout>(R.id.table_headers).visibility =
                                            View.VISIBLE
                                        // isEdit1Click stays true after this Add. Later card-1
                                        // adds therefore also keep the rows as they are, until row
                                        // 1 is deleted.
                                        if (isEdit1Click) {
                                            if (requireView().findViewById<LinearLayout>(R.id.row_1).isVisible) {
                                                requireView().findViewById<LinearLayout>(R.id.row_1).visibility =
                                                    View.VISIBLE
                                            } else {
                                                requireView().findViewById<LinearLayout>(R.id.row_1).visibility =
                                                    View.GONE
                                            }
                                            if (requireView().findViewById<LinearLayout>(R.id.row_2).isVisible) {
                                                requireView().findViewById<LinearLayout>(R.id.row_2).visibility =
                                                    View.VISIBLE
                                            } else {
                                                requireView().findViewById<LinearLayout>(R.id.row_2).visibility =
                                                    View.GONE
                                            }
                                            if (requireView().findViewById<LinearLayout>(R.id.row_3).isVisible) {
                                                requireView().findViewById<LinearLayout>(R.id.row_3).visibility =
                                                    View.VISIBLE
                                            } else {
                                                requireView().findViewById<LinearLayout>(R.id.row_3).visibility =
                                                    View.GONE
                                            }
                                        } else {
                                            requireView().findViewById<LinearLayout>(R.id.row_1).visibility =
                                                View.VISIBLE
                                            requireView().findViewById<LinearLayout>(R.id.row_2).visibility =
                                                View.GONE
                                            requireView().findViewById<LinearLayout>(R.id.row_3).visibility =
                                                View.GONE
                                        }
                                        if (requireView().findViewById<CustomEditText>(R.id.et_nominee_2_applicable).text.toString() == "")
                                            requireView().findViewById<CustomEditText>(
                                                R.id.et_nominee_2_applicable
                                            ).setText("0")
                                        if (requireView().findViewById<CustomEditText>(R.id.et_nominee_3_applicable).text.toString() == "")
                                            requireView().findViewById<CustomEditText>(
                                                R.id.et_nominee_3_applicable
                                            ).setText("0")
                                        //////////////////////////////////////////////////// CHECK ALL NOMINEE APPLICABLE = 100 ////////////////////////////////////////////////////
                                        if (mClickCount >= 1)
                                            // The total uses all three share fields, so after
                                            // editing nominee 1 the shares already stored for
                                            // nominees 2 and 3 count too. For example, 50 + 30 +
                                            // 20 hides Add and the cards.
                                            if (requireView().findViewById<CustomEditText>(R.id.et_nominee_applicable_1).text.toString()
                                                    .toInt() + requireView().findViewById<CustomEditText>(
                                                    R.id.et_nominee_2_applicable
                                                ).text.toString()
                                                    .toInt() + requireView().findViewById<CustomEditText>(
                                                    R.id.et_nominee_3_applicable
                                                ).text.toString()
                                                    .toInt() == 100
                                            ) {
                                                requireView().findViewById<TextView>(R.id.btn_add)
                                                    .visibility = View.GONE
                                                requireView().findViewById<ConstraintLayout>(
                                                    R.id.cv_nominee_1
                                                ).visibility = View.GONE
                                                requireView().findViewById<ConstraintLayout>(
                                                    R.id.cv_nominee_2
                                                ).visibility = View.GONE
                                            } else {
                                                requireView().findViewById<TextView>(R.id.btn_add)
                                                    .visibility = View.VISIBLE
                                                requireView().findViewById<ConstraintLayout>(
                                                    R.id.cv_nominee_1
                                                ).visibility = View.GONE
                                                requireView().findViewById<ConstraintLayout>(
                                                    R.id.cv_nominee_2
                                                ).visibility = View.VISIBLE
                                            }
                                        if (isMinorFlag1 == "" && isMinorFlag2 == "" && isMinorFlag3 == "") {
                                        } else {
                                            if (requireView().findViewById<CheckBox>(R.id.cb_nominee_1).isChecked) {
                                                isMinorFlag1 = "Y"
                                            } else {
                                                isMinorFlag1 = "N"
                                            }
                                            if (requireView().findViewById<CheckBox>(R.id.cb_nominee_2).isChecked) {
                                                isMinorFlag2 = "Y"
                                            } else {
                                                if (mClickCheckCount2 != "0") {
                                                    isMinorFlag2 = "N"
                                                } else {
                                                    isMinorFlag2 = ""
                                                }
                                            }
                                            if (requireView().findViewById<CheckBox>(R.id.cb_nominee_3).isChecked) {
                                                isMinorFlag3 = "Y"
                                            } else {
                                                if (mClickCheckCount3 != "0") {
                                                    isMinorFlag3 = "N"
                                                } else {
                                                    isMinorFlag3 = ""
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        mClickCount == 1 -> {
                            // Second card, reached when mClickCount is 1. The checks run in the
                            // same order as for card 1, with date and guardian required only when
                            // cb_nominee_2 is checked.
                            if (requireView().findViewById<CheckBox>(R.id.cb_nominee_2).isChecked) {
                                when {
                                    requireView().findViewById<CustomEditText>(R.id.et_nominee_2_name).text.toString() == "" -> {
                                        onNomineeName2Validate()
                                    }
                                    requireView().findViewById<CustomEditText>(R.id.et_nominee_2_relation).text.toString() == "" -> {
                                        onNomineeRelation2Validate()
                                    }
                                    requireView().findViewById<CustomEditText>(R.id.et_nominee_2_applicable).text.toString() == "" -> {
                                        onNomineeName2Validate()
                                    }
                                    requireView().findViewById<EditText>(R.id.dob_2).text.toString() == "" -> {
                                        onNomineeDob2Validate()
                                    }
                                    requireView().findViewById<CustomEditText>(R.id.et_guardian_name_2).text.toString() == "" -> {
                                        onNomineeGuard2Validate()
                                    }
                                    else -> {
                                        //////////////////////////////////////////////////// NOMINEE 2 ADDED ////////////////////////////////////////////////////
                                        mClickCount += 1
                                        // The count becomes 2 here, so the next accepted Add
                                        // targets card 3.
                                        if (requireView().findViewById<CustomEditText>(R.id.et_nominee_2_applicable).text.toString() == "")
                                            requireView().findViewById<CustomEditText>(
                                                R.id.et_nominee_2_applicable
                                            ).setText("0")
                                        if (requireView().findViewById<CustomEditText>(R.id.et_nominee_3_applicable).text.toString() == "")
                                            requireView().findViewById<CustomEditText>(
                                                R.id.et_nominee_3_applicable
                                            ).setText("0")
                                        // Row 2 shows name, relation and share through tv_name_2,
                                        // tv_rel_2 and tv_share_2. Only the trimmed text is
                                        // copied.
                                        requireView().findViewById<TextView>(R.id.tv_name_2)
                                            .text =
                                            requireView().findViewById<CustomEditText>(R.id.et_nominee_2_name).text.toString()
                                                .trim()
                                        requireView().findViewById<TextView>(R.id.tv_rel_2).text =
                                            requireView().findViewById<CustomEditText>(R.id.et_nominee_2_relation).text.toString()
                                                .trim()
                                        requireView().findViewById<TextView>(R.id.tv_share_2).text =
                                            requireView().findViewById<CustomEditText>(R.id.et_nominee_2_applicable).text.toString()
                                                .trim()
                                        requireView().findViewById<LinearLayout>(R.id.ll_nominee_table).visibility =
                                            View.VISIBLE
                                        requireView().findViewById<LinearLayout>(R.id.table_headers).visibility =
                                            View.VISIBLE
                                        if (isEdit2Click) {
                                            if (requireView().findViewById<LinearLayout>(R.id.row_1).isVisible) {
                                                requireView().findViewById<LinearLayout>(R.id.row_1).visibility =
                                                    View.VISIBLE
                                            } else {
                                                requireView().findViewById<LinearLayout>(R.id.row_1).visibility =
                                                    View.GONE
                                            }
                                            if (requireView().findViewById<LinearLayout>(R.id.row_2).isVisible) {
                                                requireView().findViewById<LinearLayout>(R.id.row_2).visibility =
                                                    View.VISIBLE
                                            } else {
                                                requireView().findViewById<LinearLayout>(R.id.row_2).visibility =
                                                    View.GONE
                                            }
                                            if (requireView().findViewById<LinearLayout>(R.id.row_3).isVisible) {
                                                requireView().findViewById<LinearLayout>(R.id.row_3).visibility =
                                                    View.VISIBLE
                                            } else {
                                                requireView().findViewById<LinearLayout>(R.id.row_3).visibility =
                                                    View.GONE
                                            }
                                        } else {
                                            // Without a pending edit, rows 1 and 2 are shown and
                                            // row 3 is hidden, which also hides a row 3 left over
                                            // from an earlier pass.
                                            requireView().findViewById<LinearLayout>(R.id.row_1).visibility =
                                                View.VISIBLE
                                            requireView().findViewById<LinearLayout>(R.id.row_2).visibility =
                                                View.VISIBLE
                                            requireView().findViewById<LinearLayout>(R.id.row_3).visibility =
                                                View.GONE
                                        }
                                        //////////////////////////////////////////////////// CHECK ALL NOMINEE APPLICABLE = 100 ////////////////////////////////////////////////////
                                        if (mClickCount >= 1)
                                            // Example: 60 + 40 + 0 = 100 hides Add and every card.
                                            // 60 + 30 + 0 = 90 hides cards 1 and 2 and opens card
                                            // 3, leaving Add's visibility as it was.
                                            if (requireView().findViewById<CustomEditText>(R.id.et_nominee_applicable_1).text.toString()
                                                    .toInt() + requireView().findViewById<CustomEditText>(
                                                    R.id.et_nominee_2_applicable
                                                ).text.toString()
                                                    .toInt() + requireView().findViewById<CustomEditText>(
                                                    R.id.et_nominee_3_applicable
                                                ).text.toString()
                                                    .toInt() == 100
                                            ) {
                                                requireView().findViewById<TextView>(R.id.btn_add)
                                                    .visibility = View.GONE
                                                requireView().findViewById<ConstraintLayout>(
                                                    R.id.cv_nominee_1
                                                ).visibility = View.GONE
                                                requireView().findViewById<ConstraintLayout>(
                                                    R.id.cv_nominee_3
                                                ).visibility = View.GONE
                                                requireView().findViewById<ConstraintLayout>(
                                                    R.id.cv_nominee_2
                                                ).visibility = View.GONE
                                            } else {
                                                requireView().findViewById<ConstraintLayout>(
                                                    R.id.cv_nominee_1
                                                ).visibility = View.GONE
                                                requireView().findViewById<ConstraintLayout>(
                                                    R.id.cv_nominee_2
                                                ).visibility = View.GONE
                                                requireView().findViewById<ConstraintLayout>(
                                                    R.id.cv_nominee_3
                                                ).visibility = View.VISIBLE
                                            }
                                        if (isMinorFlag1 == "" && isMinorFlag2 == "" && isMinorFlag3 == "") {
                                        } else {
                                            if (requireView().findViewById<CheckBox>(R.id.cb_nominee_1).isChecked) {
                                                isMinorFlag1 = "Y"
                                            } else {
                                                isMinorFlag1 = "N"
                                            }
                                            if (requireView().findViewById<CheckBox>(R.id.cb_nominee_2).isChecked) {
                                                isMinorFlag2 = "Y"
                                            } else {
                                                if (mClickCheckCount2 != "0") {
                                                    isMinorFlag2 = "N"
                                                } else {
                                                    isMinorFlag2 = ""
                                                }
                                            }
                                            if (requireView().findViewById<CheckBox>(R.id.cb_nominee_3).isChecked) {
                                                isMinorFlag3 = "Y"
                                            } else {
                                                if (mClickCheckCount3 != "0") {
                                                    isMinorFlag3 = "N"
                                                } else {
                                                    isMinorFlag3 = ""
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Unchecked second box: no date or guardian is required, but dob_2
                                // and et_guardian_name_2 are still copied into nomineeJson as
                                // typed.
                                when {
                                    requireView().findViewById<CustomEditText>(R.id.et_nominee_2_name).text.toString() == "" -> {
                                        onNomineeName2Validate()
                                    }
                                    requireView().findViewById<CustomEditText>(R.id.et_nominee_2_relation).text.toString() == "" -> {
                                        onNomineeRelation2Validate()
                                    }
                                    requireView().findViewById<CustomEditText>(R.id.et_nominee_2_applicable).text.toString() == "" -> {
                                        onNomineeName2Validate()
                                    }
                                    else -> {
                                        //////////////////////////////////////////////////// NOMINEE 2 ADDED ////////////////////////////////////////////////////
                                        mClickCount += 1
                                        if (requireView().findViewById<CustomEditText>(R.id.et_nominee_2_applicable).text.toString() == "")
                                            requireView().findViewById<CustomEditText>(
                                                R.id.et_nominee_2_applicable
                                            ).setText("0")
                                        if (requireView().findViewById<CustomEditText>(R.id.et_nominee_3_applicable).text.toString() == "")
                                            requireView().findViewById<CustomEditText>(
                                                R.id.et_nominee_3_applicable
                                            ).setText("0")
                                        requireView().findViewById<TextView>(R.id.tv_name_2)
                                            .text =
                                            requireView().findViewById<CustomEditText>(R.id.et_nominee_2_name).text.toString()
                                                .trim()
                                        requireView().findViewById<TextView>(R.id.tv_rel_2).text =
                                            requireView().findViewById<CustomEditText>(R.id.et_nominee_2_relation).text.toString()
                                                .trim()
                                        requireView().findViewById<TextView>(R.id.tv_share_2).text =
                                            requireView().findViewById<CustomEditText>(R.id.et_nominee_2_applicable).text.toString()
                                                .trim()
                                        requireView().findViewById<LinearLayout>(R.id.ll_nominee_table).visibility =
                                            View.VISIBLE
                                        requireView().findViewById<LinearLayout>(R.id.table_headers).visibility =
                                            View.VISIBLE
                                        if (isEdit2Click) {
                                            if (requireView().findViewById<LinearLayout>(R.id.row_1).isVisible) {
                                                requireView().findViewById<LinearLayout>(R.id.row_1).visibility =
                                                    View.VISIBLE
                                            } else {
                                                requireView().findViewById<LinearLayout>(R.id.row_1).visibility =
                                                    View.GONE
                                            }
                                            if (requireView().findViewById<LinearLayout>(R.id.row_2).isVisible) {
                                                requireView().findViewById<LinearLayout>(R.id.row_2).visibility =
                                                    View.VISIBLE
                                            } else {
                                                requireView().findViewById<LinearLayout>(R.id.row_2).visibility =
                                                    View.GONE
                                            }
                                            if (requireView().findViewById<LinearLayout>(R.id.row_3).isVisible) {
                                                requireView().findViewById<LinearLayout>(R.id.row_3).visibility =
                                                    View.VISIBLE
                                            } else {
                                                requireView().findViewById<LinearLayout>(R.id.row_3).visibility =
                                                    View.GONE
                                            }
                                        } else {
                                            requireView().findViewById<LinearLayout>(R.id.row_1).visibility =
                                                View.VISIBLE
                                            requireView().findViewById<LinearLayout>(R.id.row_2).visibility =
                                                View.VISIBLE
                                            requireView().findViewById<LinearLayout>(R.id.row_3).visibility =
                                                View.GONE
                                        }
                                        //////////////////////////////////////////////////// CHECK ALL NOMINEE APPLICABLE = 100 ////////////////////////////////////////////////////
                                        if (mClickCount >= 1)
                                            // Same outcome as on the minor path: a total of 100
                                            // closes every card, and any other total opens card 3.
                                            if (requireView().findViewById<CustomEditText>(R.id.et_nominee_applicable_1).text.toString()
                                                    .toInt() + requireView().findViewById<CustomEditText>(
                                                    R.id.et_nominee_2_applicable
                                                ).text.toString()
                                                    .toInt() + requireView().findViewById<CustomEditText>(
                                                    R.id.et_nominee_3_applicable
                                                ).text.toString()
                                                    .toInt() == 100
                                            ) {
                                                requireView().findViewById<TextView>(R.id.btn_add)
                                                    .visibility = View.GONE
                                                requireView().findViewById<ConstraintLayout>(
                                                    R.id.cv_nominee_1
                                                ).visibility = View.GONE
                                                requireView().findViewById<ConstraintLayout>(
                                                    R.id.cv_nominee_3
                                                ).visibility = View.GONE
                                                requireView().findViewById<ConstraintLayout>(
                                                    R.id.cv_nominee_2
                                                ).visibility = View.GONE
                                            } else {
                                                requireView().findViewById<ConstraintLayout>(
                                                    R.id.cv_nominee_1
                                                ).visibility = View.GONE
                                                requireView().findViewById<ConstraintLayout>(
                                                    R.id.cv_nominee_2
                                                ).visibility = View.GONE
                                                requireView().findViewById<ConstraintLayout>(
                                                    R.id.cv_nominee_3
                                                ).visibility = View.VISIBLE
                                            }
                                        if (isMinorFlag1 == "" && isMinorFlag2 == "" && isMinorFlag3 == "") {
                                        } else {
                                            if (requireView().findViewById<CheckBox>(R.id.cb_nominee_1).isChecked) {
                                                isMinorFlag1 = "Y"
                                            } else {
                                                isMinorFlag1 = "N"
                                            }
                                            if (requireView().findViewById<CheckBox>(R.id.cb_nominee_2).isChecked) {
                                                isMinorFlag2 = "Y"
                                            } else {
                                                if (mClickCheckCount2 != "0") {
                                                    isMinorFlag2 = "N"
                                                } else {
                                                    isMinorFlag2 = ""
                                                }
                                            }
                                            if (requireView().findViewById<CheckBox>(R.id.cb_nominee_3).isChecked) {
                                                isMinorFlag3 = "Y"
                                            } else {
                                                if (mClickCheckCount3 != "0") {
                                                    isMinorFlag3 = "N"
                                                } else {
                                                    isMinorFlag3 = ""
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        mClickCount == 2 -> {
                            // Third card, reached when mClickCount is 2. It uses the same checks,
                            // with date and guardian required when cb_nominee_3 is checked.
                            if (requireView().findViewById<CheckBox>(R.id.cb_nominee_3).isChecked) {
                                when {
                                    requireView().findViewById<CustomEditText>(R.id.et_nominee_3_name).text.toString() == "" -> {
                                        onNomineeName3Validate()
                                    }
                                    requireView().findViewById<CustomEditText>(R.id.et_nominee_3_relation).text.toString() == "" -> {
                                        onNomineeRelation3Validate()
                                    }
                                    requireView().findViewById<CustomEditText>(R.id.et_nominee_3_applicable).text.toString() == "" -> {
                                        onNomineeName3Validate()
                                    }
                                    requireView().findViewById<EditText>(R.id.dob_3).text.toString() == "" -> {
                                        onNomineeDob3Validate()
                                    }
                                    requireView().findViewById<CustomEditText>(R.id.et_guardian_name_3).text.toString() == "" -> {
                                        onNomineeGuard3Validate()
                                    }
                                    else -> {
                                        //////////////////////////////////////////////////// NOMINEE 3 ADDED ////////////////////////////////////////////////////
                                        mClickCount += 1
                                        // The count becomes 3, so any further Add falls into the
                                        // mClickCount > 2 branch and is refused.
                                        if (requireView().findViewById<CustomEditText>(R.id.et_nominee_2_applicable).text.toString() == "")
                                            requireView().findViewById<CustomEditText>(
                                                R.id.et_nominee_2_applicable
                                            ).setText("0")
                                        if (requireView().findViewById<CustomEditText>(R.id.et_nominee_3_applicable).text.toString() == "")
                                            requireView().findViewById<CustomEditText>(
                                                R.id.et_nominee_3_applicable
                                            ).setText("0")
                                        requireView().findViewById<TextView>(R.id.tv_name_3)
                                            .text =
                                            requireView().findViewById<CustomEditText>(R.id.et_nominee_3_name).text.toString()
                                                .trim()
                                        requireView().findViewById<TextView>(R.id.tv_rel_3).text =
                                            requireView().findViewById<CustomEditText>(R.id.et_nominee_3_relation).text.toString()
                                                .trim()
                                        requireView().findViewById<TextView>(R.id.tv_share_3).text =
                                            requireView().findViewById<CustomEditText>(R.id.et_nominee_3_applicable).text.toString()
                                                .trim()
                                        requireView().findViewById<LinearLayout>(R.id.ll_nominee_table).visibility =
                                            View.VISIBLE
                                        requireView().findViewById<LinearLayout>(R.id.table_headers).visibility =
                                            View.VISIBLE
                                        if (isEdit3Click) {
                                            if (requireView().findViewById<LinearLayout>(R.id.row_1).isVisible) {
                                                requireView().findViewById<LinearLayout>(R.id.row_1).visibility =
                                                    View.VISIBLE
                                            } else {
                                                requireView().findViewById<LinearLayout>(R.id.row_1).visibility =
                                                    View.GONE
                                            }

                                            if (requireView().findViewById<LinearLayout>(R.id.row_2).isVisible) {
                                                requireView().findViewById<LinearLayout>(R.id.row_2).visibility =
                                                    View.VISIBLE
                                            } else {
                                                requireView().findViewById<LinearLayout>(R.id.row_2).visibility =
                                                    View.GONE
                                            }

                                            if (requireView().findViewById<LinearLayout>(R.id.row_3).isVisible) {
                                                requireView().findViewById<LinearLayout>(R.id.row_3).visibility =
                                                    View.VISIBLE
                                            } else {
                                                requireView().findViewById<LinearLayout>(R.id.row_3).visibility =
                                                    View.GONE
                                            }
                                        } else {
                                            // Without a pending edit, all three rows are shown.
                                            requireView().findViewById<LinearLayout>(R.id.row_1).visibility =
                                                View.VISIBLE
                                            requireView().findViewById<LinearLayout>(R.id.row_2).visibility =
                                                View.VISIBLE
                                            requireView().findViewById<LinearLayout>(R.id.row_3).visibility =
                                                View.VISIBLE
                                        }

                                        //////////////////////////////////////////////////// CHECK ALL NOMINEE APPLICABLE = 100 ////////////////////////////////////////////////////
                                        if (mClickCount >= 1)
                                            // Both outcomes hide all three cards; only the total
                                            // decides whether Add is hidden. Example: 50 + 30 + 20
                                            // = 100 hides Add. 50 + 30 + 10 = 90 leaves Add as it
                                            // was, and pressing it then shows the three-nominee
                                            // limit, so a wrong total has to be corrected through
                                            // the edit icons.
                                            if (requireView().findViewById<CustomEditText>(R.id.et_nominee_applicable_1).text.toString()
                                                    .toInt() + requireView().findViewById<CustomEditText>(
                                                    R.id.et_nominee_2_applicable
                                                ).text.toString()
                                                    .toInt() + requireView().findViewById<CustomEditText>(
                                                    R.id.et_nominee_3_applicable
                                                ).text.toString()
                                                    .toInt() == 100
                                            ) {
                                                requireView().findViewById<TextView>(R.id.btn_add)
                                                    .visibility = View.GONE
                                                requireView().findViewById<ConstraintLayout>(
                                                    R.id.cv_nominee_1
                                                ).visibility = View.GONE
                                                requireView().findViewById<ConstraintLayout>(
                                                    R.id.cv_nominee_3
                                                ).visibility = View.GONE
                                                requireView().findViewById<ConstraintLayout>(
                                                    R.id.cv_nominee_2
                                                ).visibility = View.GONE
                                            } else {
                                                requireView().findViewById<ConstraintLayout>(
                                                    R.id.cv_nominee_1
                                                ).visibility = View.GONE
                                                requireView().findViewById<ConstraintLayout>(
                                                    R.id.cv_nominee_3
                                                ).visibility = View.GONE
                                                requireView().findViewById<ConstraintLayout>(
                                                    R.id.cv_nominee_2
                                                ).visibility = View.GONE
                                            }
                                        if (isMinorFlag1 == "" && isMinorFlag2 == "" && isMinorFlag3 == "") {
                                        } else {
                                            if (requireView().findViewById<CheckBox>(R.id.cb_nominee_1).isChecked) {
                                                isMinorFlag1 = "Y"
                                            } else {
                                                isMinorFlag1 = "N"
                                            }
                                            if (requireView().findViewById<CheckBox>(R.id.cb_nominee_2).isChecked) {
                                                isMinorFlag2 = "Y"
                                            } else {
                                                if (mClickCheckCount2 != "0") {
                                                    isMinorFlag2 = "N"
                                                } else {
                                                    isMinorFlag2 = ""
                                                }
                                            }
                                            if (requireView().findViewById<CheckBox>(R.id.cb_nominee_3).isChecked) {
                                                isMinorFlag3 = "Y"
                                            } else {
                                                if (mClickCheckCount3 != "0") {
                                                    isMinorFlag3 = "N"
                                                } else {
                                                    isMinorFlag3 = ""
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Unchecked third box: name, relation and share are enough, and
                                // dob_3 and et_guardian_name_3 may stay empty.
                                when {
                                    requireView().findViewById<CustomEditText>(R.id.et_nominee_3_name).text.toString() == "" -> {
                                        onNomineeName3Validate()
                                    }
                                    requireView().findViewById<CustomEditText>(R.id.et_nominee_3_relation).text.toString() == "" -> {
                                        onNomineeRelation3Validate()
                                    }
                                    requireView().findViewById<CustomEditText>(R.id.et_nominee_3_applicable).text.toString() == "" -> {
                                        onNomineeName3Validate()
                                    }
                                    else -> {
                                        //////////////////////////////////////////////////// NOMINEE 3 ADDED ////////////////////////////////////////////////////
                                        mClickCount += 1
                                        if (requireView().findViewById<CustomEditText>(R.id.et_nominee_2_applicable).text.toString() == "")
                                            requireView().findViewById<CustomEditText>(
                                                R.id.et_nominee_2_applicable
                                            ).setText("0")
                                        if (requireView().findViewById<CustomEditText>(R.id.et_nominee_3_applicable).text.toString() == "")
                                            requireView().findViewById<CustomEditText>(
                                                R.id.et_nominee_3_applicable
                                            ).setText("0")
                                        requireView().findViewById<TextView>(R.id.tv_name_3)
                                            .text =
                                            requireView().findViewById<CustomEditText>(R.id.et_nominee_3_name).text.toString()
                                                .trim()
                                        requireView().findViewById<TextView>(R.id.tv_rel_3).text =
                                            requireView().findViewById<CustomEditText>(R.id.et_nominee_3_relation).text.toString()
                                                .trim()
                                        requireView().findViewById<TextView>(R.id.tv_share_3).text =
                                            requireView().findViewById<CustomEditText>(R.id.et_nominee_3_applicable).text.toString()
                                                .trim()
                                        requireView().findViewById<LinearLayout>(R.id.ll_nominee_table).visibility =
                                            View.VISIBLE
                                        requireView().findViewById<LinearLayout>(R.id.table_headers).visibility =
                                            View.VISIBLE
                                        if (isEdit3Click) {
                                            if (requireView().findViewById<LinearLayout>(R.id.row_1).isVisible) {
                                                requireView().findViewById<LinearLayout>(R.id.row_1).visibility =
                                                    View.VISIBLE
                                            } else {
                                                requireView().findViewById<LinearLayout>(R.id.row_1).visibility =
                                                    View.GONE
                                            }

                                            if (requireView().findViewById<LinearLayout>(R.id.row_2).isVisible) {
                                                requireView().findViewById<LinearLayout>(R.id.row_2).visibility =
                                                    View.VISIBLE
                                            } else {
                                                requireView().findViewById<LinearLayout>(R.id.row_2).visibility =
                                                    View.GONE
                                            }

                                            if (requireView().findViewById<LinearLayout>(R.id.row_3).isVisible) {
                                                requireView().findViewById<LinearLayout>(R.id.row_3).visibility =
                                                    View.VISIBLE
                                            } else {
                                                requireView().findViewById<LinearLayout>(R.id.row_3).visibility =
                                                    View.GONE
                                            }
                                        } else {
                                            requireView().findViewById<LinearLayout>(R.id.row_1).visibility =
                                                View.VISIBLE
                                            requireView().findViewById<LinearLayout>(R.id.row_2).visibility =
                                                View.VISIBLE
                                            requireView().findViewById<LinearLayout>(R.id.row_3).visibility =
                                                View.VISIBLE
                                        }

                                        //////////////////////////////////////////////////// CHECK ALL NOMINEE APPLICABLE = 100 ////////////////////////////////////////////////////
                                        if (mClickCount >= 1)
                                            // Same closing rule as on the minor path: the cards
                                            // stay hidden either way, and only a total of exactly
                                            // 100 hides Add.
                                            if (requireView().findViewById<CustomEditText>(R.id.et_nominee_applicable_1).text.toString()
                                                    .toInt() + requireView().findViewById<CustomEditText>(
                                                    R.id.et_nominee_2_applicable
                                                ).text.toString()
                                                    .toInt() + requireView().findViewById<CustomEditText>(
                                                    R.id.et_nominee_3_applicable
                                                ).text.toString()
                                                    .toInt() == 100
                                            ) {
                                                requireView().findViewById<TextView>(R.id.btn_add)
                                                    .visibility = View.GONE
                                                requireView().findViewById<ConstraintLayout>(
                                                    R.id.cv_nominee_1
                                                ).visibility = View.GONE
                                                requireView().findViewById<ConstraintLayout>(
                                                    R.id.cv_nominee_3
                                                ).visibility = View.GONE
                                                requireView().findViewById<ConstraintLayout>(
                                                    R.id.cv_nominee_2
                                                ).visibility = View.GONE
                                            } else {
                                                requireView().findViewById<ConstraintLayout>(
                                                    R.id.cv_nominee_1
                                                ).visibility = View.GONE
                                                requireView().findViewById<ConstraintLayout>(
                                                    R.id.cv_nominee_3
                                                ).visibility = View.GONE
                                                requireView().findViewById<ConstraintLayout>(
                                                    R.id.cv_nominee_2
                                                ).visibility = View.GONE
                                            }
                                        if (isMinorFlag1 == "" && isMinorFlag2 == "" && isMinorFlag3 == "") {
                                        } else {
                                            if (requireView().findViewById<CheckBox>(R.id.cb_nominee_1).isChecked) {
                                                isMinorFlag1 = "Y"
                                            } else {
                                                isMinorFlag1 = "N"
                                            }
                                            if (requireView().findViewById<CheckBox>(R.id.cb_nominee_2).isChecked) {
                                                isMinorFlag2 = "Y"
                                            } else {
                                                if (mClickCheckCount2 != "0") {
                                                    isMinorFlag2 = "N"
                                                } else {
                                                    isMinorFlag2 = ""
                                                }
                                            }
                                            if (requireView().findViewById<CheckBox>(R.id.cb_nominee_3).isChecked) {
                                                isMinorFlag3 = "Y"
                                            } else {
                                                if (mClickCheckCount3 != "0") {
                                                    isMinorFlag3 = "N"
                                                } else {
                                                    isMinorFlag3 = ""
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Hides all three cards and shows the limit snackbar anchored on card 3.
                        // The count is not changed, and nomineeJson is still rewritten below.
                        mClickCount > 2 -> {
                            requireView().findViewById<ConstraintLayout>(R.id.cv_nominee_1).visibility =
                                View.GONE
                            requireView().findViewById<ConstraintLayout>(R.id.cv_nominee_3).visibility =
                                View.GONE
                            requireView().findViewById<ConstraintLayout>(R.id.cv_nominee_2).visibility =
                                View.GONE
                            mActivity?.let { UtilityKotlin.onSnackFailureWithoutAction(requireView().findViewById(R.id.cv_nominee_3), "You can add upto 3 nominees only", it) }
                        }
                    }

                    //////////////////////////////////////////////////// SAVE ALL NOMINEES IN JSON ////////////////////////////////////////////////////

                    nomineeJson.put(
                        "nominee1Name",
                        requireView().findViewById<CustomEditText>(R.id.et_nominee_name_1).text.toString()
                            .trim())
                    // This block runs after the when above on every Add click, whether or not a
                    // card was accepted. It writes all 18 keys from the fields as they stand, so
                    // hidden or unused cards contribute their current text, usually "".
                    nomineeJson.put(
                        "nominee1Relation",
                        requireView().findViewById<CustomEditText>(R.id.et_nominee_relation_1).text.toString()
                            .trim())
                    nomineeJson.put(
                        "nominee1Percent",
                        requireView().findViewById<CustomEditText>(R.id.et_nominee_applicable_1).text.toString()
                            .trim().toDouble()
                    )
                    // The minor flag as last computed. Before any card is accepted, it is still
                    // the value set by the checkbox handler or the initial "N".
                    nomineeJson.put("nominee1MinorFlag", isMinorFlag1)
                    nomineeJson.put(
                        "nominee1Dob",
                        requireView().findViewById<EditText>(R.id.dateofBirth_1).text.toString()
                            .trim())
                    nomineeJson.put(
                        "nominee1Guardian",
                        requireView().findViewById<CustomEditText>(R.id.et_guardian_name_1).text.toString()
                            .trim())

                    nomineeJson.put(
                        "nominee2Name",
                        requireView().findViewById<CustomEditText>(R.id.et_nominee_2_name).text.toString()
                            .trim())
                    nomineeJson.put(
                        "nominee2Relation",
                        requireView().findViewById<CustomEditText>(R.id.et_nominee_2_relation).text.toString()
                            .trim())
                    nomineeJson.put(
                        "nominee2Percent",
                        requireView().findViewById<CustomEditText>(R.id.et_nominee_2_applicable).text.toString()
                            .trim().toDouble()
                    )
                    nomineeJson.put("nominee2MinorFlag", isMinorFlag2)
                    nomineeJson.put(
                        "nominee2Dob",
                        requireView().findViewById<EditText>(R.id.dob_2).text.toString()
                            .trim())
                    nomineeJson.put(
                        "nominee2Guardian",
                        requireView().findViewById<CustomEditText>(R.id.et_guardian_name_2).text.toString()
                            .trim())

                    nomineeJson.put(
                        "nominee3Name",
                        requireView().findViewById<CustomEditText>(R.id.et_nominee_3_name).text.toString()
                            .trim())
                    nomineeJson.put(
                        "nominee3Relation",
                        requireView().findViewById<CustomEditText>(R.id.et_nominee_3_relation).text.toString()
                            .trim())
                    nomineeJson.put(
                        "nominee3Percent",
                        requireView().findViewById<CustomEditText>(R.id.et_nominee_3_applicable).text.toString()
                            .toDouble()
                    )
                    nomineeJson.put("nominee3MinorFlag", isMinorFlag3)
                    nomineeJson.put(
                        "nominee3Dob",
                        requireView().findViewById<EditText>(R.id.dob_3).text.toString()
                            .trim())
                    nomineeJson.put(
                        "nominee3Guardian",
                        requireView().findViewById<CustomEditText>(R.id.et_guardian_name_3).text.toString()
                            .trim())

                    // For exchange "2", Next is enabled only with at least one accepted nominee
                    // and a total of exactly 100. The return skips the disabling lines that
                    // follow, which run in every other case.
                    if (mSession!!.getExchangeNseBseMfu() == "2") {
                        if (mClickCount >= 1)
                        //////////////////////////////////////////////////// CHECK ALL NOMINEE APPLICABLE = 100 ////////////////////////////////////////////////////
                            if (requireView().findViewById<CustomEditText>(R.id.et_nominee_applicable_1).text.toString()
                                    .toInt() + requireView().findViewById<CustomEditText>(R.id.et_nominee_2_applicable).text.toString()
                                    .toInt() + requireView().findViewById<CustomEditText>(R.id.et_nominee_3_applicable).text.toString()
                                    .toInt() == 100
                            ) {
                                requireView().findViewById<CustomButton>(R.id.btn_next_nominee)
                                    .isEnabled = true
                                requireView().findViewById<CustomButton>(R.id.btn_next_nominee)
                                    .isClickable = true
                                requireView().findViewById<CustomButton>(R.id.btn_next_nominee)
                                    .setBackgroundResource(R.drawable.background_blue)
                                return
                            }
                        requireView().findViewById<CustomButton>(R.id.btn_next_nominee).isEnabled =
                            false
                        requireView().findViewById<CustomButton>(R.id.btn_next_nominee).isClickable =
                            false
                        requireView().findViewById<CustomButton>(R.id.btn_next_nominee)
                            .setBackgroundResource(R.drawable.btn_disable)
                    }
                }
            })
        //endregion ADD

        requireView().findViewById<TextView>(R.id.btn_skip_nominee)
            .setOnClickListener(object : View.OnClickListener {
                // Skipping sends an empty nominee set. Names, relations, dates and guardians
                // become "", shares 0.0 and the first minor flag "", while flags 2 and 3 keep
                // their current isMinorFlag values. The call goes straight to the activity without
                // checking stepNo or the form.
                override fun onClick(v: View?) {
                    nomineeJson.put("nominee1Name", "")
                    nomineeJson.put("nominee1Relation", "")
                    nomineeJson.put("nominee1Percent", 0.0)
                    nomineeJson.put("nominee1MinorFlag", "")
                    nomineeJson.put("nominee1Dob", "")
                    nomineeJson.put("nominee1Guardian", "")

                    nomineeJson.put("nominee2Name", "")
                    nomineeJson.put("nominee2Relation", "")
                    nomineeJson.put("nominee2Percent", 0.0)
                    nomineeJson.put(
                        "nominee2MinorFlag",
                        isMinorFlag2
                    )
                    nomineeJson.put("nominee2Dob", "")
                    nomineeJson.put(
                        "nominee2Guardian",
                        ""
                    )

                    nomineeJson.put("nominee3Name", "")
                    nomineeJson.put("nominee3Relation", "")
                    nomineeJson.put("nominee3Percent", 0.0)
                    nomineeJson.put(
                        "nominee3MinorFlag",
                        isMinorFlag3
                    )
                    nomineeJson.put(
                        "nominee3MinorFlag",
                        isMinorFlag3
                    )
                    nomineeJson.put("nominee3Dob", "")
                    nomineeJson.put(
                        "nominee3Guardian",
                        ""
                    )

                    //  api create ucc - step3
                    if(mActivity!=null) {
                        mActivity!!.callCreateUccStepThreeApi(3, mIInId, nomineeJson)
                    }

                }
            })

        // The watchers are attached before getDataFromBundle fills the fields, so saved dates are
        // checked as well. Each tap on a date field also opens a DatePickerDialog.
        requireView().findViewById<EditText>(R.id.dateofBirth_1)
            .addTextChangedListener(mDateTextWatcher)
        requireView().findViewById<EditText>(R.id.dateofBirth_1)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (mActivity != null)
                        // The dialog opens at myCalendar, the calendar shared by all three
                        // pickers. It therefore starts at the date last picked for any nominee, or
                        // at the fragment's creation time if nothing has been picked yet.
                        DatePickerDialog(
                            mActivity!!,
                            date,
                            myCalendar.get(Calendar.YEAR),
                            myCalendar.get(Calendar.MONTH),
                            myCalendar.get(Calendar.DAY_OF_MONTH)
                        ).show()
                }
            })

        requireView().findViewById<EditText>(R.id.dob_2)
            .addTextChangedListener(mDateTextWatcher2)
        requireView().findViewById<EditText>(R.id.dob_2)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (mActivity != null)
                        // Same as the first picker, but the result is handled by date2 and written
                        // into dob_2.
                        DatePickerDialog(
                            mActivity!!,
                            date2,
                            myCalendar.get(Calendar.YEAR),
                            myCalendar.get(Calendar.MONTH),
                            myCalendar.get(Calendar.DAY_OF_MONTH)
                        ).show()
                }
            })

        requireView().findViewById<EditText>(R.id.dob_3)
            .addTextChangedListener(mDateTextWatcher3)
        requireView().findViewById<EditText>(R.id.dob_3)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (mActivity != null)
                        // Third picker. Its result is handled by date3 and written into dob_3.
                        DatePickerDialog(
                            mActivity!!,
                            date3,
                            myCalendar.get(Calendar.YEAR),
                            myCalendar.get(Calendar.MONTH),
                            myCalendar.get(Calendar.DAY_OF_MONTH)
                        ).show()
                }
            })

        requireView().findViewById<CheckBox>(R.id.cb_nominee_1)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Only a user click reaches this handler, not an isChecked change made in
                    // code. It marks the box as touched and then shows or hides the minor fields.
                    mClickCheckCount1 = "1"
                    onCheck1Click()
                }
            })

        requireView().findViewById<CheckBox>(R.id.cb_nominee_2)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mClickCheckCount2 = "1"
                    onCheck2Click()
                }
            })

        requireView().findViewById<CheckBox>(R.id.cb_nominee_3)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mClickCheckCount3 = "1"
                    onCheck3Click()
                }
            })

        //////////////////////////////////////////////////// AFTER FILLING ALL NOMINEE - NEXT BUTTON CLICKED ////////////////////////////////////////////////////
        requireView().findViewById<CustomButton>(R.id.btn_next_nominee)
            .setOnClickListener(object : View.OnClickListener {
                // While stepNo is 2 the form is submitted. Exchange "2" goes through the share
                // total and proceedWithBseData, "1" and "3" go through proceed(), and any other
                // code does nothing.
                override fun onClick(v: View?) {
                    if (mSession?.getStepNo() == 2) {
                        if (mSession!!.getExchangeNseBseMfu() != "1" &&
                            mSession!!.getExchangeNseBseMfu() != "3"
                        ) {
                            if (mSession!!.getExchangeNseBseMfu() == "2") {
                                // Example: with two nominees at 70 and 30 the total is 100, and
                                // nomineeJson from the last Add is sent. With 70 and 20, or with
                                // no nominee accepted, a snackbar on row_1 asks for a total of 100
                                // and nothing is sent.
                                if (mClickCount >= 1)
                                //////////////////////////////////////////////////// CHECK ALL NOMINEE APPLICABLE = 100 ////////////////////////////////////////////////////
                                    if (requireView().findViewById<CustomEditText>(R.id.et_nominee_applicable_1).text.toString()
                                            .toInt() + requireView().findViewById<CustomEditText>(R.id.et_nominee_2_applicable).text.toString()
                                            .toInt() + requireView().findViewById<CustomEditText>(R.id.et_nominee_3_applicable).text.toString()
                                            .toInt() == 100
                                    ) {
                                        proceedWithBseData()
                                        return
                                    }
                                mActivity?.let { UtilityKotlin.onSnackFailureWithoutAction(requireView().findViewById(R.id.row_1), "Total Nominee Sharing percentage should be equal to 100", it) }
                            }
                        } else {
                            proceed()
                        }
                    } else {
                        if (onFragmentChangeListener != null)
                            // At any other stepNo no API call is made. The listener is asked for
                            // fragment index 3 with the same arguments.
                            onFragmentChangeListener!!.replaceFragments(3, mBundle)

                    }
                }
            })

        requireView().findViewById<ImageView>(R.id.iv_del_1)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Nominee 1 can be removed only while the count is 0 or 1. Removal hides the
                    // whole table, resets card 1 with its share back to "100", and sets the count
                    // to 0 so the next Add checks card 1 again.
                    if (mClickCount > 1) {
                        mActivity?.let { UtilityKotlin.onSnackFailureWithoutAction(requireView().findViewById(R.id.row_1), "You need to delete other nominees first", it) }
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.ll_nominee_table).visibility = View.GONE
                        // Setting dateofBirth_1 to "" runs mDateTextWatcher, whose length test
                        // then shows the first nominee's invalid-date label.
                        clearFirstNominee()
                        mClickCount = 0
                        isEdit1Click = false
                        isDelete1Click = true
                    }
                }
            })

        requireView().findViewById<ImageView>(R.id.iv_del_2)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Refused while nominee 3 is still counted (count above 2). Otherwise the
                    // table is cut back to row 1, cards 2 and 3 are cleared with their shares
                    // reset to "0", and the count returns to 1.
                    if (mClickCount > 2) {
                        mActivity?.let { UtilityKotlin.onSnackFailureWithoutAction(requireView().findViewById(R.id.row_1), "Please delete nominee 3 first", it) }
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.row_1).visibility =
                            View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.row_2).visibility =
                            View.GONE
                        requireView().findViewById<LinearLayout>(R.id.row_3).visibility =
                            View.GONE
                        // As for nominee 3: the next Add validates card 2, and card 3 is hidden and cleared.
                        requireView().findViewById<ConstraintLayout>(R.id.cv_nominee_2).visibility =
                            View.VISIBLE
                        requireView().findViewById<ConstraintLayout>(R.id.cv_nominee_3).visibility =
                            View.GONE
                        clearSecNominee()
                        clearThirdNominee()
                        mClickCount = 1
                        isEdit2Click = false
                        isDelete2Click = true
                    }
                }
            })

        requireView().findViewById<ImageView>(R.id.iv_del_3)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Always allowed. Row 3 is hidden, card 3 is cleared, and the count drops to 1
                    // with card 2 shown. The next Add therefore runs the nominee 2 branch again on
                    // card 2's fields, which still hold nominee 2, and re-checks that nominee.
                    requireView().findViewById<LinearLayout>(R.id.row_1).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.row_2).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.row_3).visibility = View.GONE

                    requireView().findViewById<ConstraintLayout>(R.id.cv_nominee_1).visibility =
                        View.GONE
                    requireView().findViewById<ConstraintLayout>(R.id.cv_nominee_2).visibility =
                        View.VISIBLE
                    requireView().findViewById<ConstraintLayout>(R.id.cv_nominee_3).visibility =
                        View.GONE
                    clearThirdNominee()
                    mClickCount = 1
                    isEdit3Click = false
                    isDelete3Click = true
                }
            })

        requireView().findViewById<ImageView>(R.id.iv_edit_1)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Sets the count back to 0 and shows only card 1 with Add, so the next Add
                    // re-checks nominee 1. With isEdit1Click set, the other rows stay on screen.
                    // After that Add the count is 1, however many rows are visible.
                    mClickCount = 0
                    requireView().findViewById<ConstraintLayout>(R.id.cv_nominee_1).visibility =
                        View.VISIBLE
                    requireView().findViewById<ConstraintLayout>(R.id.cv_nominee_2).visibility =
                        View.GONE
                    requireView().findViewById<ConstraintLayout>(R.id.cv_nominee_3).visibility =
                        View.GONE
                    requireView().findViewById<TextView>(R.id.btn_add).visibility = View.VISIBLE
                    isEdit1Click = true
                }
            })

        requireView().findViewById<ImageView>(R.id.iv_edit_2)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Sets the count to 1 and shows only card 2, so the next Add re-runs the
                    // nominee 2 branch. The count then becomes 2, and a further Add would target
                    // card 3.
                    mClickCount = 1
                    requireView().findViewById<ConstraintLayout>(R.id.cv_nominee_1).visibility =
                        View.GONE
                    requireView().findViewById<ConstraintLayout>(R.id.cv_nominee_2).visibility =
                        View.VISIBLE
                    requireView().findViewById<ConstraintLayout>(R.id.cv_nominee_3).visibility =
                        View.GONE
                    requireView().findViewById<TextView>(R.id.btn_add).visibility = View.VISIBLE
                    isEdit2Click = true
                }
            })

        requireView().findViewById<ImageView>(R.id.iv_edit_3)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Sets the count to 2 and shows only card 3, so the next Add re-runs the
                    // nominee 3 branch and the count returns to 3.
                    mClickCount = 2
                    requireView().findViewById<ConstraintLayout>(R.id.cv_nominee_1).visibility =
                        View.GONE
                    requireView().findViewById<ConstraintLayout>(R.id.cv_nominee_2).visibility =
                        View.GONE
                    requireView().findViewById<ConstraintLayout>(R.id.cv_nominee_3).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.btn_add).visibility = View.VISIBLE
                    isEdit3Click = true
                }
            })

        requireView().findViewById<CustomButton>(R.id.btn_prev_nominee)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Asks the listener for fragment index 1 with the same arguments. No API call
                    // is made, and nothing entered on this page is sent.
                    if (onFragmentChangeListener != null)
                        onFragmentChangeListener!!.replaceFragments(1, mBundle)
                }
            })

        requireView().findViewById<ImageView>(R.id.iv_nominee_form_edit)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Unlocks the form and sets stepNo to 2 in the session, so the next Next click
                    // submits the nominees instead of only changing fragments.
                    enableUi()
                    mSession?.setStepNo(2)
                }
            })
    }

    // Onboarding step for up to three nominees: clears their input fields, toggles the
    // minor's date-of-birth and guardian groups, and shows or hides the nominee validation errors.
    private fun clearFirstNominee() {
        (requireView().findViewById<View>(R.id.et_nominee_name_1) as CustomEditText).setText("")
        (requireView().findViewById<View>(R.id.et_nominee_relation_1) as CustomEditText).setText("")
        (requireView().findViewById<View>(R.id.et_nominee_applicable_1) as CustomEditText).setText("100")
        (requireView().findViewById<View>(R.id.dateofBirth_1) as EditText).setText("")
        (requireView().findViewById<View>(R.id.cb_nominee_1) as CheckBox).isChecked = false
        (requireView().findViewById<View>(R.id.et_guardian_name_1) as CustomEditText).setText("")
    }

    /**
     * Resets card 2 to its empty state with a share of "0", which the integer totals read as no
     * share. Unchecking the box in code does not run onCheck2Click, so the date and guardian
     * groups and isMinorFlag2 keep their state. Emptying dob_2 fires mDateTextWatcher2.
     */
    private fun clearSecNominee() {
        (requireView().findViewById<View>(R.id.et_nominee_2_name) as CustomEditText).setText("")
        (requireView().findViewById<View>(R.id.et_nominee_2_relation) as CustomEditText).setText("")
        (requireView().findViewById<View>(R.id.et_nominee_2_applicable) as CustomEditText).setText("0")
        (requireView().findViewById<View>(R.id.dob_2) as EditText).setText("")
        (requireView().findViewById<View>(R.id.cb_nominee_2) as CheckBox).isChecked = false
        (requireView().findViewById<View>(R.id.et_guardian_name_2) as CustomEditText).setText("")
    }

    /**
     * Resets card 3 in the same way as card 2: empty text, a share of "0", and an unchecked box
     * that leaves isMinorFlag3 and the minor groups unchanged.
     */
    private fun clearThirdNominee() {
        (requireView().findViewById<View>(R.id.et_nominee_3_name) as CustomEditText).setText("")
        (requireView().findViewById<View>(R.id.et_nominee_3_relation) as CustomEditText).setText("")
        (requireView().findViewById<View>(R.id.et_nominee_3_applicable) as CustomEditText).setText("0")
        (requireView().findViewById<View>(R.id.dob_3) as EditText).setText("")
        (requireView().findViewById<View>(R.id.cb_nominee_3) as CheckBox).isChecked = false
        (requireView().findViewById<View>(R.id.et_guardian_name_3) as CustomEditText).setText("")
    }

    /**
     * Called only from cb_nominee_3's click listener, after mClickCheckCount3 is set. Checked
     * shows the date and guardian groups and sets "Y"; unchecked hides them and sets "N". Hiding
     * the groups does not clear their text.
     */
    private fun onCheck3Click() {
        if ((requireView().findViewById<View>(R.id.cb_nominee_3) as CheckBox).isChecked) {
            (requireView().findViewById<View>(R.id.grp_dob_3) as Group).visibility = View.VISIBLE
            (requireView().findViewById<View>(R.id.grp_guard_3) as Group).visibility = View.VISIBLE
            isMinorFlag3 = "Y"
        } else {
            (requireView().findViewById<View>(R.id.grp_dob_3) as Group).visibility = View.GONE
            (requireView().findViewById<View>(R.id.grp_guard_3) as Group).visibility = View.GONE
            isMinorFlag3 = "N"
        }
    }

    /**
     * Called from cb_nominee_2's click listener. It works the same way for card 2: it shows or
     * hides grp_dob_2 and grp_guard_2 and sets isMinorFlag2 to "Y" or "N".
     */
    private fun onCheck2Click() {
        if ((requireView().findViewById<View>(R.id.cb_nominee_2) as CheckBox).isChecked) {
            (requireView().findViewById<View>(R.id.grp_dob_2) as Group).visibility = View.VISIBLE
            (requireView().findViewById<View>(R.id.grp_guard_2) as Group).visibility = View.VISIBLE
            isMinorFlag2 = "Y"
        } else {
            (requireView().findViewById<View>(R.id.grp_dob_2) as Group).visibility = View.GONE
            (requireView().findViewById<View>(R.id.grp_guard_2) as Group).visibility = View.GONE
            isMinorFlag2 = "N"
        }
    }

    /**
     * Called from cb_nominee_1's click listener. Checked reveals grp_dob and grp_guard, whose
     * fields Add then requires, and sets "Y". Unchecked hides them and sets "N", while their text
     * still goes into nomineeJson.
     */
    private fun onCheck1Click() {
        if ((requireView().findViewById<View>(R.id.cb_nominee_1) as CheckBox).isChecked) {
            (requireView().findViewById<View>(R.id.grp_dob) as Group).visibility = View.VISIBLE
            (requireView().findViewById<View>(R.id.grp_guard) as Group).visibility = View.VISIBLE
            isMinorFlag1 = "Y"
        } else {
            (requireView().findViewById<View>(R.id.grp_dob) as Group).visibility = View.GONE
            (requireView().findViewById<View>(R.id.grp_guard) as Group).visibility = View.GONE
            isMinorFlag1 = "N"
        }
    }

    /**
     * Used only by the single-nominee layout. It shows the name message and hides the relation
     * label, leaving the three-card labels untouched. No other code hides this label, apart from
     * onNomineeRelationValidate.
     */
    private fun onNomineeNameValidate() {
        (requireView().findViewById<View>(R.id.tv_err_nominee_name) as CustomTextViewRegular).text =
            resources.getString(R.string.nominnee_name_error)
        (requireView().findViewById<View>(R.id.tv_err_nominee_name) as CustomTextViewRegular).visibility =
            View.VISIBLE
        (requireView().findViewById<View>(R.id.tv_err_nom_rel) as CustomTextViewRegular).visibility =
            View.INVISIBLE
    }

    /**
     * Single-nominee counterpart for the relation: it shows the relation message and hides the
     * name label.
     */
    private fun onNomineeRelationValidate() {
        (requireView().findViewById<View>(R.id.tv_err_nom_rel) as CustomTextViewRegular).text =
            resources.getString(R.string.nominnee_rel_error)
        (requireView().findViewById<View>(R.id.tv_err_nom_rel) as CustomTextViewRegular).visibility =
            View.VISIBLE
        (requireView().findViewById<View>(R.id.tv_err_nominee_name) as CustomTextViewRegular).visibility =
            View.INVISIBLE
    }

    /**
     * Called for an empty name and also for an empty share on card 1, so both cases show the name
     * message. It hides every other three-card error label, including all three date labels, but
     * not the single-nominee labels.
     */
    private fun onNomineeName1Validate() {
        (requireView().findViewById<View>(R.id.tv_err_nominee_name_1) as CustomTextViewRegular).text =
            resources.getString(R.string.nominnee_name_error)
        (requireView().findViewById<View>(R.id.tv_err_nominee_name_1) as CustomTextViewRegular).visibility =
            View.VISIBLE
        (requireView().findViewById<View>(R.id.tv_err_nom_rel_1) as CustomTextViewRegular).visibility =
            View.INVISIBLE
        (requireView().findViewById<View>(R.id.tv_err_nom_rel_2) as CustomTextViewRegular).visibility =
            View.INVISIBLE
        (requireView().findViewById<View>(R.id.tv_err_nom_rel_3) as CustomTextViewRegular).visibility =
            View.INVISIBLE
        (requireView().findViewById<View>(R.id.tv_err_nominee_2_name) as CustomTextViewRegular).visibility =
            View.INVISIBLE
        (requireView().findViewById<View>(R.id.tv_err_nominee_3_name) as CustomTextViewRegular).visibility =
            View.INVISIBLE

        (requireView().findViewById<View>(R.id.tv_err_nominee_applicable_1) as CustomTextViewRegular).visibility =
            View.INVISIBLE

        (requireView().findViewById<View>(R.id.tv_err_nominee_2_applicable) as CustomTextViewRegular).visibility =
            View.INVISIBLE
        (requireView().findViewById<View>(R.id.tv_err_nominee_3_applicable) as CustomTextViewRegular).visibility =
            View.INVISIBLE
        (requireView().findViewById<View>(R.id.tv_err_guardian_name_1) as CustomTextViewRegular).visibility =
            View.INVISIBLE
        (requireView().findViewById<View>(R.id.tv_err_guardian_name_2) as CustomTextViewRegular).visibility =
            View.INVISIBLE
        (requireView().findViewById<View>(R.id.tv_err_guardian_name_3) as CustomTextViewRegular).visibility =
            View.INVISIBLE

        (requireView().findViewById<View>(R.id.tv_error_dob_1) as CustomTextViewRegular).visibility =
            View.INVISIBLE
        (requireView().findViewById<View>(R.id.tv_error_dob_2) as CustomTextViewRegular).visibility =
            View.INVISIBLE
        (requireView().findViewById<View>(R.id.tv_error_dob_3) as CustomTextViewRegular).visibility =
            View.INVISIBLE

    }

    /**
     * Shows the relation message for card 1 and hides every other three-card error label,
     * including card 1's name label.
     */
    private fun onNomineeRelation1Validate() {
        (requireView().findViewById<View>(R.id.tv_err_nom_rel_1) as CustomTextViewRegular).text =
            resources.getString(R.string.nominnee_rel_error)
        (requireView().findViewById<View>(R.id.tv_err_nom_rel_1) as CustomTextViewRegular).visibility =
            View.VISIBLE
        (requireView().findViewById<View>(R.id.tv_err_nominee_name_1) as CustomTextViewRegular).visibility =
            View.INVISIBLE
        (requireView().findViewById<View>(R.id.tv_err_nom_rel_2) as CustomTextViewRegular).visibility =
            View.INVISIBLE
        (requireView().findViewById<View>(R.id.tv_err_nom_rel_3) as CustomTextViewRegular).visibility =
            View.INVISIBLE
        (requireView().findViewById<View>(R.id.tv_err_nominee_2_name) as CustomTextViewRegular).visibility =
            View.INVISIBLE
        (requireView().findViewById<View>(R.id.tv_err_nominee_3_name) as CustomTextViewRegular).visibility =
            View.INVISIBLE

        (requireView().findViewById<View>(R.id.tv_err_nominee_applicable_1) as CustomTextViewRegular).visibility =
            View.INVISIBLE

        (requireView().findViewById<View>(R.id.tv_err_nominee_2_applicable) as CustomTextViewRegular).visibility =
            View.INVISIBLE
        (requireView().findViewById<View>(R.id.tv_err_nominee_3_applicable) as CustomTextViewRegular).visibility =
            View.INVISIBLE
        (requireView().findViewById<View>(R.id.tv_err_guardian_name_1) as CustomTextViewRegular).visibility =
            View.INVISIBLE
        (requireView().findViewById<View>(R.id.tv_err_guardian_name_2) as CustomTextViewRegular).visibility =
            View.INVISIBLE
        (requireView().findViewById<View>(R.id.tv_err_guardian_name_3) as CustomTextViewRegular).visibility =
            View.INVISIBLE
        (requireView().findViewById<View>(R.id.tv_error_dob_1) as CustomTextViewRegular).visibility =
            View.INVISIBLE
        (requireView().findViewById<View>(R.id.tv_error_dob_2) as CustomTextViewRegular).visibility =
            View.INVISIBLE
        (requireView().findViewById<View>(R.id.tv_error_dob_3) as CustomTextViewRegular).visibility =
            View.INVISIBLE

    }

    /**
     * Card 2 counterpart of onNomineeName1Validate, also used for an empty card 2 share. It hides
     * every other three-card error label.
     */
    private fun onNomineeName2Validate() {
        (requireView().findViewById<View>(R.id.tv_err_nominee_2_name) as CustomTextViewRegular).text =
            resources.getString(R.string.nominnee_name_error)
        (requireView().findViewById<View>(R.id.tv_err_nominee_2_name) as CustomTextViewRegular).visibility =
            View.VISIBLE
        (requireView().findViewById<View>(R.id.tv_err_nom_rel_2) as CustomTextViewRegular).visibility =
            View.INVISIBLE
        (requireView().findViewById<View>(R.id.tv_err_nom_rel_1) as CustomTextViewRegular).visibility =
            View.INVISIBLE
        (requireView().findViewById<View>(R.id.tv_err_nom_rel_2) as CustomTextViewRegular).visibility =
            View.INVISIBLE
        (requireView().findViewById<View>(R.id.tv_err_nom_rel_3) as CustomTextViewRegular).visibility =
            View.INVISIBLE
        (requireView().findViewById<View>(R.id.tv_err_nominee_name_1) as CustomTextViewRegular).visibility =
            View.INVISIBLE
        (requireView().findViewById<View>(R.id.tv_err_nominee_3_name) as CustomTextViewRegular).visibility =
            View.INVISIBLE

        (requireView().findViewById<View>(R.id.tv_err_nominee_applicable_1) as CustomTextViewRegular).visibility =
            View.INVISIBLE

        (requireView().findViewById<View>(R.id.tv_err_nominee_2_applicable) as CustomTextViewRegular).visibility =
            View.INVISIBLE
        (requireView().findViewById<View>(R.id.tv_err_nominee_3_applicable) as CustomTextViewRegular).visibility =
            View.INVISIBLE

        (requireView().findViewById<View>(R.id.tv_err_guardian_name_1) as CustomTextViewRegular).visibility =
            View.INVISIBLE
        (requireView().findViewById<View>(R.id.tv_err_guardian_name_2) as CustomTextViewRegular).visibility =
            View.INVISIBLE
        (requireView().findViewById<View>(R.id.tv_err_guardian_name_3) as CustomTextViewRegular).visibility =
            View.INVISIBLE
        (requireView().findViewById<View>(R.id.tv_error_dob_1) as CustomTextViewRegular).visibility =
            View.INVISIBLE
        (requireView().findViewById<View>(R.id.tv_error_dob_2) as CustomTextViewRegular).visibility =
            View.INVISIBLE
        (requireView().findViewById<View>(R.id.tv_error_dob_3) as CustomTextViewRegular).visibility =
            View.INVISIBLE

    }

    // Validation helpers that show one nominee error label and hide the other relation, name,
    // applicability, guardian and date of birth error labels.
    private fun onNomineeRelation2Validate() {

        // Shown by Add when card 2 has a name but no relation. Card 2's name label is hidden along
        // with the others.
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_2).text =
            resources.getString(R.string.nominnee_rel_error)
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_2).visibility =
            View.VISIBLE

        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_2_name).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_1).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_3).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_name_1).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_3_name).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_applicable_1).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_2_applicable).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_3_applicable).visibility =
            View.INVISIBLE

        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_guardian_name_1).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_guardian_name_2).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_guardian_name_3).visibility =
            View.INVISIBLE

        requireView().findViewById<CustomTextViewRegular>(R.id.tv_error_dob_1).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_error_dob_2).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_error_dob_3).visibility =
            View.INVISIBLE
    }

    /**
     * Card 3 name message, also shown for an empty card 3 share. Every other three-card label is
     * hidden.
     */
    private fun onNomineeName3Validate() {

        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_3_name).text =
            resources.getString(R.string.nominnee_name_error)
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_3_name).visibility =
            View.VISIBLE

        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_3).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_2_name).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_1).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_2).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_3).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_name_1).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_2_name).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_applicable_1).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_2_applicable).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_3_applicable).visibility =
            View.INVISIBLE

        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_guardian_name_1).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_guardian_name_2).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_guardian_name_3).visibility =
            View.INVISIBLE

        requireView().findViewById<CustomTextViewRegular>(R.id.tv_error_dob_1).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_error_dob_2).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_error_dob_3).visibility =
            View.INVISIBLE
    }

    /**
     * Card 3 relation message. It hides every other three-card label, including card 3's name
     * label.
     */
    private fun onNomineeRelation3Validate() {

        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_3).text =
            resources.getString(R.string.nominnee_rel_error)
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_3).visibility =
            View.VISIBLE

        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_3_name).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_2_name).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_1).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_2).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_name_1).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_2_name).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_applicable_1).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_2_applicable).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_3_applicable).visibility =
            View.INVISIBLE

        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_guardian_name_1).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_guardian_name_2).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_guardian_name_3).visibility =
            View.INVISIBLE

        requireView().findViewById<CustomTextViewRegular>(R.id.tv_error_dob_1).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_error_dob_2).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_error_dob_3).visibility =
            View.INVISIBLE
    }

    /**
     * Shows the nominnee_per_error message under card 1's share field and hides every other
     * three-card error label.
     */
    private fun onNomineeApplicable1Validate() {

        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_applicable_1).text =
            resources.getString(R.string.nominnee_per_error)
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_applicable_1).visibility =
            View.VISIBLE

        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_3_name).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_2_name).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_1).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_2).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_3).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_name_1).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_2_name).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_2_applicable).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_3_applicable).visibility =
            View.INVISIBLE

        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_guardian_name_1).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_guardian_name_2).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_guardian_name_3).visibility =
            View.INVISIBLE

        requireView().findViewById<CustomTextViewRegular>(R.id.tv_error_dob_1).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_error_dob_2).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_error_dob_3).visibility =
            View.INVISIBLE
    }

    /**
     * Share message for card 2. Like the other helpers, it hides every other three-card error
     * label.
     */
    private fun onNomineeApplicable2Validate() {
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_2_applicable).text =
            resources.getString(R.string.nominnee_per_error)
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_2_applicable).visibility =
            View.VISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_3_name).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_2_name).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_1).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_2).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_3).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_name_1).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_2_name).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_applicable_1).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_3_applicable).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_guardian_name_1).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_guardian_name_2).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_guardian_name_3).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_error_dob_1).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_error_dob_2).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_error_dob_3).visibility =
            View.INVISIBLE

    }

    /**
     * Share message for card 3. It hides every other three-card error label.
     */
    private fun onNomineeApplicable3Validate() {
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_3_applicable).text =
            resources.getString(R.string.nominnee_per_error)
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_3_applicable).visibility =
            View.VISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_3_name).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_2_name).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_1).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_2).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_3).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_name_1).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_2_name).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_applicable_1).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_2_applicable).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_guardian_name_1).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_guardian_name_2).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_guardian_name_3).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_error_dob_1).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_error_dob_2).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_error_dob_3).visibility =
            View.INVISIBLE

    }

    /**
     * Shown by Add when a minor first nominee has no date. It uses nominnee_dob_error, a different
     * message from the ivalid_dob text the date watcher writes into this same label. Card 1's
     * share label is left as it is.
     */
    private fun onNomineeDob1Validate() {
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_error_dob_1).text =
            resources.getString(R.string.nominnee_dob_error)
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_error_dob_1).visibility =
            View.VISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_3_name).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_2_name).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_1).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_2).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_3).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_name_1).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_2_name).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_2_applicable).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_3_applicable).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_guardian_name_1).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_guardian_name_2).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_guardian_name_3).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_error_dob_2).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_error_dob_3).visibility =
            View.INVISIBLE

    }

    /**
     * Card 2 date message for a minor second nominee without a date. Card 2's share label is left
     * unchanged and every other label is hidden.
     */
    private fun onNomineeDob2Validate() {
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_error_dob_2).text =
            resources.getString(R.string.nominnee_dob_error)
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_error_dob_2).visibility =
            View.VISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_3_name).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_2_name).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_1).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_2).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_3).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_name_1).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_2_name).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_applicable_1).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_3_applicable).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_guardian_name_1).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_guardian_name_2).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_guardian_name_3).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_error_dob_1).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_error_dob_3).visibility =
            View.INVISIBLE

    }

    // Validation helpers that show the nominee date-of-birth and guardian error labels and hide the others.
    private fun onNomineeDob3Validate() {
        // Uses view!!, which throws NullPointerException if the view is gone. Card 3's share label
        // is left unchanged.
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_error_dob_3).text = resources.getString(
            R.string.nominnee_dob_error)
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_error_dob_3).visibility = VISIBLE

        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_3_name).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_2_name).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_1).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_2).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_3).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_name_1).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_2_name).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_applicable_1).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_2_applicable).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_guardian_name_1).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_guardian_name_2).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_guardian_name_3).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_error_dob_1).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_error_dob_2).visibility =
            INVISIBLE
    }

    /**
     * Shown when a minor first nominee has no guardian name. Card 1's share and date labels are
     * left unchanged, so an earlier date error on card 1 can stay visible next to it.
     */
    private fun onNomineeGuard1Validate() {
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_guardian_name_1).text = resources.getString(
            R.string.nominnee_guard_error)
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_guardian_name_1).visibility =
            VISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_3_name).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_2_name).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_1).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_2).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_3).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_name_1).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_2_name).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_2_applicable).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_3_applicable).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_guardian_name_2).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_guardian_name_3).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_error_dob_2).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_error_dob_3).visibility =
            INVISIBLE
    }


    /**
     * Guardian message for card 2. Card 2's share and date labels are left as they are, and every
     * other three-card label is hidden.
     */
    private fun onNomineeGuard2Validate() {
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_guardian_name_2).text = resources.getString(
            R.string.nominnee_guard_error)
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_guardian_name_2).visibility =
            VISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_3_name).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_2_name).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_1).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_2).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_3).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_name_1).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_2_name).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_applicable_1).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_3_applicable).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_guardian_name_1).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_guardian_name_3).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_error_dob_1).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_error_dob_3).visibility =
            INVISIBLE
    }

    /**
     * Guardian message for card 3. Card 3's share and date labels are left as they are, and every
     * other three-card label is hidden.
     */
    private fun onNomineeGuard3Validate() {
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_guardian_name_3).text = resources.getString(
            R.string.nominnee_guard_error)
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_guardian_name_3).visibility =
            VISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_3_name).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_2_name).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_1).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_2).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_3).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_name_1).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_2_name).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_applicable_1).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_2_applicable).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_guardian_name_1).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_guardian_name_2).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_error_dob_1).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_error_dob_2).visibility =
            INVISIBLE
    }
}
