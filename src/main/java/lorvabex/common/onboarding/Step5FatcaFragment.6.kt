package lorvabex.common.onboarding

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import lorvabex.utils.AppSession
import lorvabex.utils.UtilityKotlin
import lorvabex.utils.Utils
import tvs.android.excelnet.ethix.R

class Step5FatcaFragment : Fragment() {
    var mSession: AppSession? = null
    /**
     * These defaults hold only until a spinner listener first fires. Spinner reports its initial
     * selection once laid out, which usually overwrites them with the first item's code.
     */
    private var addressTypeCode = "1"
    private var mWealthSelectedCode = "01"
    private var mSelectedInComeSlab = "31"

    private var mContext: Context? = null
    private lateinit var addressType: Array<String>
    private lateinit var wealthScore: Array<String>
    private lateinit var placeOfBirth: Array<String>
    private lateinit var placeOfBirthCode: Array<String>
    /**
     * Occupation labels are shown as written and no code is mapped from them here.
     */
    private val items = listOf(
        "Business", "Services", "Professional",
        "Agriculture", "Retired", "Housewife", "Student", "Others"
    )

    private fun setFatcaStaticSpinners() {
        addressType = resources.getStringArray(R.array.address_type)
        wealthScore = resources.getStringArray(R.array.wealth_score)
        // placeOfBirth and placeOfBirthCode are read as a pair, so their sizes are logged to check
        // they line up.
        placeOfBirth = Utils.place_of_birth
        placeOfBirthCode = Utils.place_of_birth_code

        Log.e("SIZE:", placeOfBirth.size.toString())
        Log.e("SIZE CODE:", placeOfBirthCode.size.toString())

        // With no context the adapter is null and the spinner is left without one.
        var adapterAddressType = mContext?.let {
            ArrayAdapter(
                it,
                R.layout.spinner_textview,
                addressType
            )
        }
        adapterAddressType?.setDropDownViewResource(R.layout.spinner_textview)
        // view!! throws if this runs before the view is created or after it is destroyed.
        view!!.findViewById<Spinner>(R.id.et_address_spinner).adapter = adapterAddressType

        var adapterWealthSource = mContext?.let {
            ArrayAdapter(
                it,
                R.layout.spinner_textview,
                wealthScore
            )
        }
        adapterWealthSource?.setDropDownViewResource(R.layout.spinner_textview)
        view!!.findViewById<Spinner>(R.id.et_wealth_source_spinner).adapter = adapterWealthSource

        var adapterOccupation = mContext?.let {
            ArrayAdapter(
                it,
                R.layout.spinner_textview,
                items
            )
        }
        adapterOccupation?.setDropDownViewResource(R.layout.spinner_textview)
        view!!.findViewById<Spinner>(R.id.et_occupation_spinner).adapter = adapterOccupation
    }

    /**
     * mSession must be set before this runs, or the !! throws.
     */
    private fun setInComeSlab() {

        var adapterInComeSlab: ArrayAdapter<String>? = null

        // NSE and MFU ("1" / "3") use the NSE income slab lists
        if (mSession!!.exchangeNseBseMfu == "1" || mSession!!.exchangeNseBseMfu == "3") {
            adapterInComeSlab = mContext?.let {
                ArrayAdapter(
                    it,
                    R.layout.spinner_textview,
                    UtilityKotlin.mIncomeSlabNSEArray
                )
            }

            adapterInComeSlab?.setDropDownViewResource(R.layout.spinner_textview)
            view!!.findViewById<Spinner>(R.id.spIncomeSlab).adapter = adapterInComeSlab

            view!!.findViewById<Spinner>(R.id.spIncomeSlab).onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View,
                        position: Int,
                        id: Long
                    ) {
                        // The code is picked by position, so mIncomeSlabCodeNSEArray must list its
                        // codes in the same order as mIncomeSlabNSEArray, and be at least as long,
                        // or the wrong code is stored or the lookup throws.
                        mSelectedInComeSlab =
                            UtilityKotlin.mIncomeSlabCodeNSEArray[position]
                        (parent?.getChildAt(0) as TextView)
                            .setBackgroundResource(R.drawable.spinner_selected_item)
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {

                    }

                }
        } else {
            // Every other exchange value, including null, uses the default slab lists.
            adapterInComeSlab = mContext?.let {
                ArrayAdapter(
                    it,
                    R.layout.spinner_textview,
                    UtilityKotlin.mIncomeSlabArray
                )
            }
            adapterInComeSlab?.setDropDownViewResource(R.layout.spinner_textview)
            view!!.findViewById<Spinner>(R.id.spIncomeSlab).adapter = adapterInComeSlab

            view!!.findViewById<Spinner>(R.id.spIncomeSlab).onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View,
                        position: Int,
                        id: Long
                    ) {
                        // Position lookup again: mIncomeSlabCodeArray must line up entry for entry
                        // with mIncomeSlabArray.
                        mSelectedInComeSlab = UtilityKotlin.mIncomeSlabCodeArray[position]
                        (parent?.getChildAt(0) as TextView)
                            .setBackgroundResource(R.drawable.spinner_selected_item)
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {

                    }

                }
        }

    }

    /**
     * Needs addressType loaded by setFatcaStaticSpinners first, since reading an unset lateinit
     * throws. This call replaces that method's adapter on the same spinner.
     */
    private fun setAddress() {
        var adapterAddress = mContext?.let {
            ArrayAdapter(
                it,
                R.layout.spinner_textview,
                addressType
            )
        }
        adapterAddress?.setDropDownViewResource(R.layout.spinner_textview)
        view!!.findViewById<Spinner>(R.id.et_address_spinner).adapter = adapterAddress
        view!!.findViewById<Spinner>(R.id.et_address_spinner).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View,
                    position: Int,
                    id: Long
                ) {
                    // Reads the label from the spinner's current selection, which matches the
                    // position just reported.
                    val selectedItem =
                        this@Step5FatcaFragment.view!!.findViewById<Spinner>(R.id.et_address_spinner)
                            .selectedItem.toString()
                    (parent?.getChildAt(0) as TextView)
                        .setBackgroundResource(R.drawable.spinner_selected_item)

                    // Matching is on the shown label, ignoring case. A label not listed here
                    // leaves addressTypeCode at its previous value, which starts as "1".
                    if (selectedItem.equals("Residential or Business", true)) {
                        this@Step5FatcaFragment.addressTypeCode = "1"
                    } else if (selectedItem.equals("Residential", true)) {
                        this@Step5FatcaFragment.addressTypeCode = "2"
                    } else if (selectedItem.equals("Business", true)) {
                        this@Step5FatcaFragment.addressTypeCode = "3"
                    } else if (selectedItem.equals("Registered Office", true)) {
                        this@Step5FatcaFragment.addressTypeCode = "4"
                    } else if (selectedItem.equals("Unspecified", true)) {
                        this@Step5FatcaFragment.addressTypeCode = "5"
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
    }

    /**
     * Needs wealthScore loaded by setFatcaStaticSpinners first. This call replaces the adapter on
     * the wealth spinner.
     */
    private fun setWealthSource() {
        var adapterInComeSlab = mContext?.let {
            ArrayAdapter(
                it,
                R.layout.spinner_textview,
                wealthScore
            )
        }
        adapterInComeSlab?.setDropDownViewResource(R.layout.spinner_textview)
        view!!.findViewById<Spinner>(R.id.et_wealth_source_spinner).adapter = adapterInComeSlab
        view!!.findViewById<Spinner>(R.id.et_wealth_source_spinner).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View,
                    position: Int,
                    id: Long
                ) {
                    val selectedItem =
                        this@Step5FatcaFragment.view!!.findViewById<Spinner>(R.id.et_wealth_source_spinner)
                            .selectedItem.toString()
                    (parent?.getChildAt(0) as TextView)
                        .setBackgroundResource(R.drawable.spinner_selected_item)

                    // Same label matching as the address spinner. An unmatched label keeps the
                    // last code, which starts as "01".
                    if (selectedItem.equals("Salary", true)) {
                        this@Step5FatcaFragment.mWealthSelectedCode = "01"
                    } else if (selectedItem.equals("Business Income", true)) {
                        this@Step5FatcaFragment.mWealthSelectedCode = "02"
                    } else if (selectedItem.equals("Gift", true)) {
                        this@Step5FatcaFragment.mWealthSelectedCode = "03"
                    } else if (selectedItem.equals("Ancestral Property", true)) {
                        this@Step5FatcaFragment.mWealthSelectedCode = "04"
                    } else if (selectedItem.equals("Rental Income", true)) {
                        this@Step5FatcaFragment.mWealthSelectedCode = "05"
                    } else if (selectedItem.equals("Prize Money", true)) {
                        this@Step5FatcaFragment.mWealthSelectedCode = "06"
                    } else if (selectedItem.equals("Royalty", true)) {
                        this@Step5FatcaFragment.mWealthSelectedCode = "07"
                    } else if (selectedItem.equals("Others", true)) {
                        this@Step5FatcaFragment.mWealthSelectedCode = "08"
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
    }

}
