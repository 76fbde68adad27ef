/*
 * Number picker whose choices are a list of labels indexed from zero, plus an optional hook that
 * can refuse a touch gesture where it starts.
 */
package io.moreless.tide2.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import com.shawnlin.numberpicker.NumberPicker

import io.moreless.tide2.R
import io.moreless.tide2.extension.getStringArrayOrNull

class ValuePicker(
    context: Context, attrs: AttributeSet?
) : NumberPicker(context, attrs) {
    init {
        // Keeps the picker's inner input field from taking focus.
        descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        initAttributes(context, attrs)
    }

    var entries: Array<String>?
        get() = displayedValues
        set(value) { 
            minValue = 0
            // The range follows the labels: three entries give 0..2, and null gives 0..0 with no
            // labels.
            maxValue = value?.lastIndex ?: 0
            displayedValues = value
        }

    var downPositionChecker: View.OnTouchListener? = null

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            // With no checker every touch is accepted; returning false on the down event drops the
            // whole gesture, because its later events are not sent here.
            val isTouchValid = downPositionChecker?.onTouch(this, event) ?: true
            if (!isTouchValid) {
                return false
            }
        }
        return super.dispatchTouchEvent(event)
    }

    fun setEntryValues(values: IntArray?) {
        // The ints become labels only; for [5, 10, 15] the picker value is still the index 0..2,
        // not the number.
        entries =  values?.map { it.toString() }?.toTypedArray()
    }

    /** Scrolls the wheel [offset] entries on from its value; the pick reaches the value listener as the user's would. */
    fun scrollToValue(offset: Int) = smoothScrollToPosition(value + offset)

    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        context.obtainStyledAttributes(attrs, R.styleable.ValuePicker).run {
            entries = getStringArrayOrNull(this, 0)
            recycle()
        }
    }
}
