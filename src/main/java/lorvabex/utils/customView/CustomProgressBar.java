/*
 * Shows a dialog that cannot be cancelled, with a message and an icon. It keeps the most recent
 * one so the caller can later dismiss it through getDialog.
 */
package lorvabex.utils.customView;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import tvs.android.excelnet.ethix.R;

/** A modal progress dialog with a message and an icon. */
public class CustomProgressBar {
    /**
     * Each show replaces this reference, so an earlier dialog still on screen can no longer be
     * reached from here.
     */
    private Dialog dialog;

    public Dialog show(Context context, String message, int icon) {
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_custom_progress);
        ((TextView) dialog.findViewById(R.id.tv_progress_message)).setText(message);
        ((ImageView) dialog.findViewById(R.id.iv_progress_icon)).setImageResource(icon);
        // Back presses and taps outside do not close it; only an explicit dismiss does.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public Dialog getDialog() {
        return dialog;
    }
}
