/*
 * Pages through weeks backwards from the selected calendar's week, with the newest week at
 * position 0. Position p maps to week index currentWeek minus p, so the list stretches back to
 * index 0. getWeek builds each week's seven DayInfo items from the shared CalendarCache and
 * memoizes the week in weekCache by its index. View holders report taps through notifyDaySelected,
 * which forwards them to the listener.
 */
package io.moreless.tide2.adapter.calendar

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.ViewGroup
import io.moreless.tide2.R
import io.moreless.tide2.adapter.BaseRecyclerAdapter
import io.moreless.tide2.adapter.BaseRecyclerAdapter.BaseViewHolder
import io.moreless.tide2.common.view.holder.WeekViewHolder
import io.moreless.tide2.extension.applyLocaleFirstDay
import io.moreless.tide2.extension.createRange
import io.moreless.tide2.extension.daysSinceReference
import io.moreless.tide2.extension.getWeekIndex
import io.moreless.tide2.model.dailynote.DayInfo
import io.moreless.tide2.model.dailynote.WeekInfo
import io.moreless.tide2.paging.cache.CalendarCache
import java.util.Calendar
import java.util.Date

class WeekCalendarAdapter(private val dayInfoPool: CalendarCache) : BaseRecyclerAdapter<BaseViewHolder>() {
    private var listener: DaySelectionListener? = null
    private var selectedCalendar = Calendar.getInstance()
    /**
     * currentWeek starts from the calendar's current time, and setSelectedCalendar recomputes it.
     */
    private var currentWeek = selectedCalendar.getWeekIndex()
    private val weekCalendar = Calendar.getInstance().applyLocaleFirstDay()
    private var selectedDate: Date? = null
    /**
     * The cache is keyed by week index and is never cleared here, so built weeks last as long as
     * the adapter.
     */
    private val weekCache = SparseArray<WeekInfo>()

    interface DaySelectionListener {
        fun onDaySelected(dayIndex: Int, dayInfo: DayInfo)
    }

    /**
     * Every position shifts when currentWeek changes, so the whole list is rebound through
     * notifyDataSetChanged.
     */
    fun setSelectedCalendar(value: Calendar) {
        selectedCalendar = value
        val today = selectedCalendar.getWeekIndex()
        updateCurrentWeek(today)
    }

    private fun updateCurrentWeek(today: Int) {
        currentWeek = today
        notifyDataSetChanged()

    }

    fun setDayListener(listener: DaySelectionListener?) {
        this.listener = listener
    }

    fun setSelectedDate(date: Date?) {
        selectedDate = date
    }

    /**
     * Example: currentWeek 2800 gives 2801 items. Position 0 is week 2800 and position 2800 is
     * week 0.
     */
    override fun getCount(): Int = currentWeek + 1

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
        extra: Int
    ): BaseViewHolder {
        return createWeekViewHolder(parent, viewType, extra)
    }

    override fun onBindViewHolder(
        holder: BaseViewHolder,
        position: Int,
        extra: Int
    ) {
        bindWeekViewHolder(holder as WeekViewHolder, position, extra)
    }

    fun createWeekViewHolder(
        container: ViewGroup,
        viewType: Int,
        extra: Int
    ): WeekViewHolder {
        val view = LayoutInflater.from(container.context)
            .inflate(R.layout.item_daily_note_calendar, container, false)
        return WeekViewHolder(view, this@WeekCalendarAdapter)
    }

    fun bindWeekViewHolder(
        holder: WeekViewHolder,
        position: Int,
        extra: Int
    ) {
        holder.bindWeekInfo(getWeek(position))
    }

    fun getWeek(position: Int): WeekInfo {
        val weekIndex = currentWeek - position
        var week = weekCache.get(weekIndex)
        if (week == null) {
            // First day of the week that lies weekIndex weeks after the epoch
            weekCalendar.timeInMillis = 0L
            weekCalendar.add(Calendar.WEEK_OF_YEAR, weekIndex)
            weekCalendar.set(
                Calendar.DAY_OF_WEEK,
                weekCalendar.firstDayOfWeek,
            )
            val days = createRange(weekCalendar.daysSinceReference(), 7).map {
                dayInfoPool.getItemAt(it, true)
            }
            week = WeekInfo(
                weekIndex,
                days.toTypedArray(),
            )
            weekCache.put(weekIndex, week)
        }
        // Each day is requested from the pool again even when the week comes from weekCache, so
        // the pool sees every day of each bound week.
        week.week.forEach { dayInfo ->
            dayInfoPool.getItemAt(dayInfo.index, true)
        }
        return week
    }

    /**
     * This and getPositionOfWeek do the same subtraction, so each undoes the other.
     */
    fun positionToWeekIndex(position: Int): Int = currentWeek - position

    fun getPositionOfWeek(weekIndex: Int): Int = currentWeek - weekIndex

    fun notifyDaySelected(position: Int, dayInfo: DayInfo) {
        // With no listener set, the selection is dropped.
        listener?.onDaySelected(position, dayInfo)
    }
}
