/*
 * Draws stroked circles that grow from an anchor view's center outward to the view's width while
 * fading, timed by a RippleScheduler. On each draw, the scheduler turns the elapsed time since
 * startTime into a list of ripple start times; onDraw turns each into a progress value and calls
 * invalidate again while any ripple is still within its duration. startTime and endTime on the
 * scheduler are shared state: startTime at or below zero means nothing is drawn, and a positive
 * endTime stops new ripples from being assigned. The anchor bounds are cached in rect, cleared on
 * layout changes and recomputed lazily while drawing.
 */
package io.moreless.tide2.focus.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import io.moreless.tide2.R
import io.moreless.tide2.config.DeviceInfo
import io.moreless.tide2.extension.getRelativeBounds
import kotlin.math.ceil

/**
 * A simple ripple effect that scale from the focusable view.
 *
 * The animation background is an emitter of the waves. The focusable view is the focus of the
 * waves.
 *
 * Example
 * ```
 *   <io.moreless.tide2.focus.view.FocusRippleView
 *       android:layout_width="100dp"
 *       android:layout_height="100dp"
 *       ripple:anchorId="@+id/ic_avatar"
 *       ripple:rippleColor="?colorAppAccent"
 *       ripple:rippleStrokeWidth="2dp" />
 * ```
 */
@Suppress("KDocMissingDocumentation")
class FocusRippleView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * Stored in the scheduler; with the defaults of 1680 and 4800 ms, at most ceil(4800 / 1680) =
     * 3 ripples exist at once.
     */
    var rippleSpawnInterval: Long
        get() = scheduler.spawnInterval
        set(value) {
            scheduler.spawnInterval = value
        }

    var rippleDuration: Long
        get() = scheduler.duration
        set(value) {
            scheduler.duration = value
        }

    private val scheduler = RippleScheduler(1680, 4800)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val interpolator = DecelerateInterpolator()
    private val rect = Rect()

    /**
     * Only whether this is positive matters: any positive value makes onMeasure return a square
     * based on the width.
     */
    private var aspectRatio = 0f
    private var anchorId = 0
    var rippleColor = 0
        set(value) {
            field = value
            invalidate()
        }
    var rippleStrokeSize = 0f
        set(value) {
            field = value
            paint.strokeWidth = value
            invalidate()
        }
    /**
     * A positive ratio overrides focusRippleInnerSize: with ratio 0.5 and a width of 200 px,
     * ripples start at a 100 px diameter.
     */
    var focusRippleInnerRatio = -1f
        set(value) {
            field = value
            invalidate()
        }
    var focusRippleInnerSize = -1
        set(value) {
            field = value
            invalidate()
        }
    private var keepAnimating: Boolean = false

    init {
        context.obtainStyledAttributes(attrs, R.styleable.FocusRippleView).apply {
            rippleColor = getColor(R.styleable.FocusRippleView_rippleColor, Color.WHITE)
            rippleStrokeSize = getDimension(R.styleable.FocusRippleView_rippleStrokeWidth, 0f)
            focusRippleInnerRatio = getFraction(
                R.styleable.FocusRippleView_focusRippleInnerRatio,
                1,
                1,
                -1f
            )
            focusRippleInnerSize = getDimensionPixelSize(
                R.styleable.FocusRippleView_focusRippleInnerSize,
                -1
            )
            aspectRatio = getFloat(R.styleable.FocusRippleView_aspectRatio, 0f)
            anchorId = getResourceId(R.styleable.FocusRippleView_anchorId, 0)
            // On an emulator onDraw does not call invalidate itself, so ripples advance only when
            // something else redraws the view.
            keepAnimating = !DeviceInfo.isEmulator(context)
            recycle()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (aspectRatio > 0) {
            val width = getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)
            setMeasuredDimension(width, width)
            return
        }

        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Uses the same elapsedRealtime clock that restartRipple and setRippleRunning store in the
        // scheduler.
        val now = SystemClock.elapsedRealtime()
        val ripples = scheduler.getActiveRipples(now)
        val focusSize: Float =
            if (focusRippleInnerRatio > 0) focusRippleInnerRatio * width else focusRippleInnerSize.toFloat()
        if (ripples != null) {
            if (rect.isEmpty) {
                updateFocusRect()
            }
            val cx = rect.exactCenterX()
            val cy = rect.exactCenterY()

            var hasActiveRipple = false
            for (r in ripples) {
                // A creation time of -1 marks a slot the scheduler has not assigned yet.
                if (r.creationTime < 0) continue

                // Creation times are relative to startTime: with startTime 10000, now 13000 and a
                // ripple created at 1680, elapsed is 1320 and progress is 1320 / 4800 = 0.275.
                val elapsed = now - scheduler.startTime - r.creationTime
                val progress = elapsed.toFloat() / rippleDuration

                if (progress in 0f..1f) {
                    hasActiveRipple = true
                }

                paint.color = rippleColor
                // Alpha falls linearly from the color's own alpha to zero; coerceIn clamps it when
                // progress lies outside 0..1.
                paint.alpha = ((1 - progress) * Color.alpha(rippleColor)).toInt().coerceIn(0, 255)

                // The radius decelerates from half the focus size to half the view width.
                val radius = focusSize / 2f + interpolator.getInterpolation(progress) * (width - focusSize) / 2f
                canvas.drawCircle(cx, cy, radius, paint)
            }

            // Once no ripple lies within its duration, both times reset to -1, so isRippleShown
            // becomes false and the next getActiveRipples returns null.
            if (hasActiveRipple) {
                if (keepAnimating) {
                    invalidate()
                }
            } else {
                scheduler.endTime = -1L
                scheduler.startTime = -1L
            }
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        // When this view itself becomes hidden and the ripple is not shown, startTime is reset
        // through setRippleRunning(true).
        if (changedView == this && visibility != VISIBLE && !isRippleShown()) {
            setRippleRunning(true)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // New bounds make the cached anchor rect stale, so it is cleared and recomputed on the
        // next draw.
        if (changed) {
            rect.setEmpty()
        }
    }

    /**
     * Stop the ripple animation.
     *
     * @param enableAnimator true to stop immediately, false to stop after the current ripples finish.
     */
    fun setRippleRunning(enableAnimator: Boolean = false) {
        // Clearing startTime makes getActiveRipples return null, so nothing is drawn from the next
        // frame; otherwise endTime is recorded only once, and ripples created before it play out.
        if (enableAnimator) {
            scheduler.startTime = -1L
            invalidate()
        } else if (scheduler.endTime < 0) {
            scheduler.endTime = SystemClock.elapsedRealtime()
            invalidate()
        }
    }

    /**
     * Start the ripple animation from now.
     */
    fun restartRipple() {
        scheduler.endTime = -1L
        scheduler.startTime = SystemClock.elapsedRealtime()
        invalidate()
    }

    /**
     * Check if the ripple is shown.
     */
    fun isRippleShown() = scheduler.startTime > 0L && scheduler.endTime <= 0L

    /**
     * Turn ripple on or off to end of current ripple effect.
     */
    fun setRippleShown(shown: Boolean) {
        if (shown && !isRippleShown()) {
            restartRipple()
        } else if (!shown && isRippleShown()) {
            setRippleRunning()
        }
    }

    /**
     * The anchor is looked up from the parent, so anchorId can name a sibling; without a match the
     * view's own bounds are the focus.
     */
    private fun updateFocusRect() {
        val anchor = parent.let { it as View }.findViewById<View>(anchorId)
        if (anchor != null) {
            anchor.getRelativeBounds(rect, this)
        } else {
            getRelativeBounds(rect)
        }
    }

    private data class Ripple(var creationTime: Long = -1L)

    private class RippleScheduler(
        var spawnInterval: Long,
        var duration: Long,
    ) {
        var startTime = -1L
        var endTime = -1L

        private val ripples = ArrayList<Ripple>()

        /**
         * Returns null while not started; otherwise it returns the same list each call, which
         * grows but never shrinks.
         */
        fun getActiveRipples(now: Long): List<Ripple>? {
            if (startTime <= 0) return null

            val current = now - startTime
            val end = endTime - startTime

            // minCount is the number of spawn intervals begun: at current 3000, ceil(3000 / 1680)
            // = 2, capped by maxCount ceil(4800 / 1680) = 3.
            val minCount = ceil(1.0 * current / spawnInterval).toInt()
            val maxCount = ceil(1.0 * duration / spawnInterval).toInt()
            val totalCount = minCount.coerceAtMost(maxCount)

            if (ripples.size < totalCount) {
                for (i in ripples.size until totalCount) {
                    ripples.add(Ripple())
                }
            }

            // create time of most recent ripple
            var creationTime = current - current % spawnInterval

            // While the animation ends, we cannot start new ripple, and the stopped ripple will
            // not be overridden while end time > creation time.
            for (i in ripples.indices.reversed()) {
                // Slots are filled newest first, counting back one interval each: at current 3000
                // the newest time is 3000 − 1320 = 1680 and the next is 0. After endTime is set, a
                // slot is overwritten only when its new time is before the end, so no ripple
                // starts after stopping.
                if (endTime <= 0 || creationTime < end) {
                    ripples[i].creationTime = creationTime
                }
                creationTime -= spawnInterval
            }

            return ripples
        }
    }
}
