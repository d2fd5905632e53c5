package lorvabex.common.onboarding

import android.app.DatePickerDialog
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment

import lorvabex.utils.AppSession
import lorvabex.utils.customView.CustomEditText
import lorvabex.utils.customView.CustomTextViewRegular

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

import tvs.android.excelnet.ethix.R

class Step3NomineeFragment : Fragment() {

    private val myCalendar: Calendar = Calendar.getInstance()
    private var mBundle: Bundle? = null
    private var mStepNoToProceed = 0
    private var mDomainName: String = ""
    private var mAppId: String = ""
    private var mIInId: String = ""
    private var mSession: AppSession? = null
    /**
     * Percents stay "0" until bseViewVisibility() or the exchange "1" branch sets them.
     */
    private var mNomineePercent1: String = "0"
    private var mNomineePercent2 = "0"
    private var mNomineePercent3 = "0"

    /**
     * Returns date3 so a DatePickerDialog for nominee 3 can be built outside this class.
     */
    fun getDate3(): DatePickerDialog.OnDateSetListener {
        return date3
    }

    private fun updateLabel3() {
        val myFormat = "dd-MM-yyyy"
        // Locale.US keeps the digits ASCII whatever the device locale, so the text matches the
        // "dd-MM-yyyy" pattern that compareDates3 parses.
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        // Writes whatever myCalendar holds at the time. requireView() throws if the fragment's
        // view does not exist.
        requireView().findViewById<EditText>(R.id.dob_3).setText(sdf.format(myCalendar.time))

    }

    private fun compareDates3(mStartDate: String, mEndDate: String) {
        // Uses the default locale and the lenient parsing SimpleDateFormat has by default, so
        // "32-01-2020" rolls over to 01-02-2020 instead of failing. Text that cannot be parsed
        // throws ParseException.
        val sdf = SimpleDateFormat("dd-MM-yyyy")
        val dateObj1 = sdf.parse(mStartDate)!!
        val dateObj2 = sdf.parse(mEndDate)!!

        // check if first date is greater than second date
        if (dateObj1.compareTo(dateObj2) > 0) {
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

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_nominee, container, false)
    }

    private fun getDataFromBundle() {
        mBundle = arguments

        // The "result" argument must hold JSON object text; malformed text throws JSONException.
        // optInt gives 0 when "stepNo" is absent.
        val mJsonViewData = JSONObject(mBundle?.getString("result"))
        // A missing argument becomes the literal text "null" through toString() on a null
        // receiver, not an empty string.
        mDomainName = mBundle?.getString("domain_name").toString()
        mStepNoToProceed = mJsonViewData.optInt("stepNo")
        mAppId = mBundle?.getString("appid").toString()
        if (mSession!!.exchangeNseBseMfu == "1") {
            mIInId = mBundle?.getString("iinid").toString()
            nseViewVisibility()
        } else if (mSession!!.exchangeNseBseMfu == "2") {
            // Prefers "uccid" from the result JSON and falls back to the "iinid" argument only
            // when the key is absent.
            mIInId = if (mJsonViewData.has("uccid")) {
                mJsonViewData.optString("uccid")
            } else {
                mBundle?.getString("iinid").toString()
            }
            // bseViewVisibility() runs before initiateUiDataViaBundle(), so mNomineePercent2 and
            // mNomineePercent3 hold the fields' text from before the bundle values are written,
            // and later setText calls do not change them.
            bseViewVisibility()
        } else {
            requireView().findViewById<TextView>(R.id.btn_skip_nominee).setVisibility(View.GONE)
            nseViewVisibility()
            // Must follow nseViewVisibility(), which makes this group visible; swapping the two
            // calls would leave the relation group showing.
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

    private fun nseViewVisibility() {
        requireView().findViewById<Group>(R.id.grp_nse_nse_nominee_name).setVisibility(View.VISIBLE)
        requireView().findViewById<Group>(R.id.grp_nse_nse_nominee_rel).setVisibility(View.VISIBLE)
        requireView().findViewById<RelativeLayout>(R.id.ll_bse_view).setVisibility(View.GONE)
    }

    private fun bseViewVisibility() {

        requireView().findViewById<Group>(R.id.grp_nse_nse_nominee_name).setVisibility(View.GONE)
        requireView().findViewById<Group>(R.id.grp_nse_nse_nominee_rel).setVisibility(View.GONE)
        requireView().findViewById<RelativeLayout>(R.id.ll_bse_view).setVisibility(View.VISIBLE)
        requireView().findViewById<ConstraintLayout>(R.id.cv_nominee_1).setVisibility(View.VISIBLE)
        // cv_nominee_1 was made visible on the line above, so only cards 2 and 3 decide this
        // branch.
        if (requireView().findViewById<ConstraintLayout>(R.id.cv_nominee_1).visibility == View.VISIBLE && requireView().findViewById<ConstraintLayout>(
                R.id.cv_nominee_2
            )
                .visibility == View.GONE && requireView().findViewById<ConstraintLayout>(
                R.id.cv_nominee_3
            ).visibility == View.GONE
        ) {
            // Nominee 1 is put at 100 in both branches, so the visibility of nominee cards 2 and 3
            // does not change the result here.
            requireView().findViewById<CustomEditText>(R.id.et_nominee_applicable_1).setText("100")
            mNomineePercent1 =
                requireView().findViewById<CustomEditText>(R.id.et_nominee_applicable_1).text.toString()
        } else {
            requireView().findViewById<CustomEditText>(R.id.et_nominee_applicable_1).setText("100")
            mNomineePercent1 =
                requireView().findViewById<CustomEditText>(R.id.et_nominee_applicable_1).text.toString()
        }

        mNomineePercent2 =
            requireView().findViewById<CustomEditText>(R.id.et_nominee_2_applicable).text.toString()
        mNomineePercent3 =
            requireView().findViewById<CustomEditText>(R.id.et_nominee_3_applicable).text.toString()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setListener()
        // Runs after setListener() and before the edit-mode check; mSession must already be set,
        // because getDataFromBundle() and initiateUiDataViaBundle() dereference it with !! and
        // throw if it is null.
        getDataFromBundle()
        // Step 2 opens the form for editing with the edit icon hidden; any other step, or no
        // session, shows it read-only with the icon.
        if (mSession != null && mSession!!.stepNo == 2) {
            enableUi()
            requireView().findViewById<ImageView>(R.id.iv_nominee_form_edit).visibility = View.GONE
        } else {
            disableUi()
            requireView().findViewById<ImageView>(R.id.iv_nominee_form_edit).visibility = View.VISIBLE
        }
    }

    @Throws(JSONException::class)
    private fun initiateUiDataViaBundle(mJsonViewData: JSONObject) {
        // Each value is copied only when it is non-empty and not the text "null" in any case.
        // optString gives "" for a missing key, and a JSON null can come back as "null". A skipped
        // key leaves the field's current text.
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
                // For this exchange the percent is only stored, with no field to display it.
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
                // This overwrites the "100" placed by bseViewVisibility() in the field, but
                // mNomineePercent1 keeps the value read back at that time.
                requireView().findViewById<CustomEditText>(R.id.et_nominee_applicable_1)
                    .setText(mJsonViewData.optString("nominee1Percent"))
            }
            if (!TextUtils.isEmpty(mJsonViewData.optString("nominee1Dob")) && !mJsonViewData.optString(
                    "nominee1Dob"
                )
                    .equals("null", ignoreCase = true)
            ) {
                // The date string is shown exactly as received, with no parsing or reformatting.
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
            // "y" in any case ticks the box and any other non-empty value clears it; an absent
            // flag leaves the box as it is.
            if (!TextUtils.isEmpty(mJsonViewData.optString("nominee1MinorFlag")) && !mJsonViewData.optString(
                    "nominee1MinorFlag"
                )
                    .equals("null", ignoreCase = true)
            ) {
                if (mJsonViewData.optString("nominee1MinorFlag")
                        .equals("y", ignoreCase = true)
                ) {
                    requireView().findViewById<CheckBox>(R.id.cb_nominee_1).isChecked = true
                } else {
                    requireView().findViewById<CheckBox>(R.id.cb_nominee_1).isChecked = false
                }
            }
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
                requireView().findViewById<CustomEditText>(R.id.et_nominee_relation_1)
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
                requireView().findViewById<CustomEditText>(R.id.et_nominee_relation_1)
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
            // A missing "nominees" array skips everything; an empty array leaves the blank
            // JSONObject, so no name is set.
            val mArrayViewData = mJsonViewData.optJSONArray("nominees")
            var mJsonObjectOfArray = JSONObject()
            if (mArrayViewData != null) {

                // keeps the last nominee of the array
                for (i in 0 until mArrayViewData.length()) {
                    // getJSONObject throws JSONException if an element is not an object.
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
}
