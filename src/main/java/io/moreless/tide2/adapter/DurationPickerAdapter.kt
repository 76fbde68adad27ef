package io.moreless.tide2.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import io.moreless.tide2.binding.IntValuePickerItemBinding
import io.moreless.tide2.common.view.holder.BindingViewHolder

/**
 * The horizontal list of durations a settings panel picks from: one labelled entry per duration, the selected one
 * marked, a tap reported to the [ItemClickHandler] with the entry's position.
 */
class DurationPickerAdapter :
    BaseListAdapter<BindingViewHolder<IntValuePickerItemBinding>, DurationPickerAdapter.DurationEntry>() {

    private var itemClickHandler: ItemClickHandler? = null

    /** The marked entry; -1 for none. */
    var selectedPosition: Int = -1
        set(value) {
            val old = field
            field = value
            if (old in 0 until itemCount) notifyItemChanged(old)
            if (value in 0 until itemCount) notifyItemChanged(value)
        }

    fun setItemClickHandler(handler: ItemClickHandler?) {
        itemClickHandler = handler
        notifyDataSetChanged()
    }

    /** The position of the entry with the minutes, or -1. */
    fun positionOf(minutes: Int): Int = indexOfFirst { it.minutes == minutes }

    override fun createItemHolder(parent: ViewGroup, viewType: Int): BindingViewHolder<IntValuePickerItemBinding> {
        return BindingViewHolder(IntValuePickerItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun bindItem(holder: BindingViewHolder<IntValuePickerItemBinding>, position: Int, item: DurationEntry) {
        holder.binding.setViewModel(item)
        holder.binding.setPickerModel(itemClickHandler)
        holder.binding.setIndex(position)
        holder.itemView.isSelected = position == selectedPosition
        holder.binding.executePendingBindings()
    }

    /** A duration in minutes with its label. */
    data class DurationEntry(val name: String, val minutes: Int)

    interface ItemClickHandler {
        fun onItemClick(position: Int, entry: DurationEntry)
    }
}
