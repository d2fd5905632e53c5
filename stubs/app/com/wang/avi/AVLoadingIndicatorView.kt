// Stand-in for com.wang.avi.AVLoadingIndicatorView (the loading-indicator library, not served by any Maven
// repository): a View that draws a filled circle in the theme's accent colour; smoothToShow()/smoothToHide()
// show and hide it.
package com.wang.avi

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

class AVLoadingIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        val accent = TypedValue()
        color = if (context.theme.resolveAttribute(android.R.attr.colorAccent, accent, true)) accent.data else Color.GRAY
    }

    fun smoothToShow() {
        visibility = VISIBLE
    }

    fun smoothToHide() {
        visibility = GONE
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawCircle(width / 2f, height / 2f, minOf(width, height) / 2f, paint)
    }
}
