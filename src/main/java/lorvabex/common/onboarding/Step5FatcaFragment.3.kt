package lorvabex.common.onboarding

import android.widget.AutoCompleteTextView
import androidx.fragment.app.Fragment
import lorvabex.utils.customView.CustomEditText
import org.json.JSONArray
import org.json.JSONObject
import tvs.android.excelnet.ethix.R

/**
 * Validates the place of birth and up to three tax-residency rows, then records the filled rows in
 * row order.
 */
class Step5FatcaFragment : Fragment() {

    /**
     * Records take these codes, not the text shown in the country and document fields. That text
     * is only checked for being empty.
     */
    private var mCountryCode1 = ""
    private var mCountryCode2 = ""
    private var mCountryCode3 = ""
    private var mIdTypeCode1 = ""
    private var mIdTypeCode2 = ""
    private var mIdTypeCode3 = ""
    private var mPanJh1 = ""
    private var mNameJh1 = ""

    private val `object`: JSONObject = JSONObject()

    //MFU Data Collection Fatca
    private var fatcaArrayForMfu = JSONArray()
    /**
     * Holds one object per filled row, each with countryCode, taxPayerIdNo and idDocType. Rows go
     * in screen order, so row 3 follows row 1 when row 2 is blank.
     */
    private var taxRecordArray = JSONArray()

    /**
     * Validates the place of birth and the country, TIN and document fields, then
     * stores the filled tax-residency entries as tax records.
     */
    private fun proceedInvestorWithCountry(isInvOnly: Boolean, isJh1Only: Boolean, isJh2Only: Boolean) {
        val cityOfBirth = requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner)
        // A field counts as filled when its text is not empty, so text made only of spaces passes
        // every check here.
        if (cityOfBirth.text.toString() == "") {
            onPlaceOfBirthValidate()
        } else {
            // Only the first failing check is reported on each call. Nothing is stored until every
            // check passes, and a call that reports an error changes no state.
            if ((requireView().findViewById<AutoCompleteTextView>(R.id.et_country_1)).text.toString() == "") {
                onCountry1Validate()
            } else if ((requireView().findViewById<CustomEditText>(R.id.et_tin_1)).text.toString() == "") {
                onTin1Validate()
            } else if ((requireView().findViewById<AutoCompleteTextView>(R.id.et_spinner_doc_1)).text.toString() == "") {
                onDoc1Validate()
            } else if ((requireView().findViewById<AutoCompleteTextView>(R.id.et_country_2)).text.toString().isNotEmpty() && ((requireView().findViewById<CustomEditText>(R.id.et_tin_2)).text.toString() == "")) {
                onTin2Validate()
            } else if ((requireView().findViewById<AutoCompleteTextView>(R.id.et_country_2)).text.toString().isNotEmpty() && ((requireView().findViewById<AutoCompleteTextView>(R.id.et_spinner_doc_2)).text.toString() == "")) {
                onDoc2Validate()
            } else if (((requireView().findViewById<AutoCompleteTextView>(R.id.et_spinner_doc_2)).text.toString().isNotEmpty() || (requireView().findViewById<CustomEditText>(R.id.et_tin_2)).text.toString().isNotEmpty()) && ((requireView().findViewById<AutoCompleteTextView>(R.id.et_country_2)).text.toString() == "")) {
                onCountry2Validate()
            } else if ((requireView().findViewById<AutoCompleteTextView>(R.id.et_country_3)).text.toString().isNotEmpty() && ((requireView().findViewById<CustomEditText>(R.id.et_tin_3)).text.toString() == "")) {
                onTin3Validate()
            } else if ((requireView().findViewById<AutoCompleteTextView>(R.id.et_country_3)).text.toString().isNotEmpty() && ((requireView().findViewById<AutoCompleteTextView>(R.id.et_spinner_doc_3)).text.toString() == "")) {
                onDoc3Validate()
            } else if (((requireView().findViewById<AutoCompleteTextView>(R.id.et_spinner_doc_3)).text.toString().isNotEmpty() || (requireView().findViewById<CustomEditText>(R.id.et_tin_3)).text.toString().isNotEmpty()) && ((requireView().findViewById<AutoCompleteTextView>(R.id.et_country_3)).text.toString() == "")) {
                onCountry3Validate()
            }
//                Country 1 Only
            else if (((requireView().findViewById<AutoCompleteTextView>(R.id.et_spinner_doc_1)).text.toString().isNotEmpty() && (requireView().findViewById<CustomEditText>(R.id.et_tin_1)).text.toString().isNotEmpty() && (requireView().findViewById<AutoCompleteTextView>(R.id.et_country_1)).text.toString().isNotEmpty())
                && ((requireView().findViewById<AutoCompleteTextView>(R.id.et_spinner_doc_2)).text.toString().isEmpty() && (requireView().findViewById<CustomEditText>(R.id.et_tin_2)).text.toString().isEmpty() && (requireView().findViewById<AutoCompleteTextView>(R.id.et_country_2)).text.toString().isEmpty())
                && ((requireView().findViewById<AutoCompleteTextView>(R.id.et_spinner_doc_3)).text.toString().isEmpty() && (requireView().findViewById<CustomEditText>(R.id.et_tin_3)).text.toString().isEmpty() && (requireView().findViewById<AutoCompleteTextView>(R.id.et_country_3)).text.toString().isEmpty())
            ) {

                // By this point rows 2 and 3 are each either fully filled or fully blank. That
                // leaves four cases (neither, 2 only, 3 only, both), and the four branches below
                // cover all of them. This branch is row 1 alone.
                val cFatcaOwnerInfo = JSONObject()
                cFatcaOwnerInfo.put("countryCode", mCountryCode1)
                // The TIN is read straight from its field as typed, while country and document
                // type come from the stored codes.
                cFatcaOwnerInfo.put("taxPayerIdNo", (requireView().findViewById<CustomEditText>(R.id.et_tin_1)).text.toString())
                cFatcaOwnerInfo.put("idDocType", mIdTypeCode1)
                taxRecordArray.put(cFatcaOwnerInfo)

                // isInvOnly is tested first and wins if more than one flag is true. If no flag is
                // true, the records stay in taxRecordArray and nothing else happens.
                if (isInvOnly){
                    // createFatcaJson receives the whole taxRecordArray and the place-of-birth
                    // text, read again from its field.
                    fatcaArrayForMfu.put(createFatcaJson(taxRecordArray, mNameJh1, mPanJh1, (requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner)).text.toString()))
                }else if (isJh1Only){
                    onAddJh1Holder()
                }else if (isJh2Only){
                    onAddJh1Holder()
                }

            }
//                 Country 1 and 2
            else if (((requireView().findViewById<AutoCompleteTextView>(R.id.et_spinner_doc_1)).text.toString().isNotEmpty() && (requireView().findViewById<CustomEditText>(R.id.et_tin_1)).text.toString().isNotEmpty() && (requireView().findViewById<AutoCompleteTextView>(R.id.et_country_1)).text.toString().isNotEmpty())
                && ((requireView().findViewById<AutoCompleteTextView>(R.id.et_spinner_doc_2)).text.toString().isNotEmpty() && (requireView().findViewById<CustomEditText>(R.id.et_tin_2)).text.toString().isNotEmpty() && (requireView().findViewById<AutoCompleteTextView>(R.id.et_country_2)).text.toString().isNotEmpty())
                && ((requireView().findViewById<AutoCompleteTextView>(R.id.et_spinner_doc_3)).text.toString().isEmpty() && (requireView().findViewById<CustomEditText>(R.id.et_tin_3)).text.toString().isEmpty() && (requireView().findViewById<AutoCompleteTextView>(R.id.et_country_3)).text.toString().isEmpty())
            ) {

                // Rows 1 and 2 give two records, in that order.
                val cFatcaOwnerInfo1 = JSONObject()
                cFatcaOwnerInfo1.put("countryCode", mCountryCode1)
                cFatcaOwnerInfo1.put("taxPayerIdNo", (requireView().findViewById<CustomEditText>(R.id.et_tin_1)).text.toString())
                cFatcaOwnerInfo1.put("idDocType", mIdTypeCode1)
                taxRecordArray.put(cFatcaOwnerInfo1)

                val cFatcaOwnerInfo2 = JSONObject()
                cFatcaOwnerInfo2.put("countryCode", mCountryCode2)
                cFatcaOwnerInfo2.put("taxPayerIdNo", (requireView().findViewById<CustomEditText>(R.id.et_tin_2)).text.toString())
                cFatcaOwnerInfo2.put("idDocType", mIdTypeCode2)
                taxRecordArray.put(cFatcaOwnerInfo2)

                if (isInvOnly){
                    fatcaArrayForMfu.put(createFatcaJson(taxRecordArray, mNameJh1, mPanJh1, (requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner)).text.toString()))
                }else if (isJh1Only){
                    onAddJh1Holder()
                }else if (isJh2Only){
                    onAddJh1Holder()
                }
            }
//                 Country 1 and 3
            else if (((requireView().findViewById<AutoCompleteTextView>(R.id.et_spinner_doc_1)).text.toString().isNotEmpty() && (requireView().findViewById<CustomEditText>(R.id.et_tin_1)).text.toString().isNotEmpty() && (requireView().findViewById<AutoCompleteTextView>(R.id.et_country_1)).text.toString().isNotEmpty())
                && ((requireView().findViewById<AutoCompleteTextView>(R.id.et_spinner_doc_2)).text.toString().isEmpty() && (requireView().findViewById<CustomEditText>(R.id.et_tin_2)).text.toString().isEmpty() && (requireView().findViewById<AutoCompleteTextView>(R.id.et_country_2)).text.toString().isEmpty())
                && ((requireView().findViewById<AutoCompleteTextView>(R.id.et_spinner_doc_3)).text.toString().isNotEmpty() && (requireView().findViewById<CustomEditText>(R.id.et_tin_3)).text.toString().isNotEmpty() && (requireView().findViewById<AutoCompleteTextView>(R.id.et_country_3)).text.toString().isNotEmpty())
            ) {

                // Rows 1 and 3 give two records, since row 2 is blank.
                val cFatcaOwnerInfo1 = JSONObject()
                cFatcaOwnerInfo1.put("countryCode", mCountryCode1)
                cFatcaOwnerInfo1.put("taxPayerIdNo", (requireView().findViewById<CustomEditText>(R.id.et_tin_1)).text.toString())
                cFatcaOwnerInfo1.put("idDocType", mIdTypeCode1)
                taxRecordArray.put(cFatcaOwnerInfo1)

                // The second record is built from row 3's code, TIN and document type, even though
                // the variable is named with a 2.
                val cFatcaOwnerInfo2 = JSONObject()
                cFatcaOwnerInfo2.put("countryCode", mCountryCode3)
                cFatcaOwnerInfo2.put("taxPayerIdNo", (requireView().findViewById<CustomEditText>(R.id.et_tin_3)).text.toString())
                cFatcaOwnerInfo2.put("idDocType", mIdTypeCode3)
                taxRecordArray.put(cFatcaOwnerInfo2)

                if (isInvOnly){
                    fatcaArrayForMfu.put(createFatcaJson(taxRecordArray, mNameJh1, mPanJh1, (requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner)).text.toString()))
                }else if (isJh1Only){
                    onAddJh1Holder()
                }else if (isJh2Only){
                    onAddJh1Holder()
                }

            }
//                 Country 1 and 2 and 3
            else if (((requireView().findViewById<AutoCompleteTextView>(R.id.et_spinner_doc_1)).text.toString().isNotEmpty() && (requireView().findViewById<CustomEditText>(R.id.et_tin_1)).text.toString().isNotEmpty() && (requireView().findViewById<AutoCompleteTextView>(R.id.et_country_1)).text.toString().isNotEmpty())
                && ((requireView().findViewById<AutoCompleteTextView>(R.id.et_spinner_doc_2)).text.toString().isNotEmpty() && (requireView().findViewById<CustomEditText>(R.id.et_tin_2)).text.toString().isNotEmpty() && (requireView().findViewById<AutoCompleteTextView>(R.id.et_country_2)).text.toString().isNotEmpty())
                && ((requireView().findViewById<AutoCompleteTextView>(R.id.et_spinner_doc_3)).text.toString().isNotEmpty() && (requireView().findViewById<CustomEditText>(R.id.et_tin_3)).text.toString().isNotEmpty() && (requireView().findViewById<AutoCompleteTextView>(R.id.et_country_3)).text.toString().isNotEmpty())
            ) {

                // All three rows are filled, giving three records in row order 1, 2, 3.
                val cFatcaOwnerInfo1 = JSONObject()
                cFatcaOwnerInfo1.put("countryCode", mCountryCode1)
                cFatcaOwnerInfo1.put("taxPayerIdNo", (requireView().findViewById<CustomEditText>(R.id.et_tin_1)).text.toString())
                cFatcaOwnerInfo1.put("idDocType", mIdTypeCode1)
                taxRecordArray.put(cFatcaOwnerInfo1)

                val cFatcaOwnerInfo2 = JSONObject()
                cFatcaOwnerInfo2.put("countryCode", mCountryCode2)
                cFatcaOwnerInfo2.put("taxPayerIdNo", (requireView().findViewById<CustomEditText>(R.id.et_tin_2)).text.toString())
                cFatcaOwnerInfo2.put("idDocType", mIdTypeCode2)
                taxRecordArray.put(cFatcaOwnerInfo2)

                val cFatcaOwnerInfo3 = JSONObject()
                cFatcaOwnerInfo3.put("countryCode", mCountryCode3)
                cFatcaOwnerInfo3.put("taxPayerIdNo", (requireView().findViewById<CustomEditText>(R.id.et_tin_3)).text.toString())
                cFatcaOwnerInfo3.put("idDocType", mIdTypeCode3)
                taxRecordArray.put(cFatcaOwnerInfo3)

                if (isInvOnly){
                    fatcaArrayForMfu.put(createFatcaJson(taxRecordArray, mNameJh1, mPanJh1, (requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner)).text.toString()))
                }else if (isJh1Only){
                    onAddJh1Holder()
                }else if (isJh2Only){
                    onAddJh1Holder()
                }

            }
        }
    }

}
