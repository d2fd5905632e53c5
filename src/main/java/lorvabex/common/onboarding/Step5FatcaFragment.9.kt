package lorvabex.common.onboarding

import android.widget.AutoCompleteTextView
import androidx.fragment.app.Fragment
import lorvabex.utils.AppSession
import lorvabex.utils.customView.CustomEditText
import org.json.JSONObject
import tvs.android.excelnet.ethix.R

class Step5FatcaFragment : Fragment() {

    /**
     * This is not set in init, so it must be assigned before a submit branch runs, or reading it
     * throws UninitializedPropertyAccessException. optString returns "" for a key that is absent.
     */
    private lateinit var mJsonObject: JSONObject
    /**
     * One instance lives for the whole fragment, and every submit puts its country entries into
     * it. put replaces the value of a key that is already present.
     */
    private val `object` = JSONObject()

    /**
     * When this is null, the ?. calls skip the submission without any prompt or error.
     */
    private var mActivity: OnBoardingActivity? = null
    /**
     * The submit branches dereference this with !!, so it must be non-null by the time the checks
     * pass.
     */
    internal var mSession: AppSession? = null
    private lateinit var mIInId: String
    private lateinit var mInvestorName: String
    private lateinit var mSelectedInComeSlab: String
    private lateinit var birthCountrySpinnerCode: String
    private lateinit var addressTypeCode: String

    private lateinit var mCountryCode1: String
    private lateinit var mCountryCode2: String
    private lateinit var mCountryCode3: String
    private lateinit var mIdTypeCode1: String
    private lateinit var mIdTypeCode2: String
    private lateinit var mIdTypeCode3: String

    private lateinit var mPep: String
    private lateinit var mTaxReg: String

    private lateinit var mOccupationSelectedCode: String
    private lateinit var mWealthSelectedCode: String

    /**
     * Every lateinit String gets a value here, so it can be read before any selection without
     * throwing. The country and ID-type codes start as "", and that is what gets sent until
     * something assigns them.
     */
    init {
        mIInId = ""
        mInvestorName = ""
        // The non-empty defaults here are sent as they stand if nothing replaces them.
        mSelectedInComeSlab = "31"
        birthCountrySpinnerCode = ""
        addressTypeCode = "1"
        mOccupationSelectedCode = "01"
        mWealthSelectedCode = "01"
        mCountryCode1 = ""
        mCountryCode2 = ""
        mCountryCode3 = ""
        mIdTypeCode1 = ""
        mIdTypeCode2 = ""
        mIdTypeCode3 = ""
        mPep = "N"
        mTaxReg = "N"
    }

    // Views are looked up from the fragment's root view on every access
    private val et_place_of_birth_spinner: CustomEditText
        get() = view!!.findViewById<CustomEditText>(R.id.et_place_of_birth_spinner)!!
    private val et_country_1: AutoCompleteTextView
        get() = view!!.findViewById<AutoCompleteTextView>(R.id.et_country_1)!!
    private val et_country_2: AutoCompleteTextView
        get() = view!!.findViewById<AutoCompleteTextView>(R.id.et_country_2)!!
    private val et_country_3: AutoCompleteTextView
        get() = view!!.findViewById<AutoCompleteTextView>(R.id.et_country_3)!!
    private val et_tin_1: CustomEditText
        get() = view!!.findViewById<CustomEditText>(R.id.et_tin_1)!!
    private val et_tin_2: CustomEditText
        get() = view!!.findViewById<CustomEditText>(R.id.et_tin_2)!!
    private val et_tin_3: CustomEditText
        get() = view!!.findViewById<CustomEditText>(R.id.et_tin_3)!!
    private val et_spinner_doc_1: AutoCompleteTextView
        get() = view!!.findViewById<AutoCompleteTextView>(R.id.et_spinner_doc_1)!!
    private val et_spinner_doc_2: AutoCompleteTextView
        get() = view!!.findViewById<AutoCompleteTextView>(R.id.et_spinner_doc_2)!!
    private val et_spinner_doc_3: AutoCompleteTextView
        get() = view!!.findViewById<AutoCompleteTextView>(R.id.et_spinner_doc_3)!!

    // Checks the place of birth, country, TIN and document fields in turn, then
    // submits the FATCA details through the activity for the selected exchange.
    private fun proceedWithOtherCounty() {

        // Only the first failing check in this chain runs, so the user sees one prompt per call,
        // and nothing is submitted until every earlier branch is passed. Every field getter uses
        // view!!, so calling this before the view exists or after it is destroyed throws.
        if (et_place_of_birth_spinner.text.toString() == "") {
            onPlaceOfBirthValidate()
        } else if (et_country_1.text.toString() == "") {
            onCountry1Validate()
        } else if (et_tin_1.text.toString() == "") {
            onTin1Validate()
        } else if (et_spinner_doc_1.text.toString() == "") {
            onDoc1Validate()
        } else if (et_country_2.text.toString().isNotEmpty() && et_tin_2.text.toString() == "") {
            onTin2Validate()
        } else if (et_country_2.text.toString().isNotEmpty() && et_spinner_doc_2.text.toString() == "") {
            onDoc2Validate()
        } else if ((et_spinner_doc_2.text.toString().isNotEmpty() || et_tin_2.text.toString().isNotEmpty()) && et_country_2.text.toString() == "") {
            onCountry2Validate()
        } else if (et_country_3.text.toString().isNotEmpty() && et_tin_3.text.toString().isEmpty()) {
            onTin3Validate()
        } else if (et_country_3.text.toString().isNotEmpty() && et_spinner_doc_3.text.toString().isEmpty()) {
            onDoc3Validate()
        } else if ((et_spinner_doc_3.text.toString().isNotEmpty() || et_tin_3.text.toString().isNotEmpty())
            && et_country_3.text.toString().isEmpty()) {
            onCountry3Validate()
        } else if (et_spinner_doc_1.text.toString().isNotEmpty() && et_tin_1.text.toString().isNotEmpty() && et_country_1.text.toString().isNotEmpty() &&
            et_spinner_doc_2.text.toString().isEmpty() && et_tin_2.text.toString().isEmpty() && et_country_2.text.toString().isEmpty() &&
            et_spinner_doc_3.text.toString().isEmpty() && et_tin_3.text.toString().isEmpty() && et_country_3.text.toString().isEmpty()) {

                val country1 = JSONObject()

                // A value of "1" sends NSE key names through callSubmitNseApi. "2" and "3" send
                // BSE key names through callSubmitBseApi. Any other value submits nothing.
                if (mSession!!.exchangeNseBseMfu == "1") {
                    country1.put("countryTaxResidency", mCountryCode1)
                    country1.put("taxPayerIdentityno", et_tin_1.text.toString())
                    country1.put("idType", mIdTypeCode1)
                    `object`.put("country1", country1)

                    // The NSE call takes dob and email from mJsonObject. The BSE call takes the
                    // wealth and occupation codes in their place.
                    mActivity?.callSubmitNseApi(mIInId, addressTypeCode, et_place_of_birth_spinner.text.toString(),
                            birthCountrySpinnerCode, mSelectedInComeSlab, mPep, mInvestorName,
                            mJsonObject.optString("firstHolderPAN"), mJsonObject.optString("dob"),
                            mJsonObject.optString("email"), mTaxReg, `object`)
                } else if (mSession!!.exchangeNseBseMfu == "2") {
                    // These keys differ from the NSE ones (countryCode, taxPayerIdNo, idDocType),
                    // so the two key sets must not be mixed within one payload.
                    country1.put("countryCode", mCountryCode1)
                    country1.put("taxPayerIdNo", et_tin_1.text.toString())
                    country1.put("idDocType", mIdTypeCode1)
                    `object`.put("country1", country1)

                    mActivity?.callSubmitBseApi(mIInId, addressTypeCode, et_place_of_birth_spinner.text.toString(),
                            birthCountrySpinnerCode, mSelectedInComeSlab, mPep, mInvestorName,
                            mJsonObject.optString("firstHolderPAN"), mWealthSelectedCode, mTaxReg,
                            mOccupationSelectedCode, `object`)
                } else if (mSession!!.exchangeNseBseMfu == "3") {
                    country1.put("countryCode", mCountryCode1)
                    country1.put("taxPayerIdNo", et_tin_1.text.toString())
                    country1.put("idDocType", mIdTypeCode1)
                    `object`.put("country1", country1)

                    mActivity?.callSubmitBseApi(mIInId, addressTypeCode, et_place_of_birth_spinner.text.toString(),
                            birthCountrySpinnerCode, mSelectedInComeSlab, mPep, mInvestorName,
                            mJsonObject.optString("firstHolderPAN"), mWealthSelectedCode, mTaxReg,
                            mOccupationSelectedCode, `object`)
                }
        } else if (et_spinner_doc_1.text.toString().isNotEmpty() && et_tin_1.text.toString().isNotEmpty() && et_country_1.text.toString().isNotEmpty() &&
            et_spinner_doc_2.text.toString().isNotEmpty() && et_tin_2.text.toString().isNotEmpty() && et_country_2.text.toString().isNotEmpty() &&
            et_spinner_doc_3.text.toString().isEmpty() && et_tin_3.text.toString().isEmpty() && et_country_3.text.toString().isEmpty()) {

                val country1 = JSONObject()

                if (mSession!!.exchangeNseBseMfu == "1") {
                    country1.put("countryTaxResidency", mCountryCode1)
                    country1.put("taxPayerIdentityno", et_tin_1.text.toString())
                    country1.put("idType", mIdTypeCode1)
                    `object`.put("country1", country1)

                    val country2 = JSONObject()
                    country2.put("countryTaxResidency", mCountryCode2)
                    country2.put("taxPayerIdentityno", et_tin_2.text.toString())
                    country2.put("idType", mIdTypeCode2)
                    `object`.put("country2", country2)

                    mActivity?.callSubmitNseApi(mIInId, addressTypeCode, et_place_of_birth_spinner.text.toString(),
                            birthCountrySpinnerCode, mSelectedInComeSlab, mPep, mInvestorName,
                            mJsonObject.optString("firstHolderPAN"), mJsonObject.optString("dob"),
                            mJsonObject.optString("email"), mTaxReg, `object`)
                } else if (mSession!!.exchangeNseBseMfu == "2") {
                    country1.put("countryCode", mCountryCode1)
                    country1.put("taxPayerIdNo", et_tin_1.text.toString())
                    country1.put("idDocType", mIdTypeCode1)
                    `object`.put("country1", country1)

                    val country2 = JSONObject()
                    country2.put("countryCode", mCountryCode2)
                    country2.put("taxPayerIdNo", et_tin_2.text.toString())
                    country2.put("idDocType", mIdTypeCode2)
                    `object`.put("country2", country2)

                    mActivity?.callSubmitBseApi(mIInId, addressTypeCode, et_place_of_birth_spinner.text.toString(),
                            birthCountrySpinnerCode, mSelectedInComeSlab, mPep, mInvestorName,
                            mJsonObject.optString("firstHolderPAN"), mWealthSelectedCode, mTaxReg,
                            mOccupationSelectedCode, `object`)
                }

        } else if (et_spinner_doc_1.text.toString().isNotEmpty() && et_tin_1.text.toString().isNotEmpty() && et_country_1.text.toString().isNotEmpty() &&
            et_spinner_doc_2.text.toString().isEmpty() && et_tin_2.text.toString().isEmpty() && et_country_2.text.toString().isEmpty() &&
            et_spinner_doc_3.text.toString().isNotEmpty() && et_tin_3.text.toString().isNotEmpty() && et_country_3.text.toString().isNotEmpty()) {

                // Second row left blank: the third row is sent as the second country
                val country1 = JSONObject()

                if (mSession!!.exchangeNseBseMfu == "1") {
                    country1.put("countryTaxResidency", mCountryCode1)
                    country1.put("taxPayerIdentityno", et_tin_1.text.toString())
                    country1.put("idType", mIdTypeCode1)
                    `object`.put("country1", country1)

                    // Row 3's code, TIN and ID type go under "country2". For example, with rows 1
                    // and 3 filled the payload holds country1 and country2 and has no country3.
                    val country2 = JSONObject()
                    country2.put("countryTaxResidency", mCountryCode3)
                    country2.put("taxPayerIdentityno", et_tin_3.text.toString())
                    country2.put("idType", mIdTypeCode3)
                    `object`.put("country2", country2)

                    mActivity?.callSubmitNseApi(mIInId, addressTypeCode, et_place_of_birth_spinner.text.toString(),
                            birthCountrySpinnerCode, mSelectedInComeSlab, mPep, mInvestorName,
                            mJsonObject.optString("firstHolderPAN"), mJsonObject.optString("dob"),
                            mJsonObject.optString("email"), mTaxReg, `object`)
                } else if (mSession!!.exchangeNseBseMfu == "2") {
                    country1.put("countryCode", mCountryCode1)
                    country1.put("taxPayerIdNo", et_tin_1.text.toString())
                    country1.put("idDocType", mIdTypeCode1)
                    `object`.put("country1", country1)

                    val country2 = JSONObject()
                    country2.put("countryCode", mCountryCode3)
                    country2.put("taxPayerIdNo", et_tin_3.text.toString())
                    country2.put("idDocType", mIdTypeCode3)
                    `object`.put("country2", country2)

                    mActivity?.callSubmitBseApi(mIInId, addressTypeCode, et_place_of_birth_spinner.text.toString(),
                            birthCountrySpinnerCode, mSelectedInComeSlab, mPep, mInvestorName,
                            mJsonObject.optString("firstHolderPAN"), mWealthSelectedCode, mTaxReg,
                            mOccupationSelectedCode, `object`)
                }

        } else if (et_spinner_doc_1.text.toString().isNotEmpty() && et_tin_1.text.toString().isNotEmpty() && et_country_1.text.toString().isNotEmpty() &&
            et_spinner_doc_2.text.toString().isNotEmpty() && et_tin_2.text.toString().isNotEmpty() && et_country_2.text.toString().isNotEmpty() &&
            et_spinner_doc_3.text.toString().isNotEmpty() && et_tin_3.text.toString().isNotEmpty() && et_country_3.text.toString().isNotEmpty()) {
                // This branch builds each country object inside its exchange case, while the
                // earlier branches create country1 before the exchange check.
                if (mSession!!.exchangeNseBseMfu == "1") {
                    val country1 = JSONObject()
                    country1.put("countryTaxResidency", mCountryCode1)
                    country1.put("taxPayerIdentityno", et_tin_1.text.toString())
                    country1.put("idType", mIdTypeCode1)
                    `object`.put("country1", country1)

                    val country2 = JSONObject()
                    country2.put("countryTaxResidency", mCountryCode2)
                    country2.put("taxPayerIdentityno", et_tin_2.text.toString())
                    country2.put("idType", mIdTypeCode2)
                    `object`.put("country2", country2)

                    val country3 = JSONObject()
                    country3.put("countryTaxResidency", mCountryCode3)
                    country3.put("taxPayerIdentityno", et_tin_3.text.toString())
                    country3.put("idType", mIdTypeCode3)
                    `object`.put("country3", country3)

                    mActivity?.callSubmitNseApi(mIInId, addressTypeCode, et_place_of_birth_spinner.text.toString(),
                            birthCountrySpinnerCode, mSelectedInComeSlab, mPep, mInvestorName,
                            mJsonObject.optString("firstHolderPAN"), mJsonObject.optString("dob"),
                            mJsonObject.optString("email"), mTaxReg, `object`)
                } else if (mSession!!.exchangeNseBseMfu == "2") {
                    val country1 = JSONObject()
                    country1.put("countryTaxResidency", mCountryCode1)
                    country1.put("taxPayerIdentityno", et_tin_1.text.toString())
                    country1.put("idType", mIdTypeCode1)
                    `object`.put("country1", country1)

                    val country2 = JSONObject()
                    country2.put("countryTaxResidency", mCountryCode2)
                    country2.put("taxPayerIdentityno", et_tin_2.text.toString())
                    country2.put("idType", mIdTypeCode2)
                    `object`.put("country2", country2)

                    val country3 = JSONObject()
                    country3.put("countryTaxResidency", mCountryCode3)
                    country3.put("taxPayerIdentityno", et_tin_3.text.toString())
                    country3.put("idType", mIdTypeCode3)
                    `object`.put("country3", country3)

                    mActivity?.callSubmitBseApi(mIInId, addressTypeCode, et_place_of_birth_spinner.text.toString(),
                            birthCountrySpinnerCode, mSelectedInComeSlab, mPep, mInvestorName,
                            mJsonObject.optString("firstHolderPAN"), mWealthSelectedCode, mTaxReg,
                            mOccupationSelectedCode, `object`)
                }
        }
    }

}
