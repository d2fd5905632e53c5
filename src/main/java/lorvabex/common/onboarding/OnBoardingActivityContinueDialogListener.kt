/*
 * Dismisses the AlertDialog given at construction whenever the view it listens to is clicked.
 */
package lorvabex.common.onboarding

import android.view.View
import androidx.appcompat.app.AlertDialog

class OnBoardingActivityContinueDialogListener(private val alertDialog: AlertDialog) :
        View.OnClickListener {

    override fun onClick(
            v: View?
    ) {
        alertDialog.dismiss()
    }
}
