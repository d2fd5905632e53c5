package lorvabex.common.onboarding

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import lorvabex.utils.AppSession
import lorvabex.utils.Utils
import org.json.JSONArray
import org.json.JSONObject
import tvs.android.excelnet.ethix.R

class Step5FatcaFragment : Fragment {

    var mSession: AppSession? = null
    private var mContext: Context? = null

    private var mIInId: String = ""
    private var mStepNoToProceed: Int = 0

    private lateinit var occupationCode: Array<String>

    private var mDomainName: String = ""
    private var addressTypeCode: String = "1"

    private var mBankScreenMsg = ""
    private var mPep: String = "N"
    private var mTaxReg: String = "N"
    private var birthCountrySpinnerCode: String = ""

    private var mBundle: Bundle? = null
    private lateinit var mJsonObject: JSONObject

    private val `object` = JSONObject()

    private var mInvestorName = ""

    private val items =
        listOf(
            "Business",
            "Services",
            "Professional",
            "Agriculture",
            "Retired",
            "Housewife",
            "Student",
            "Others",
        )
    /**
     * These defaults are sent until the user picks values.
     */
    private var mOccupationSelectedCode = "01"
    private var mWealthSelectedCode = "01"

    private var mSelectedInComeSlab = "31"

    constructor()

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        getDataFromBundle()

        setFatcaStaticSpinners()
        setAddress()
        setWealthSource()
        callCountryMasterApi()
        if (mSession!!.exchangeNseBseMfu == "1") {
            requireView().findViewById<Group>(R.id.grp_occupation).visibility = View.GONE
            requireView().findViewById<Group>(R.id.group_wsc).visibility = View.GONE
        } else if (mSession!!.exchangeNseBseMfu == "2") {
            requireView().findViewById<Group>(R.id.grp_occupation).visibility = View.VISIBLE
            requireView().findViewById<Group>(R.id.group_wsc).visibility = View.VISIBLE
        } else if (mSession?.exchangeNseBseMfu == "3") {
            requireView().findViewById<Group>(R.id.grp_occupation).visibility = View.VISIBLE
            requireView().findViewById<Group>(R.id.group_wsc).visibility = View.VISIBLE
        }

        setIdType1()
        setIdType2()
        setIdType3()
        setListeners()
        setInComeSlab()

        // Only step 4 opens the form for editing. Any other step shows it read-only with the edit
        // icon visible.
        if (mSession?.stepNo == 4) {
            enableUi()
            requireView().findViewById<ImageView>(R.id.iv_fatca_form_edit).visibility = View.GONE
        } else {
            disableUi()
            requireView().findViewById<ImageView>(R.id.iv_fatca_form_edit).visibility = View.VISIBLE
        }
    }

    /**
     * Must run from onViewCreated, not earlier, because it calls requireView(). Arguments must
     * carry "result" as a JSON object string.
     */
    private fun getDataFromBundle() {
        mBundle = arguments
        mJsonObject = JSONObject(mBundle?.getString("result"))
        mDomainName = mBundle?.getString("domain_name").toString()
        // optString yields the text "null" for a JSON null, so that text is rejected too. Fallback
        // order is "name", then "investorName", then the session's person name.
        mInvestorName =
            if (!TextUtils.isEmpty(mJsonObject.optString("name")) && !mJsonObject.optString("name").equals("null")) {
                mJsonObject.optString("name")
            } else if (!TextUtils.isEmpty(mJsonObject.optString("investorName")) && !mJsonObject.optString(
                    "investorName",
                ).equals("null")
            ) {
                mJsonObject.optString("investorName")
            } else {
                mSession?.getPersonName().toString()
            }


        mJsonObject.optString("investorName")

        // optInt gives 0 when "stepNo" is absent.
        mStepNoToProceed = mJsonObject.optInt("stepNo")
        // mSession must be set before the view is created. For any code other than "1" to "3",
        // mIInId stays empty and mPep stays "N".
        when (mSession!!.exchangeNseBseMfu) {
            "1" -> {
                requireView().findViewById<LinearLayout>(R.id.ll_holders).visibility = View.GONE
                mIInId = mBundle?.getString("iinid").toString()
                requireView().findViewById<RadioButton>(R.id.rb_relative).visibility = View.GONE
                mPep = "N"
            }

            "2" -> {
                requireView().findViewById<LinearLayout>(R.id.ll_holders).visibility = View.GONE
                mIInId = mJsonObject.optString("bseid")
                // "bseid" wins when present, even if its value is blank. Otherwise the bundle's
                // "iinid" is used; a missing key becomes the text "null", not an empty string.
                mIInId =
                    if (mJsonObject.has("bseid")) {
                        mJsonObject.optString("bseid")
                    } else {
                        mBundle
                            ?.getString("iinid")
                            .toString()
                    }
                requireView().findViewById<RadioButton>(R.id.rb_relative).visibility = View.VISIBLE
                mPep = "N"
            }

            "3" -> {
                mPep = "NA"
                mIInId =
                    if (mJsonObject.has("canid")) {
                        mJsonObject.optString("canid")
                    } else {
                        mBundle
                            ?.getString("iinid")
                            .toString()
                    }
                // Runs only after mIInId is resolved, so the call gets the "canid" or "iinid"
                // value.
                callMfuTempDataApi(mIInId)
                requireView().findViewById<LinearLayout>(R.id.ll_holders).visibility = View.VISIBLE
                requireView().findViewById<RadioButton>(R.id.rb_relative).visibility = View.VISIBLE
            }
        }
        mBankScreenMsg = mBundle?.getString("messageFromBankScree").toString()

        // Must be assigned before setOccupationList, because its listener reads this lateinit
        // array.
        occupationCode = Utils.occupation_code

        setOccupationList()
    }

    /**
     * Without a context the adapter is null and the spinner gets no entries.
     */
    private fun setOccupationList() {
        val adapter = mContext?.let { ArrayAdapter(it, R.layout.spinner_textview, items) }
        adapter?.setDropDownViewResource(R.layout.spinner_textview)
        requireView().findViewById<Spinner>(R.id.et_occupation_spinner).adapter = adapter
        requireView().findViewById<Spinner>(R.id.et_occupation_spinner).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View,
                    position: Int,
                    id: Long,
                ) {
                    val occupationSelectedValue =
                        requireView().findViewById<Spinner>(R.id.et_occupation_spinner).selectedItem.toString()
                    (parent?.getChildAt(0) as TextView).setBackgroundResource(R.drawable.spinner_selected_item)

                    // items and occupationCode are parallel arrays: position n in the list maps to
                    // occupationCode[n]. Reordering either one sends the wrong code, and a shorter
                    // occupationCode throws here.
                    var n = 0
                    while (n < items.size) {
                        if (items[n] == occupationSelectedValue) {
                            mOccupationSelectedCode = occupationCode[n]
                            break
                        }
                        n++
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
    }

    /**
     * The pan, name and city arguments may be null; Android's JSONObject.put with a null value
     * drops the key, so those fields are then absent from the payload.
     */
    private fun createFatcaJson(
        fatcaJsonArray: JSONArray?,
        name: String?,
        pan: String?,
        cityOfBirth: String?,
    ): JSONObject {
        val `object` = JSONObject()
        `object`.put("KRAAddressType", addressTypeCode)
        // One birth-country code fills birthCountry, citizenship and nationality.
        `object`.put("birthCountry", birthCountrySpinnerCode)
        `object`.put("name", name)
        `object`.put("pan", pan)
        `object`.put("birthCity", cityOfBirth)
        `object`.put("sourceOfWealth", mWealthSelectedCode)
        `object`.put("grossIncome", mSelectedInComeSlab)
        `object`.put("pep", mPep)
        `object`.put("occupation", mOccupationSelectedCode)
        // netDate carries the same income-slab code as grossIncome.
        `object`.put("netDate", mSelectedInComeSlab)
        `object`.put("citizenship", birthCountrySpinnerCode)
        `object`.put("nationality", birthCountrySpinnerCode)
        `object`.put("taxResidenceFlag", mTaxReg)

        // Tax records are attached only when mTaxReg is "Y" in any case. Otherwise fatcaJsonArray
        // is ignored.
        if (mTaxReg.equals("Y", ignoreCase = true)) {
            `object`.put("taxRecords", fatcaJsonArray)
        }
        return `object`
    }

    /**
     * Builds the same keys and values as createFatcaJson.
     */
    private fun createFatcaJson1(
        fatcaJsonArray: JSONArray?,
        name: String?,
        pan: String?,
        cityOfBirth: String?,
    ): JSONObject {
        val `object` = JSONObject()
        `object`.put("KRAAddressType", addressTypeCode)
        `object`.put("birthCountry", birthCountrySpinnerCode)
        `object`.put("name", name)
        `object`.put("pan", pan)
        `object`.put("birthCity", cityOfBirth)
        `object`.put("sourceOfWealth", mWealthSelectedCode)
        `object`.put("grossIncome", mSelectedInComeSlab)
        `object`.put("pep", mPep)
        `object`.put("occupation", mOccupationSelectedCode)
        `object`.put("netDate", mSelectedInComeSlab)
        `object`.put("citizenship", birthCountrySpinnerCode)
        `object`.put("nationality", birthCountrySpinnerCode)
        `object`.put("taxResidenceFlag", mTaxReg)

        if (mTaxReg.equals("Y", ignoreCase = true)) {
            `object`.put("taxRecords", fatcaJsonArray)
        }
        return `object`
    }

    /**
     * Builds the same keys and values as createFatcaJson.
     */
    private fun createFatcaJson2(
        fatcaJsonArray: JSONArray?,
        name: String?,
        pan: String?,
        cityOfBirth: String?,
    ): JSONObject {
        val `object` = JSONObject()
        `object`.put("KRAAddressType", addressTypeCode)
        `object`.put("birthCountry", birthCountrySpinnerCode)
        `object`.put("name", name)
        `object`.put("pan", pan)
        `object`.put("birthCity", cityOfBirth)
        `object`.put("sourceOfWealth", mWealthSelectedCode)
        `object`.put("grossIncome", mSelectedInComeSlab)
        `object`.put("pep", mPep)
        `object`.put("occupation", mOccupationSelectedCode)
        `object`.put("netDate", mSelectedInComeSlab)
        `object`.put("citizenship", birthCountrySpinnerCode)
        `object`.put("nationality", birthCountrySpinnerCode)
        `object`.put("taxResidenceFlag", mTaxReg)

        if (mTaxReg.equals("Y", ignoreCase = true)) {
            `object`.put("taxRecords", fatcaJsonArray)
        }
        return `object`
    }
}
