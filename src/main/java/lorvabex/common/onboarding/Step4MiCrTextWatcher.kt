/*
 * Implements all three TextWatcher callbacks with empty bodies, so attaching it has no effect on
 * the edited text.
 */
package lorvabex.common.onboarding

import android.text.Editable
import android.text.TextWatcher

class Step4MiCrTextWatcher : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable) {
    }
}
