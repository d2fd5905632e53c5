package lorvabex.utils

import android.app.Activity
import android.content.res.Resources
import android.view.View
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import tvs.android.excelnet.ethix.R

/**
 * Helpers shared by the screens: snackbars, cell widths and the FATCA lists (labels and their codes, in the
 * same order).
 */
object UtilityKotlin {

    val mIncomeSlabNSEArray = arrayOf("Below 1 Lakh", "1-5 Lacs", "5-10 Lacs", "10-25 Lacs", "25 Lacs-1 Crore", "Above 1 Crore")
    val mIncomeSlabCodeNSEArray = arrayOf("31", "32", "33", "34", "35", "36")
    val mIncomeSlabArray = arrayOf("Below 1 Lakh", "1-5 Lacs", "5-10 Lacs", "10-25 Lacs", "25 Lacs-1 Crore", "Above 1 Crore")
    val mIncomeSlabCodeArray = arrayOf("31", "32", "33", "34", "35", "36")
    val mLabelIdType = arrayOf("Passport", "Election Id Card", "PAN Card", "ID Card", "Driving License", "UIDIA / Aadhar letter", "NREGA Job Card", "Taxpayer Identification Number", "Others")
    val mValueIdType = arrayOf("A", "B", "C", "D", "E", "G", "H", "T", "X")

    /**
     * The width in pixels of one cell when [cells] cells share the screen's width.
     */
    fun calculatedWidth(cells: Int): Int {
        return Resources.getSystem().displayMetrics.widthPixels / cells
    }

    /** An error on [view], which the person can dismiss. */
    fun onSnackFailure(view: View, message: String, activity: Activity) {
        val snackbar = snack(view, message, activity, R.color.colorFactSheetRed)
        snackbar.setAction(android.R.string.ok) { snackbar.dismiss() }
        snackbar.show()
    }

    /** An error on [view]. */
    fun onSnackFailureWithoutAction(view: View, message: String, activity: Activity) {
        snack(view, message, activity, R.color.colorFactSheetRed).show()
    }

    /** A success on [view]. */
    fun onSnackSuccess(view: View, message: String, activity: Activity) {
        snack(view, message, activity, R.color.colorVerifiedGreen).show()
    }

    /** A message at the foot of the activity's screen. */
    fun showSnack(activity: Activity, message: String) {
        Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show()
    }

    private fun snack(view: View, message: String, activity: Activity, colour: Int): Snackbar {
        val snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG)
        snackbar.view.setBackgroundColor(ContextCompat.getColor(activity, colour))
        return snackbar
    }
}
