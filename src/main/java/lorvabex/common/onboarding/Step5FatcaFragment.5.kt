package lorvabex.common.onboarding

import android.view.View
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import lorvabex.utils.UtilityKotlin
import lorvabex.utils.customView.CustomButton
import lorvabex.utils.customView.CustomEditText
import org.json.JSONArray
import tvs.android.excelnet.ethix.R

class Step5FatcaFragment : Fragment() {

    private var mActivity: OnBoardingActivity? = null

    private var mNameJh1 = ""
    private var mNameJh2 = ""
    private var mNameJh3 = ""

    private var mPanJh1 = ""
    private var mPanJh2 = ""
    private var mPanJh3 = ""

    /**
     * Ranges from 0 to 2. It goes back to 0 after the last holder or after any press in edit mode.
     */
    private var mClickCount = 0

    /**
     * One birth country per holder. The single place-of-birth field is reused for every holder, so
     * each value is saved here before the field is cleared.
     */
    private var mbirthCountry1 = ""
    private var mbirthCountry2 = ""
    private var mbirthCountry3 = ""

    /**
     * onAddJh1Holder only appends to this array and never clears it, so every press adds entries.
     */
    private var fatcaArrayForMfu : JSONArray = JSONArray()
    private var taxRecordArray : JSONArray = JSONArray()

    /**
     * When true, each press saves one holder's details and shows Next instead of Add.
     */
    private var isEditable : Boolean = false

    // Adds the FATCA details of the holders one click at a time; mClickCount tracks which holder is next.
    private fun onAddJh1Holder(){
        // Which branch runs depends only on the joint-holder fields, so they must be filled before
        // the first press.
        when {
            // Taken when the second holder has both PAN and name (the text "null" counts as
            // absent) and the third holder has neither, so only two presses are needed.
            mPanJh2.isNotEmpty() && mPanJh2 != "null" && mNameJh2.isNotEmpty() && mNameJh2 != "null" && mPanJh3.isEmpty() && mPanJh3 != "null" && mNameJh3.isEmpty() && mNameJh3 != "null" -> {
                when (mClickCount) {
                    0 -> {
                        fatcaArrayForMfu.put(createFatcaJson(taxRecordArray,mNameJh1,mPanJh1,requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner).text.toString()))
                        requireView().findViewById<CardView>(R.id.cv_fatca_holder_1).visibility = View.VISIBLE
                        requireView().findViewById<CardView>(R.id.cv_fatca_holder_2).visibility = View.VISIBLE
                        requireView().findViewById<ImageView>(R.id.imageView431).visibility = View.VISIBLE

                        // This must be read before the field is cleared below. Otherwise the first
                        // holder's birth country would be stored as an empty string.
                        mbirthCountry1 = requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner).text.toString()

                        requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner).setText("")
                        mClickCount++

                        if(isEditable) {
                            requireView().findViewById<CustomButton>(R.id.btn_add_jh1_fatca).visibility = View.GONE
                            requireView().findViewById<CustomButton>(R.id.btn_next_fatca).visibility = View.VISIBLE

                            // This prefills the shared field with the second holder's saved
                            // country for the next edit.
                            requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner).setText(mbirthCountry2)
                            mClickCount = 0

                            mActivity?.let {
                                // The snackbar appears only while mActivity is set; otherwise the
                                // save still happens without a message.
                                UtilityKotlin.onSnackSuccess(
                                    requireView().findViewById<CardView>(R.id.cv_fatca_holder_2),
                                    "FATCA detail modified added successfully",
                                    it
                                )
                            }
                        }
                        else{
                            // In add mode the Add button stays visible and the counter stays at 1,
                            // so the next press handles the second holder.
                            requireView().findViewById<CustomButton>(R.id.btn_add_jh1_fatca).visibility = View.VISIBLE
                            requireView().findViewById<CustomButton>(R.id.btn_next_fatca).visibility = View.GONE

                            requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner).setText("")

                            mActivity?.let { UtilityKotlin.onSnackSuccess(requireView().findViewById<CardView>(R.id.cv_fatca_holder_2), "Fatca detail added successfully", it) }
                        }
                    }
                    1 -> {
                        // The first holder's entry is built from the stored country because the
                        // shared field now holds the second holder's input.
                        fatcaArrayForMfu.put(createFatcaJson(taxRecordArray,mNameJh1,mPanJh1,mbirthCountry1))
                        fatcaArrayForMfu.put(createFatcaJson1(taxRecordArray,mNameJh2,mPanJh2,requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner).text.toString()))
                        requireView().findViewById<CardView>(R.id.cv_fatca_holder_1).visibility = View.VISIBLE
                        requireView().findViewById<CardView>(R.id.cv_fatca_holder_2).visibility = View.VISIBLE
                        requireView().findViewById<ImageView>(R.id.imageView431).visibility = View.VISIBLE
                        requireView().findViewById<ImageView>(R.id.imageView432).visibility = View.VISIBLE

                        mbirthCountry2 = requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner).text.toString()

                        // The last of two holders is done. Resetting here means a further press
                        // starts again from the first holder.
                        mClickCount = 0
                        requireView().findViewById<CustomButton>(R.id.btn_add_jh1_fatca).visibility = View.GONE
                        requireView().findViewById<CustomButton>(R.id.btn_next_fatca).visibility = View.VISIBLE

                        mActivity?.let { UtilityKotlin.onSnackSuccess(requireView().findViewById<CardView>(R.id.cv_fatca_holder_2),"FATCA detail added successfully",it) }
                    }
                }
            }
            // Taken when the second and third holders both have PAN and name. If neither branch
            // matches, for example with a single holder, the press does nothing.
            mPanJh2.isNotEmpty() && mPanJh2 != "null" && mNameJh2.isNotEmpty() && mNameJh2 != "null" && mPanJh3.isNotEmpty() && mPanJh3 != "null" && mNameJh3.isNotEmpty() && mNameJh3 != "null" -> {
                if(mClickCount==0){
                    fatcaArrayForMfu.put(createFatcaJson(taxRecordArray,mNameJh1,mPanJh1,requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner).text.toString()))
                    requireView().findViewById<CardView>(R.id.cv_fatca_holder_1).visibility = View.VISIBLE
                    requireView().findViewById<CardView>(R.id.cv_fatca_holder_2).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.imageView431).visibility = View.VISIBLE

                    mbirthCountry1 = requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner).text.toString()

                    requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner).setText("")
                    mClickCount++

                    if(isEditable) {
                        requireView().findViewById<CustomButton>(R.id.btn_add_jh1_fatca).visibility = View.GONE
                        requireView().findViewById<CustomButton>(R.id.btn_next_fatca).visibility = View.VISIBLE

                        // This prefills with the third holder's saved country, not the second's.
                        requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner).setText(mbirthCountry3)
                        mClickCount = 0

                        mActivity?.let {
                            UtilityKotlin.onSnackSuccess(
                                requireView().findViewById<CardView>(R.id.cv_fatca_holder_2),
                                "FATCA detail modified added successfully",
                                it
                            )
                        }
                    }
                    else{
                        requireView().findViewById<CustomButton>(R.id.btn_add_jh1_fatca).visibility = View.VISIBLE
                        requireView().findViewById<CustomButton>(R.id.btn_next_fatca).visibility = View.GONE

                        requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner).setText("")

                        mActivity?.let { UtilityKotlin.onSnackSuccess(requireView().findViewById<CardView>(R.id.cv_fatca_holder_2), "Fatca detail added successfully", it) }
                    }
                }
                else if(mClickCount==1){
                    fatcaArrayForMfu.put(createFatcaJson(taxRecordArray,mNameJh1,mPanJh1,mbirthCountry1))
                    fatcaArrayForMfu.put(createFatcaJson1(taxRecordArray,mNameJh2,mPanJh2,requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner).text.toString()))
                    requireView().findViewById<CardView>(R.id.cv_fatca_holder_1).visibility = View.VISIBLE
                    requireView().findViewById<CardView>(R.id.cv_fatca_holder_2).visibility = View.VISIBLE
                    requireView().findViewById<CardView>(R.id.cv_fatca_holder_3).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.imageView431).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.imageView432).visibility = View.VISIBLE

                    mbirthCountry2 = requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner).text.toString()

                    requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner).setText("")
                    mClickCount++

                    if(isEditable) {
                        requireView().findViewById<CustomButton>(R.id.btn_add_jh1_fatca).visibility = View.GONE
                        requireView().findViewById<CustomButton>(R.id.btn_next_fatca).visibility = View.VISIBLE

                        requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner).setText(mbirthCountry3)
                        mClickCount = 0

                        mActivity?.let {
                            UtilityKotlin.onSnackSuccess(
                                requireView().findViewById<CardView>(R.id.cv_fatca_holder_2),
                                "FATCA detail modified added successfully",
                                it
                            )
                        }
                    }
                    else{
                        requireView().findViewById<CustomButton>(R.id.btn_add_jh1_fatca).visibility = View.VISIBLE
                        requireView().findViewById<CustomButton>(R.id.btn_next_fatca).visibility = View.GONE

                        requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner).setText("")

                        mActivity?.let { UtilityKotlin.onSnackSuccess(requireView().findViewById<CardView>(R.id.cv_fatca_holder_2), "Fatca detail added successfully", it) }
                    }
                }
                else if(mClickCount==2){
                    fatcaArrayForMfu.put(createFatcaJson(taxRecordArray,mNameJh1,mPanJh1,mbirthCountry1))
                    fatcaArrayForMfu.put(createFatcaJson1(taxRecordArray,mNameJh2,mPanJh2,mbirthCountry2))
                    // Only at this third press are all three entries written together. Holders 1
                    // and 2 come from their stored countries, and holder 3 comes from the field.
                    fatcaArrayForMfu.put(createFatcaJson2(taxRecordArray,mNameJh3,mPanJh3,requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner).text.toString()))
                    requireView().findViewById<CardView>(R.id.cv_fatca_holder_1).visibility = View.VISIBLE
                    requireView().findViewById<CardView>(R.id.cv_fatca_holder_2).visibility = View.VISIBLE
                    requireView().findViewById<CardView>(R.id.cv_fatca_holder_3).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.imageView431).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.imageView432).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.imageView433).visibility = View.VISIBLE

                    mbirthCountry3 = requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner).text.toString()

                    requireView().findViewById<CustomButton>(R.id.btn_add_jh1_fatca).visibility = View.GONE
                    requireView().findViewById<CustomButton>(R.id.btn_next_fatca).visibility = View.VISIBLE

                    // The last of three holders is done, so the counter goes back to the first
                    // holder.
                    mClickCount = 0

                    mActivity?.let { UtilityKotlin.onSnackSuccess(requireView().findViewById<CardView>(R.id.cv_fatca_holder_2),"FATCA detail added successfully",it) }
                }
            }
        }
    }

}
