package io.moreless.tide2.relax.image

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import io.moreless.tide2.common.view.holder.BindingViewHolder
import me.drakeet.multitype.ItemViewBinder

/**
 * A market list's binder for one item class over a data-binding row: [inflate] makes the row's binding,
 * [onViewHolderCreated] sets up each new holder (its click listener), [bindItem] hands the binding its item, which
 * is drawn at once.
 */
abstract class BaseBindingAdapter<T, B : ViewDataBinding> : ItemViewBinder<T, BindingViewHolder<B>>() {

    abstract fun inflate(inflater: LayoutInflater, parent: ViewGroup): B

    abstract fun bindItem(binding: B, item: T)

    open fun onViewHolderCreated(holder: BindingViewHolder<B>) {
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): BindingViewHolder<B> =
            BindingViewHolder(inflate(inflater, parent)).also { onViewHolderCreated(it) }

    override fun onBindViewHolder(holder: BindingViewHolder<B>, item: T) {
        bindItem(holder.binding, item)
        holder.binding.executePendingBindings()
    }
}
