package lorvabex.common.onboarding

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import lorvabex.utils.customView.CustomEditText
import lorvabex.utils.customView.CustomTextViewRegular
import tvs.android.excelnet.ethix.R

// Onboarding step for up to three nominees: clears their input fields, toggles the
// minor's date-of-birth and guardian groups, and shows or hides the nominee validation errors.
class Step3NomineeFragment : Fragment() {

    /**
     * Only the first nominee's flag starts as "N"; the second and third hold "" until their
     * checkbox handler runs, so readers of these flags must handle "", "Y" and "N".
     */
    private var isMinorFlag1 = "N"
    private var isMinorFlag2 = ""
    private var isMinorFlag3 = ""

    /**
     * The first nominee's applicable field resets to "100" while the second and third reset to
     * "0", so after clearing all three the values are 100 + 0 + 0 = 100. Every method here calls
     * requireView(), which throws IllegalStateException when the fragment has no view, so call
     * these only between view creation and destruction.
     */
    private fun clearFirstNominee() {
        (requireView().findViewById<View>(R.id.et_nominee_name_1) as CustomEditText).setText("")
        (requireView().findViewById<View>(R.id.et_nominee_relation_1) as CustomEditText).setText("")
        (requireView().findViewById<View>(R.id.et_nominee_applicable_1) as CustomEditText).setText("100")
        (requireView().findViewById<View>(R.id.dateofBirth_1) as EditText).setText("")
        (requireView().findViewById<View>(R.id.cb_nominee_1) as CheckBox).isChecked = false
        (requireView().findViewById<View>(R.id.et_guardian_name_1) as CustomEditText).setText("")
    }

    /**
     * Unchecking cb_nominee_2 here does not itself hide grp_dob_2 or grp_guard_2 or reset
     * isMinorFlag2; only onCheck2Click changes those.
     */
    private fun clearSecNominee() {
        (requireView().findViewById<View>(R.id.et_nominee_2_name) as CustomEditText).setText("")
        (requireView().findViewById<View>(R.id.et_nominee_2_relation) as CustomEditText).setText("")
        (requireView().findViewById<View>(R.id.et_nominee_2_applicable) as CustomEditText).setText("0")
        (requireView().findViewById<View>(R.id.dob_2) as EditText).setText("")
        (requireView().findViewById<View>(R.id.cb_nominee_2) as CheckBox).isChecked = false
        (requireView().findViewById<View>(R.id.et_guardian_name_2) as CustomEditText).setText("")
    }

    /**
     * Unchecking cb_nominee_3 here does not itself hide grp_dob_3 or grp_guard_3 or reset
     * isMinorFlag3; only onCheck3Click changes those.
     */
    private fun clearThirdNominee() {
        (requireView().findViewById<View>(R.id.et_nominee_3_name) as CustomEditText).setText("")
        (requireView().findViewById<View>(R.id.et_nominee_3_relation) as CustomEditText).setText("")
        (requireView().findViewById<View>(R.id.et_nominee_3_applicable) as CustomEditText).setText("0")
        (requireView().findViewById<View>(R.id.dob_3) as EditText).setText("")
        (requireView().findViewById<View>(R.id.cb_nominee_3) as CheckBox).isChecked = false
        (requireView().findViewById<View>(R.id.et_guardian_name_3) as CustomEditText).setText("")
    }

    /**
     * Reads the checkbox state rather than taking it as a parameter, so it must run after the
     * checkbox has changed. A checked box sets isMinorFlag3 to "Y" and shows the date-of-birth and
     * guardian groups; an unchecked box sets "N" and removes them.
     */
    private fun onCheck3Click() {
        // The casts throw ClassCastException if the layout gives these ids another view type.
        if ((requireView().findViewById<View>(R.id.cb_nominee_3) as CheckBox).isChecked) {
            (requireView().findViewById<View>(R.id.grp_dob_3) as Group).visibility = View.VISIBLE
            (requireView().findViewById<View>(R.id.grp_guard_3) as Group).visibility = View.VISIBLE
            isMinorFlag3 = "Y"
        } else {
            (requireView().findViewById<View>(R.id.grp_dob_3) as Group).visibility = View.GONE
            (requireView().findViewById<View>(R.id.grp_guard_3) as Group).visibility = View.GONE
            isMinorFlag3 = "N"
        }
    }

    /**
     * Same as onCheck3Click for the second nominee's checkbox, groups and flag.
     */
    private fun onCheck2Click() {
        if ((requireView().findViewById<View>(R.id.cb_nominee_2) as CheckBox).isChecked) {
            (requireView().findViewById<View>(R.id.grp_dob_2) as Group).visibility = View.VISIBLE
            (requireView().findViewById<View>(R.id.grp_guard_2) as Group).visibility = View.VISIBLE
            isMinorFlag2 = "Y"
        } else {
            (requireView().findViewById<View>(R.id.grp_dob_2) as Group).visibility = View.GONE
            (requireView().findViewById<View>(R.id.grp_guard_2) as Group).visibility = View.GONE
            isMinorFlag2 = "N"
        }
    }

    /**
     * The first nominee's groups use the unsuffixed ids grp_dob and grp_guard, unlike the _2 and
     * _3 groups of the other nominees.
     */
    private fun onCheck1Click() {
        if ((requireView().findViewById<View>(R.id.cb_nominee_1) as CheckBox).isChecked) {
            (requireView().findViewById<View>(R.id.grp_dob) as Group).visibility = View.VISIBLE
            (requireView().findViewById<View>(R.id.grp_guard) as Group).visibility = View.VISIBLE
            isMinorFlag1 = "Y"
        } else {
            (requireView().findViewById<View>(R.id.grp_dob) as Group).visibility = View.GONE
            (requireView().findViewById<View>(R.id.grp_guard) as Group).visibility = View.GONE
            isMinorFlag1 = "N"
        }
    }

    /**
     * The name and relation errors share a spot: showing one hides the other, so at most one is
     * visible. INVISIBLE keeps the hidden view's space, so the layout does not shift when errors
     * toggle.
     */
    private fun onNomineeNameValidate() {
        (requireView().findViewById<View>(R.id.tv_err_nominee_name) as CustomTextViewRegular).text =
            resources.getString(R.string.nominnee_name_error)
        (requireView().findViewById<View>(R.id.tv_err_nominee_name) as CustomTextViewRegular).visibility =
            View.VISIBLE
        (requireView().findViewById<View>(R.id.tv_err_nom_rel) as CustomTextViewRegular).visibility =
            View.INVISIBLE
    }

    /**
     * Mirror of onNomineeNameValidate: shows the relation error and hides the name error.
     */
    private fun onNomineeRelationValidate() {
        (requireView().findViewById<View>(R.id.tv_err_nom_rel) as CustomTextViewRegular).text =
            resources.getString(R.string.nominnee_rel_error)
        (requireView().findViewById<View>(R.id.tv_err_nom_rel) as CustomTextViewRegular).visibility =
            View.VISIBLE
        (requireView().findViewById<View>(R.id.tv_err_nominee_name) as CustomTextViewRegular).visibility =
            View.INVISIBLE
    }

    /**
     * Shows the first nominee's name error and hides every other name, relation, applicable,
     * guardian and date-of-birth error for all three nominees, so only one nominee error is on
     * screen at a time.
     */
    private fun onNomineeName1Validate() {
        (requireView().findViewById<View>(R.id.tv_err_nominee_name_1) as CustomTextViewRegular).text =
            resources.getString(R.string.nominnee_name_error)
        (requireView().findViewById<View>(R.id.tv_err_nominee_name_1) as CustomTextViewRegular).visibility =
            View.VISIBLE
        (requireView().findViewById<View>(R.id.tv_err_nom_rel_1) as CustomTextViewRegular).visibility =
            View.INVISIBLE
        (requireView().findViewById<View>(R.id.tv_err_nom_rel_2) as CustomTextViewRegular).visibility =
            View.INVISIBLE
        (requireView().findViewById<View>(R.id.tv_err_nom_rel_3) as CustomTextViewRegular).visibility =
            View.INVISIBLE
        (requireView().findViewById<View>(R.id.tv_err_nominee_2_name) as CustomTextViewRegular).visibility =
            View.INVISIBLE
        (requireView().findViewById<View>(R.id.tv_err_nominee_3_name) as CustomTextViewRegular).visibility =
            View.INVISIBLE

        (requireView().findViewById<View>(R.id.tv_err_nominee_applicable_1) as CustomTextViewRegular).visibility =
            View.INVISIBLE

        (requireView().findViewById<View>(R.id.tv_err_nominee_2_applicable) as CustomTextViewRegular).visibility =
            View.INVISIBLE
        (requireView().findViewById<View>(R.id.tv_err_nominee_3_applicable) as CustomTextViewRegular).visibility =
            View.INVISIBLE
        (requireView().findViewById<View>(R.id.tv_err_guardian_name_1) as CustomTextViewRegular).visibility =
            View.INVISIBLE
        (requireView().findViewById<View>(R.id.tv_err_guardian_name_2) as CustomTextViewRegular).visibility =
            View.INVISIBLE
        (requireView().findViewById<View>(R.id.tv_err_guardian_name_3) as CustomTextViewRegular).visibility =
            View.INVISIBLE

        (requireView().findViewById<View>(R.id.tv_error_dob_1) as CustomTextViewRegular).visibility =
            View.INVISIBLE
        (requireView().findViewById<View>(R.id.tv_error_dob_2) as CustomTextViewRegular).visibility =
            View.INVISIBLE
        (requireView().findViewById<View>(R.id.tv_error_dob_3) as CustomTextViewRegular).visibility =
            View.INVISIBLE

    }

    /**
     * Shows the first nominee's relation error and hides all other nominee errors, as
     * onNomineeName1Validate does for the name.
     */
    private fun onNomineeRelation1Validate() {
        (requireView().findViewById<View>(R.id.tv_err_nom_rel_1) as CustomTextViewRegular).text =
            resources.getString(R.string.nominnee_rel_error)
        (requireView().findViewById<View>(R.id.tv_err_nom_rel_1) as CustomTextViewRegular).visibility =
            View.VISIBLE
        (requireView().findViewById<View>(R.id.tv_err_nominee_name_1) as CustomTextViewRegular).visibility =
            View.INVISIBLE
        (requireView().findViewById<View>(R.id.tv_err_nom_rel_2) as CustomTextViewRegular).visibility =
            View.INVISIBLE
        (requireView().findViewById<View>(R.id.tv_err_nom_rel_3) as CustomTextViewRegular).visibility =
            View.INVISIBLE
        (requireView().findViewById<View>(R.id.tv_err_nominee_2_name) as CustomTextViewRegular).visibility =
            View.INVISIBLE
        (requireView().findViewById<View>(R.id.tv_err_nominee_3_name) as CustomTextViewRegular).visibility =
            View.INVISIBLE

        (requireView().findViewById<View>(R.id.tv_err_nominee_applicable_1) as CustomTextViewRegular).visibility =
            View.INVISIBLE

        (requireView().findViewById<View>(R.id.tv_err_nominee_2_applicable) as CustomTextViewRegular).visibility =
            View.INVISIBLE
        (requireView().findViewById<View>(R.id.tv_err_nominee_3_applicable) as CustomTextViewRegular).visibility =
            View.INVISIBLE
        (requireView().findViewById<View>(R.id.tv_err_guardian_name_1) as CustomTextViewRegular).visibility =
            View.INVISIBLE
        (requireView().findViewById<View>(R.id.tv_err_guardian_name_2) as CustomTextViewRegular).visibility =
            View.INVISIBLE
        (requireView().findViewById<View>(R.id.tv_err_guardian_name_3) as CustomTextViewRegular).visibility =
            View.INVISIBLE
        (requireView().findViewById<View>(R.id.tv_error_dob_1) as CustomTextViewRegular).visibility =
            View.INVISIBLE
        (requireView().findViewById<View>(R.id.tv_error_dob_2) as CustomTextViewRegular).visibility =
            View.INVISIBLE
        (requireView().findViewById<View>(R.id.tv_error_dob_3) as CustomTextViewRegular).visibility =
            View.INVISIBLE

    }

    /**
     * Shows the second nominee's name error and hides all other nominee errors across the three
     * nominees.
     */
    private fun onNomineeName2Validate() {
        (requireView().findViewById<View>(R.id.tv_err_nominee_2_name) as CustomTextViewRegular).text =
            resources.getString(R.string.nominnee_name_error)
        (requireView().findViewById<View>(R.id.tv_err_nominee_2_name) as CustomTextViewRegular).visibility =
            View.VISIBLE
        (requireView().findViewById<View>(R.id.tv_err_nom_rel_2) as CustomTextViewRegular).visibility =
            View.INVISIBLE
        (requireView().findViewById<View>(R.id.tv_err_nom_rel_1) as CustomTextViewRegular).visibility =
            View.INVISIBLE
        (requireView().findViewById<View>(R.id.tv_err_nom_rel_2) as CustomTextViewRegular).visibility =
            View.INVISIBLE
        (requireView().findViewById<View>(R.id.tv_err_nom_rel_3) as CustomTextViewRegular).visibility =
            View.INVISIBLE
        (requireView().findViewById<View>(R.id.tv_err_nominee_name_1) as CustomTextViewRegular).visibility =
            View.INVISIBLE
        (requireView().findViewById<View>(R.id.tv_err_nominee_3_name) as CustomTextViewRegular).visibility =
            View.INVISIBLE

        (requireView().findViewById<View>(R.id.tv_err_nominee_applicable_1) as CustomTextViewRegular).visibility =
            View.INVISIBLE

        (requireView().findViewById<View>(R.id.tv_err_nominee_2_applicable) as CustomTextViewRegular).visibility =
            View.INVISIBLE
        (requireView().findViewById<View>(R.id.tv_err_nominee_3_applicable) as CustomTextViewRegular).visibility =
            View.INVISIBLE

        (requireView().findViewById<View>(R.id.tv_err_guardian_name_1) as CustomTextViewRegular).visibility =
            View.INVISIBLE
        (requireView().findViewById<View>(R.id.tv_err_guardian_name_2) as CustomTextViewRegular).visibility =
            View.INVISIBLE
        (requireView().findViewById<View>(R.id.tv_err_guardian_name_3) as CustomTextViewRegular).visibility =
            View.INVISIBLE
        (requireView().findViewById<View>(R.id.tv_error_dob_1) as CustomTextViewRegular).visibility =
            View.INVISIBLE
        (requireView().findViewById<View>(R.id.tv_error_dob_2) as CustomTextViewRegular).visibility =
            View.INVISIBLE
        (requireView().findViewById<View>(R.id.tv_error_dob_3) as CustomTextViewRegular).visibility =
            View.INVISIBLE

    }

}
