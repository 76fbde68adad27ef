/*
 * Shows mode entries in one horizontal row, where each item's width is a fraction of the view
 * width and its height follows from that width. The view creates its adapter, layout manager and
 * single spacing decoration in init. The layout manager reaches back through its RecyclerView to
 * read that decoration and widthFraction while measuring. Entries, the click callback and the
 * summary flag all live in the adapter, and lookups scan the adapter's items in order.
 */
package io.moreless.tide2.common.view.home

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.checkLayoutParams
import androidx.recyclerview.widget.getItemDecorInsets
import androidx.recyclerview.widget.getRecyclerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.moreless.tide2.R
import io.moreless.tide2.adapter.BindingAdapter
import io.moreless.tide2.binding.ModeEntryBinding
import io.moreless.tide2.common.view.holder.BindingViewHolder
import io.moreless.tide2.common.view.decoration.SpacingItemDecoration
import io.moreless.tide2.model.TideMode
import io.moreless.tide2.model.Mood
import io.moreless.tide2.mode.preset.ModeEntry
import kotlin.math.roundToInt

class ModeEntriesView(
    context: Context, attrs: AttributeSet?
) : RecyclerView(context, attrs) {

    private val decoration: SpacingItemDecoration
    private val widthFraction: Float

    init {
        adapter = ModeEntriesAdapter()
        layoutManager = ModeEntriesLayoutManager(context)

        // The first two styleable values size the spacing decoration, and each is 0 px when
        // absent.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ModeEntriesView)
        decoration = SpacingItemDecoration(
            typedArray.getDimensionPixelSize(0, 0),
            typedArray.getDimensionPixelSize(1, 0)
        )
        // This is read with base 1, so 50% yields 0.5, and 0.5f applies when the attribute is
        // unset.
        widthFraction = typedArray.getFraction(2, 1, 1, 0.5f)
        typedArray.recycle()
        // The layout manager casts decoration index 0 to SpacingItemDecoration, so this must stay
        // the first decoration added.
        addItemDecoration(decoration)
    }

    /**
     * Setting this replaces the whole list: the adapter is cleared, then the new items are added
     * in order.
     */
    var entries: List<ModeEntry>
        get() = (adapter as ModeEntriesAdapter).items
        set(value) {
            (adapter as ModeEntriesAdapter).apply {
                clear()
                addAll(value)
            }
        }
    var entryClickListener: ((ModeEntry) -> Unit)?
        get() = (adapter as ModeEntriesAdapter).clickListener
        set(value) {
            (adapter as ModeEntriesAdapter).clickListener = value
        }

    /**
     * Only the adapter field changes here, so rows show the new value when they are next bound.
     */
    var showSummary: Boolean
        get() = (adapter as ModeEntriesAdapter).showSummary
        set(value) {
            (adapter as ModeEntriesAdapter).showSummary = value
        }

    /**
     * This scans in adapter order and returns the first entry whose quickStartTypes contains type.
     * It throws NoSuchElementException when none matches, including on an empty list.
     */
    fun findEntryByType(type: Mood): ModeEntry {
        val adapter = adapter!!
        for (position in 0 until adapter.itemCount) {
            val entry = (adapter as ModeEntriesAdapter).getItem(position)
            if (type in entry.quickStartTypes) {
                return entry
            }
        }
        throw NoSuchElementException()
    }

    fun findEntryByMode(mode: TideMode): ModeEntry {
        val adapter = adapter!!
        for (position in 0 until adapter.itemCount) {
            val entry = (adapter as ModeEntriesAdapter).getItem(position)
            if (mode == entry.runningMode) {
                return entry
            }
        }
        throw NoSuchElementException()
    }

    private class ModeEntriesAdapter : BindingAdapter<ModeEntry, BindingViewHolder<ModeEntryBinding>>() {

        var clickListener: ((ModeEntry) -> Unit)? = null
        var showSummary = false

        override fun createItemHolder(parent: ViewGroup, viewType: Int): BindingViewHolder<ModeEntryBinding> {
            val binding =
                ModeEntryBinding.inflate(LayoutInflater.from(parent.context), parent, false)

            return BindingViewHolder(binding).apply {
                // The position and listener are read at click time, so a reused holder reports its
                // current item. A negative position, as during removal, is ignored.
                binding.entryItemClickView.setOnClickListener {
                    if (adapterPosition >= 0) clickListener?.invoke(getItem(adapterPosition))
                }
            }
        }

        override fun bindItem(holder: BindingViewHolder<ModeEntryBinding>, position: Int, item: ModeEntry) {
            holder.binding.apply {
                setItem(item)
                // The summary flag becomes the binding's selected state, and
                // executePendingBindings applies it immediately rather than on the next frame.
                setSelected(showSummary)
                executePendingBindings()
            }
        }
    }

    private class ModeEntriesLayoutManager(
        context: Context, attrs: AttributeSet? = null,
        defStyleAttr: Int = 0, defStyleRes: Int = 0
    ) : LinearLayoutManager(context, attrs, defStyleAttr, defStyleRes) {

        init {
            orientation = HORIZONTAL
        }

        private val tempRect = Rect()

        /**
         * Height ignores heightSpec and is computed from the child width, the vertical insets and
         * the padding, so the row height depends only on the width.
         */
        override fun onMeasure(
            recycler: RecyclerView.Recycler, state: RecyclerView.State, widthSpec: Int, heightSpec: Int
        ) {
            val contentWidth = chooseSize(
                widthSpec, paddingLeft + paddingRight, minimumWidth
            )
            // The insets reported for position 0 are applied to every item.
            val decoration = (this as RecyclerView.LayoutManager).getRecyclerView().getItemDecorationAt(0) as SpacingItemDecoration
            decoration.getDecorInsets(tempRect, 0)
            // With width 1000, no padding, insets of 10 on the left and right, and fraction 0.5,
            // childWidth is 480. Multiplied by 1.1666666f that is 559.99997, which truncates to
            // 559 before insets and padding are added.
            val childWidth = calculateChildWidth(contentWidth, tempRect)
            // Item height is 7/6 of the item width
            val contentHeight = (childWidth * 1.1666666f).toInt() +
                tempRect.top + tempRect.bottom + paddingTop + paddingBottom
            setMeasuredDimension(contentWidth, MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY))
        }

        /**
         * Every child gets the same exact width from the current RecyclerView width. Its height is
         * unspecified, so its own layout decides it, and widthUsed and margins are not applied.
         */
        override fun measureChildWithMargins(child: View, widthUsed: Int, heightUsed: Int) {
            val lp = child.layoutParams as RecyclerView.LayoutParams
            val decoration = (this as RecyclerView.LayoutManager).getRecyclerView().getItemDecorInsets(child)
            val childWidth = calculateChildWidth(width, decoration)
            val widthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY)
            val heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            if (checkLayoutParams(child, widthSpec, heightSpec, lp)) {
                child.measure(widthSpec, heightSpec)
            }
        }

        /**
         * Fits 1/widthFraction items, each with its left and right insets, into the space inside
         * the padding. With width 1000, no padding, insets 10 and 10, and fraction 0.5, that is 2
         * items: 1000 - 20 - 20 = 960, and 960 * 0.5 = 480 px each.
         */
        private fun calculateChildWidth(availableWidth: Int, decoration: Rect): Int {
            val widthFraction = ((this as RecyclerView.LayoutManager).getRecyclerView() as ModeEntriesView).widthFraction
            val usedWidth = availableWidth - paddingLeft - paddingRight
            // Number of items visible at once
            val countOfItems = (1 / widthFraction).roundToInt()
            // Fractions that don't divide 1 evenly are rounded, so 0.4 gives 2.5, which roundToInt
            // makes 3.
            val itemWidth = usedWidth - decoration.left * countOfItems - decoration.right * countOfItems
            return (itemWidth * widthFraction).toInt()
        }
    }
}
