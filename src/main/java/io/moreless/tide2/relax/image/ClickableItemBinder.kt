/*
 * Makes each row of a Group2 list clickable and reports the tapped group to the adapter, leaving
 * inflation and binding to subclasses. The listener is attached once per holder and looks up the
 * row's item by its current adapter position at tap time, so recycled or moved rows report the
 * data they now show.
 */
package io.moreless.tide2.relax.image

import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import io.moreless.tide2.common.album.Group2
import io.moreless.tide2.common.view.holder.BindingViewHolder
import me.drakeet.multitype.MultiTypeAdapter

abstract class ClickableItemBinder<B : ViewDataBinding> : BaseBindingAdapter<Group2, B>() {

    override fun onViewHolderCreated(holder: BindingViewHolder<B>) {
        holder.itemView.setOnClickListener(ItemClickListener(holder))
    }

    private class ItemClickListener(val holder: BindingViewHolder<*>) : View.OnClickListener {
        override fun onClick(v: View) {
            // Adapter of the RecyclerView the holder is attached to
            val adapter = holder.bindingAdapter as MultiTypeAdapter
            val position = holder.adapterPosition
            // NO_POSITION means the holder is being removed or awaits layout, so the tap is
            // ignored.
            if (position == RecyclerView.NO_POSITION) return
            val article = adapter.let {
                    it.items[position]
            }  as? Group2 ?: return
            adapter.let {
                when (it) {
                    is ArticleClickListener -> {
                        it.onArticleClick(article)
                    }
                }
            }
        }
    }

    interface ArticleClickListener {
        fun onArticleClick(article: Group2)
    }
}
