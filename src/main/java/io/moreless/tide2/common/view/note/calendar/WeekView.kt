/*
 * A horizontal row of seven TextView cells built in init. Setting weekInfo writes each cell's day
 * of the month and dims days without a picture. Setting selectedIndex flags one cell as selected,
 * and its colour list then switches that cell to TideRed. A click reports this view, the cell
 * index and that day to the function given to setItemClickListener.
 */
package io.moreless.tide2.common.view.note.calendar

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import io.moreless.tide2.R
import io.moreless.tide2.model.dailynote.DayInfo
import io.moreless.tide2.model.dailynote.WeekInfo
import java.text.SimpleDateFormat
import java.util.Locale

/** One week of the note calendar: seven day cells; days without a note are dimmed, the selected one is marked. */
class WeekView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private var itemClickListener: ((WeekView, Int, DayInfo) -> Unit)? = null
    private val dayFormat = SimpleDateFormat("d", Locale.getDefault())

    var weekInfo: WeekInfo? = null
        set(value) {
            field = value
            for (i in 0 until childCount) {
                // getOrNull leaves cells past the end of a shorter week, or every cell when
                // weekInfo is null, blank and at 0.4 alpha.
                val day = value?.week?.getOrNull(i)
                (getChildAt(i) as TextView).text = day?.let { dayFormat.format(it.date) }
                getChildAt(i).alpha = if (day?.dailyPic == null) 0.4f else 1f
            }
        }

    var selectedIndex = -1
        set(value) {
            field = value
            // -1, or any index outside 0..6, leaves no cell selected.
            for (i in 0 until childCount) getChildAt(i).isSelected = i == value
        }

    init {
        orientation = HORIZONTAL
        // The selected state set comes first because a ColorStateList takes the first set that
        // matches, and the empty set matches every state.
        val textColors = ColorStateList(arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()),
                intArrayOf(ContextCompat.getColor(context, R.color.TideRed), ContextCompat.getColor(context, R.color.B0)))
        for (i in 0 until 7) {
            val cell = TextView(context)
            cell.gravity = Gravity.CENTER
            cell.setTextColor(textColors)
            cell.setOnClickListener {
                // Clicks on cells with no day are dropped.
                val day = weekInfo?.week?.getOrNull(i) ?: return@setOnClickListener
                itemClickListener?.invoke(this, i, day)
            }
            // Zero width with weight 1 gives each cell a seventh of the row's width.
            addView(cell, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
    }

    fun setItemClickListener(listener: (WeekView, Int, DayInfo) -> Unit) {
        itemClickListener = listener
    }
}
