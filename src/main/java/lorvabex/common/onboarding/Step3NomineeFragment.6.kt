package lorvabex.common.onboarding

import android.view.View
import androidx.fragment.app.Fragment
import lorvabex.utils.customView.CustomTextViewRegular
import tvs.android.excelnet.ethix.R

// Validation helpers that show one nominee error label and hide the other relation, name,
// applicability, guardian and date of birth error labels.
class Step3NomineeFragment : Fragment() {

    /**
     * Shows the relation error for the second nominee and hides the other 14 labels, so after the
     * call this label is the only one of the 15 that is visible. Adding a new nominee error label
     * means hiding it here and in every sibling method, or two errors can show at once.
     */
    private fun onNomineeRelation2Validate() {

        // The text is set before the label is made visible, so the label never appears with text
        // left over from the layout or an earlier call.
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_2).text =
            resources.getString(R.string.nominnee_rel_error)
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_2).visibility =
            View.VISIBLE

        // INVISIBLE rather than GONE keeps each hidden label's space in the layout. The form's
        // fields therefore do not shift up or down as the error moves between nominees.
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_2_name).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_1).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_3).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_name_1).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_3_name).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_applicable_1).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_2_applicable).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_3_applicable).visibility =
            View.INVISIBLE

        // Guardian labels are hidden even though this error has nothing to do with guardians, so a
        // guardian error from an earlier check cannot stay on screen next to this one.
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_guardian_name_1).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_guardian_name_2).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_guardian_name_3).visibility =
            View.INVISIBLE

        // Every lookup goes through requireView(), which throws IllegalStateException if called
        // before the fragment's view is created or after it is destroyed. These helpers are only
        // usable while the view exists.
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_error_dob_1).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_error_dob_2).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_error_dob_3).visibility =
            View.INVISIBLE
    }

    /**
     * Shows the name error for the third nominee and hides the other 14 labels. Some labels are
     * hidden twice here, and repeating an INVISIBLE assignment has no further effect.
     */
    private fun onNomineeName3Validate() {

        // The message comes from resources on each call, so it follows the device's current
        // locale.
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_3_name).text =
            resources.getString(R.string.nominnee_name_error)
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_3_name).visibility =
            View.VISIBLE

        // The hides can run in any order, because the shown label is set before them and never
        // touched again in this method.
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_3).visibility =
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
     * Shows the relation error for the third nominee and hides the other 14 labels, the same
     * pattern as the second nominee's relation check.
     */
    private fun onNomineeRelation3Validate() {

        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_3).text =
            resources.getString(R.string.nominnee_rel_error)
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_3).visibility =
            View.VISIBLE

        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_3_name).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_2_name).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_1).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nom_rel_2).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_name_1).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_2_name).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_applicable_1).visibility =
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

        requireView().findViewById<CustomTextViewRegular>(R.id.tv_error_dob_1).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_error_dob_2).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_error_dob_3).visibility =
            View.INVISIBLE
    }

    /**
     * Shows the applicability error for the first nominee and hides the other 14 labels, including
     * the applicability labels of nominees 2 and 3.
     */
    private fun onNomineeApplicable1Validate() {

        // This label uses nominnee_per_error, not the name or relation message used by the other
        // helpers.
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_applicable_1).text =
            resources.getString(R.string.nominnee_per_error)
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_nominee_applicable_1).visibility =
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

        requireView().findViewById<CustomTextViewRegular>(R.id.tv_error_dob_1).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_error_dob_2).visibility =
            View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_error_dob_3).visibility =
            View.INVISIBLE
    }

}
