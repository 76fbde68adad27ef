/*
 * Turns a horizontal ProgressBar into a ring-style indicator by replacing its progress drawable
 * with a ProgressIndicatorDrawable. The indicator properties keep no state of their own and read
 * and write through to that drawable. At construction, styled attributes are applied with
 * fallbacks from resources and the Widget_Tide_ProgressArc default style. Touch gestures that
 * begin outside the indicator's circle are refused.
 */
package io.moreless.tide2.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import io.moreless.tide2.R
import io.moreless.tide2.common.graphics.drawable.ProgressIndicatorDrawable
import io.moreless.tide2.extension.isInsideCircle

class ProgressIndicator(context: Context, attributeSet: AttributeSet?) :
    ProgressBar(
        context,
        attributeSet,
        android.R.attr.progressBarStyleHorizontal
    ) {
    init {
        // This must run before the attributes are read, because every indicator setter casts
        // progressDrawable.
        progressDrawable = ProgressIndicatorDrawable()

        context.obtainStyledAttributes(
            attributeSet, R.styleable.ProgressIndicator, 0, R.style.Widget_Tide_ProgressArc
        ).apply {
            // The numeric indices are positions in the ProgressIndicator styleable array; each
            // falls back to a resource value when neither the layout nor the default style sets
            // it.
            indicatorStrokeWidth = getDimension(
                3,
                this@ProgressIndicator.resources.getDimension(R.dimen.stroke_width_focus_timer_ring)
            )
            indicatorBackgroundColor = getColor(
                0,
                ContextCompat.getColor(context, R.color.stroke_color_bg_focus_timer_ring)
            )
            indicatorProgressColor = getColor(
                2,
                ContextCompat.getColor(context, R.color.stroke_color_progress_focus_timer_ring)
            )
            indicatorStyle = getInt(
                4,
                ProgressIndicatorDrawable.defaultStyle()
            )
            // With base and pbase both 1, a value such as "50%" or "50%p" gives 0.5; the default
            // is 0 when the attribute is absent.
            indicatorOvalMinimum =
                getFraction(1, 1, 1, 0f)
            recycle()
        }
    }

    /**
     * These accessors assume progressDrawable is still a ProgressIndicatorDrawable; setting
     * another drawable makes them throw ClassCastException.
     */
    var indicatorStyle: Int
        get() = (progressDrawable as ProgressIndicatorDrawable).style
        set(value) {
            (progressDrawable as ProgressIndicatorDrawable).style = value
        }

    var indicatorProgressColor: Int
        get() = (progressDrawable as ProgressIndicatorDrawable).progressColor
        set(value) {
            (progressDrawable as ProgressIndicatorDrawable).progressColor = value
        }

    var indicatorBackgroundColor: Int
        get() = (progressDrawable as ProgressIndicatorDrawable).backgroundColor
        set(value) {
            (progressDrawable as ProgressIndicatorDrawable).backgroundColor = value
        }

    var indicatorStrokeWidth: Float
        get() = (progressDrawable as ProgressIndicatorDrawable).strokeWidth
        set(value) {
            (progressDrawable as ProgressIndicatorDrawable).strokeWidth = value
        }

    var indicatorOvalMinimum: Float
        get() = (progressDrawable as ProgressIndicatorDrawable).ovalMinimum
        set(value) {
            (progressDrawable as ProgressIndicatorDrawable).ovalMinimum = value
        }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Only the down event is tested: returning false there refuses the whole gesture, so later
        // events go elsewhere.
        if (event.action == MotionEvent.ACTION_DOWN &&
            !isInsideCircle(event.x, event.y)
        ) {
            return false
        }
        return super.dispatchTouchEvent(event)
    }
}
