/*
 * Value object for one week of daily-note days, identified by an epoch week number. Equality and
 * hashing compare the day array by contents, so two instances with equal days and week numbers
 * match even when their arrays are different objects.
 */
package io.moreless.tide2.model.dailynote

class WeekInfo(private val epochWeek: Int, val week: Array<DayInfo>) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WeekInfo

        if (epochWeek != other.epochWeek) return false
        if (!week.contentEquals(other.week)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = epochWeek
        result = 31 * result + week.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "WeekInfo(epochWeek=$epochWeek, week=${week.contentToString()})"
    }
}
