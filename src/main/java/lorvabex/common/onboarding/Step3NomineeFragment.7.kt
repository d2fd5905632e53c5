package lorvabex.common.onboarding

import android.view.View
import androidx.fragment.app.Fragment
import lorvabex.utils.customView.CustomTextViewRegular
import tvs.android.excelnet.ethix.R

/**
 * Validation helpers that show the error message for one nominee field and hide
 * the error labels of the other fields.
 */
class Step3NomineeFragment: Fragment() {

    /**
     * Must run while the fragment has a view, since requireView() throws IllegalStateException
     * before onCreateView returns or after onDestroyView. The label shown here must stay out of
     * the hide list below, or it would be hidden again in the same call.
     */
    private fun onNomineeApplicable2Validate() {
        // nominnee_per_error is also used by onNomineeApplicable3Validate, so editing that string
        // changes the message for both nominees.
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_2_applicable).text =
            resources.getString(R.string.nominnee_per_error)
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_2_applicable).visibility =
            View.VISIBLE
        // INVISIBLE rather than GONE keeps each hidden label's space in the layout, so clearing
        // the other errors does not shift the fields below them.
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_3_name).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_2_name).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_1).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_2).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_3).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_name_1).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_2_name).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_applicable_1).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_3_applicable).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_guardian_name_1).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_guardian_name_2).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_guardian_name_3).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_error_dob_1).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_error_dob_2).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_error_dob_3).visibility =
            View.INVISIBLE

    }

    /**
     * Same pattern as onNomineeApplicable2Validate, for the third nominee.
     * tv_err_nominee_2_applicable is in the hide list, so a percentage error shown for the second
     * nominee is cleared when this one appears.
     */
    private fun onNomineeApplicable3Validate() {
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_3_applicable).text =
            resources.getString(R.string.nominnee_per_error)
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_3_applicable).visibility =
            View.VISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_3_name).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_2_name).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_1).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_2).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_3).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_name_1).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_2_name).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_applicable_1).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_2_applicable).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_guardian_name_1).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_guardian_name_2).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_guardian_name_3).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_error_dob_1).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_error_dob_2).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_error_dob_3).visibility =
            View.INVISIBLE

    }

    /**
     * Shows the date-of-birth error for the first nominee and hides the listed labels.
     * tv_error_dob_2 and tv_error_dob_3 are among them, so moving from one nominee's date error to
     * another never leaves two date errors on screen.
     */
    private fun onNomineeDob1Validate() {
        // nominnee_dob_error is shared with onNomineeDob2Validate, so the message text itself does
        // not say which nominee it refers to.
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_error_dob_1).text =
            resources.getString(R.string.nominnee_dob_error)
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_error_dob_1).visibility =
            View.VISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_3_name).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_2_name).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_1).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_2).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_3).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_name_1).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_2_name).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_2_applicable).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_3_applicable).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_guardian_name_1).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_guardian_name_2).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_guardian_name_3).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_error_dob_2).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_error_dob_3).visibility =
            View.INVISIBLE

    }

    /**
     * Counterpart of onNomineeDob1Validate for the second nominee. tv_error_dob_1 and
     * tv_error_dob_3 are hidden, so among the date labels only this nominee's stays visible.
     */
    private fun onNomineeDob2Validate() {
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_error_dob_2).text =
            resources.getString(R.string.nominnee_dob_error)
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_error_dob_2).visibility =
            View.VISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_3_name).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_2_name).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_1).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_2).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_3).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_name_1).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_2_name).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_applicable_1).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_3_applicable).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_guardian_name_1).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_guardian_name_2).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_guardian_name_3).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_error_dob_1).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_error_dob_3).visibility =
            View.INVISIBLE

    }

}
