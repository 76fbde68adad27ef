/*
 * Draws the day of the month in the centre of its bounds. day starts empty, so nothing shows until
 * start is called, and the number stays the same until start is called again.
 */
package io.moreless.tide2.common.graphics.drawable

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.util.TypedValue
import java.util.Calendar

/** Today's day of the month, drawn centred (moved down by [dayCount] pixels) over a calendar icon. */
class TodayDateDrawable(resources: Resources) : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 9f, resources.displayMetrics)
        isFakeBoldText = true
    }
    private var day = ""

    var dayCount = 0

    /** Takes today's date. */
    fun start() {
        day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH).toString()
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        // Subtracting half of descent plus ascent centres the glyphs on the middle line; dayCount
        // then moves them down.
        val y = bounds.exactCenterY() - (paint.descent() + paint.ascent()) / 2 + dayCount
        canvas.drawText(day, bounds.exactCenterX(), y, paint)
    }

    override fun setTintList(tint: android.content.res.ColorStateList?) {
        // Only the tint's default colour is used, and a null tint keeps the current colour.
        paint.color = tint?.defaultColor ?: paint.color
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
