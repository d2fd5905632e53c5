package lorvabex.common.onboarding

import android.app.DatePickerDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.google.android.material.textfield.TextInputLayout
import lorvabex.utils.AppSession
import lorvabex.utils.OnFragmentChangeListener
import lorvabex.utils.UtilityKotlin
import lorvabex.utils.customView.CustomButton
import lorvabex.utils.customView.CustomEditText
import org.json.JSONObject
import tvs.android.excelnet.ethix.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Onboarding step for entering up to three nominees with their share,
 * and date of birth and guardian details for minor nominees.
 */
class Step3NomineeFragment : Fragment() {

    /**
     * The single JSON object passed to callCreateUccStepThreeApi. Every submit path overwrites all
     * eighteen nominee keys with put, so a value left over from an earlier click is replaced,
     * never merged.
     */
    val arrayElementOneArrayElementOne = JSONObject()
    /**
     * Number of nominees confirmed through Add. It decides which card the next Add validates: 0
     * for the first, 1 for the second, 2 for the third. Above 2, Add only hides the cards. The
     * edit icons set it back to the slot's index, and the sum-to-100 checks run only once it is at
     * least 1.
     */
    private var mClickCount = 0
    /**
     * "0" until the matching checkbox has been tapped at least once, then "1". For nominees 2 and
     * 3, this decides whether an unchecked box produces minor flag "N" (tapped before) or ""
     * (never touched).
     */
    private var mClickCheckCount1 = "0"
    private var mClickCheckCount2 = "0"
    private var mClickCheckCount3 = "0"
    /**
     * Minor flags are sent as nomineeXMinorFlag and hold "Y", "N" or "". Nominee 1 starts at "N".
     * Nominees 2 and 3 start at "" so that a slot nobody filled is sent without a flag.
     */
    private var isMinorFlag1 = "N"
    private var isMinorFlag2 = ""
    private var isMinorFlag3 = ""
    /**
     * Set when a row's edit icon is tapped. The next Add then leaves the three summary rows as
     * they are instead of resetting which rows are shown.
     */
    private var isEdit1Click = false
    private var isEdit2Click = false
    private var isEdit3Click = false
    private var isDelete1Click = false
    private var isDelete2Click = false
    private var isDelete3Click = false

    private var mBundle: Bundle? = null
    private var mActivity: OnBoardingActivity? = null
    private var onFragmentChangeListener: OnFragmentChangeListener? = null

    /**
     * Passed as the second argument of every callCreateUccStepThreeApi call. It starts as an empty
     * string.
     */
    private var mIInId = ""
    var mSession: AppSession? = null

    /**
     * Switches the form from read-only text views to input layouts. Every layout except owner type
     * is shown but disabled, the owner-type radio group is enabled, and btn_next is disabled. It
     * is called from the form-edit icon together with setStepNo(2).
     */
    private fun enableUi() {
        requireView().findViewById<TextView>(R.id.tv_holder_type).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_dob).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_occupation_type).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_gross_income).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_email).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_mobile).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_name).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_pan_no).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_aadhaar).visibility = View.GONE

        requireView().findViewById<TextInputLayout>(R.id.til_owner_type).visibility = View.VISIBLE
        requireView().findViewById<TextInputLayout>(R.id.til_dob).visibility = View.VISIBLE
        requireView().findViewById<TextInputLayout>(R.id.til_occupation_type).visibility = View.VISIBLE
        requireView().findViewById<TextInputLayout>(R.id.til_occupation_type).isEnabled = false
        requireView().findViewById<TextInputLayout>(R.id.til_gross_income).visibility = View.VISIBLE
        requireView().findViewById<TextInputLayout>(R.id.til_gross_income).isEnabled = false
        requireView().findViewById<TextInputLayout>(R.id.til_e_mail_id).visibility = View.VISIBLE
        requireView().findViewById<TextInputLayout>(R.id.til_e_mail_id).isEnabled = false
        requireView().findViewById<TextInputLayout>(R.id.til_mobile).visibility = View.VISIBLE
        requireView().findViewById<TextInputLayout>(R.id.til_mobile).isEnabled = false
        requireView().findViewById<TextInputLayout>(R.id.til_name).visibility = View.VISIBLE
        requireView().findViewById<TextInputLayout>(R.id.til_name).isEnabled = false
        requireView().findViewById<TextInputLayout>(R.id.til_pan_no).visibility = View.VISIBLE
        requireView().findViewById<TextInputLayout>(R.id.til_pan_no).isEnabled = false
        requireView().findViewById<TextInputLayout>(R.id.til_aadhaar).visibility = View.VISIBLE
        requireView().findViewById<TextInputLayout>(R.id.til_aadhaar).isEnabled = false
        requireView().findViewById<RadioGroup>(R.id.rg_owner_type).isEnabled = true
        requireView().findViewById<CustomButton>(R.id.btn_next).isEnabled = false
    }

    /**
     * Built once on first read and then reused by every picker opened from dateofBirth_1. It
     * stores the picked date, writes it into the field, and sets isMinorFlag1 from the age on that
     * date.
     */
    private var date: DatePickerDialog.OnDateSetListener? = null
        get() {
            if (field == null) {
                field = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                    myCalendar.set(Calendar.YEAR, year)
                    myCalendar.set(Calendar.MONTH, monthOfYear)
                    myCalendar.set(
                        Calendar.DAY_OF_MONTH,
                        dayOfMonth
                    )
                    // Locale.US keeps the digits ASCII whatever the device locale is, so the
                    // watcher's digit filter sees every digit.
                    val dateFormat = "yyyy-MM-dd"
                    val sdf = SimpleDateFormat(dateFormat, Locale.US)
                    // Writing the picked date fires mDateTextWatcher on this same field. The
                    // watcher re-reads the eight digits in DDMMYYYY order and rewrites the text in
                    // its own slash format.
                    requireView().findViewById<EditText>(R.id.dateofBirth_1)
                        .setText(sdf.format(myCalendar.time))
                    val today = Calendar.getInstance()
                    val cal = Calendar.getInstance()
                    // This is Calendar.set(year, month, day). monthOfYear comes straight from the
                    // picker and is already 0-based.
                    cal[year, monthOfYear] = dayOfMonth
                    // Age in whole years: the difference in years, minus one if this year's
                    // birthday has not been reached yet. For example, a year difference of 18 with
                    // the birthday month later than today's month gives 17. The same month with a
                    // later birthday day also gives 17.
                    var age = today[Calendar.YEAR] - cal[Calendar.YEAR]
                    if (today[Calendar.MONTH] < cal[Calendar.MONTH]) {
                        age--
                    } else if (today[Calendar.MONTH] === cal[Calendar.MONTH]
                        && today[Calendar.DAY_OF_MONTH] < cal[Calendar.DAY_OF_MONTH]
                    ) {
                        age--
                    }
                    val ageInt = age

                    // An age under 18 marks the nominee as a minor. The date stays in the field,
                    // and the only effects are the message and isMinorFlag1 = "Y". An age of 18 or
                    // more sets "N".
                    if (ageInt < 18) {
                        // The message is anchored on row_1 and is skipped entirely when mActivity
                        // is null.
                        mActivity?.let { UtilityKotlin.onSnackFailureWithoutAction(requireView().findViewById(R.id.row_1), "Nominee should be major (18+)", it) }
                        requireView().findViewById<EditText>(R.id.dateofBirth_1)
                            .setText(sdf.format(myCalendar.time))
                        isMinorFlag1 = "Y"
                    } else {
                        isMinorFlag1 = "N"
                    }
                }
            }
            return field
        }
    /**
     * Input mask for dateofBirth_1 that keeps the text in DD/MM/YYYY form while typing. Missing
     * digits are filled with letters from the pattern "DDMMYYYY", so the field always holds ten
     * characters once the watcher has run.
     */
    private val mDateTextWatcher: TextWatcher = object : TextWatcher {
        // Holds the last text this watcher wrote. Writing through setText fires onTextChanged
        // again, and the inequality check against this value is what stops that second call from
        // reformatting again and recursing.
        private var current: String? = ""
        private val ddmmyyyy = "DDMMYYYY"

        override fun beforeTextChanged(
            s: CharSequence,
            start: Int,
            count: Int,
            after: Int
        ) {

        }

        override fun onTextChanged(
            s: CharSequence,
            start: Int,
            before: Int,
            count: Int
        ) {
            if (s.toString() != current) {
                var currentFinal = s.toString()
                val tag = requireView().findViewById<EditText>(R.id.dateofBirth_1)
                // Removes every character that is not a digit. The first alternative keeps dots
                // and the second removes them, so slashes, dashes, letters and dots are all
                // dropped.
                var clean = currentFinal.replace("[^\\d.]|\\.".toRegex(), "")
                val cleanC = current!!.replace("[^\\d.]|\\.".toRegex(), "")
                // The caret starts after the last digit and moves one more place for each slash
                // already passed. A slash is counted at 2 and 4 digits and never beyond that. For
                // example, 3 digits gives sel = 4, which puts the caret after "12/3".
                val cl = clean.length
                var sel = cl
                var i = 2
                while (i <= cl && i < 6) {
                    sel++
                    i += 2
                }
                //Fix for pressing delete next to a forward slash
                if (clean == cleanC) sel--
                if (clean.length < 8) {
                    // Pads a short entry with the rest of the pattern so the split into three
                    // parts below always has enough characters. For example, "123" becomes
                    // "123MYYYY", which shows as "12/3M/YYYY".
                    clean = clean + ddmmyyyy.substring(clean.length)
                } else {
                    //This part makes sure that when we finish entering numbers
                    //the date is correct, fixing it otherwise
                    var day = clean.substring(0, 2).toInt()
                    // Only reached with 8 or more digits, so every substring here is numeric and
                    // toInt cannot throw. Digits after the eighth are dropped.
                    var mon = clean.substring(2, 4).toInt()
                    var year = clean.substring(4, 8).toInt()
                    val cal = Calendar.getInstance()
                    mon = if (mon < 1) 1 else if (mon > 12) 12 else mon
                    // Calendar months are 0-based, so a typed month of 3 is stored as 2.
                    cal[Calendar.MONTH] = mon - 1
                    year = if (year < 1900) 1900 else if (year > 2100) 2100 else year
                    cal[Calendar.YEAR] = year
                    // ^ first set year for the line below to work correctly
                    //with leap years - otherwise, date e.g. 29/02/2012
                    //would be automatically corrected to 28/02/2012

                    day = if (day > cal.getActualMaximum(Calendar.DATE)) cal.getActualMaximum(
                        Calendar.DATE
                    ) else day
                    // The year is always four digits after clamping to 1900..2100, so "%02d"
                    // prints it in full and the result is exactly eight characters. For example, a
                    // typed day of 31 in a 30-day month comes out as 30.
                    clean = String.format("%02d%02d%02d", day, mon, year)
                }
                // Splits the eight characters into day/month/year. For example, "05112000" becomes
                // "05/11/2000".
                clean = String.format(
                    "%s/%s/%s", clean.substring(0, 2),
                    clean.substring(2, 4),
                    clean.substring(4)
                )
                // sel can drop to -1 when the field is empty and the delete adjustment above
                // subtracts one, so it is floored at 0.
                sel = if (sel < 0) 0 else sel
                currentFinal = clean
                current = currentFinal
                // This fires onTextChanged once more with text equal to current, and that call
                // does nothing.
                tag.setText(currentFinal)
                // The caret is clamped to the text length, which is at most 10 after formatting.
                tag.setSelection(if (sel < currentFinal.length) sel else currentFinal.length)
            }
        }

        override fun afterTextChanged(s: Editable) {}
    }

    private lateinit var myCalendar2: Calendar
    /**
     * Same as date, but for dob_2 and isMinorFlag2. myCalendar2 is lateinit, so reading it before
     * it is assigned throws UninitializedPropertyAccessException.
     */
    private var date2: DatePickerDialog.OnDateSetListener? = null
        get() {
            if (field == null) {
                field = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                    myCalendar2.set(Calendar.YEAR, year)
                    myCalendar2.set(Calendar.MONTH, monthOfYear)
                    myCalendar2.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                    val dateFormat = "yyyy-MM-dd"
                    val sdf = SimpleDateFormat(dateFormat, Locale.US)
                    requireView().findViewById<EditText>(R.id.dob_2)
                        .setText(sdf.format(myCalendar2.time))

                    val today = Calendar.getInstance()
                    val cal = Calendar.getInstance()
                    cal[year, monthOfYear] = dayOfMonth
                    var age = today[Calendar.YEAR] - cal[Calendar.YEAR]
                    if (today[Calendar.MONTH] < cal[Calendar.MONTH]) {
                        age--
                    } else if (today[Calendar.MONTH] === cal[Calendar.MONTH] && today[Calendar.DAY_OF_MONTH] < cal[Calendar.DAY_OF_MONTH]) {
                        age--
                    }
                    val ageInt = age

                    if (ageInt < 18) {
                        mActivity?.let { UtilityKotlin.onSnackFailureWithoutAction(requireView().findViewById(R.id.row_1), "Nominee should be major (18+)", it) }
                        requireView().findViewById<EditText>(R.id.dob_2)
                            .setText(sdf.format(myCalendar2.time))
                        isMinorFlag2 = "Y"
                    } else {
                        isMinorFlag2 = "N"
                    }
                }
            }
            return field
        }

    /**
     * Same DD/MM/YYYY mask as mDateTextWatcher, applied to dob_2. Here current is non-null from
     * the start.
     */
    private val mDateTextWatcher2: TextWatcher = object : TextWatcher {
        private var current = ""
        private val ddmmyyyy = "DDMMYYYY"

        override fun beforeTextChanged(
            s: CharSequence,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (s.toString() != current) {
                var clean = s.toString().replace("[^\\d.]|\\.".toRegex(), "")
                val cleanC = current.replace("[^\\d.]|\\.".toRegex(), "")
                val cl = clean.length
                var sel = cl
                var i = 2
                while (i <= cl && i < 6) {
                    sel++
                    i += 2
                }
                //Fix for pressing delete next to a forward slash
                if (clean == cleanC) sel--
                if (clean.length < 8) {
                    clean += ddmmyyyy.substring(clean.length)
                } else {
                    //This part makes sure that when we finish entering numbers
                    //the date is correct, fixing it otherwise
                    var day = clean.substring(0, 2).toInt()
                    var mon = clean.substring(2, 4).toInt()
                    var year = clean.substring(4, 8).toInt()
                    val cal = Calendar.getInstance()
                    mon = if (mon < 1) 1 else if (mon > 12) 12 else mon
                    cal[Calendar.MONTH] = mon - 1
                    year = if (year < 1900) 1900 else if (year > 2100) 2100 else year
                    cal[Calendar.YEAR] = year
                    // ^ first set year for the line below to work correctly
                    //with leap years - otherwise, date e.g. 29/02/2012
                    //would be automatically corrected to 28/02/2012
                    day =
                        if (day > cal.getActualMaximum(Calendar.DATE)) cal.getActualMaximum(Calendar.DATE) else day
                    clean = String.format("%02d%02d%02d", day, mon, year)
                }
                clean = String.format(
                    "%s/%s/%s", clean.substring(0, 2),
                    clean.substring(2, 4),
                    clean.substring(4)
                )
                sel = if (sel < 0) 0 else sel
                current = clean
                requireView().findViewById<EditText>(R.id.dob_2)
                    .setText(current)
                requireView().findViewById<EditText>(R.id.dob_2)
                    .setSelection(if (sel < current.length) sel else current.length)
            }
        }

        override fun afterTextChanged(s: Editable) {}
    }

    private lateinit var myCalendar3: Calendar
    /**
     * Same as date, but for dob_3 and isMinorFlag3. myCalendar3 is lateinit, so reading it before
     * it is assigned throws UninitializedPropertyAccessException.
     */
    private var date3: DatePickerDialog.OnDateSetListener? = null
        get() {
            if (field == null) {
                field = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                    myCalendar3.set(Calendar.YEAR, year)
                    myCalendar3.set(Calendar.MONTH, monthOfYear)
                    myCalendar3.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                    val dateFormat = "yyyy-MM-dd"
                    val sdf = SimpleDateFormat(dateFormat, Locale.US)
                    requireView().findViewById<EditText>(R.id.dob_3)
                        .setText(sdf.format(myCalendar3.time))

                    val today = Calendar.getInstance()
                    val cal = Calendar.getInstance()
                    cal[year, monthOfYear] = dayOfMonth
                    var age = today[Calendar.YEAR] - cal[Calendar.YEAR]
                    if (today[Calendar.MONTH] < cal[Calendar.MONTH]) {
                        age--
                    } else if (today[Calendar.MONTH] === cal[Calendar.MONTH] && today[Calendar.DAY_OF_MONTH] < cal[Calendar.DAY_OF_MONTH]) {
                        age--
                    }
                    val ageInt = age

                    if (ageInt < 18) {
                        mActivity?.let { UtilityKotlin.onSnackFailureWithoutAction(requireView().findViewById(R.id.row_1), "Nominee should be major (18+)", it) }
                        requireView().findViewById<EditText>(R.id.dob_3)
                            .setText(sdf.format(myCalendar3.time))
                        isMinorFlag3 = "Y"
                    } else {
                        isMinorFlag3 = "N"
                    }

                }
            }
            return field
        }
    /**
     * Same DD/MM/YYYY mask as mDateTextWatcher, applied to dob_3.
     */
    private val mDateTextWatcher3: TextWatcher = object : TextWatcher {
        private var current = ""
        private val ddmmyyyy = "DDMMYYYY"

        override fun beforeTextChanged(
            s: CharSequence,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (s.toString() != current) {
                var clean = s.toString().replace("[^\\d.]|\\.".toRegex(), "")
                val cleanC = current.replace("[^\\d.]|\\.".toRegex(), "")
                val cl = clean.length
                var sel = cl
                var i = 2
                while (i <= cl && i < 6) {
                    sel++
                    i += 2
                }
                //Fix for pressing delete next to a forward slash
                if (clean == cleanC) sel--
                if (clean.length < 8) {
                    clean += ddmmyyyy.substring(clean.length)
                } else {
                    //This part makes sure that when we finish entering numbers
                    //the date is correct, fixing it otherwise
                    var day = clean.substring(0, 2).toInt()
                    var mon = clean.substring(2, 4).toInt()
                    var year = clean.substring(4, 8).toInt()

                    val cal = Calendar.getInstance()
                    mon = if (mon < 1) 1 else if (mon > 12) 12 else mon
                    cal[Calendar.MONTH] = mon - 1
                    year = if (year < 1900) 1900 else if (year > 2100) 2100 else year
                    cal[Calendar.YEAR] = year
                    // ^ first set year for the line below to work correctly
                    //with leap years - otherwise, date e.g. 29/02/2012
                    //would be automatically corrected to 28/02/2012
                    day =
                        if (day > cal.getActualMaximum(Calendar.DATE)) cal.getActualMaximum(Calendar.DATE) else day
                    clean = String.format("%02d%02d%02d", day, mon, year)
                }
                clean = String.format(
                    "%s/%s/%s", clean.substring(0, 2),
                    clean.substring(2, 4),
                    clean.substring(4)
                )
                sel = if (sel < 0) 0 else sel
                current = clean
                requireView().findViewById<EditText>(R.id.dob_3)
                    .setText(current)
                requireView().findViewById<EditText>(R.id.dob_3)
                    .setSelection(if (sel < current.length) sel else current.length)

            }
        }


        override fun afterTextChanged(s: Editable) {}
    }

    /**
     * The validation messages below all anchor on row_1 and are skipped when mActivity is null.
     */
    private fun onNomineeName1Validate() {
        mActivity?.let { UtilityKotlin.onSnackFailureWithoutAction(requireView().findViewById(R.id.row_1), "Nominee 1 Name should not be blank", it) }
    }

    private fun onNomineeRelation1Validate() {
        mActivity?.let { UtilityKotlin.onSnackFailureWithoutAction(requireView().findViewById(R.id.row_1), "Nominee 1 Relation should not be blank", it) }
    }

    private fun onNomineeDob1Validate() {
        mActivity?.let { UtilityKotlin.onSnackFailureWithoutAction(requireView().findViewById(R.id.row_1), "Nominee 1 DOB should not be blank", it) }
    }

    private fun onNomineeGuard1Validate() {
        mActivity?.let { UtilityKotlin.onSnackFailureWithoutAction(requireView().findViewById(R.id.row_1), "Nominee 1 Guardian Name should not be blank", it) }
    }

    private fun onNomineeName2Validate() {
        mActivity?.let { UtilityKotlin.onSnackFailureWithoutAction(requireView().findViewById(R.id.row_1), "Nominee 2 Name should not be blank", it) }
    }

    private fun onNomineeRelation2Validate() {
        mActivity?.let { UtilityKotlin.onSnackFailureWithoutAction(requireView().findViewById(R.id.row_1), "Nominee 2 Relation should not be blank", it) }
    }

    private fun onNomineeDob2Validate() {
        mActivity?.let { UtilityKotlin.onSnackFailureWithoutAction(requireView().findViewById(R.id.row_1), "Nominee 2 DOB should not be blank", it) }
    }

    private fun onNomineeGuard2Validate() {
        mActivity?.let { UtilityKotlin.onSnackFailureWithoutAction(requireView().findViewById(R.id.row_1), "Nominee 2 Guardian Name should not be blank", it) }
    }

    private fun onNomineeName3Validate() {
        mActivity?.let { UtilityKotlin.onSnackFailureWithoutAction(requireView().findViewById(R.id.row_1), "Nominee 3 Name should not be blank", it) }
    }

    private fun onNomineeRelation3Validate() {
        mActivity?.let { UtilityKotlin.onSnackFailureWithoutAction(requireView().findViewById(R.id.row_1), "Nominee 3 Relation should not be blank", it) }
    }

    private fun onNomineeDob3Validate() {
        mActivity?.let { UtilityKotlin.onSnackFailureWithoutAction(requireView().findViewById(R.id.row_1), "Nominee 3 DOB should not be blank", it) }
    }

    private fun onNomineeGuard3Validate() {
        mActivity?.let { UtilityKotlin.onSnackFailureWithoutAction(requireView().findViewById(R.id.row_1), "Nominee 3 Guardian Name should not be blank", it) }
    }

    /**
     * Resets nominee 1 to its starting state. The share goes back to "100" while nominees 2 and 3
     * reset to "0", so a lone nominee 1 still sums to exactly 100.
     */
    private fun clearFirstNominee() {
        requireView().findViewById<CustomEditText>(R.id.et_nominee_name_1).setText("")
        requireView().findViewById<CustomEditText>(R.id.et_nominee_relation_1).setText("")
        requireView().findViewById<CustomEditText>(R.id.et_nominee_applicable_1).setText("100")
        // Setting the text fires mDateTextWatcher. When its remembered text differs, the empty
        // value is rewritten as the "DD/MM/YYYY" placeholder.
        requireView().findViewById<EditText>(R.id.dateofBirth_1).setText("")
        requireView().findViewById<CustomEditText>(R.id.et_guardian_name_1).setText("")
        // Setting isChecked in code does not call the checkbox's OnClickListener. The DOB and
        // guardian layouts and mClickCheckCount1 therefore keep their current state.
        requireView().findViewById<CheckBox>(R.id.cb_nominee_1).isChecked = false
    }

    private fun clearSecNominee() {
        requireView().findViewById<CustomEditText>(R.id.et_nominee_2_name).setText("")
        requireView().findViewById<CustomEditText>(R.id.et_nominee_2_relation).setText("")
        // Set to "0" rather than "" because the sum checks call toInt on this text, and toInt
        // throws NumberFormatException on an empty string.
        requireView().findViewById<CustomEditText>(R.id.et_nominee_2_applicable).setText("0")
        requireView().findViewById<EditText>(R.id.dob_2).setText("")
        requireView().findViewById<CustomEditText>(R.id.et_guardian_name_2).setText("")
        requireView().findViewById<CheckBox>(R.id.cb_nominee_2).isChecked = false
    }

    private fun clearThirdNominee() {
        requireView().findViewById<CustomEditText>(R.id.et_nominee_3_name).setText("")
        requireView().findViewById<CustomEditText>(R.id.et_nominee_3_relation).setText("")
        requireView().findViewById<CustomEditText>(R.id.et_nominee_3_applicable).setText("0")
        requireView().findViewById<EditText>(R.id.dob_3).setText("")
        requireView().findViewById<CustomEditText>(R.id.et_guardian_name_3).setText("")
        requireView().findViewById<CheckBox>(R.id.cb_nominee_3).isChecked = false
    }

    /**
     * Shows the DOB and guardian fields only while the box is checked. The checked state also
     * decides which validation branch Add uses for nominee 1, and whether proceed() takes its
     * minor path.
     */
    private fun onCheck1Click() {
        if (requireView().findViewById<CheckBox>(R.id.cb_nominee_1).isChecked) {
            requireView().findViewById<LinearLayout>(R.id.dob_layout_1).visibility =
                View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.guardian_layout_1).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.dob_layout_1).visibility = View.GONE
            requireView().findViewById<LinearLayout>(
                R.id.guardian_layout_1
            ).visibility = View.GONE
        }
    }

    private fun onCheck2Click() {
        if (requireView().findViewById<CheckBox>(R.id.cb_nominee_2).isChecked) {
            requireView().findViewById<LinearLayout>(R.id.dob_layout_2).visibility =
                View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.guardian_layout_2).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.dob_layout_2).visibility = View.GONE
            requireView().findViewById<LinearLayout>(
                R.id.guardian_layout_2
            ).visibility = View.GONE
        }
    }

    private fun onCheck3Click() {
        if (requireView().findViewById<CheckBox>(R.id.cb_nominee_3).isChecked) {
            requireView().findViewById<LinearLayout>(R.id.dob_layout_3).visibility =
                View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.guardian_layout_3).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.dob_layout_3).visibility = View.GONE
            requireView().findViewById<LinearLayout>(
                R.id.guardian_layout_3
            ).visibility = View.GONE
        }
    }

    /**
     * Sets the next button's starting state for exchange "2", then wires every click and text
     * listener on this step. mSession must be set before this runs, because it is dereferenced
     * with !!.
     */
    private fun setListener() {
        // Exchange "2" enables the next button only when at least one nominee has been added and
        // the three shares sum to exactly 100. Any other exchange leaves the button's state
        // untouched here.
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
                // Add validates the card chosen by mClickCount. When the minor box is checked, DOB
                // and guardian are required in addition to name, relation and share. Only the
                // first blank field is reported, and mClickCount advances only when every check
                // passes.
                override fun onClick(v: View) {
                    when {
                        // First nominee. A checked box also requires dateofBirth_1 and
                        // et_guardian_name_1 to be non-empty.
                        mClickCount == 0 -> {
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
                                        // The summary row shows trimmed copies of the input
                                        // fields. proceedWithBseData later reads these row texts,
                                        // not the inputs.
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
                                        // On a re-Add after editing, each row is set to the
                                        // visibility it already has, so the table layout stays as
                                        // it was before the edit.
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
                                            // On a first Add, only row_1 is shown and the other
                                            // rows are hidden.
                                            requireView().findViewById<LinearLayout>(R.id.row_1).visibility =
                                                View.VISIBLE
                                            requireView().findViewById<LinearLayout>(R.id.row_2).visibility =
                                                View.GONE
                                            requireView().findViewById<LinearLayout>(R.id.row_3).visibility =
                                                View.GONE
                                        }

                                        // Blank shares for nominees 2 and 3 become "0" before the
                                        // sum below, so toInt has a number to parse.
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
                                            // When the shares total 100, no further nominee is
                                            // needed, so the Add button and the input cards are
                                            // hidden. Otherwise card 2 opens for the next nominee
                                            // and Add stays visible.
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
                                        // Minor flags are rebuilt from the checkboxes unless all
                                        // three are empty. A checked box gives "Y". An unchecked
                                        // box gives "N" for nominee 1; for nominees 2 and 3 it
                                        // gives "N" only if that box was ever tapped, otherwise
                                        // "".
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
                                // Unchecked box: only name, relation and share are required, and
                                // DOB and guardian are not read.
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

                        // Second nominee, with the same checks against the nominee 2 fields.
                        mClickCount == 1 -> {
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
                                        // Shares are defaulted to "0" before they are copied into
                                        // the row, so tv_share_2 never shows an empty share.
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
                                            // On a first Add of nominee 2, rows 1 and 2 are shown
                                            // and row 3 stays hidden.
                                            requireView().findViewById<LinearLayout>(R.id.row_1).visibility =
                                                View.VISIBLE
                                            requireView().findViewById<LinearLayout>(R.id.row_2).visibility =
                                                View.VISIBLE
                                            requireView().findViewById<LinearLayout>(R.id.row_3).visibility =
                                                View.GONE
                                        }
                                        //////////////////////////////////////////////////// CHECK ALL NOMINEE APPLICABLE = 100 ////////////////////////////////////////////////////
                                        if (mClickCount >= 1)
                                            // A total of 100 hides every card and the Add button.
                                            // Otherwise card 3 opens, and Add keeps whatever
                                            // visibility it already had.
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

                        // Third nominee, with the same checks against the nominee 3 fields.
                        mClickCount == 2 -> {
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
                                            // On a first Add of nominee 3, all three rows are
                                            // shown.
                                            requireView().findViewById<LinearLayout>(R.id.row_1).visibility =
                                                View.VISIBLE
                                            requireView().findViewById<LinearLayout>(R.id.row_2).visibility =
                                                View.VISIBLE
                                            requireView().findViewById<LinearLayout>(R.id.row_3).visibility =
                                                View.VISIBLE
                                        }

                                        //////////////////////////////////////////////////// CHECK ALL NOMINEE APPLICABLE = 100 ////////////////////////////////////////////////////
                                        if (mClickCount >= 1)
                                            // Every card is hidden either way, because no fourth
                                            // slot exists. Add is hidden only when the total is
                                            // 100.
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

                        // Reached only once three nominees are counted. Add then hides the cards
                        // and reports the limit instead of validating anything.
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

                    arrayElementOneArrayElementOne.put(
                        "nominee1Name",
                        requireView().findViewById<CustomEditText>(R.id.et_nominee_name_1).text.toString()
                            .trim())
                    // This save runs after every Add click, including clicks where a validation
                    // message stopped the add. It copies all three nominees straight from the
                    // input fields.
                    arrayElementOneArrayElementOne.put(
                        "nominee1Relation",
                        requireView().findViewById<CustomEditText>(R.id.et_nominee_relation_1).text.toString()
                            .trim())
                    // Shares are stored as doubles, so "40" is sent as 40.0. A blank share throws
                    // NumberFormatException here.
                    arrayElementOneArrayElementOne.put(
                        "nominee1Percent",
                        requireView().findViewById<CustomEditText>(R.id.et_nominee_applicable_1).text.toString()
                            .trim().toDouble()
                    )
                    arrayElementOneArrayElementOne.put("nominee1MinorFlag", isMinorFlag1)
                    arrayElementOneArrayElementOne.put(
                        "nominee1Dob",
                        requireView().findViewById<EditText>(R.id.dateofBirth_1).text.toString()
                            .trim())
                    arrayElementOneArrayElementOne.put(
                        "nominee1Guardian",
                        requireView().findViewById<CustomEditText>(R.id.et_guardian_name_1).text.toString()
                            .trim())

                    arrayElementOneArrayElementOne.put(
                        "nominee2Name",
                        requireView().findViewById<CustomEditText>(R.id.et_nominee_2_name).text.toString()
                            .trim())
                    arrayElementOneArrayElementOne.put(
                        "nominee2Relation",
                        requireView().findViewById<CustomEditText>(R.id.et_nominee_2_relation).text.toString()
                            .trim())
                    arrayElementOneArrayElementOne.put(
                        "nominee2Percent",
                        requireView().findViewById<CustomEditText>(R.id.et_nominee_2_applicable).text.toString()
                            .trim().toDouble()
                    )
                    arrayElementOneArrayElementOne.put("nominee2MinorFlag", isMinorFlag2)
                    arrayElementOneArrayElementOne.put(
                        "nominee2Dob",
                        requireView().findViewById<EditText>(R.id.dob_2).text.toString()
                            .trim())
                    arrayElementOneArrayElementOne.put(
                        "nominee2Guardian",
                        requireView().findViewById<CustomEditText>(R.id.et_guardian_name_2).text.toString()
                            .trim())

                    arrayElementOneArrayElementOne.put(
                        "nominee3Name",
                        requireView().findViewById<CustomEditText>(R.id.et_nominee_3_name).text.toString()
                            .trim())
                    arrayElementOneArrayElementOne.put(
                        "nominee3Relation",
                        requireView().findViewById<CustomEditText>(R.id.et_nominee_3_relation).text.toString()
                            .trim())
                    arrayElementOneArrayElementOne.put(
                        "nominee3Percent",
                        requireView().findViewById<CustomEditText>(R.id.et_nominee_3_applicable).text.toString()
                            .toDouble()
                    )
                    arrayElementOneArrayElementOne.put("nominee3MinorFlag", isMinorFlag3)
                    arrayElementOneArrayElementOne.put(
                        "nominee3Dob",
                        requireView().findViewById<EditText>(R.id.dob_3).text.toString()
                            .trim())
                    arrayElementOneArrayElementOne.put(
                        "nominee3Guardian",
                        requireView().findViewById<CustomEditText>(R.id.et_guardian_name_3).text.toString()
                            .trim())

                    // After saving, the next button is recomputed for exchange "2". The early
                    // return keeps it enabled when the total is 100, and every other outcome falls
                    // through and disables it.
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
                // Skip sends every nominee key empty, with 0.0 shares. The minor flags of nominees
                // 2 and 3 keep their current values and are not blanked.
                override fun onClick(v: View?) {
                    arrayElementOneArrayElementOne.put("nominee1Name", "")
                    arrayElementOneArrayElementOne.put("nominee1Relation", "")
                    arrayElementOneArrayElementOne.put("nominee1Percent", 0.0)
                    arrayElementOneArrayElementOne.put("nominee1MinorFlag", "")
                    arrayElementOneArrayElementOne.put("nominee1Dob", "")
                    arrayElementOneArrayElementOne.put("nominee1Guardian", "")

                    arrayElementOneArrayElementOne.put("nominee2Name", "")
                    arrayElementOneArrayElementOne.put("nominee2Relation", "")
                    arrayElementOneArrayElementOne.put("nominee2Percent", 0.0)
                    arrayElementOneArrayElementOne.put(
                        "nominee2MinorFlag",
                        isMinorFlag2
                    )
                    arrayElementOneArrayElementOne.put("nominee2Dob", "")
                    arrayElementOneArrayElementOne.put(
                        "nominee2Guardian",
                        ""
                    )

                    arrayElementOneArrayElementOne.put("nominee3Name", "")
                    arrayElementOneArrayElementOne.put("nominee3Relation", "")
                    arrayElementOneArrayElementOne.put("nominee3Percent", 0.0)
                    arrayElementOneArrayElementOne.put(
                        "nominee3MinorFlag",
                        isMinorFlag3
                    )
                    arrayElementOneArrayElementOne.put(
                        "nominee3MinorFlag",
                        isMinorFlag3
                    )
                    arrayElementOneArrayElementOne.put("nominee3Dob", "")
                    arrayElementOneArrayElementOne.put(
                        "nominee3Guardian",
                        ""
                    )

                    //  api create ucc - step3
                    if(mActivity!=null) {
                        // Passes 3 as the first argument, where the submit paths in proceed and
                        // proceedWithBseData pass 1.
                        mActivity!!.callCreateUccStepThreeApi(3, mIInId, arrayElementOneArrayElementOne)
                    }

                }
            })

        // The mask watcher must be attached before any text is written, so that dates from the
        // picker also pass through it.
        requireView().findViewById<EditText>(R.id.dateofBirth_1)
            .addTextChangedListener(mDateTextWatcher)
        requireView().findViewById<EditText>(R.id.dateofBirth_1)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (mActivity != null)
                        // DatePickerDialog needs the activity as its context. Without mActivity,
                        // tapping the field does nothing.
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
                        // The picker for nominee 2 opens at the date held in myCalendar, the same
                        // starting date as nominee 1. The picked value goes to date2.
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
                        // The picker for nominee 3 also opens at myCalendar's date, and the picked
                        // value goes to date3.
                        DatePickerDialog(
                            mActivity!!,
                            date3,
                            myCalendar.get(Calendar.YEAR),
                            myCalendar.get(Calendar.MONTH),
                            myCalendar.get(Calendar.DAY_OF_MONTH)
                        ).show()
                }
            })

        // Only a user tap reaches this listener. It records that the box was touched, which
        // matters for the "N" versus "" minor flag, and shows or hides the minor fields.
        requireView().findViewById<CheckBox>(R.id.cb_nominee_1)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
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
                // Step number 2 means the form is being edited. Exchange "1" or "3" uses
                // proceed(). Exchange "2" requires at least one added nominee and shares totalling
                // 100 before proceedWithBseData. Any other exchange value does nothing. Outside
                // step 2, the button simply moves to fragment 3.
                override fun onClick(v: View?) {
                    if (mSession?.getStepNo() == 2) {
                        if (mSession!!.getExchangeNseBseMfu() != "1" &&
                            mSession!!.getExchangeNseBseMfu() != "3"
                        ) {
                            if (mSession!!.getExchangeNseBseMfu() == "2") {
                                // With no nominee added, or a total other than 100, the share
                                // message below is shown and nothing is sent.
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
                            onFragmentChangeListener!!.replaceFragments(3, mBundle)

                    }
                }
            })

        // Nominee 1 can be deleted only when no later nominee exists. Deleting it hides the whole
        // table, restores the form defaults, and returns the counter to 0.
        requireView().findViewById<ImageView>(R.id.iv_del_1)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (mClickCount > 1) {
                        mActivity?.let { UtilityKotlin.onSnackFailureWithoutAction(requireView().findViewById(R.id.row_1), "You need to delete other nominees first", it) }
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.ll_nominee_table).visibility = View.GONE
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
                    // Nominee 2 can be deleted only while nominee 3 has not been added.
                    if (mClickCount > 2) {
                        mActivity?.let { UtilityKotlin.onSnackFailureWithoutAction(requireView().findViewById(R.id.row_1), "Please delete nominee 3 first", it) }
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.row_1).visibility =
                            View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.row_2).visibility =
                            View.GONE
                        requireView().findViewById<LinearLayout>(R.id.row_3).visibility =
                            View.GONE
                        clearSecNominee()
                        mClickCount = 0
                        isEdit2Click = false
                        isDelete2Click = true
                    }
                }
            })

        // Deleting nominee 3 reopens card 2 and sets the counter to 1, so the next Add validates
        // card 2.
        requireView().findViewById<ImageView>(R.id.iv_del_3)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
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

        // Each edit icon sets mClickCount to its slot index, so the next Add re-validates that
        // card. The matching isEdit flag makes that Add keep the current row layout.
        requireView().findViewById<ImageView>(R.id.iv_edit_1)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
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

        // Moves back to fragment 1 with the same bundle. Nothing is saved first.
        requireView().findViewById<CustomButton>(R.id.btn_prev_nominee)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (onFragmentChangeListener != null)
                        onFragmentChangeListener!!.replaceFragments(1, mBundle)
                }
            })

        // Setting the step number to 2 sends the next button down its validate-and-submit branch
        // instead of straight to fragment 3.
        requireView().findViewById<ImageView>(R.id.iv_nominee_form_edit)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    enableUi()
                    mSession?.setStepNo(2)
                }
            })
    }

    /**
     * Submit path for exchange "1" or "3". If any DOB layout is visible, meaning some minor box is
     * checked, all three nominees are sent and each visible layout must have a DOB and a guardian.
     * Otherwise only nominee 1 is validated and sent, and the other two are blanked.
     */
    private fun proceed() {
        if (requireView().findViewById<LinearLayout>(R.id.dob_layout_1).visibility == View.VISIBLE
            || requireView().findViewById<LinearLayout>(R.id.dob_layout_2).visibility == View.VISIBLE
            || requireView().findViewById<LinearLayout>(R.id.dob_layout_3).visibility == View.VISIBLE
        ) {
            if (requireView().findViewById<CustomEditText>(R.id.et_nominee_name_1).text.toString() != null
                || requireView().findViewById<CustomEditText>(R.id.et_nominee_name_1).text.toString() != ""
                || !requireView().findViewById<CustomEditText>(R.id.et_nominee_name_1).text.toString()
                    .isBlank()
            ) {
                if (requireView().findViewById<CustomEditText>(R.id.et_nominee_relation_1).text.toString() != null
                    || requireView().findViewById<CustomEditText>(R.id.et_nominee_relation_1).text.toString() != ""
                    || !requireView().findViewById<CustomEditText>(R.id.et_nominee_relation_1).text.toString()
                        .isBlank()
                ) {
                    if (requireView().findViewById<CustomEditText>(R.id.et_nominee_applicable_1).text.toString() != null
                        || requireView().findViewById<CustomEditText>(R.id.et_nominee_applicable_1).text.toString() != ""
                        || !requireView().findViewById<CustomEditText>(R.id.et_nominee_applicable_1).text.toString()
                            .isBlank()
                    ) {
                        // The share is parsed with toInt, so a blank or non-numeric share throws
                        // NumberFormatException instead of showing a message. A single share above
                        // 100 is rejected.
                        if (requireView().findViewById<CustomEditText>(R.id.et_nominee_applicable_1).text.toString()
                                .toInt() <= 100
                        ) {
                            // Checks run in the order DOB 1, guardian 1, DOB 2, guardian 2, DOB 3,
                            // guardian 3. Only the first missing value is reported, and checks are
                            // skipped for any nominee whose DOB layout is hidden.
                            if (requireView().findViewById<LinearLayout>(R.id.dob_layout_1).visibility == View.VISIBLE &&
                                (requireView().findViewById<EditText>(R.id.dateofBirth_1).text.toString() == ""
                                        || requireView().findViewById<EditText>(R.id.dateofBirth_1).text.toString()
                                    .isBlank())
                            ) {
                                mActivity?.let { UtilityKotlin.onSnackFailureWithoutAction(requireView().findViewById(R.id.row_1), "Please enter Nominee 1 DOB", it) }
                            } else if (requireView().findViewById<LinearLayout>(R.id.dob_layout_1).visibility == View.VISIBLE &&
                                (requireView().findViewById<CustomEditText>(R.id.et_guardian_name_1).text.toString() == ""
                                        || requireView().findViewById<CustomEditText>(R.id.et_guardian_name_1).text.toString()
                                    .isBlank())
                            ) {
                                mActivity?.let { UtilityKotlin.onSnackFailureWithoutAction(requireView().findViewById(R.id.row_1), "Please enter Nominee 1 Guardian Name", it) }
                            } else if (requireView().findViewById<LinearLayout>(R.id.dob_layout_2).visibility == View.VISIBLE &&
                                (requireView().findViewById<EditText>(R.id.dob_2).text.toString() == ""
                                        || requireView().findViewById<EditText>(R.id.dob_2).text.toString()
                                    .isBlank())
                            ) {
                                mActivity?.let { UtilityKotlin.onSnackFailureWithoutAction(requireView().findViewById(R.id.row_1), "Please enter Nominee 2 DOB", it) }
                            } else if (requireView().findViewById<LinearLayout>(R.id.dob_layout_2).visibility == View.VISIBLE &&
                                (requireView().findViewById<CustomEditText>(R.id.et_guardian_name_2).text.toString() == ""
                                        || requireView().findViewById<CustomEditText>(R.id.et_guardian_name_2).text.toString()
                                    .isBlank())
                            ) {
                                mActivity?.let { UtilityKotlin.onSnackFailureWithoutAction(requireView().findViewById(R.id.row_1), "Please enter Nominee 2 Guardian Name", it) }
                            } else if (requireView().findViewById<LinearLayout>(R.id.dob_layout_3).visibility == View.VISIBLE &&
                                (requireView().findViewById<EditText>(R.id.dob_3).text.toString() == ""
                                        || requireView().findViewById<EditText>(R.id.dob_3).text.toString()
                                    .isBlank())
                            ) {
                                mActivity?.let { UtilityKotlin.onSnackFailureWithoutAction(requireView().findViewById(R.id.row_1), "Please enter Nominee 3 DOB", it) }
                            } else if (requireView().findViewById<LinearLayout>(R.id.dob_layout_3).visibility == View.VISIBLE &&
                                (requireView().findViewById<CustomEditText>(R.id.et_guardian_name_3).text.toString() == ""
                                        || requireView().findViewById<CustomEditText>(R.id.et_guardian_name_3).text.toString()
                                    .isBlank())
                            ) {
                                mActivity?.let { UtilityKotlin.onSnackFailureWithoutAction(requireView().findViewById(R.id.row_1), "Please enter Nominee 3 Guardian Name", it) }
                            } else {
                                // All three nominees are sent from the input fields. Trimming with
                                // it <= ' ' removes spaces and control characters at both ends.
                                arrayElementOneArrayElementOne.put(
                                    "nominee1Name",
                                    requireView().findViewById<CustomEditText>(R.id.et_nominee_name_1).text.toString()
                                        .trim { it <= ' ' })
                                arrayElementOneArrayElementOne.put(
                                    "nominee1Relation",
                                    requireView().findViewById<CustomEditText>(R.id.et_nominee_relation_1).text.toString()
                                        .trim { it <= ' ' })
                                arrayElementOneArrayElementOne.put(
                                    "nominee1Percent",
                                    requireView().findViewById<CustomEditText>(R.id.et_nominee_applicable_1).text.toString()
                                        .trim { it <= ' ' }.toDouble()
                                )
                                arrayElementOneArrayElementOne.put(
                                    "nominee1MinorFlag",
                                    isMinorFlag1
                                )
                                arrayElementOneArrayElementOne.put(
                                    "nominee1Dob",
                                    requireView().findViewById<EditText>(R.id.dateofBirth_1).text.toString()
                                        .trim { it <= ' ' })
                                arrayElementOneArrayElementOne.put(
                                    "nominee1Guardian",
                                    requireView().findViewById<CustomEditText>(R.id.et_guardian_name_1).text.toString()
                                        .trim { it <= ' ' })

                                arrayElementOneArrayElementOne.put(
                                    "nominee2Name",
                                    requireView().findViewById<CustomEditText>(R.id.et_nominee_2_name).text.toString()
                                        .trim { it <= ' ' })
                                arrayElementOneArrayElementOne.put(
                                    "nominee2Relation",
                                    requireView().findViewById<CustomEditText>(R.id.et_nominee_2_relation).text.toString()
                                        .trim { it <= ' ' })
                                arrayElementOneArrayElementOne.put(
                                    "nominee2Percent",
                                    requireView().findViewById<CustomEditText>(R.id.et_nominee_2_applicable).text.toString()
                                        .trim { it <= ' ' }.toDouble()
                                )
                                arrayElementOneArrayElementOne.put(
                                    "nominee2MinorFlag",
                                    isMinorFlag2
                                )
                                arrayElementOneArrayElementOne.put(
                                    "nominee2Dob",
                                    requireView().findViewById<EditText>(R.id.dob_2).text.toString()
                                        .trim { it <= ' ' })
                                arrayElementOneArrayElementOne.put(
                                    "nominee2Guardian",
                                    requireView().findViewById<CustomEditText>(R.id.et_guardian_name_2).text.toString()
                                        .trim { it <= ' ' })

                                arrayElementOneArrayElementOne.put(
                                    "nominee3Name",
                                    requireView().findViewById<CustomEditText>(R.id.et_nominee_3_name).text.toString()
                                        .trim { it <= ' ' })
                                arrayElementOneArrayElementOne.put(
                                    "nominee3Relation",
                                    requireView().findViewById<CustomEditText>(R.id.et_nominee_3_relation).text.toString()
                                        .trim { it <= ' ' })
                                arrayElementOneArrayElementOne.put(
                                    "nominee3Percent",
                                    requireView().findViewById<CustomEditText>(R.id.et_nominee_3_applicable).text.toString()
                                        .trim { it <= ' ' }.toDouble()
                                )
                                arrayElementOneArrayElementOne.put(
                                    "nominee3MinorFlag",
                                    isMinorFlag3
                                )
                                arrayElementOneArrayElementOne.put(
                                    "nominee3Dob",
                                    requireView().findViewById<EditText>(R.id.dob_3).text.toString()
                                        .trim { it <= ' ' })
                                arrayElementOneArrayElementOne.put(
                                    "nominee3Guardian",
                                    requireView().findViewById<CustomEditText>(R.id.et_guardian_name_3).text.toString()
                                        .trim { it <= ' ' })

                                //  api create ucc - step3
                                if(mActivity!=null) {
                                    mActivity!!.callCreateUccStepThreeApi(1, mIInId, arrayElementOneArrayElementOne)
                                }

                            }
                        } else {
                            mActivity?.let { UtilityKotlin.onSnackFailureWithoutAction(requireView().findViewById(R.id.row_1), "Nominee 1 Percent should be less equal then 100", it) }
                        }
                    } else {
                        mActivity?.let { UtilityKotlin.onSnackFailureWithoutAction(requireView().findViewById(R.id.row_1), "Please Fill Nominee 1 Percent", it) }
                    }
                } else {
                    mActivity?.let { UtilityKotlin.onSnackFailureWithoutAction(requireView().findViewById(R.id.row_1), "Please Fill Nominee 1 Relation", it) }
                }
            } else {
                mActivity?.let { UtilityKotlin.onSnackFailureWithoutAction(requireView().findViewById(R.id.row_1), "Please Fill Nominee 1 Name", it) }
            }

        } else {
            if (requireView().findViewById<CustomEditText>(R.id.et_nominee_name_1).text.toString() != null
                && requireView().findViewById<CustomEditText>(R.id.et_nominee_name_1).text.toString() != ""
                && !requireView().findViewById<CustomEditText>(R.id.et_nominee_name_1).text.toString()
                    .isBlank()
            ) {
                if (requireView().findViewById<CustomEditText>(R.id.et_nominee_relation_1).text.toString() != null
                    && requireView().findViewById<CustomEditText>(R.id.et_nominee_relation_1).text.toString() != ""
                    && !requireView().findViewById<CustomEditText>(R.id.et_nominee_relation_1).text.toString()
                        .isBlank()
                ) {
                    // In this path nominee 1 must have a name and a relation that are not blank,
                    // and the share must be at most 100.
                    if (requireView().findViewById<CustomEditText>(R.id.et_nominee_applicable_1).text.toString() != null
                        || requireView().findViewById<CustomEditText>(R.id.et_nominee_applicable_1).text.toString() != ""
                        || !requireView().findViewById<CustomEditText>(R.id.et_nominee_applicable_1).text.toString()
                            .isBlank()
                    ) {
                        if (requireView().findViewById<CustomEditText>(R.id.et_nominee_applicable_1).text.toString()
                                .toInt() <= 100
                        ) {
                            arrayElementOneArrayElementOne.put(
                                "nominee1Name",
                                requireView().findViewById<CustomEditText>(R.id.et_nominee_name_1).text.toString()
                                    .trim { it <= ' ' })
                            arrayElementOneArrayElementOne.put(
                                "nominee1Relation",
                                requireView().findViewById<CustomEditText>(R.id.et_nominee_relation_1).text.toString()
                                    .trim { it <= ' ' })
                            arrayElementOneArrayElementOne.put(
                                "nominee1Percent",
                                requireView().findViewById<CustomEditText>(R.id.et_nominee_applicable_1).text.toString()
                                    .trim { it <= ' ' }.toDouble()
                            )
                            arrayElementOneArrayElementOne.put(
                                "nominee1MinorFlag",
                                isMinorFlag1
                            )
                            arrayElementOneArrayElementOne.put(
                                "nominee1Dob",
                                requireView().findViewById<EditText>(R.id.dateofBirth_1).text.toString()
                                    .trim { it <= ' ' })
                            arrayElementOneArrayElementOne.put(
                                "nominee1Guardian",
                                requireView().findViewById<CustomEditText>(R.id.et_guardian_name_1).text.toString()
                                    .trim { it <= ' ' })

                            // Nominees 2 and 3 are sent empty with 0.0 shares. Their minor flags
                            // are sent as they currently stand.
                            arrayElementOneArrayElementOne.put(
                                "nominee2Name",
                                ""
                            )
                            arrayElementOneArrayElementOne.put(
                                "nominee2Relation",
                                ""
                            )
                            arrayElementOneArrayElementOne.put(
                                "nominee2Percent",
                                0.0
                            )
                            arrayElementOneArrayElementOne.put(
                                "nominee2MinorFlag",
                                isMinorFlag2
                            )
                            arrayElementOneArrayElementOne.put(
                                "nominee2Dob",
                                ""
                            )
                            arrayElementOneArrayElementOne.put(
                                "nominee2Guardian",
                                ""
                            )

                            arrayElementOneArrayElementOne.put(
                                "nominee3Name",
                                ""
                            )
                            arrayElementOneArrayElementOne.put(
                                "nominee3Relation",
                                ""
                            )
                            arrayElementOneArrayElementOne.put(
                                "nominee3Percent",
                                0.0
                            )
                            arrayElementOneArrayElementOne.put(
                                "nominee3MinorFlag",
                                isMinorFlag3
                            )
                            arrayElementOneArrayElementOne.put(
                                "nominee3MinorFlag",
                                isMinorFlag3
                            )
                            arrayElementOneArrayElementOne.put(
                                "nominee3Dob",
                                ""
                            )
                            arrayElementOneArrayElementOne.put(
                                "nominee3Guardian",
                                ""
                            )

                            //  api create ucc - step3
                            if(mActivity!=null) {
                                mActivity!!.callCreateUccStepThreeApi(1, mIInId, arrayElementOneArrayElementOne)
                            }

                        } else {
                            mActivity?.let { UtilityKotlin.onSnackFailureWithoutAction(requireView().findViewById(R.id.row_1), "Nominee 1 Percent should be less equal then 100", it) }
                        }
                    } else {
                        mActivity?.let { UtilityKotlin.onSnackFailureWithoutAction(requireView().findViewById(R.id.row_1), "Please Fill Nominee 1 Percent", it) }
                    }
                } else {
                    mActivity?.let { UtilityKotlin.onSnackFailureWithoutAction(requireView().findViewById(R.id.row_1), "Please Fill Nominee 1 Relation", it) }
                }
            } else {
                mActivity?.let { UtilityKotlin.onSnackFailureWithoutAction(requireView().findViewById(R.id.row_1), "Please Fill Nominee 1 Name", it) }
            }
        }
    }

    /**
     * Submit path for exchange "2". It sends data only while btn_add is visible and otherwise
     * shows the message below. All values come from the summary rows and the DOB and guardian
     * input fields.
     */
    private fun proceedWithBseData() {
        if (requireView().findViewById<TextView>(R.id.btn_add).isVisible) {

            arrayElementOneArrayElementOne.put(
                "nominee1Name",
                requireView().findViewById<TextView>(R.id.tv_name_1).text.toString().trim { it <= ' ' })
            arrayElementOneArrayElementOne.put(
                "nominee1Relation",
                requireView().findViewById<TextView>(R.id.tv_rel_1).text.toString().trim { it <= ' ' })
            arrayElementOneArrayElementOne.put(
                "nominee1Percent",
                requireView().findViewById<TextView>(R.id.tv_per_1).text.toString().trim { it <= ' ' }.toDouble())
            arrayElementOneArrayElementOne.put("nominee1MinorFlag", isMinorFlag1)
            arrayElementOneArrayElementOne.put(
                "nominee1Dob",
                requireView().findViewById<EditText>(R.id.dateofBirth_1).text.toString().trim { it <= ' ' })
            arrayElementOneArrayElementOne.put(
                "nominee1Guardian",
                requireView().findViewById<CustomEditText>(R.id.et_guardian_name_1).text.toString().trim { it <= ' ' })

            // A nominee counts as present when its summary name is non-empty. An absent nominee is
            // sent with empty strings, a 0.0 share and an empty minor flag.
            if (requireView().findViewById<TextView>(R.id.tv_name_2).text.toString() != "") {
                arrayElementOneArrayElementOne.put(
                    "nominee2Name",
                    requireView().findViewById<TextView>(R.id.tv_name_2).text.toString().trim { it <= ' ' })
                arrayElementOneArrayElementOne.put(
                    "nominee2Relation",
                    requireView().findViewById<TextView>(R.id.tv_rel_2).text.toString().trim { it <= ' ' })
                arrayElementOneArrayElementOne.put(
                    "nominee2Percent",
                    requireView().findViewById<TextView>(R.id.tv_share_2).text.toString().trim { it <= ' ' }.toDouble())
                arrayElementOneArrayElementOne.put("nominee2MinorFlag", isMinorFlag2)
                arrayElementOneArrayElementOne.put(
                    "nominee2Dob",
                    requireView().findViewById<EditText>(R.id.dob_2).text.toString().trim { it <= ' ' })
                arrayElementOneArrayElementOne.put(
                    "nominee2Guardian",
                    requireView().findViewById<CustomEditText>(R.id.et_guardian_name_2).text.toString().trim { it <= ' ' })
            } else {
                arrayElementOneArrayElementOne.put("nominee2Name", "")
                arrayElementOneArrayElementOne.put("nominee2Relation", "")
                arrayElementOneArrayElementOne.put("nominee2Percent", 0.0)
                arrayElementOneArrayElementOne.put("nominee2MinorFlag", "")
                arrayElementOneArrayElementOne.put("nominee2Dob", "")
                arrayElementOneArrayElementOne.put("nominee2Guardian", "")
            }

            // The same presence rule applies to nominee 3.
            if (requireView().findViewById<TextView>(R.id.tv_name_3).text.toString() != "") {
                arrayElementOneArrayElementOne.put(
                    "nominee3Name",
                    requireView().findViewById<TextView>(R.id.tv_name_3).text.toString().trim { it <= ' ' })
                arrayElementOneArrayElementOne.put(
                    "nominee3Relation",
                    requireView().findViewById<TextView>(R.id.tv_rel_3).text.toString().trim { it <= ' ' })
                arrayElementOneArrayElementOne.put(
                    "nominee3Percent",
                    requireView().findViewById<TextView>(R.id.tv_share_3).text.toString().trim { it <= ' ' }.toDouble())
                arrayElementOneArrayElementOne.put("nominee3MinorFlag", isMinorFlag3)
                arrayElementOneArrayElementOne.put(
                    "nominee3Dob",
                    requireView().findViewById<EditText>(R.id.dob_3).text.toString().trim { it <= ' ' })
                arrayElementOneArrayElementOne.put(
                    "nominee3Guardian",
                    requireView().findViewById<CustomEditText>(R.id.et_guardian_name_3).text.toString().trim { it <= ' ' })
            } else {
                arrayElementOneArrayElementOne.put("nominee3Name", "")
                arrayElementOneArrayElementOne.put("nominee3Relation", "")
                arrayElementOneArrayElementOne.put("nominee3Percent", 0.0)
                arrayElementOneArrayElementOne.put("nominee3MinorFlag", "")
                arrayElementOneArrayElementOne.put("nominee3Dob", "")
                arrayElementOneArrayElementOne.put("nominee3Guardian", "")
            }
            //  api create ucc - step3
            if(mActivity!=null) {
                mActivity!!.callCreateUccStepThreeApi(1, mIInId, arrayElementOneArrayElementOne)
            }

        } else {
            mActivity?.let { UtilityKotlin.onSnackFailureWithoutAction(requireView().findViewById(R.id.row_1), "Please fill complete details of nominee", it) }
        }
    }

}
