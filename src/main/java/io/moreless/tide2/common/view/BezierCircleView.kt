package io.moreless.tide2.common.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import java.util.Random
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/**
 * A living circle: closed outlines through 12 points on a circle whose radii wobble over time
 * (each point on its own period from random seeds), joined by cubic Bezier curves. Shapes are the
 * breath bubble (setBubble), rings and filled circles; each has a stroke width in dp, a color and
 * a deviation in dp (how far the points move). The companion builds such paths for other views.
 */
class BezierCircleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

  /** The breath bubble: outline stroke width (dp), color and deviation (dp). */
  data class Config(val strokeWidth: Float, val color: Int, val deviation: Float)

  /** A stroked ring. */
  data class Ring(val strokeWidth: Float, val color: Int, val deviation: Float)

  /** A circle; stroked, as the sleep screens use it. */
  data class Circle(val strokeWidth: Float, val color: Int, val deviation: Float)

  private class Shape(val strokeWidth: Float, val color: Int, val deviation: Float) {
    val path = Path()
    val seeds = LongArray(POINTS).also { randomizeSeeds(RANDOM, it, 2f) }
    val points = Array(POINTS) { PointF() }
  }

  private val shapes = ArrayList<Shape>()
  private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
  private val bounds = RectF()
  private val startTime = System.currentTimeMillis()

  fun setBubble(config: Config) {
    shapes.clear()
    shapes.add(Shape(config.strokeWidth, config.color, config.deviation))
    invalidate()
  }

  fun addRing(ring: Ring) {
    shapes.add(Shape(ring.strokeWidth, ring.color, ring.deviation))
    invalidate()
  }

  fun addCircle(circle: Circle) {
    shapes.add(Shape(circle.strokeWidth, circle.color, circle.deviation))
    invalidate()
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    if (shapes.isEmpty()) return
    val density = resources.displayMetrics.density
    val now = System.currentTimeMillis()
    shapes.forEach { shape ->
      val inset = (shape.strokeWidth + shape.deviation) * density
      bounds.set(paddingLeft + inset, paddingTop + inset, width - paddingRight - inset,
          height - paddingBottom - inset)
      buildPath(shape.path, bounds, shape.points, shape.seeds, now, startTime, shape.deviation * density)
      paint.strokeWidth = shape.strokeWidth * density
      paint.color = shape.color
      canvas.drawPath(shape.path, paint)
    }
    postInvalidateOnAnimation()
  }

  companion object {
    private const val POINTS = 12
    private val RANDOM = Random()

    /** Random periods (ms, 2-4 s times scale) of the points' wobble. */
    fun randomizeSeeds(random: Random, seeds: LongArray, scale: Float) {
      for (i in seeds.indices) {
        seeds[i] = ((2000 + random.nextInt(2000)) * scale).toLong()
      }
    }

    /** Wobble periods of a floating bubble: a heavier drag moves slower. */
    fun initTimings(random: Random, timings: LongArray, drag: Float) {
      randomizeSeeds(random, timings, 1f + drag.coerceAtLeast(0f))
    }

    /** A bubble's outline: deviation as a fraction of the radius, moved by movementScale. */
    fun updateBubblePath(path: Path, bounds: RectF, points: Array<PointF>, timings: LongArray, time: Long,
        startTime: Long, deviation: Float, movementScale: Float) {
      val radius = min(bounds.width(), bounds.height()) / 2
      buildPath(path, bounds, points, timings, time, startTime, radius * deviation * movementScale.coerceAtLeast(0f))
    }

    /**
     * Builds the closed outline in [bounds]: point i sits at angle i * 360 / n, its radius moved
     * by up to [deviation] (px) on a sine of period seeds[i] at time - startTime; [smoothness]
     * scales the Bezier handles (1 = a circle when nothing moves).
     */
    fun buildPath(path: Path, bounds: RectF, points: Array<PointF>, seeds: LongArray, time: Long,
        startTime: Long, deviation: Float, smoothness: Float = 1f) {
      val n = points.size
      val cx = bounds.centerX()
      val cy = bounds.centerY()
      val radius = min(bounds.width(), bounds.height()) / 2
      val elapsed = time - startTime
      for (i in 0 until n) {
        val period = seeds[i % seeds.size].coerceAtLeast(1L)
        val phase = 2 * PI * (elapsed % period) / period
        val r = radius + deviation * sin(phase).toFloat()
        val angle = 2 * PI * i / n
        points[i].set(cx + r * cos(angle).toFloat(), cy + r * sin(angle).toFloat())
      }
      // Handle length of a cubic Bezier arc approximating a circle segment of 2 * PI / n.
      val k = (4.0 / 3.0 * Math.tan(PI / (2 * n))).toFloat() * smoothness
      path.reset()
      path.moveTo(points[0].x, points[0].y)
      for (i in 0 until n) {
        val p0 = points[i]
        val p1 = points[(i + 1) % n]
        val a0 = 2 * PI * i / n
        val a1 = 2 * PI * (i + 1) / n
        val r0 = PointF(p0.x - cx, p0.y - cy).length()
        val r1 = PointF(p1.x - cx, p1.y - cy).length()
        path.cubicTo(p0.x - k * r0 * sin(a0).toFloat(), p0.y + k * r0 * cos(a0).toFloat(),
            p1.x + k * r1 * sin(a1).toFloat(), p1.y - k * r1 * cos(a1).toFloat(), p1.x, p1.y)
      }
      path.close()
    }
  }
}
