package io.moreless.tide2.model.dailynote

import android.text.format.DateUtils
import io.moreless.tide2.model.DailyPic
import java.util.Date

/**
 * One day of the note calendar: its date, the week it falls in ([weekIndex], weeks since the epoch)
 * and its [index] (days since the epoch), which is its position in the calendar and the note pager.
 * [dailyPic] is the day's picture and note once loaded.
 */
class DayInfo(val date: Date, val weekIndex: Int, val index: Int) {

    var dailyPic: DailyPic? = null

    val isToday: Boolean
        get() = DateUtils.isToday(date.time)

    override fun toString(): String = "DayInfo(date=$date, weekIndex=$weekIndex, index=$index, dailyPic=$dailyPic)"
}
