package io.moreless.tide2.common.graphics.drawable

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * Progress drawable of ProgressIndicator, driven by the level ProgressBar sets (0-10000). The ring
 * style draws a background circle outline with the progress as an arc over it from the top; the
 * arc style fills the circle with the background colour and draws the progress arc on its rim.
 * ovalMinimum is the smallest part of the circle the progress arc covers once there is progress.
 */
class ProgressIndicatorDrawable : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val oval = RectF()

    var style: Int = defaultStyle()
        set(value) {
            field = value
            invalidateSelf()
        }

    var progressColor: Int = 0
        set(value) {
            field = value
            invalidateSelf()
        }

    var backgroundColor: Int = 0
        set(value) {
            field = value
            invalidateSelf()
        }

    var strokeWidth: Float = 0f
        set(value) {
            field = value
            invalidateSelf()
        }

    var ovalMinimum: Float = 0f
        set(value) {
            field = value
            invalidateSelf()
        }

    override fun draw(canvas: Canvas) {
        val bounds = bounds
        val size = minOf(bounds.width(), bounds.height()).toFloat()
        val inset = strokeWidth / 2
        oval.set(bounds.exactCenterX() - size / 2 + inset, bounds.exactCenterY() - size / 2 + inset,
                bounds.exactCenterX() + size / 2 - inset, bounds.exactCenterY() + size / 2 - inset)
        paint.strokeWidth = strokeWidth
        paint.color = backgroundColor
        paint.style = if (style == STYLE_ARC) Paint.Style.FILL_AND_STROKE else Paint.Style.STROKE
        canvas.drawOval(oval, paint)
        val fraction = level / 10000f
        if (fraction <= 0f) return
        paint.style = Paint.Style.STROKE
        paint.strokeCap = if (style == STYLE_ARC) Paint.Cap.ROUND else Paint.Cap.BUTT
        paint.color = progressColor
        canvas.drawArc(oval, -90f, 360f * fraction.coerceIn(ovalMinimum, 1f), false, paint)
    }

    override fun onLevelChange(level: Int): Boolean {
        invalidateSelf()
        return true
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    companion object {
        const val STYLE_RING = 0
        const val STYLE_ARC = 1

        @JvmStatic
        fun defaultStyle(): Int = STYLE_ARC
    }
}
