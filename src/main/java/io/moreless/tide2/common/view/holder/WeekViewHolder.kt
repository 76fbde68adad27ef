/*
 * Binds one week of days to a WeekView row and passes day taps back to the adapter.
 */
package io.moreless.tide2.common.view.holder

import android.view.View

import io.moreless.tide2.adapter.BaseViewHolder
import io.moreless.tide2.adapter.calendar.WeekCalendarAdapter
import io.moreless.tide2.common.view.note.calendar.WeekView
import io.moreless.tide2.extension.isSameDay
import io.moreless.tide2.model.dailynote.WeekInfo

import java.util.Date

class WeekViewHolder(
    itemView: View,
    adapter: WeekCalendarAdapter
) : BaseViewHolder(itemView) {
    init {
        // weekView is a getter over itemView, so it already works here before its declaration.
        weekView.setItemClickListener { _, pos, dayInfo ->
            adapter.notifyDaySelected(pos, dayInfo)
        }
    }

    val weekView: WeekView
        inline get() = itemView as WeekView

    fun bindWeekInfo(weekInfo: WeekInfo) {
        weekView.weekInfo = weekInfo
    }

    fun selectDate(date: Date) {
        weekView.weekInfo?.week?.let {
            // Gives -1 when no day of the week matches the date, and that value is passed on; with
            // no week info nothing changes.
            val selectedIndex = it.indexOfFirst { day -> date.isSameDay(day.date) }
            weekView.selectedIndex = selectedIndex
        }
    }
}
