package lorvabex.common.onboarding

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import lorvabex.utils.AppSession
import lorvabex.utils.customView.CustomEditText
import org.json.JSONArray
import org.json.JSONObject
import tvs.android.excelnet.ethix.R

class Step3NomineeFragment : Fragment() {
    private var mActivity: OnBoardingActivity? = null
    private var mIInId: String = ""
    /**
     * A count of 0 keeps the add button visible in onResume. Counts 1 to 3 select a UCC call in
     * proceedWithBseData.
     */
    private var mClickCount: Int = 0
    /**
     * Defaults to a single nominee holding the whole share.
     */
    private var mNomineePercent: String = "100"
    private val arrayElementOneArrayElementOne = JSONObject()

    /**
     * Must be assigned before proceed runs, because every read of it uses !!.
     */
    private var mSession: AppSession? = null


    /**
     * Besides enabling every nominee, date-of-birth and guardian field, this hides the edit icon.
     * disableUi does not restore the icon's visibility.
     */
    private fun enableUi() {
        requireView().findViewById<CustomEditText>(R.id.et_nominee_name)!!.isEnabled = true
        requireView().findViewById<CustomEditText>(R.id.et_nominee_relation)!!.isEnabled = true
        requireView().findViewById<CustomEditText>(R.id.et_nominee_name_1)!!.isEnabled = true
        requireView().findViewById<CustomEditText>(R.id.et_nominee_2_name)!!.isEnabled = true
        requireView().findViewById<CustomEditText>(R.id.et_nominee_3_name)!!.isEnabled = true
        requireView().findViewById<CustomEditText>(R.id.et_nominee_relation_1)!!.isEnabled = true
        requireView().findViewById<CustomEditText>(R.id.et_nominee_2_relation)!!.isEnabled = true
        requireView().findViewById<CustomEditText>(R.id.et_nominee_3_relation)!!.isEnabled = true
        requireView().findViewById<CustomEditText>(R.id.et_nominee_applicable_1)!!.isEnabled = true
        requireView().findViewById<CustomEditText>(R.id.et_nominee_2_applicable)!!.isEnabled = true
        requireView().findViewById<CustomEditText>(R.id.et_nominee_3_applicable)!!.isEnabled = true
        requireView().findViewById<EditText>(R.id.dateofBirth_1)!!.isEnabled = true
        requireView().findViewById<EditText>(R.id.dob_2)!!.isEnabled = true
        requireView().findViewById<EditText>(R.id.dob_3)!!.isEnabled = true
        requireView().findViewById<CustomEditText>(R.id.et_guardian_name_1)!!.isEnabled = true
        requireView().findViewById<CustomEditText>(R.id.et_guardian_name_2)!!.isEnabled = true
        requireView().findViewById<CustomEditText>(R.id.et_guardian_name_3)!!.isEnabled = true
        requireView().findViewById<ImageView>(R.id.iv_nominee_form_edit)!!.visibility = View.GONE
    }

    private fun disableUi() {
        requireView().findViewById<CustomEditText>(R.id.et_nominee_name).isEnabled = false
        requireView().findViewById<CustomEditText>(R.id.et_nominee_relation).isEnabled = false
        requireView().findViewById<CustomEditText>(R.id.et_nominee_name_1).isEnabled = false
        requireView().findViewById<CustomEditText>(R.id.et_nominee_2_name).isEnabled = false
        requireView().findViewById<CustomEditText>(R.id.et_nominee_3_name).isEnabled = false
        requireView().findViewById<CustomEditText>(R.id.et_nominee_relation_1).isEnabled = false
        requireView().findViewById<CustomEditText>(R.id.et_nominee_2_relation).isEnabled = false
        requireView().findViewById<CustomEditText>(R.id.et_nominee_3_relation).isEnabled = false
        requireView().findViewById<CustomEditText>(R.id.et_nominee_applicable_1).isEnabled = false
        requireView().findViewById<CustomEditText>(R.id.et_nominee_2_applicable).isEnabled = false
        requireView().findViewById<CustomEditText>(R.id.et_nominee_3_applicable).isEnabled = false
        requireView().findViewById<EditText>(R.id.dateofBirth_1).isEnabled = false
        requireView().findViewById<EditText>(R.id.dob_2).isEnabled = false
        requireView().findViewById<EditText>(R.id.dob_3).isEnabled = false
        requireView().findViewById<CustomEditText>(R.id.et_guardian_name_1).isEnabled = false
        requireView().findViewById<CustomEditText>(R.id.et_guardian_name_2).isEnabled = false
        requireView().findViewById<CustomEditText>(R.id.et_guardian_name_3).isEnabled = false
    }

    /**
     * Builds the first nominee's payload from the form and hands it to the activity as step 3.
     * Requires mSession to be set, since it is dereferenced with !!.
     */
    private fun proceed() {
        // Fields are checked in order, name and then relation. The first empty one gets its
        // validation handler and nothing is sent.
        if (mSession!!.exchangeNseBseMfu == "1") {
            if (requireView().findViewById<CustomEditText>(R.id.et_nominee_name).text.toString() == "") {
                onNomineeNameValidate()
            } else if (requireView().findViewById<CustomEditText>(R.id.et_nominee_relation).text.toString() == "") {
                onNomineeRelationValidate()
            } else {
                val nomineeArray = JSONObject()
                val jsonObjectOne = JSONObject()
                jsonObjectOne.put(
                    "name",
                    (requireView().findViewById<CustomEditText>(R.id.et_nominee_name)).text.toString().trim()
                )
                jsonObjectOne.put(
                    "relation",
                    (requireView().findViewById<CustomEditText>(R.id.et_nominee_relation))!!.text.toString().trim()
                )
                // This path always sends a share of "100" and ignores mNomineePercent, so the
                // single nominee takes the whole share.
                jsonObjectOne.put("percent", "100")
                nomineeArray.put("nominee1", jsonObjectOne)
                when {
                    mSession!!.exchangeNseBseMfu == "1" -> {
                        // If mActivity is null, the safe call skips the request without any error.
                        mActivity?.callCreateIiNStepThreeApi(3, mIInId, nomineeArray)
                    }
                    mSession!!.exchangeNseBseMfu == "2" -> {
                        mActivity?.callCreateUccStepThreeApi(3, mIInId, nomineeArray)
                    }
                }
            }
        } else if (mSession!!.exchangeNseBseMfu == "3") {
            // Only the name is required on this path. The relation field is not checked.
            if (requireView().findViewById<CustomEditText>(R.id.et_nominee_name).text.toString() == "") {
                onNomineeNameValidate()
            } else {
                val nomineeArray = JSONObject()
                val jsonObjectOne = JSONObject()
                // "1" goes to the IIN API, "2" to the UCC API, anything else to the CAN API as an array
                when (mSession!!.exchangeNseBseMfu) {
                    "1" -> {
                        jsonObjectOne.put("name", (requireView().findViewById<CustomEditText>(R.id.et_nominee_name))!!.text.toString().trim())
                        jsonObjectOne.put("relation", (requireView().findViewById<CustomEditText>(R.id.et_nominee_relation))!!.text.toString().trim())
                        jsonObjectOne.put("percent", mNomineePercent.trim())
                        nomineeArray.put("nominee1", jsonObjectOne)
                        mActivity?.callCreateIiNStepThreeApi(3, mIInId, nomineeArray)
                    }
                    "2" -> {
                        jsonObjectOne.put("name", (requireView().findViewById<CustomEditText>(R.id.et_nominee_name))!!.text.toString().trim())
                        jsonObjectOne.put("relation", (requireView().findViewById<CustomEditText>(R.id.et_nominee_relation))!!.text.toString().trim())
                        jsonObjectOne.put("percent", mNomineePercent.trim())
                        nomineeArray.put("nominee1", jsonObjectOne)
                        mActivity?.callCreateUccStepThreeApi(3, mIInId, nomineeArray)
                    }
                    else -> {
                        // The CAN payload is a JSONArray whose entries use the "nomineeName" and
                        // "percentage" keys. No relation is sent, unlike the keyed "nominee1"
                        // object used for IIN and UCC.
                        val canNomineeArray = JSONArray()
                        jsonObjectOne.put("nomineeName", (requireView().findViewById<CustomEditText>(R.id.et_nominee_name))!!.text.toString().trim())
                        jsonObjectOne.put("percentage", mNomineePercent.trim())
                        canNomineeArray.put(jsonObjectOne)
                        mActivity?.callCreateCanStepThreeApi(3, mIInId, canNomineeArray)
                    }
                }
            }
        }
    }

    /**
     * Click counts 1 to 3 all send the same object to the UCC API. Any other count sends nothing.
     */
    private fun proceedWithBseData() {
        when {
            mClickCount == 1 -> {
                mActivity?.callCreateUccStepThreeApi(3, mIInId, arrayElementOneArrayElementOne)
            }
            mClickCount == 2 -> {
                mActivity?.callCreateUccStepThreeApi(3, mIInId, arrayElementOneArrayElementOne)
            }
            mClickCount == 3 -> {
                mActivity?.callCreateUccStepThreeApi(3, mIInId, arrayElementOneArrayElementOne)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Blank shares for nominees 2 and 3 are set to "0" so the sum below can parse them. The
        // first nominee's share is not defaulted here.
        if (requireView().findViewById<CustomEditText>(R.id.et_nominee_2_applicable).text.toString() == "") {
            requireView().findViewById<CustomEditText>(R.id.et_nominee_2_applicable).setText("0")
        }
        if (requireView().findViewById<CustomEditText>(R.id.et_nominee_3_applicable).text.toString() == "") {
            requireView().findViewById<CustomEditText>(R.id.et_nominee_3_applicable).setText("0")
        }

        // Hide the add button once the nominee shares add up to 100
        if (mClickCount >= 1) {
            // For example, 50 + 30 + 20 = 100 hides the button, while 50 + 30 + 0 = 80 keeps it
            // visible.
            if (requireView().findViewById<CustomEditText>(R.id.et_nominee_applicable_1).text.toString().toInt()
                + requireView().findViewById<CustomEditText>(R.id.et_nominee_2_applicable).text.toString().toInt()
                + requireView().findViewById<CustomEditText>(R.id.et_nominee_3_applicable).text.toString().toInt() == 100
            ) {
                requireView().findViewById<TextView>(R.id.btn_add).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.btn_add).visibility = View.VISIBLE
            }
        } else {
            requireView().findViewById<TextView>(R.id.btn_add).visibility = View.VISIBLE
        }
    }
}
