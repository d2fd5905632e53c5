/*
 * Click listener that closes the given AlertDialog on any click of the view it is attached to.
 */
package lorvabex.common.topscheme

import android.app.AlertDialog
import android.view.View

class LoginDialogClickListener(private val alertDialog: AlertDialog): View.OnClickListener {
    override fun onClick(v: View?) {
        alertDialog.dismiss()

    }
}
