package io.moreless.tide2.breath.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.util.AttributeSet
import android.view.View
import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random

/**
 * Particles floating around a breathing bubble: [emit] scatters particles on the ring between
 * [minRadius] and [maxRadius] around [centerPoint]; each drifts in a small random walk. They spread
 * out from the ring as [brownianEmitProgress] goes from 0 to 1 and show at [brownianAlphaScale].
 */
class BreathParticlesView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : View(context, attrs) {

    val centerPoint = PointF()
    var minRadius = 0
    var maxRadius = 0

    var brownianAlphaScale = 0f
        set(value) {
            field = value.coerceIn(0f, 1f)
            invalidate()
        }

    var brownianEmitProgress = 0f
        set(value) {
            field = value.coerceIn(0f, 1f)
            invalidate()
        }

    /** Alpha of the breath stream (the particles that follow an inhale or exhale), 0..1. */
    var particleAlphaScale = 0f
        set(value) {
            field = value.coerceIn(0f, 1f)
            invalidate()
        }

    /** Progress of the running step, 0..1: the stream moves in to the bubble on an inhale, out on an exhale. */
    var emitProgress = 0f
        set(value) {
            field = value.coerceIn(0f, 1f)
            invalidate()
        }

    /** Size of the stream; setting it starts a new inhale stream of that many particles. */
    var emitCount = 0
        set(value) {
            field = value
            stream.clear()
            exhaling = false
            repeat(value) { stream.add(newParticle()) }
            invalidate()
        }

    private val stream = ArrayList<Particle>()
    private var exhaling = false
    private val particles = ArrayList<Particle>()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val density = resources.displayMetrics.density

    fun emit(count: Int) {
        repeat(count) { particles.add(newParticle()) }
        invalidate()
    }

    /** Starts the floating particles of a hold: [count] of them. */
    fun startBrownian(count: Int) {
        particles.clear()
        emit(count)
    }

    fun stopBrownian() {
        particles.clear()
        invalidate()
    }

    /** Starts a new exhale stream of [count] particles. */
    fun emitExhale(count: Int) {
        emitCount = count
        exhaling = true
    }

    private fun newParticle() = Particle(Random.nextFloat() * 2 * Math.PI.toFloat(), Random.nextFloat(),
            (1 + Random.nextFloat() * 2) * density, 0.3f + Random.nextFloat() * 0.7f)

    override fun onDraw(canvas: Canvas) {
        if (particleAlphaScale > 0f) {
            // Inhale: from the outer ring in to the bubble; exhale: from the bubble out.
            val travel = if (exhaling) emitProgress else 1f - emitProgress
            stream.forEach { p ->
                val r = minRadius + (maxRadius - minRadius).coerceAtLeast(0) * travel * (0.5f + p.offset / 2)
                paint.alpha = (255 * p.alpha * particleAlphaScale).toInt()
                canvas.drawCircle(centerPoint.x + r * cos(p.angle), centerPoint.y + r * sin(p.angle), p.size, paint)
            }
        }
        if (particles.isEmpty() || brownianAlphaScale <= 0f) return
        val spread = (maxRadius - minRadius).coerceAtLeast(0)
        particles.forEach { p ->
            // A small random walk on every frame, kept inside the ring.
            p.offset = (p.offset + (Random.nextFloat() - 0.5f) * 0.01f).coerceIn(0f, 1f)
            p.angle += (Random.nextFloat() - 0.5f) * 0.01f
            val r = minRadius + spread * p.offset * brownianEmitProgress
            paint.alpha = (255 * p.alpha * brownianAlphaScale).toInt()
            canvas.drawCircle(centerPoint.x + r * cos(p.angle), centerPoint.y + r * sin(p.angle), p.size, paint)
        }
        postInvalidateOnAnimation()
    }

    private class Particle(var angle: Float, var offset: Float, val size: Float, val alpha: Float)
}
