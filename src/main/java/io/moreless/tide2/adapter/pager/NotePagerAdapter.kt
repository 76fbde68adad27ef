/*
 * Pages run from day index 0 to todayPosition, and a page's position is its day index. Each bind
 * pulls that day's DayInfo from the shared CalendarCache. The bind passes the anchor size and
 * whether to show the selected note, and shifts the content up by offset. Holders are created with
 * this adapter, which lets them reach these fields.
 */
package io.moreless.tide2.adapter.pager

import android.graphics.Point
import android.view.LayoutInflater
import android.view.ViewGroup
import io.moreless.tide2.R
import io.moreless.tide2.adapter.BaseRecyclerAdapter
import io.moreless.tide2.common.view.holder.DailyNoteViewHolder
import io.moreless.tide2.config.ViewAnimationManager
import io.moreless.tide2.extension.daysSinceReference
import io.moreless.tide2.model.DailyPic
import io.moreless.tide2.model.dailynote.DayInfo
import io.moreless.tide2.paging.cache.CalendarCache
import java.util.Calendar

/**
 * The note pager's pages, one a day from the epoch's day up to the anchor day; a page's position is its day index
 * in the shared day pool.
 */
class NotePagerAdapter(private val dayInfoPool: CalendarCache, val visibilityAnimator: ViewAnimationManager) :
    BaseRecyclerAdapter<DailyNoteViewHolder>() {

    interface Listener {
        fun onImageLoaded(position: Int, success: Boolean)

        fun onLikeClick(position: Int)

        fun onNoteClick(position: Int): Boolean

        fun onDoubleTap(position: Int): Boolean

        fun onRequestLikeCount(position: Int)
    }

    var listener: Listener? = null
    var isGuideEnabled = false
    var selectedNote: DailyPic? = null
    /**
     * It is applied negated on bind only; changing it does not move pages that are already shown.
     */
    var offset = 0f
    var todayPosition = 0
        private set
    private var anchorSize = Point()

    /**
     * The count becomes the day index + 1; for example, index 100 gives 101 pages, positions 0 to
     * 100.
     */
    fun setCalendar(calendar: Calendar) {
        todayPosition = calendar.daysSinceReference()
        notifyDataSetChanged()
    }

    /**
     * Only stored; pages already shown keep the old size until they are bound again.
     */
    fun setAnchor(anchor: Point) {
        anchorSize = anchor
    }

    fun getAnchor(): Point = anchorSize

    fun getDayInfoAt(position: Int, withImage: Boolean = true): DayInfo = dayInfoPool.getItemAt(position, withImage)

    fun getPositionOfDay(dayIndex: Int): Int = dayIndex

    fun getItemAt(position: Int): DailyNoteViewHolder? = findViewHolder(position)

    override fun getCount(): Int = todayPosition + 1

    override fun onCreateViewHolder(container: ViewGroup, position: Int, viewType: Int) =
        DailyNoteViewHolder(LayoutInflater.from(container.context).inflate(R.layout.item_daily_note_page, container, false), this)

    override fun onBindViewHolder(holder: DailyNoteViewHolder, position: Int, viewType: Int) {
        val dayInfo = getDayInfoAt(position)
        // The selected note is flagged only on today's page, and only while one is set.
        holder.bind(dayInfo, anchorSize, dayInfo.isToday && selectedNote != null)
        holder.setContentTranslationY(-offset)
    }
}
