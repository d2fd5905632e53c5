package lorvabex.common.onboarding

import android.view.View
import androidx.fragment.app.Fragment
import lorvabex.utils.AppSession
import lorvabex.utils.customView.CustomEditText
import lorvabex.utils.customView.CustomTextViewRegular
import org.json.JSONObject
import tvs.android.excelnet.ethix.R

/**
 * Onboarding step that collects the FATCA details, checks the place of birth
 * before submitting, and sets which FATCA error labels are shown or hidden.
 */
class Step5FatcaFragment : Fragment() {

    private var mActivity: OnBoardingActivity? = null
    private lateinit var mJsonObject: JSONObject
    private var mIInId: String = ""
    /**
     * Slab code sent on submit unless changed elsewhere in this fragment.
     */
    private var mSelectedInComeSlab = "31"
    private var addressTypeCode: String = "1"
    private var mPep: String = "N"
    private var mTaxReg: String = "N"
    private var birthCountrySpinnerCode: String = ""
    private var mInvestorName: String = ""
    private var mOccupationSelectedCode: String = "01"
    private var mWealthSelectedCode: String = "01"
    var mSession: AppSession? = null
    /**
     * The same instance goes as the last argument to both submit calls, so anything put into it
     * earlier in the fragment's life is sent along.
     */
    private val `object` = JSONObject()


    /**
     * Submits only when the place-of-birth text is non-empty. A string of spaces passes this
     * check. If the exchange code is neither "1" nor "2", or the activity is detached, nothing is
     * submitted and no error is shown. mSession must be set before this runs, or the !! throws.
     */
    private fun proceedWithOutOtherCountry() {
        if (requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner).text.toString().length > 0) {
            // GONE frees the label's space in the layout. The validators below hide labels with
            // INVISIBLE, which keeps their space.
            requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_pob).visibility = View.GONE
            // Exchange "1" submits through NSE, "2" through BSE.
            if (mSession!!.exchangeNseBseMfu.equals("1")) {
                if (mActivity != null) {
                    // The NSE call sends PAN, date of birth and email from mJsonObject. optString
                    // gives an empty string for a missing key rather than throwing. mJsonObject is
                    // lateinit, so it must be assigned before this point.
                    mActivity!!.callSubmitNseApi(mIInId, addressTypeCode, requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner).text.toString(), birthCountrySpinnerCode!!, mSelectedInComeSlab!!, mPep, mInvestorName
                            , mJsonObject.optString("firstHolderPAN"), mJsonObject.optString("dob"), mJsonObject.optString("email"), mTaxReg,`object`)
                }
            } else if (mSession!!.exchangeNseBseMfu.equals("2")) {
                if (mActivity != null) {
                    // Unlike NSE, BSE gets the wealth and occupation codes in place of date of
                    // birth and email. The argument order differs between the two calls, so keep
                    // each aligned with its own method.
                    mActivity!!.callSubmitBseApi(mIInId, addressTypeCode, requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner).text.toString(), birthCountrySpinnerCode!!, mSelectedInComeSlab!!, mPep, mInvestorName
                            , mJsonObject.optString("firstHolderPAN"), mWealthSelectedCode.toString(), mTaxReg, mOccupationSelectedCode,`object`)
                }
            }
        } else {
            requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_pob).visibility = View.VISIBLE
            requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_pob).text = getString(R.string.error_place_of_birth)
        }
    }

    /**
     * Each validator shows exactly one error label and hides the other ten, so at most one FATCA
     * error is visible at a time. A new validator must hide every label it does not show.
     */
    private fun onPlaceOfBirthValidate() {
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_pob).visibility = View.VISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_pob).text = getString(R.string.error_place_of_birth)
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_tin_1).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_tin_2).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_tin_3).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_doc_1).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_doc_2).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_doc_3).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_country_1).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_country_2).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_country_3).visibility = View.INVISIBLE
    }

    private fun onCountry1Validate() {
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_pob).visibility = View.INVISIBLE
        // The message is set before the label becomes visible, so it never appears with stale
        // text.
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_country_1).text = getString(R.string.personal_details_error_empty_country)
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_tin_1).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_tin_2).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_tin_3).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_doc_1).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_doc_2).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_doc_3).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_country_1).visibility = View.VISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_country_2).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_country_3).visibility = View.INVISIBLE
    }

    private fun onCountry2Validate() {
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_pob).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_country_2).text = getString(R.string.personal_details_error_empty_country)
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_tin_1).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_tin_2).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_tin_3).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_doc_1).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_doc_2).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_doc_3).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_country_1).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_country_2).visibility = View.VISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_country_3).visibility = View.INVISIBLE
    }

    private fun onCountry3Validate() {
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_pob).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_country_3).text = getString(R.string.personal_details_error_empty_country)
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_tin_1).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_tin_2).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_tin_3).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_doc_1).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_doc_2).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_doc_3).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_country_1).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_country_2).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_country_3).visibility = View.VISIBLE
    }

    /**
     * The same one-label-visible rule applies here, with the empty-TIN message on the first TIN
     * row.
     */
    private fun onTin1Validate() {
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_pob).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_tin_1).text = getString(R.string.personal_details_error_empty_tin)
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_tin_1).visibility = View.VISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_tin_2).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_tin_3).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_doc_1).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_doc_2).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_doc_3).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_country_1).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_country_2).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_country_3).visibility = View.INVISIBLE
    }


}
