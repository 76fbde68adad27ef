/*
 * Binds an Article into a market article row and reports taps on the whole row to the adapter. The
 * click listener, set once per holder, resolves the article from the holder's current adapter
 * position when tapped, so recycled holders report whichever article they now show. The event is
 * passed on only if the adapter implements MarketArticleListener.
 */
package io.moreless.tide2.relax.image

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.moreless.tide2.binding.MeditationMarketArticleBinding
import io.moreless.tide2.common.album.Article
import io.moreless.tide2.common.view.holder.BindingViewHolder
import me.drakeet.multitype.MultiTypeAdapter

object MarketArticleBinder : BaseBindingAdapter<Article, MeditationMarketArticleBinding>() {

    override fun inflate(inflater: LayoutInflater, parent: ViewGroup): MeditationMarketArticleBinding {
        return MeditationMarketArticleBinding.inflate(inflater, parent, false)
    }

    override fun onViewHolderCreated(holder: BindingViewHolder<MeditationMarketArticleBinding>) {
        holder.itemView.setOnClickListener(MarketArticleClickListener(holder))
    }

    override fun bindItem(binding: MeditationMarketArticleBinding, item: Article) {
        binding.setItem(item)
    }

    private class MarketArticleClickListener(val holder: BindingViewHolder<*>) : View.OnClickListener {
        override fun onClick(v: View) {
            // Adapter of the RecyclerView the holder is attached to
            val adapter = holder.bindingAdapter as MultiTypeAdapter
            val position = holder.adapterPosition
            // A negative position, such as NO_POSITION (-1) during removal or pending layout,
            // drops the tap.
            if (position < 0) return
            val article = adapter.let {
                    it.items[position]
            } as? Article ?: return
            adapter.let {
                when (it) {
                    is MarketArticleListener -> {
                        it.onMarketArticleClick(article)
                    }
                }
            }
        }
    }

    interface MarketArticleListener {
        fun onMarketArticleClick(article: Article)
    }
}
