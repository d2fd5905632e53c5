package lorvabex.common.onboarding

import android.view.View
import androidx.fragment.app.Fragment
import lorvabex.utils.customView.CustomTextViewRegular
import tvs.android.excelnet.ethix.R

class Step5FatcaFragment : Fragment() {

    /**
     * Leaves tv_err_tin_2 as the only visible label among the ten error labels this class touches,
     * so showing one error clears whichever was shown before.
     */
    private fun onTin2Validate() {

        // Every line uses view!!, so this throws if called while the fragment has no view, such as
        // before onCreateView or after onDestroyView.
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_pob).visibility = View.INVISIBLE
        // The text is set on every call, so any other message written into this label elsewhere is
        // replaced by the empty-TIN message.
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_tin_2).text = getString(R.string.personal_details_error_empty_tin)

        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_tin_1).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_tin_2).visibility = View.VISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_tin_3).visibility = View.INVISIBLE
        // INVISIBLE rather than GONE keeps each hidden label's space, so the fields below do not
        // move when a different error is shown.
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_doc_1).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_doc_2).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_doc_3).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_country_1).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_country_2).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_country_3).visibility = View.INVISIBLE

    }

    /**
     * Same pattern as onTin2Validate, with tv_err_tin_3 as the one visible label.
     */
    private fun onTin3Validate() {

        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_pob).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_tin_3).text = getString(R.string.personal_details_error_empty_tin)

        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_tin_1).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_tin_2).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_tin_3).visibility = View.VISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_doc_1).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_doc_2).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_doc_3).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_country_1).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_country_2).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_country_3).visibility = View.INVISIBLE

    }

    /**
     * Same pattern with tv_err_doc_1 visible. The document labels use the empty-document message,
     * not the empty-TIN one.
     */
    private fun onDoc1Validate() {

        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_pob).visibility = View.INVISIBLE
        // Overwritten on each call, like the TIN labels.
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_doc_1).text = getString(R.string.personal_details_error_empty_doc)

        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_tin_1).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_tin_2).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_tin_3).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_doc_1).visibility = View.VISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_doc_2).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_doc_3).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_country_1).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_country_2).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_country_3).visibility = View.INVISIBLE

    }

    /**
     * Same pattern with tv_err_doc_2 visible and the empty-document message.
     */
    private fun onDoc2Validate() {

        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_pob).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_doc_2).text = getString(R.string.personal_details_error_empty_doc)

        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_tin_1).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_tin_2).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_tin_3).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_doc_1).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_doc_2).visibility = View.VISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_doc_3).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_country_1).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_country_2).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_country_3).visibility = View.INVISIBLE

    }

    /**
     * Same pattern with tv_err_doc_3 visible and the empty-document message.
     */
    private fun onDoc3Validate() {

        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_pob).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_doc_3).text = getString(R.string.personal_details_error_empty_doc)

        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_tin_1).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_tin_2).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_tin_3).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_doc_1).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_doc_2).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_doc_3).visibility = View.VISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_country_1).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_country_2).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_country_3).visibility = View.INVISIBLE

    }
}
