/*
 * Draws a text header above each RecyclerView row that starts a section and reserves space for it.
 * Both getItemOffsets and onDraw call getHeaderLayout. That method asks the subclass's
 * getHeaderItem about the row's adapter position and caches the resulting StaticLayout, or null,
 * for that position. Any adapter change empties the cache. The reserved top gap is headerHeight
 * plus offset, and the text is centred vertically in the headerHeight band that ends at the row's
 * top edge. The setters only store values, which are read again on every offset and draw pass.
 */
package io.moreless.tide2.extension.recyclerview.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.TypedValue
import android.view.View
import androidx.collection.SparseArrayCompat
import androidx.recyclerview.widget.RecyclerView
import io.moreless.tide2.R
import io.moreless.tide2.common.view2.getThemeColor

abstract class SectionHeaderDecoration<A : RecyclerView.Adapter<*>>(
        val context: Context,
        private val adapter: A
) : RecyclerView.ItemDecoration() {
    /**
     * A TextHeader gets a laid-out header. An EmptyHeader gets neither a header nor a gap, and
     * unlike a null item it is asked for again on every lookup.
     */
    sealed class HeaderItem {
        class TextHeader(val text: String) : HeaderItem()
        object EmptyHeader : HeaderItem()
    }

    /**
     * Extra pixels added both to the reserved gap and to the drawn text's vertical position.
     */
    private var offset = 0
    private var headerHeight = 0
    private var leftMargin = 0f
    /**
     * Keyed by adapter position. A stored null marks a row without a header, so its lookup is not
     * repeated.
     */
    private val layoutCache = SparseArrayCompat<Layout>()
    /**
     * 15sp is scaled by the display metrics, so a scaled density of 3 gives 45px text.
     */
    val textPaint = TextPaint(TextPaint.ANTI_ALIAS_FLAG).apply {
        textSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 15f, context.resources.displayMetrics)
        color = context.getThemeColor(R.attr.textColorQuaternary)
        typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
    }

    init {
        // Drop cached header layouts whenever the adapter's data changes.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                layoutCache.clear()
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                layoutCache.clear()
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                layoutCache.clear()
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                layoutCache.clear()
            }

            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                layoutCache.clear()
            }
        })
    }

    fun setOffset(value: Int) {
        offset = value
    }

    fun setHeaderHeight(value: Int) {
        headerHeight = value
    }

    fun setLeftMargin(value: Float) {
        leftMargin = value
    }

    /**
     * Called only on a cache miss. Return TextHeader for rows that open a section, and null or
     * EmptyHeader for all others.
     */
    abstract fun getHeaderItem(adapter: A, position: Int): HeaderItem?

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val count = parent.childCount
        for (i in 0 until count) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            // A change clears the cache, but RecyclerView asks for the offsets of changed rows
            // only, so a row already on screen looks its header up again here. A row on its way
            // out has no position and no header.
            if (position == RecyclerView.NO_POSITION) continue
            getHeaderLayout(parent, child)?.let { layout ->
                val saveCount = c.save()
                val y = getHeaderY(child)
                // Example: with y=300, headerHeight=40 and a 20px layout, the text top lands at
                // 300-40+(20/2)=270, plus offset, shifted right by leftMargin.
                c.translate(leftMargin, y - headerHeight + (headerHeight - layout.height) / 2 + offset)
                layout.draw(c)
                c.restoreToCount(saveCount)
            }
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val layout = getHeaderLayout(parent, view)
        if (layout != null) {
            // Rows with a header get this gap; all other rows get none.
            outRect.top = headerHeight + offset
        } else {
            outRect.top = 0
        }
    }

    /**
     * child.y is the view's top plus its translationY, so headers move with animated rows.
     * Override to anchor them elsewhere.
     */
    open fun getHeaderY(child: View): Float {
        return child.y
    }

    private fun getHeaderLayout(parent: RecyclerView, view: View): Layout? {
        // Uses the RecyclerView's current adapter rather than the constructor's, through an
        // unchecked cast.
        val parentAdapter = parent.adapter as A
        val position = (view.layoutParams as RecyclerView.LayoutParams).viewAdapterPosition
        val index = layoutCache.indexOfKey(position)
        // indexOfKey is used instead of get so that a cached null counts as a hit.
        if (index >= 0) {
            return layoutCache.valueAt(index)
        }

        // EmptyHeader results are not cached.
        val item = getHeaderItem(parentAdapter, position)
        if (item is HeaderItem.EmptyHeader) {
            return null
        }

        val layout = if (item is HeaderItem.TextHeader)
            // Laid out at the RecyclerView's full width, with a spacing multiplier of 1, no extra
            // spacing and includePad set.
            StaticLayout(item.text, textPaint, parent.width,
                    Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true) else null
        layoutCache.put(position, layout)
        return layout
    }
}
