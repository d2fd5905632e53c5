/*
 * A text view that keeps the typeface its XML attributes or style give it and adds the bold style
 * on top.
 */
package lorvabex.utils.customView

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** The app's bold text. */
class CustomTextViewBold @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    init {
        // typeface is the one already resolved from attrs, so the font family stays and only bold
        // is added.
        setTypeface(typeface, Typeface.BOLD)
    }
}
