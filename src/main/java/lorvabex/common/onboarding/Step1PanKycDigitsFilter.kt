/*
 * Rejects a whole insertion when any inserted character is not an ASCII digit. Pasting "12a"
 * returns "", so nothing is added, while "123" returns null and is kept as typed.
 */
package lorvabex.common.onboarding

import android.text.InputFilter
import android.text.Spanned
import java.util.regex.Pattern

class Step1PanKycDigitsFilter : InputFilter {
    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        for (k in start until end) {
            if (!Pattern.compile("[1234567890]*").matcher(source[k].toString()).matches()) {
                return ""
            }
        }
        return null
    }
}
