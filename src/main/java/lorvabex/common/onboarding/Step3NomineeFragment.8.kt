package lorvabex.common.onboarding

import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import androidx.fragment.app.Fragment
import lorvabex.utils.customView.CustomTextViewRegular
import tvs.android.excelnet.ethix.R

// Validation helpers that show the nominee date-of-birth and guardian error labels and hide the others.
class Step3NomineeFragment: Fragment() {

    /**
     * Shows only the third nominee's date-of-birth error and hides the other error labels listed
     * below. It must run while the fragment has a view: view!! throws before onCreateView and
     * after onDestroyView.
     */
    private fun onNomineeDob3Validate() {
        // The message is set on every call, so the label always shows the date-of-birth text even
        // if other code reused it.
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_error_dob_3).text = resources.getString(
            R.string.nominnee_dob_error)
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_error_dob_3).visibility = VISIBLE

        // INVISIBLE rather than GONE keeps each hidden label's space, so the form rows stay in
        // place as errors switch. Labels not hidden here keep whatever visibility they had before.
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_3_name).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_2_name).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_1).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_2).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_3).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_name_1).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_2_name).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_applicable_1).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_2_applicable).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_guardian_name_1).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_guardian_name_2).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_guardian_name_3).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_error_dob_1).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_error_dob_2).visibility =
            INVISIBLE
    }

    /**
     * Shows only the first guardian-name error and hides the others listed. Like the other
     * helpers, it throws if the fragment has no view.
     */
    private fun onNomineeGuard1Validate() {
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_guardian_name_1).text = resources.getString(
            R.string.nominnee_guard_error)
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_guardian_name_1).visibility =
            VISIBLE
        // Every call looks the views up again instead of caching them, so references never outlive
        // a recreated view.
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_3_name).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_2_name).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_1).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_2).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_3).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_name_1).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_2_name).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_2_applicable).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_3_applicable).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_guardian_name_2).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_guardian_name_3).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_error_dob_2).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_error_dob_3).visibility =
            INVISIBLE
    }


    /**
     * Shows only the second guardian-name error, with the same message as the other guardian
     * labels. The second guardian label is the one shown here, so it is left out of the hide list.
     */
    private fun onNomineeGuard2Validate() {
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_guardian_name_2).text = resources.getString(
            R.string.nominnee_guard_error)
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_guardian_name_2).visibility =
            VISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_3_name).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_2_name).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_1).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_2).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_3).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_name_1).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_2_name).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_applicable_1).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_3_applicable).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_guardian_name_1).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_guardian_name_3).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_error_dob_1).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_error_dob_3).visibility =
            INVISIBLE
    }

    /**
     * Shows only the third guardian-name error. Calling several of these helpers in a row leaves
     * only the last one's error visible, because each call hides the labels its predecessors
     * showed.
     */
    private fun onNomineeGuard3Validate() {
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_guardian_name_3).text = resources.getString(
            R.string.nominnee_guard_error)
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_guardian_name_3).visibility =
            VISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_3_name).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_2_name).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_1).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_2).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_3).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_name_1).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_2_name).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_applicable_1).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_2_applicable).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_guardian_name_1).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_guardian_name_2).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_error_dob_1).visibility =
            INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_error_dob_2).visibility =
            INVISIBLE
    }
}
