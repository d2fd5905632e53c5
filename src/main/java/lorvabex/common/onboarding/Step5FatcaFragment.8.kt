package lorvabex.common.onboarding

import android.content.Context
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import lorvabex.utils.UtilityKotlin
import lorvabex.utils.customView.CustomEditText
import tvs.android.excelnet.ethix.R

/**
 * Onboarding step for FATCA details. Each selection handler stores the code behind the chosen
 * label in a field of this fragment, and enableUi/disableUi toggle whether the inputs can be
 * edited.
 */
class Step5FatcaFragment : Fragment() {

    private var mActivity: OnBoardingActivity? = null
    private var mContext: Context? = null

    /**
     * Each code stays empty until an item is picked in its matching field, and keeps its last
     * value if the text is later edited without picking.
     */
    private var mCountryCode1 = ""
    private var mCountryCode2 = ""
    private var mCountryCode3 = ""

    private var mIdTypeCode1 = ""
    private var mIdTypeCode2 = ""
    private var mIdTypeCode3 = ""
    /**
     * Filled only by the birth-country spinner listener in setCountry.
     */
    private var birthCountrySpinnerCode = ""
    private var mIndiaValue: String? = null

    private fun setCountry(countryBirthList: ArrayList<String>?) {
        // Throws if the fragment is not attached to the activity, or if the list is null, because
        // the cast is to a non-null type.
        val birthAdapter = ArrayAdapter(
            mActivity!!,
            R.layout.spinner_textview,
            countryBirthList as List<Any?>
        )
        birthAdapter.setDropDownViewResource(R.layout.spinner_textview)
        requireView().findViewById<Spinner>(R.id.et_country_birth_spinner).adapter = birthAdapter
        requireView().findViewById<Spinner>(R.id.et_country_birth_spinner).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View,
                    position: Int,
                    id: Long
                ) {
                    (parent?.getChildAt(0) as TextView).setBackgroundResource(R.drawable.spinner_selected_item)
                    // India uses its own value; other countries map to the code list offset by one
                    birthCountrySpinnerCode =
                        if (requireView().findViewById<Spinner>(R.id.et_country_birth_spinner).selectedItem.toString()
                                .equals("India", true)
                        ) {
                            // If mIndiaValue is still null, this stores the text "null", not an
                            // empty code.
                            mIndiaValue.toString()
                        } else {
                            mCountryCode[position - 1].toString()
                        }
                }

                // Leaves birthCountrySpinnerCode at its last value.
                override fun onNothingSelected(parent: AdapterView<*>?) {

                }
            }
    }

    /**
     * Also hides the edit icon; disableUi does not make it visible again.
     */
    private fun enableUi() {
        requireView().findViewById<Spinner>(R.id.et_address_spinner).isEnabled = true
        requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner).isEnabled = true
        requireView().findViewById<Spinner>(R.id.et_country_birth_spinner).isEnabled = true
        requireView().findViewById<RadioButton>(R.id.rb_yes).isEnabled = true
        requireView().findViewById<RadioButton>(R.id.rb_no).isEnabled = true
        requireView().findViewById<RadioButton>(R.id.rb_yes_tax).isEnabled = true
        requireView().findViewById<RadioButton>(R.id.rb_no_tax).isEnabled = true
        requireView().findViewById<Spinner>(R.id.spIncomeSlab).isEnabled = true
        requireView().findViewById<ImageView>(R.id.iv_fatca_form_edit).visibility = View.GONE
        requireView().findViewById<Group>(R.id.group_tax).isEnabled = true
    }

    private fun disableUi() {
        requireView().findViewById<Spinner>(R.id.et_address_spinner).isEnabled = false
        requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner).isEnabled = false
        requireView().findViewById<Spinner>(R.id.et_country_birth_spinner).isEnabled = false
        requireView().findViewById<RadioButton>(R.id.rb_yes).isEnabled = false
        requireView().findViewById<RadioButton>(R.id.rb_no).isEnabled = false
        requireView().findViewById<RadioButton>(R.id.rb_yes_tax).isEnabled = false
        requireView().findViewById<RadioButton>(R.id.rb_no_tax).isEnabled = false
        requireView().findViewById<Spinner>(R.id.spIncomeSlab).isEnabled = false
        requireView().findViewById<Group>(R.id.group_tax).isEnabled = false
    }

    /**
     * Must run while the fragment has a view, because requireView() throws otherwise. If mContext
     * is null the adapter is null and the field gets no suggestions.
     */
    private fun setIdType1() {
        val adapter = mContext?.let {
            ArrayAdapter(
                it,
                R.layout.list_item,
                UtilityKotlin.mLabelIdType
            )
        }
        requireView().findViewById<AutoCompleteTextView>(R.id.et_spinner_doc_1)
            .setAdapter(adapter)
        requireView().findViewById<AutoCompleteTextView>(R.id.et_spinner_doc_1)
            .onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(
                parent: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            ) {
                // The field filters its suggestions as the user types, so position indexes the
                // filtered list. Looking the label up in the full list gives the index into the
                // parallel value list. For example, with the full list [A, B, C] and the user
                // typing "C", position 0 maps back to index 2.
                val positionString: String = parent.getItemAtPosition(position) as String
                for (i in UtilityKotlin.mLabelIdType.indices) {
                    // mLabelIdType and mValueIdType must stay the same length and order. The first
                    // equal label wins, and if nothing matches, mIdTypeCode1 keeps its previous
                    // value.
                    if (UtilityKotlin.mLabelIdType[i] == positionString) {
                        mIdTypeCode1 = UtilityKotlin.mValueIdType[i]
                        break
                    }
                }
            }
        }
    }

    private fun setIdType2() {
        val adapter = mContext?.let {
            ArrayAdapter(
                it,
                R.layout.list_item,
                UtilityKotlin.mLabelIdType
            )
        }
        requireView().findViewById<AutoCompleteTextView>(R.id.et_spinner_doc_2)
            .setAdapter(adapter)
        requireView().findViewById<AutoCompleteTextView>(R.id.et_spinner_doc_2)
            .onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(
                parent: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Same lookup as setIdType1, stored in mIdTypeCode2.
                val positionString: String = parent.getItemAtPosition(position) as String
                for (i in UtilityKotlin.mLabelIdType.indices) {
                    if (UtilityKotlin.mLabelIdType[i] == positionString) {
                        mIdTypeCode2 = UtilityKotlin.mValueIdType[i]
                        break
                    }
                }
            }
        }
    }

    private fun setIdType3() {
        val adapter = mContext?.let {
            ArrayAdapter(
                it,
                R.layout.list_item,
                UtilityKotlin.mLabelIdType
            )
        }
        requireView().findViewById<AutoCompleteTextView>(R.id.et_spinner_doc_3)
            .setAdapter(adapter)
        requireView().findViewById<AutoCompleteTextView>(R.id.et_spinner_doc_3)
            .onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(
                parent: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Same lookup as setIdType1, stored in mIdTypeCode3.
                val positionString: String = parent.getItemAtPosition(position) as String
                for (i in UtilityKotlin.mLabelIdType.indices) {
                    if (UtilityKotlin.mLabelIdType[i] == positionString) {
                        mIdTypeCode3 = UtilityKotlin.mValueIdType[i]
                        break
                    }
                }
            }
        }

    }

    /**
     * The list must match mCountryCode in order. Each index here is used without the one-item
     * offset that the birth-country spinner applies.
     */
    private fun setResCountryList1(countryOfBirthList: ArrayList<String>) {
        val adapter = mContext?.let {
            ArrayAdapter(
                it,
                R.layout.list_item,
                countryOfBirthList
            )
        }
        requireView().findViewById<AutoCompleteTextView>(R.id.et_country_1).setAdapter(adapter)
        requireView().findViewById<AutoCompleteTextView>(R.id.et_country_1).onItemClickListener =
            object : AdapterView.OnItemClickListener {
                override fun onItemClick(
                    parent: AdapterView<*>,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // The label is looked up again because filtering changes positions. With
                    // duplicate labels the first one wins, and with no match mCountryCode1 keeps
                    // its previous value.
                    val positionString: String = parent.getItemAtPosition(position) as String
                    for (i in countryOfBirthList.indices) {
                        if (countryOfBirthList[i] == positionString) {
                            mCountryCode1 = mCountryCode[i].toString()
                            break
                        }
                    }

                }
            }
    }

    private fun setResCountryList2(countryOfBirthList: ArrayList<String>) {
        val adapter = mContext?.let {
            ArrayAdapter(
                it,
                R.layout.list_item,
                countryOfBirthList
            )
        }
        requireView().findViewById<AutoCompleteTextView>(R.id.et_country_2).setAdapter(adapter)
        requireView().findViewById<AutoCompleteTextView>(R.id.et_country_2).onItemClickListener =
            object : AdapterView.OnItemClickListener {
                override fun onItemClick(
                    parent: AdapterView<*>,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Same lookup as setResCountryList1, stored in mCountryCode2.
                    val positionString: String = parent.getItemAtPosition(position) as String
                    for (i in countryOfBirthList.indices) {
                        if (countryOfBirthList[i] == positionString) {
                            mCountryCode2 = mCountryCode[i].toString()
                            break
                        }
                    }

                }
            }
    }

    private fun setResCountryList3(countryOfBirthList: ArrayList<String>) {
        val adapter = mContext?.let {
            ArrayAdapter(
                it,
                R.layout.list_item,
                countryOfBirthList
            )
        }
        requireView().findViewById<AutoCompleteTextView>(R.id.et_country_3).setAdapter(adapter)
        requireView().findViewById<AutoCompleteTextView>(R.id.et_country_3).onItemClickListener =
            object : AdapterView.OnItemClickListener {
                override fun onItemClick(
                    parent: AdapterView<*>,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Same lookup as setResCountryList1, stored in mCountryCode3.
                    val positionString: String = parent.getItemAtPosition(position) as String
                    for (i in countryOfBirthList.indices) {
                        if (countryOfBirthList[i] == positionString) {
                            mCountryCode3 = mCountryCode[i].toString()
                            break
                        }
                    }

                }
            }
    }

}
