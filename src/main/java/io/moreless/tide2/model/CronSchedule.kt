package io.moreless.tide2.model

import java.text.ParseException
import java.util.BitSet
import java.util.Calendar

/**
 * A cron expression with five fields (minute, hour, day of month, month, day of week; Sunday is 0
 * or 7), each `*`, a number, a range `a-b`, a step `/n` or a comma list of those. A splash's
 * `cron_local` is matched against the local time.
 */
class CronSchedule private constructor(val value: String, private val fields: List<BitSet>) {

    fun expression(): String = value

    /** Whether the time in [calendar] falls on this schedule. */
    fun matches(calendar: Calendar): Boolean {
        val (minutes, hours, daysOfMonth, months, daysOfWeek) = fields
        if (!minutes[calendar.get(Calendar.MINUTE)] || !hours[calendar.get(Calendar.HOUR_OF_DAY)]) return false
        if (!months[calendar.get(Calendar.MONTH) + 1]) return false
        val dayOfMonth = daysOfMonth[calendar.get(Calendar.DAY_OF_MONTH)]
        val dayOfWeek = daysOfWeek[calendar.get(Calendar.DAY_OF_WEEK) - 1]
        val restrictDayOfMonth = daysOfMonth.cardinality() < 31
        val restrictDayOfWeek = daysOfWeek.cardinality() < 7
        // As in cron, when both day fields are restricted either one matching is enough.
        return if (restrictDayOfMonth && restrictDayOfWeek) dayOfMonth || dayOfWeek else dayOfMonth && dayOfWeek
    }

    override fun equals(other: Any?): Boolean = other is CronSchedule && other.value == value

    override fun hashCode(): Int = value.hashCode()

    override fun toString(): String = value

    companion object {

        private val RANGES = arrayOf(0..59, 0..23, 1..31, 1..12, 0..7)

        @JvmStatic
        @Throws(ParseException::class)
        fun parse(expression: String): CronSchedule {
            val parts = expression.trim().split(Regex("\\s+"))
            if (parts.size != 5) throw ParseException("Expected 5 fields: $expression", 0)
            val fields = parts.mapIndexed { index, part -> parseField(part, RANGES[index], expression) }
            // Sunday may be written as 7.
            if (fields[4][7]) fields[4].set(0)
            fields[4].clear(7)
            return CronSchedule(expression, fields)
        }

        private fun parseField(field: String, range: IntRange, expression: String): BitSet {
            val bits = BitSet(range.last + 1)
            for (item in field.split(',')) {
                val slash = item.split('/')
                if (slash.size > 2) throw ParseException("Bad step: $expression", 0)
                val step = if (slash.size == 2) slash[1].toIntOrNull() ?: throw ParseException("Bad step: $expression", 0) else 1
                if (step <= 0) throw ParseException("Bad step: $expression", 0)
                val base = slash[0]
                val (start, end) = when {
                    base == "*" -> range.first to range.last
                    base.contains('-') -> {
                        val bounds = base.split('-')
                        if (bounds.size != 2) throw ParseException("Bad range: $expression", 0)
                        number(bounds[0], range, expression) to number(bounds[1], range, expression)
                    }
                    else -> number(base, range, expression).let { it to if (slash.size == 2) range.last else it }
                }
                if (start > end) throw ParseException("Bad range: $expression", 0)
                for (value in start..end step step) bits.set(value)
            }
            return bits
        }

        private fun number(text: String, range: IntRange, expression: String): Int {
            val number = text.toIntOrNull() ?: throw ParseException("Bad number: $expression", 0)
            if (number !in range) throw ParseException("Out of range: $expression", 0)
            return number
        }
    }
}
