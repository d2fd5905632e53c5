package lorvabex.common.onboarding

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.TranslateAnimation
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import lorvabex.common.onboarding.adapter.FatcaHolderAdapter
import lorvabex.utils.AppSession
import lorvabex.utils.OnFragmentChangeListener
import lorvabex.utils.model.FatcaHoldersModel
import org.json.JSONArray
import org.json.JSONObject
import tvs.android.excelnet.ethix.R

/**
 * Onboarding step that collects FATCA details, including the PEP and tax residence choices.
 */
class Step5FatcaFragment : Fragment() {

    private var mActivity: OnBoardingActivity? = null
    private lateinit var mContext: Context
    private var mIndiaValue: String? = null
    /**
     * These are starting codes held until a later choice replaces them. No handler below changes
     * them.
     */
    private var mSelectedInComeSlab: String = "31"
    private var mIInId: String = ""
    private var mStepNoToProceed: Int = 0
    private var mRequestCount: Int = 0
    private var mClickCount: Int = 0
    /**
     * These values hold until a radio selection overwrites them. Both PEP and tax residence start
     * at "N" in every session mode.
     */
    private var mPep = "N"
    private var mTaxReg = "N"

    private lateinit var mBundle: Bundle
    private lateinit var mOnFragmentChangeListener: OnFragmentChangeListener
    private var mSession: AppSession? = null
    private var mBankScreenMsg: String = ""
    private var mFatcaTemJson: JSONObject? = null
    private var birthCountrySpinnerCode: String = ""
    private var isEditable = false
    private var mCountryCode1 = ""
    private var mCountryCode2 = ""
    private var mCountryCode3 = ""
    private var mIdTypeCode1 = ""
    private var mIdTypeCode2 = ""
    private var mIdTypeCode3 = ""
    private var mPanJh1 = ""
    private var mPanJh2 = ""
    private var mPanJh3 = ""
    private var mbirthCountry1 = ""
    private var mbirthCountry2 = ""
    private var mbirthCountry3 = ""
    private var mNameJh1 = ""
    private var mNameJh2 = ""
    private var mNameJh3 = ""

    private var mOccupationSelectedCode: String = "01"
    private var mWealthSelectedCode: String = "01"
    private var addressTypeCode: String = "1"
    private val `object` = JSONObject()
    private var mDomainName: String = ""
    private var mInvestorName = ""
    private lateinit var mCountryName: Array<String>
    private lateinit var mCountryCode: Array<String>
    private lateinit var placeOfBirthCode: Array<String>
    private lateinit var placeOfBirth: Array<String>
    private lateinit var wealthScore:Array<String>
    private lateinit var addressType: Array<String>
    private lateinit var occupationCode: Array<String>
    private val items = listOf(
        "Business", "Services",
        "Professional", "Agriculture",
        "Retired", "Housewife",
        "Student", "Others"
    )
    private var mRvAdapter: FatcaHolderAdapter? = null
    private var mFatcaHolderList = ArrayList<FatcaHoldersModel>()
    private var fatcaArrayForMfu: JSONArray = JSONArray()
    private var taxRecordArray: JSONArray = JSONArray()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fields are filled only when the host is OnBoardingActivity. Under any other host
        // mContext and mOnFragmentChangeListener stay uninitialised, so reading them throws, and
        // mSession stays null, so the listeners throw on their !! checks.
        if (context is OnBoardingActivity) {
            mActivity = context
            mContext = context
            mSession = AppSession.getInstance(mActivity as Context)
            mOnFragmentChangeListener = mActivity as OnFragmentChangeListener
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself. Passing true would add it twice and throw.
        val v = inflater.inflate(R.layout.fragment_fatca, container, false)

        return v

    }

    private val onCheckedChangeListener = object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, i: Int) {
                // A callback can arrive after the fragment is detached. The guard skips it,
                // because requireActivity() below would throw in that case.
                if (activity != null) {
                    // Each session mode stores its own set of PEP codes. Mode "1" gives N or Y,
                    // mode "2" gives N, Y or R, and mode "3" gives NA, PEP or RPEP. Any other mode
                    // value leaves mPep unchanged. mSession must already be set by onAttach, or
                    // this line throws.
                    if (mSession!!.exchangeNseBseMfu == "1") {
                        val radioButton: RadioGroup = view!!.findViewById(R.id.rg_choose_pep)
                        // The PEP code comes from the checked button's position inside
                        // rg_choose_pep, not from its id, so reordering the buttons in the layout
                        // changes which code is stored. When the check is cleared, i is -1, the
                        // lookup finds no view, indexOfChild gives -1 and mPep keeps its last
                        // value.
                        val pepResponse: Int =
                            radioButton.indexOfChild(requireActivity().findViewById(i))
                        when (pepResponse) {
                            0 -> {
                                mPep = "N"
                                // The checked button is drawn in colorGrey_500 and the other
                                // buttons in colorWhite. In mode "1" only rb_no and rb_yes are
                                // recoloured, so rb_relative keeps whatever colour it already had.
                                view!!.findViewById<RadioButton>(R.id.rb_no).setTextColor(
                                    ContextCompat.getColor(
                                        requireActivity(), R.color.colorGrey_500
                                    )
                                )
                                view!!.findViewById<RadioButton>(R.id.rb_yes).setTextColor(
                                    ContextCompat.getColor(
                                        requireActivity(), R.color.colorWhite
                                    )
                                )

                            }

                            1 -> {
                                mPep = "Y"
                                view!!.findViewById<RadioButton>(R.id.rb_no).setTextColor(
                                    ContextCompat.getColor(
                                        requireActivity(), R.color.colorWhite
                                    )
                                )
                                view!!.findViewById<RadioButton>(R.id.rb_yes).setTextColor(
                                    ContextCompat.getColor(
                                        requireActivity(), R.color.colorGrey_500
                                    )
                                )

                            }
                        }
                    } else if (mSession!!.exchangeNseBseMfu == "2"){


                        val radioButton: RadioGroup = view!!.findViewById(R.id.rg_choose_pep)
                        val pepResponse: Int =
                            radioButton.indexOfChild(requireActivity().findViewById(i))
                        when (pepResponse) {
                            0 -> {
                                mPep = "N"
                                view!!.findViewById<RadioButton>(R.id.rb_no).setTextColor(
                                    ContextCompat.getColor(
                                        requireActivity(), R.color.colorGrey_500
                                    )
                                )
                                view!!.findViewById<RadioButton>(R.id.rb_yes).setTextColor(
                                    ContextCompat.getColor(
                                        requireActivity(), R.color.colorWhite
                                    )
                                )
                                view!!.findViewById<RadioButton>(R.id.rb_relative).setTextColor(
                                    ContextCompat.getColor(
                                        requireActivity(), R.color.colorGrey_500
                                    )
                                )

                            }

                            1 -> {
                                mPep = "Y"
                                view!!.findViewById<RadioButton>(R.id.rb_no).setTextColor(
                                    ContextCompat.getColor(
                                        requireActivity(), R.color.colorWhite
                                    )
                                )
                                view!!.findViewById<RadioButton>(R.id.rb_yes).setTextColor(
                                    ContextCompat.getColor(
                                        requireActivity(), R.color.colorGrey_500
                                    )
                                )
                                view!!.findViewById<RadioButton>(R.id.rb_relative).setTextColor(
                                    ContextCompat.getColor(
                                        requireActivity(), R.color.colorGrey_500
                                    )
                                )

                            }

                            2 -> {
                                mPep = "R"
                                view!!.findViewById<RadioButton>(R.id.rb_no).setTextColor(
                                    ContextCompat.getColor(
                                        requireActivity(), R.color.colorGrey_500
                                    )
                                )
                                view!!.findViewById<RadioButton>(R.id.rb_yes).setTextColor(
                                    ContextCompat.getColor(
                                        requireActivity(), R.color.colorGrey_500
                                    )
                                )
                                view!!.findViewById<RadioButton>(R.id.rb_relative).setTextColor(
                                    ContextCompat.getColor(
                                        requireActivity(), R.color.colorWhite
                                    )
                                )

                            }
                        }

                    }else if (mSession?.exchangeNseBseMfu == "3"){

                        val radioButton: RadioGroup = view!!.findViewById(R.id.rg_choose_pep)
                        val pepResponse: Int =
                            radioButton.indexOfChild(requireActivity().findViewById(i))
                        when (pepResponse) {
                            0 -> {
                                mPep = "NA"
                                view!!.findViewById<RadioButton>(R.id.rb_no).setTextColor(
                                    ContextCompat.getColor(
                                        requireActivity(), R.color.colorGrey_500
                                    )
                                )
                                view!!.findViewById<RadioButton>(R.id.rb_yes).setTextColor(
                                    ContextCompat.getColor(
                                        requireActivity(), R.color.colorWhite
                                    )
                                )
                                view!!.findViewById<RadioButton>(R.id.rb_relative).setTextColor(
                                    ContextCompat.getColor(
                                        requireActivity(), R.color.colorGrey_500
                                    )
                                )

                            }

                            1 -> {
                                mPep = "PEP"
                                view!!.findViewById<RadioButton>(R.id.rb_no).setTextColor(
                                    ContextCompat.getColor(
                                        requireActivity(), R.color.colorWhite
                                    )
                                )
                                view!!.findViewById<RadioButton>(R.id.rb_yes).setTextColor(
                                    ContextCompat.getColor(
                                        requireActivity(), R.color.colorGrey_500
                                    )
                                )
                                view!!.findViewById<RadioButton>(R.id.rb_relative).setTextColor(
                                    ContextCompat.getColor(
                                        requireActivity(), R.color.colorGrey_500
                                    )
                                )

                            }

                            2 -> {
                                mPep = "RPEP"
                                view!!.findViewById<RadioButton>(R.id.rb_no).setTextColor(
                                    ContextCompat.getColor(
                                        requireActivity(), R.color.colorGrey_500
                                    )
                                )
                                view!!.findViewById<RadioButton>(R.id.rb_yes).setTextColor(
                                    ContextCompat.getColor(
                                        requireActivity(), R.color.colorGrey_500
                                    )
                                )
                                view!!.findViewById<RadioButton>(R.id.rb_relative).setTextColor(
                                    ContextCompat.getColor(
                                        requireActivity(), R.color.colorWhite
                                    )
                                )

                            }
                        }

                    }





                }
            }

        }

    private val onCheckedChangeTaxListener = object : RadioGroup.OnCheckedChangeListener {
        override fun onCheckedChanged(group: RadioGroup?, i: Int) {
            if (activity != null) {
                val radioButton: RadioGroup = view!!.findViewById(R.id.rg_choose_tax)
                // This uses the same position-based lookup as the PEP group. Child 0 stores "Y"
                // and shows group_tax, and child 1 stores "N" and hides it. A cleared check gives
                // index -1 and changes nothing.
                val taxResponse: Int =
                    radioButton.indexOfChild(requireActivity().findViewById(i))
                when (taxResponse) {
                    0 -> {
                        mTaxReg = "Y"
                        view!!.findViewById<RadioButton>(R.id.rb_no_tax).setTextColor(
                            ContextCompat.getColor(
                                requireActivity(),
                                R.color.colorGrey_500
                            )
                        )
                        view!!.findViewById<RadioButton>(R.id.rb_yes_tax).setTextColor(
                            ContextCompat.getColor(
                                requireActivity(),
                                R.color.colorWhite
                            )
                        )

                        view!!.findViewById<Group>(R.id.group_tax).visibility = View.VISIBLE
                        // This slides group_tax up by one full fragment-view height into its own
                        // place. For example, with a 1200 px view it starts 1200 px lower and ends
                        // at offset 0 after 500 ms.
                        val animation = TranslateAnimation(
                            0f, 0f,
                            requireView().height.toFloat(),
                            0.toFloat()
                        )
                        animation.duration = 500
                        // Without fillAfter the group would jump back to the start offset once the
                        // 500 ms run ends.
                        animation.fillAfter = true
                        view!!.findViewById<Group>(R.id.group_tax).startAnimation(animation)

                    }

                    1 -> {
                        mTaxReg = "N"
                        view!!.findViewById<RadioButton>(R.id.rb_no_tax).setTextColor(
                            ContextCompat.getColor(
                                requireActivity(),
                                R.color.colorWhite
                            )
                        )
                        view!!.findViewById<RadioButton>(R.id.rb_yes_tax).setTextColor(
                            ContextCompat.getColor(
                                requireActivity(),
                                R.color.colorGrey_500
                            )
                        )

                        // Visibility is set to GONE before the slide-out starts. The slide then
                        // runs from offset 0 down by the group's own height.
                        view!!.findViewById<Group>(R.id.group_tax).visibility = View.GONE
                        val animation = TranslateAnimation(
                            0f, 0f,
                            0.toFloat(),
                            view!!.findViewById<Group>(R.id.group_tax).height.toFloat()
                        )
                        animation.duration = 500
                        animation.fillAfter = true
                        view!!.findViewById<Group>(R.id.group_tax).startAnimation(animation)

                    }
                }
            }

        }

    }

}
