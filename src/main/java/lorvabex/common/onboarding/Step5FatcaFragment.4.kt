package lorvabex.common.onboarding

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import lorvabex.utils.AppSession
import lorvabex.utils.OnFragmentChangeListener
import lorvabex.utils.customView.CustomButton
import lorvabex.utils.customView.CustomEditText
import lorvabex.utils.customView.CustomTextViewRegular
import org.json.JSONArray
import tvs.android.excelnet.ethix.R

class Step5FatcaFragment : Fragment() {

    var mSession: AppSession? = null
    private var mActivity: OnBoardingActivity? = null
    private var mOnFragmentChangeListener: OnFragmentChangeListener? = null
    private var mContext: Context? = null
    private var mBundle: Bundle? = null
    /**
     * The default "N" sends every holder through the no-country path until the value becomes "Y".
     */
    private var mTaxReg = "N"

    private var mPanJh1 = ""
    private var mPanJh2 = ""
    private var mPanJh3 = ""
    private var mNameJh1 = ""

    private var isEditable = false
    private var mClickCount = 0

    private fun proceedInvestorWithoutCountry(
        isInvOnly: Boolean, isJh1Only: Boolean,
        isJh2Only: Boolean
    ) {
        // Place of birth is required. When it is blank, the error label is shown and no record is
        // added.
        if (requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner).text.toString().isNotEmpty()) {
            requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_pob).visibility = View.GONE
            // Callers in this class pass exactly one flag as true. For the investor, the record
            // uses taxRecordArray, the first holder's name and PAN, and the typed place of birth.
            if (isInvOnly) {
                fatcaArrayForMfu.put(
                    createFatcaJson(
                        taxRecordArray,
                        mNameJh1,
                        mPanJh1,
                        requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner).text.toString()

                    )
                )
            } else if (isJh1Only) {
                onAddJh1Holder()
            } else if (isJh2Only) {
                onAddJh1Holder()
            }
        } else {
            requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_pob).visibility = View.VISIBLE
            requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_pob).text =
                getString(R.string.error_place_of_birth)
        }
    }

    private fun proceedWithInvestorDataOnly() {
        // The compare ignores case, so "y" also selects the with-country path.
        if (mTaxReg.equals("Y", true)) {
            proceedInvestorWithCountry(true, false, false)
        } else {
            proceedInvestorWithoutCountry(true, false, false)
        }
    }

    private fun proceedWithJointHolder1Data(isPanJh1Available: Boolean) {
        if (mTaxReg.equals("Y", true)) {
            proceedInvestorWithCountry(false, true, false)
        } else {
            proceedInvestorWithoutCountry(false, true, false)
        }
    }

    private fun proceedWithJointHolder2Data(isPanJh2Available: Boolean) {
        if (mTaxReg.equals("Y", true)) {
            proceedInvestorWithCountry(false, false, true)
        } else {
            proceedInvestorWithoutCountry(false, false, true)
        }
    }


    private fun setListeners() {

        /*Button Next click*/
        requireView().findViewById<CustomButton>(R.id.btn_next_fatca)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    // At step 4, any exchange other than "1" or "2" takes this branch and always
                    // returns. So only exchanges "1" and "2" reach the with-country or
                    // without-country flow below.
                    if (mSession?.stepNo == 4
                        && (mSession!!.exchangeNseBseMfu != "1" && mSession!!.exchangeNseBseMfu != "2")
                    ) {
                        // Only exchange "3" submits here; any other exchange does nothing
                        if (mSession!!.exchangeNseBseMfu == "3") {
                            if (requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner).text.toString()
                                    .isNotEmpty()
                            ) {
                                // The investor's record is added only while the array is still
                                // empty. Repeated Next taps then add no duplicate, and records
                                // already put there by the add-holder buttons stay as they are.
                                // Whatever the array holds is submitted whole as step 5.
                                if (fatcaArrayForMfu.length() == 0) {

                                    fatcaArrayForMfu.put(
                                        createFatcaJson(
                                            taxRecordArray,
                                            mNameJh1,
                                            mPanJh1,
                                            requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner).text.toString(),
                                        )
                                    )
                                }

                                mActivity?.callSubmitCanApi(5, mIInId, fatcaArrayForMfu)

                            } else {
                                requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_pob).visibility =
                                    View.VISIBLE
                                requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_pob).text =
                                    getString(R.string.error_place_of_birth)
                            }
                        }

                        return
                    }

                    if (mSession != null && mSession?.stepNo == 4) {
                        if (mTaxReg.equals("Y", true)) {
                            proceedWithOtherCounty()
                        } else {
                            proceedWithOutOtherCountry()
                        }
                    } else {
                        Toast.makeText(mContext, "DONE", Toast.LENGTH_LONG).show()
                    }
                }
            })

        /*Button Back click*/
        requireView().findViewById<CustomButton>(R.id.btn_prev_fatca)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // A missing "cameFrom" compares as not equal, so it falls through to replacing
                    // this screen with fragment 3. The same bundle is passed back to fragment 3.
                    if (mBundle?.getString("cameFrom").equals("profile", false)) {
                        if (mActivity != null) {
                            mActivity?.onBackPressed()
                        }
                    } else {
                        if (mOnFragmentChangeListener != null) {
                            mOnFragmentChangeListener?.replaceFragments(3, mBundle)
                        }
                    }
                }
            })

        requireView().findViewById<CustomButton>(R.id.btn_add_jh1_fatca)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // A second or third holder counts as present only when its PAN is non-empty
                    // and not the literal text "null".
                    if (mPanJh2.isNotEmpty() && mPanJh2 != "null" || mPanJh3.isNotEmpty() && mPanJh3 != "null") {
                        if (mPanJh2.isEmpty() && mPanJh2 == "null" || mPanJh3.isNotEmpty() && mPanJh3 != "null") {
                            proceedWithJointHolder2Data(true)
                        } else {
                            proceedWithJointHolder1Data(true)
                        }

                    } else {
                        proceedWithInvestorDataOnly()
                    }
                }
            })

        requireView().findViewById<CustomButton>(R.id.btn_add_jh2_fatca)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (mPanJh2.isNotEmpty() && mPanJh2 != "null" || mPanJh3.isNotEmpty() && mPanJh3 != "null") {
                        if (mPanJh2.isEmpty() && mPanJh2 == "null" || mPanJh3.isNotEmpty() && mPanJh3 != "null") {
                            proceedWithJointHolder2Data(true)
                        } else {
                            proceedWithJointHolder1Data(true)
                            // Both saved birth countries take the same field value before the
                            // field is cleared.
                            mbirthCountry1 =
                                requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner).text.toString()
                            mbirthCountry2 =
                                requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner).text.toString()
                            requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner)
                                .setText("")
                        }
                    } else {
                        // The typed place of birth is saved as mbirthCountry1 before the field is
                        // cleared for the next holder. The imageView431 handler can then restore
                        // it.
                        mbirthCountry1 =
                            requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner).text.toString()
                        proceedWithInvestorDataOnly()
                        requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner)
                            .setText("")
                    }


                }
            })

        requireView().findViewById<RadioGroup>(R.id.rg_choose_pep)
            .setOnCheckedChangeListener(onCheckedChangeListener)

        requireView().findViewById<RadioGroup>(R.id.rg_choose_tax)
            .setOnCheckedChangeListener(onCheckedChangeTaxListener)

        //Edit FATCA Details
        requireView().findViewById<ImageView>(R.id.iv_fatca_form_edit)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    enableUi()
                    if (mSession != null) {
                        // Editing puts the flow back to step 4, the only step where Next submits
                        // or proceeds. At any other step Next just shows a toast.
                        mSession?.stepNo = 4
                    }
                }
            })

        requireView().findViewById<ImageView>(R.id.imageView431)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Each of the three icons reloads that holder's saved place of birth and
                    // records its index 0, 1 or 2 in mClickCount. It also swaps Next for the add
                    // button so the entry can be added again.
                    requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner)
                        .setText(mbirthCountry1)
                    mClickCount = 0
                    requireView().findViewById<CustomButton>(R.id.btn_add_jh1_fatca).visibility =
                        View.VISIBLE
                    requireView().findViewById<CustomButton>(R.id.btn_next_fatca).visibility =
                        View.GONE
                    isEditable = true
                }
            })

        requireView().findViewById<ImageView>(R.id.imageView432)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner)
                        .setText(mbirthCountry2)
                    mClickCount = 1
                    requireView().findViewById<CustomButton>(R.id.btn_add_jh1_fatca).visibility =
                        View.VISIBLE
                    requireView().findViewById<CustomButton>(R.id.btn_next_fatca).visibility =
                        View.GONE
                    isEditable = true
                }
            })

        requireView().findViewById<ImageView>(R.id.imageView433)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner)
                        .setText(mbirthCountry3)
                    mClickCount = 2
                    requireView().findViewById<CustomButton>(R.id.btn_add_jh1_fatca).visibility =
                        View.VISIBLE
                    requireView().findViewById<CustomButton>(R.id.btn_next_fatca).visibility =
                        View.GONE
                    isEditable = true
                }
            })

    }

    private var mIInId: String = ""
    private var mbirthCountry1 = ""
    private var mbirthCountry2 = ""
    private var mbirthCountry3 = ""

    /**
     * Collects one FATCA JSON object per holder. The step-5 submit call sends the whole array.
     */
    private var fatcaArrayForMfu = JSONArray()
    private var taxRecordArray = JSONArray()
}
