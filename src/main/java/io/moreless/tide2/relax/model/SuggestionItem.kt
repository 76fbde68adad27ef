/*
 * Carries display fields for one suggestion and renders today's date through formatters shared by
 * all instances.
 */
package io.moreless.tide2.relax.model

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

data class SuggestionItem(
    val icon: String,
    val title: String,
    val subtitle: String,
    val calendar: Boolean,
    val progress: Boolean,
    val count: Int = 0,
    val total: Int = 0,
    val obj: Any? = null
) {

    fun dayOfWeek(): String {
        // Reads the clock on each call, so a Monday gives "MON".
        return dayOfWeekFormat.format(Date()).toUpperCase(Locale.ENGLISH)
    }

    fun dayOfMonth(): String {
        return dayOfMonthFormat.format(Date())
    }

    companion object {
        /**
         * "E" gives the short weekday name, and "d" gives the day without zero padding, e.g. "5".
         */
        private val dayOfWeekFormat = SimpleDateFormat("E", Locale.ENGLISH)
        private val dayOfMonthFormat = SimpleDateFormat("d", Locale.ENGLISH)
    }
}
