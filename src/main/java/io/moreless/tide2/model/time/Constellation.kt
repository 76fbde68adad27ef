package io.moreless.tide2.model.time

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * A calendar date ("yyyy-MM-dd") that debug builds use in place of today (AppPrefs.debugDatePref).
 * It is stored as the text [format] gives and read back with [parse].
 */
data class Constellation(val date: String) {

    fun format(): String = date

    companion object {
        /** The date in [text], or null when [text] is not a "yyyy-MM-dd" date. */
        fun parse(text: String): Constellation? {
            val format = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { isLenient = false }
            return try {
                Constellation(format.format(format.parse(text)))
            } catch (e: ParseException) {
                null
            }
        }
    }
}
