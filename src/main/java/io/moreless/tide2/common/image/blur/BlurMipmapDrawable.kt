package io.moreless.tide2.common.image.blur

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import io.moreless.tide2.extension.BitmapBlurKt

/**
 * A picture with its blurred levels (level i is 1/2^(i+1) of the original size, blurred more at each
 * level), made by BlurMipmapDecoder. [blurRadius] runs from 0 (the sharp original) to 1 (the last
 * level); between two levels the two are cross-faded. [scale] zooms the picture around its centre.
 */
class BlurMipmapDrawable(private val state: MipmapState) : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val srcRect = Rect()

    var blurRadius: Float = 0f
        set(value) {
            field = value.coerceIn(0f, 1f)
            invalidateSelf()
        }

    var scale: Float = 1f
        set(value) {
            field = value
            invalidateSelf()
        }

    override fun draw(canvas: Canvas) {
        val bounds = bounds
        if (bounds.isEmpty) return
        val saveCount = canvas.save()
        if (scale != 1f) {
            canvas.scale(scale, scale, bounds.exactCenterX(), bounds.exactCenterY())
        }
        val position = blurRadius * state.blurLevels
        val lower = position.toInt()
        val fraction = position - lower
        drawLevel(canvas, lower, 255)
        if (fraction > 0f && lower < state.blurLevels) {
            drawLevel(canvas, lower + 1, (fraction * 255).toInt())
        }
        canvas.restoreToCount(saveCount)
    }

    /** Level 0 is the original; level n is the n-th blurred bitmap. */
    private fun drawLevel(canvas: Canvas, level: Int, alpha: Int) {
        val bitmap = if (level == 0) state.original else state.blurred.getOrNull(level - 1) ?: return
        if (bitmap.isRecycled) return
        srcRect.set(0, 0, bitmap.width, bitmap.height)
        paint.alpha = alpha * state.alpha / 255
        canvas.drawBitmap(bitmap, srcRect, bounds, paint)
    }

    override fun setAlpha(alpha: Int) {
        state.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Suppress("OverridingDeprecatedMember")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun getIntrinsicWidth(): Int = state.original.width

    override fun getIntrinsicHeight(): Int = state.original.height

    class MipmapState(val blurLevels: Int, val original: Bitmap, val blurred: Array<Bitmap>) {
        var alpha: Int = 255
    }

    /**
     * Renders the blurred levels of [original] into bitmaps the caller allocates (level i sized
     * original / 2^(i+1)), the radius growing along [interpolator] up to [blurRadius] at the last level.
     */
    class Builder(private val original: Bitmap) {
        var blurLevels: Int = 5
        var blurRadius: Float = 0f
        var interpolator: Interpolator = LinearInterpolator()
        private var levelCount = 0

        val bitmapConfig: Bitmap.Config
            get() = original.config ?: Bitmap.Config.ARGB_8888

        fun setLevelBitmap(bitmap: Bitmap, level: Int) {
            BitmapBlurKt.blurInto(original, level, blurLevels, blurRadius, 3, interpolator, bitmap)
            levelCount = maxOf(levelCount, level + 1)
        }

        fun getLevelCount(): Int = levelCount
    }
}
