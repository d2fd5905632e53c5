package lorvabex.utils

import android.content.res.Resources

/**
 * Helpers shared by the screens.
 */
object UtilityKotlin {

    /**
     * The width in pixels of one cell when [width] cells share the screen's width.
     */
    fun calculatedWidth(width: Int): Int {
        return Resources.getSystem().displayMetrics.widthPixels / width
    }
}
