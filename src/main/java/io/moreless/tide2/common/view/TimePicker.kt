/*
 * Lays two NumberPickers side by side, hours 0-23 and minutes 0-59, both labelled with two digits.
 * A user turn of either wheel calls the listener with the whole time read back from both wheels.
 * An hour turn first reports the new hour alone.
 */
package io.moreless.tide2.common.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.NumberPicker
import io.moreless.tide2.model.time.TimeOfDay
import java.util.Locale

/**
 * Picks a time of day with an hour wheel (0-23) and a minute wheel. The user's changes reach [listener]; setting
 * [time] does not.
 */
class TimePicker(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    interface Listener {
        fun onTimeChanged(time: TimeOfDay)

        fun onHourChanged(hour: Int)
    }

    /** Two-digit labels of the wheels' values, e.g. "07". */
    object Formatter : NumberPicker.Formatter {
        /**
         * Locale.US keeps ASCII digits whatever the device locale, so 7 shows as "07".
         */
        override fun format(value: Int): String = String.format(Locale.US, "%02d", value)
    }

    var listener: Listener? = null

    private val hourPicker = NumberPicker(context).apply {
        minValue = 0
        maxValue = 23
        setFormatter(Formatter)
    }

    private val minutePicker = NumberPicker(context).apply {
        minValue = 0
        maxValue = 59
        setFormatter(Formatter)
    }

    /**
     * Setting a value moves both wheels without calling the listener, because NumberPicker's value
     * setter does not fire its change listener.
     */
    var time: TimeOfDay
        get() = TimeOfDay(hourPicker.value, minutePicker.value)
        set(value) {
            hourPicker.value = value.hour
            minutePicker.value = value.minute
        }

    init {
        orientation = HORIZONTAL
        addView(hourPicker)
        addView(minutePicker)
        // The order is onHourChanged, then onTimeChanged; the wheel already holds the new hour, so
        // time includes it.
        hourPicker.setOnValueChangedListener { _, _, hour ->
            listener?.onHourChanged(hour)
            listener?.onTimeChanged(time)
        }
        minutePicker.setOnValueChangedListener { _, _, _ -> listener?.onTimeChanged(time) }
    }
}
