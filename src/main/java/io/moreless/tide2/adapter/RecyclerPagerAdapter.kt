package io.moreless.tide2.adapter

import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/**
 * A ViewPager adapter that works with view holders like a RecyclerView adapter: pages that leave the pager are kept
 * per view type and bound again for the next position instead of being inflated anew.
 */
abstract class RecyclerPagerAdapter<VH : RecyclerPagerAdapter.ViewHolder> : PagerAdapter() {

    private val recycled = SparseArray<MutableList<VH>>()
    private val attached = ArrayList<VH>()

    abstract fun onCreateViewHolder(container: ViewGroup, position: Int, viewType: Int): VH

    abstract fun onBindViewHolder(holder: VH, position: Int, viewType: Int)

    open fun getItemViewType(position: Int): Int = 0

    /** The holder shown for the position, or null when that page is not in the pager. */
    fun findViewHolder(position: Int): VH? = attached.firstOrNull { it.position == position }

    /**
     * Notifies the pager; with [rebindAttached] the pages already in the pager are bound again to the items at
     * their positions (pages whose position is gone or whose view type changed are replaced).
     */
    fun notifyDataSetChanged(rebindAttached: Boolean) {
        if (rebindAttached) {
            val count = count
            for (holder in attached) {
                if (holder.position < count && holder.viewType == getItemViewType(holder.position)) {
                    onBindViewHolder(holder, holder.position, holder.viewType)
                }
            }
        }
        notifyDataSetChanged()
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val viewType = getItemViewType(position)
        val pool = recycled[viewType]
        @Suppress("UNCHECKED_CAST")
        val holder = if (pool != null && pool.isNotEmpty()) pool.removeAt(pool.size - 1)
        else onCreateViewHolder(container, position, viewType)
        holder.position = position
        holder.viewType = viewType
        onBindViewHolder(holder, position, viewType)
        container.addView(holder.itemView)
        attached.add(holder)
        holder.onAttached()
        return holder
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        @Suppress("UNCHECKED_CAST")
        val holder = item as VH
        container.removeView(holder.itemView)
        attached.remove(holder)
        holder.onDetached()
        val pool = recycled[holder.viewType] ?: ArrayList<VH>().also { recycled.put(holder.viewType, it) }
        pool.add(holder)
    }

    override fun isViewFromObject(view: View, item: Any): Boolean = (item as ViewHolder).itemView === view

    override fun getItemPosition(item: Any): Int {
        val holder = item as ViewHolder
        return if (holder.position < count && holder.viewType == getItemViewType(holder.position)) POSITION_UNCHANGED
        else POSITION_NONE
    }

    open class ViewHolder(val itemView: View) {
        /** The position the page was last bound to. */
        var position: Int = -1
            internal set
        var viewType: Int = 0
            internal set

        /** The page was added to the pager. */
        open fun onAttached() {}

        /** The page was removed from the pager; it may be bound again later. */
        open fun onDetached() {}
    }
}
