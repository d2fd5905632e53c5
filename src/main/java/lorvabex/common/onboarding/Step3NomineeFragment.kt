package lorvabex.common.onboarding

import android.app.DatePickerDialog.OnDateSetListener
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import lorvabex.utils.AppSession
import lorvabex.utils.OnFragmentChangeListener
import lorvabex.utils.UtilityKotlin
import lorvabex.utils.customView.CustomTextViewRegular
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.json.JSONObject
import tvs.android.excelnet.ethix.R

/**
 * Onboarding step for up to three nominees. Each nominee has its own date picker listener, label
 * writer and date-of-birth text watcher, and each reports errors in its own tv_error_dob_N view.
 */
class Step3NomineeFragment : Fragment() {
    private var isDelete1Click = false
    private var isDelete2Click = false
    private var isDelete3Click = false
    private var isEdit1Click = false
    private var isEdit2Click = false
    private var isEdit3Click = false
    private var mActivity: OnBoardingActivity? = null
    private var mBundle: Bundle? = null
    private var onFragmentChangeListener: OnFragmentChangeListener? = null
    var mSession: AppSession? = null
    private var mDomainName = ""
    private var mStepNoToProceed = 0
    private var mClickCount = 0
    private var mClickCheckCount1 = "0"
    private var mClickCheckCount2 = "0"
    private var mClickCheckCount3 = "0"
    private var mAppId = ""
    private var mIInId = ""
    private var mNomineePercent = "100"
    private var mNomineePercent1 = "0"
    private var mNomineePercent2 = "0"
    private var mNomineePercent3 = "0"
    private var isMinorFlag1 = "N"
    private var isMinorFlag2 = ""
    private var isMinorFlag3 = ""
    /**
     * All three picker listeners share this one calendar, so each pick overwrites the last. The
     * label is written from it at once, before another pick can change it.
     */
    val myCalendar: Calendar = Calendar.getInstance()
    val arrayElementOneArrayElementOne = JSONObject()

    /**
     * The activity, session and listener are only set when the host is an OnBoardingActivity. With
     * any other host they stay null, and the mActivity?.let calls below do nothing.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnBoardingActivity) {
            mActivity = context
            mSession = AppSession.getInstance(mActivity)
            onFragmentChangeListener = mActivity as OnFragmentChangeListener
        }
    }

    /**
     * Every field's onTextChanged calls this, so typing in one nominee's date also hides the
     * errors of the other two. Only the edited field is checked again in afterTextChanged.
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
        // The cutoff is today minus 18 years. A picked date strictly before it means the nominee
        // is over 18, so the snackbar is shown and the field keeps its old text. A date 18 years
        // and one day back is rejected.
        val calendar1 = Calendar.getInstance()
        calendar1.add(Calendar.YEAR, -18)
        // myCalendar keeps the time of day from when the fragment was created, while the cutoff
        // uses the current time. A pick exactly 18 years back can therefore fall on either side.
        if (calendar1.after(myCalendar)) {
            mActivity?.let { UtilityKotlin.onSnackFailureWithoutAction(view!!.findViewById<EditText>(R.id.dateofBirth_1),"Minor Nominee should not be more than 18yrs of age.",it) }
        } else {
            updateLabel()
        }
    }

    private fun updateLabel() {
        // Locale.US keeps the digits ASCII, so the watcher's length check and the "dd-MM-yyyy"
        // parse accept the written text.
        val sdf = SimpleDateFormat("dd-MM-yyyy", Locale.US)
        view!!.findViewById<EditText>(R.id.dateofBirth_1).setText(sdf.format(myCalendar.time))
    }

    private val mDateTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            clearErrorMessage()
        }

        override fun afterTextChanged(s: Editable) {
            // Ten characters matches "dd-MM-yyyy". The "DD-MM-YYYY" placeholder is also ten
            // characters, so it is excluded by name. Every other value, including empty, falls
            // through to the invalid-date error.
            if (view!!.findViewById<EditText>(R.id.dateofBirth_1).text.toString().trim().length == 10) {
                if (!view!!.findViewById<EditText>(R.id.dateofBirth_1).text.toString().equals("DD-MM-YYYY", ignoreCase = true)) {
                    // Today is formatted and then parsed again in compareDates, which drops the
                    // time of day. Both dates are then compared as whole days.
                    val dateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
                    val date = Date()
                    val currentDate = dateFormat.format(date)
                    compareDates(view!!.findViewById<EditText>(R.id.dateofBirth_1).text.toString().trim(), currentDate)
                    return
                }
            }
            view!!.findViewById<CustomTextViewRegular>(R.id.tv_error_dob_1).text = getString(R.string.ivalid_dob)
            view!!.findViewById<CustomTextViewRegular>(R.id.tv_error_dob_1).visibility = View.VISIBLE
        }
    }

    /**
     * A birth date after today or equal to today shows the error. Only a strictly earlier date
     * clears it. The default lenient parse rolls out-of-range parts over, so "31-02-2000" becomes
     * a March date. Text that cannot be parsed throws ParseException from sdf.parse.
     */
    private fun compareDates(mStartDate: String, mEndDate: String) {
        val sdf = SimpleDateFormat(
            "dd-MM-yyyy"
        )
        var strDate: Date? = null
        var endDate: Date? = null
        strDate = sdf.parse(mStartDate)
        endDate = sdf.parse(mEndDate)
        if (strDate!!.compareTo(endDate) > 0) {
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
        val calendar1 = Calendar.getInstance()
        calendar1.add(Calendar.YEAR, -18)
        if (calendar1.after(myCalendar)) {
            mActivity?.let { UtilityKotlin.onSnackFailureWithoutAction(view!!.findViewById<EditText>(R.id.dateofBirth_1),"Minor Nominee should not be more than 18yrs of age.",it) }
        } else {
            updateLabel2()
        }
    }

    private fun updateLabel2() {
        val sdf = SimpleDateFormat("dd-MM-yyyy", Locale.US)
        view!!.findViewById<EditText>(R.id.dob_2).setText(sdf.format(myCalendar.time))
    }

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
     * Same rules as compareDates, applied to the second nominee's error view.
     */
    private fun compareDates2(mStartDate: String, mEndDate: String) {
        val sdf = SimpleDateFormat(
            "dd-MM-yyyy"
        )
        var strDate: Date? = null
        var endDate: Date? = null
        strDate = sdf.parse(mStartDate)
        endDate = sdf.parse(mEndDate)
        if (strDate!!.compareTo(endDate) > 0) {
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
        val calendar1 = Calendar.getInstance()
        calendar1.add(Calendar.YEAR, -18)
        if (calendar1.after(myCalendar)) {
            mActivity?.let { UtilityKotlin.onSnackFailureWithoutAction(view!!.findViewById<EditText>(R.id.dateofBirth_1),"Minor Nominee should not be more than 18yrs of age.",it) }
        } else {
            updateLabel3()
        }
    }

    private val mDateTextWatcher3: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            clearErrorMessage()
        }

        // Same check as the first nominee's watcher, for dob_3 and tv_error_dob_3.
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

}
