package io.moreless.tide2.common.view

import android.content.Context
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
 * A soft, wobbling circle. Its outline is a closed bezier curve through points on a circle, each point moving in and
 * out on its own period; the companion builds such outlines for other views (the home bubbles).
 */
class BezierCircleView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    companion object {
        /** Shortest period of a point's movement in milliseconds, before the drag factor. */
        private const val MIN_PERIOD = 3000L
        /** Share of the radius that a point moves at a deviation of 1. */
        private const val DEVIATION_SHARE = 0.08f

        /** Gives each point of the outline its own period: slower for a higher drag. */
        fun initTimings(random: Random, timings: LongArray, drag: Float) {
            for (i in timings.indices) {
                timings[i] = ((MIN_PERIOD + random.nextInt(MIN_PERIOD.toInt())) * drag.coerceAtLeast(0.1f)).toLong()
            }
        }

        /**
         * Sets [path] to the closed outline inside [bounds] at [time]: one point per entry of [points] on the circle,
         * pushed in by up to [deviation] x 8% of the radius on the point's own period, smoothed through cubic beziers.
         * [movementScale] scales how far the points move.
         */
        fun updateBubblePath(path: Path, bounds: RectF, points: Array<PointF>, timings: LongArray, time: Long,
                             startTime: Long, deviation: Float, movementScale: Float) {
            val count = points.size
            if (count < 3) {
                path.reset()
                return
            }
            val radius = min(bounds.width(), bounds.height()) / 2
            val cx = bounds.centerX()
            val cy = bounds.centerY()
            val elapsed = time - startTime
            for (i in 0 until count) {
                val period = timings[i].coerceAtLeast(1L)
                val phase = (elapsed % period).toDouble() / period * 2 * PI
                val r = radius * (1 - DEVIATION_SHARE * deviation * movementScale * (0.5f + 0.5f * sin(phase + i).toFloat()))
                val angle = 2 * PI * i / count
                points[i].set(cx + r * cos(angle).toFloat(), cy + r * sin(angle).toFloat())
            }
            buildPath(path, points)
        }

        /** A closed Catmull-Rom curve through [points], as cubic beziers. */
        private fun buildPath(path: Path, points: Array<PointF>) {
            val count = points.size
            path.reset()
            path.moveTo(points[0].x, points[0].y)
            for (i in 0 until count) {
                val p0 = points[(i - 1 + count) % count]
                val p1 = points[i]
                val p2 = points[(i + 1) % count]
                val p3 = points[(i + 2) % count]
                path.cubicTo(p1.x + (p2.x - p0.x) / 6, p1.y + (p2.y - p0.y) / 6,
                    p2.x - (p3.x - p1.x) / 6, p2.y - (p3.y - p1.y) / 6, p2.x, p2.y)
            }
            path.close()
        }
    }
}
