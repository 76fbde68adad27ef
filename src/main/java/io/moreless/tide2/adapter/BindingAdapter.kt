package io.moreless.tide2.adapter

import androidx.recyclerview.widget.RecyclerView

/**
 * A list adapter whose rows are data-binding holders (common.view.holder.BindingViewHolder); the items are of
 * type [T].
 */
abstract class BindingAdapter<T, VH : RecyclerView.ViewHolder> : BaseListAdapter<VH, T>()
