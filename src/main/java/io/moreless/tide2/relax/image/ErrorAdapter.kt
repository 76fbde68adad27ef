package io.moreless.tide2.relax.image

import android.view.LayoutInflater
import android.view.ViewGroup
import io.moreless.tide2.binding.MarketErrorIncludeBinding
import io.moreless.tide2.common.view.holder.BindingViewHolder

/** The market's error row (an Exception in the list): its message and a reload button, which asks the list's adapter to retry. */
object ErrorAdapter : BaseBindingAdapter<Exception, MarketErrorIncludeBinding>() {

    interface OnRetryListener {
        fun onRetry()
    }

    override fun inflate(inflater: LayoutInflater, parent: ViewGroup): MarketErrorIncludeBinding =
            MarketErrorIncludeBinding.inflate(inflater, parent, false)

    override fun onViewHolderCreated(holder: BindingViewHolder<MarketErrorIncludeBinding>) {
        holder.binding.reloadButton.setOnClickListener {
            (holder.bindingAdapter as? OnRetryListener)?.onRetry()
        }
    }

    override fun bindItem(binding: MarketErrorIncludeBinding, item: Exception) {
        binding.setError(item)
    }
}
