package io.moreless.tide2.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView adapter over a list of items that it is itself: adding, clearing or replacing the items notifies
 * the RecyclerView. Subclasses create the holders and bind an item to a holder.
 */
abstract class BaseListAdapter<VH : RecyclerView.ViewHolder, T>(
    private val list: MutableList<T> = ArrayList()
) : RecyclerView.Adapter<VH>(), MutableList<T> by list {

    val items: List<T> get() = list

    abstract fun createItemHolder(parent: ViewGroup, viewType: Int): VH

    abstract fun bindItem(holder: VH, position: Int, item: T)

    fun getItem(position: Int): T = list[position]

    fun setItems(items: Collection<T>?) {
        list.clear()
        if (items != null) list.addAll(items)
        notifyDataSetChanged()
    }

    override fun add(element: T): Boolean {
        list.add(element)
        notifyItemInserted(list.size - 1)
        return true
    }

    override fun addAll(elements: Collection<T>): Boolean {
        val start = list.size
        val changed = list.addAll(elements)
        if (changed) notifyItemRangeInserted(start, elements.size)
        return changed
    }

    override fun clear() {
        val count = list.size
        list.clear()
        if (count > 0) notifyItemRangeRemoved(0, count)
    }

    override fun getItemCount(): Int = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH = createItemHolder(parent, viewType)

    override fun onBindViewHolder(holder: VH, position: Int) {
        bindItem(holder, position, list[position])
    }
}
