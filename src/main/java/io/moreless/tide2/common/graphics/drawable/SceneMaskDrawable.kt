package io.moreless.tide2.common.graphics.drawable

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.Drawable
import io.moreless.tide2.model.Scene

/**
 * The scene's colour mask over the focus background: a top-to-bottom gradient of the scene's mask colours (its
 * primary and secondary colours when it has none). [progress] (0-1) is how strongly the mask shows; [dimmed]
 * lays a dark shade over it. Without a scene it draws nothing.
 */
open class SceneMaskDrawable @JvmOverloads constructor(scene: Scene? = null) : Drawable() {

    val sceneId: String? = scene?.id

    private val colors: IntArray? = scene?.let { s ->
        s.sceneMasks?.takeIf { it.size >= 2 } ?: intArrayOf(s.primaryColor, s.secondaryColor)
    }
    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val dimPaint = Paint().apply { color = Color.BLACK }
    private var alphaValue = 255

    var progress: Float = 1f
        set(value) {
            field = value.coerceIn(0f, 1f)
            invalidateSelf()
        }

    var dimmed: Boolean = false
        set(value) {
            field = value
            invalidateSelf()
        }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        val colors = colors ?: return
        maskPaint.shader = LinearGradient(0f, bounds.top.toFloat(), 0f, bounds.bottom.toFloat(), colors, null,
                Shader.TileMode.CLAMP)
    }

    override fun draw(canvas: Canvas) {
        if (colors != null) {
            maskPaint.alpha = (alphaValue * progress).toInt()
            canvas.drawRect(bounds, maskPaint)
        }
        if (dimmed) {
            // A 40% shade, scaled by the drawable's alpha.
            dimPaint.alpha = alphaValue * 102 / 255
            canvas.drawRect(bounds, dimPaint)
        }
    }

    override fun setAlpha(alpha: Int) {
        alphaValue = alpha
        invalidateSelf()
    }

    override fun getAlpha(): Int = alphaValue

    override fun setColorFilter(colorFilter: ColorFilter?) {
        maskPaint.colorFilter = colorFilter
        invalidateSelf()
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
