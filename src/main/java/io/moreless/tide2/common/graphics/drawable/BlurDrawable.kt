/*
 * Paints one radial-gradient circle per colour in blobs, each orbiting a fixed anchor, on a clock
 * that counts only running time. start stamps startTime and invalidates; each draw while running
 * schedules run about 33 ms ahead, and run invalidates again, so frames repeat until stop. stop
 * adds the current run to elapsed and unschedules, so a stopped drawable redraws frozen where it
 * stopped and later resumes from there.
 */
package io.moreless.tide2.common.graphics.drawable

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RadialGradient
import android.graphics.Shader
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.os.SystemClock
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * A card background of soft, blurred colour blobs (the mode colours) that drift slowly while
 * running ([start]/[stop]).
 */
class BlurDrawable(resources: Resources) : Drawable(), Animatable, Runnable {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val radiusScale = resources.displayMetrics.density
    private var running = false
    private var startTime = 0L
    private var elapsed = 0L
    private var alpha = 255

    override fun draw(canvas: Canvas) {
        val bounds = bounds
        if (bounds.isEmpty) return
        // Example: 5000 ms run before a stop and a restart 2000 ms ago give time 7000.
        val time = if (running) SystemClock.uptimeMillis() - startTime + elapsed else elapsed
        // Each gradient reaches 0.6 of the longer side plus one dp, so it spreads well past its
        // anchor.
        val radius = maxOf(bounds.width(), bounds.height()) * 0.6f + radiusScale
        blobs.forEachIndexed { i, color ->
            // Each blob circles its own anchor once per period, out of phase with the others.
            val angle = 2 * PI * (time % PERIOD) / PERIOD + i * 2 * PI / blobs.size
            // With three blobs the anchors sit at 20%, 50% and 80% of the width; each circles 10%
            // of the width sideways and 20% of the height up and down.
            val cx = bounds.left + bounds.width() * (0.2f + 0.3f * i) + (cos(angle) * bounds.width() * 0.1f).toFloat()
            val cy = bounds.top + bounds.height() * 0.5f + (sin(angle) * bounds.height() * 0.2f).toFloat()
            // Peak opacity is 0x99 scaled by the drawable's alpha, so alpha 255 keeps 0x99.
            val fill = Color.argb(alpha * 0x99 / 255, Color.red(color), Color.green(color), Color.blue(color))
            paint.shader = RadialGradient(cx, cy, radius, fill, Color.TRANSPARENT, Shader.TileMode.CLAMP)
            canvas.drawCircle(cx, cy, radius, paint)
        }
        if (running) scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_DELAY)
    }

    override fun run() = invalidateSelf()

    override fun start() {
        if (running) return
        running = true
        startTime = SystemClock.uptimeMillis()
        invalidateSelf()
    }

    override fun stop() {
        if (!running) return
        // This must come before running turns false, because draw adds the live span only while
        // running.
        elapsed += SystemClock.uptimeMillis() - startTime
        running = false
        unscheduleSelf(this)
    }

    override fun isRunning(): Boolean = running

    override fun setAlpha(alpha: Int) {
        this.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    companion object {
        private const val PERIOD = 12_000L
        private const val FRAME_DELAY = 33L
        private val blobs = intArrayOf(Color.parseColor("#ff8eac"), Color.parseColor("#9880ff"), Color.parseColor("#38c6d1"))
    }
}
