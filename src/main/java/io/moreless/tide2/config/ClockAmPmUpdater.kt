package io.moreless.tide2.config

import android.text.Editable
import android.text.TextWatcher
import android.text.format.DateFormat
import android.view.View
import android.widget.TextView
import java.text.DateFormatSymbols
import java.util.Calendar

/**
 * Watches a clock's text and keeps the AM/PM label beside it current: the marker of the current
 * time in a 12-hour clock, hidden in a 24-hour clock.
 */
class ClockAmPmUpdater(private val label: TextView) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        if (DateFormat.is24HourFormat(label.context)) {
            label.visibility = View.GONE
            return
        }
        val markers = DateFormatSymbols.getInstance().amPmStrings
        label.text = markers[Calendar.getInstance().get(Calendar.AM_PM)]
        label.visibility = View.VISIBLE
    }
}
