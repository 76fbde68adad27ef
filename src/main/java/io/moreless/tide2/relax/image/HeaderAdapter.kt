/*
 * Binds a HeaderValue row of the market list to the header layout: inflate makes a binding not yet
 * attached to the parent, and bindItem copies the title and summary into it.
 */
package io.moreless.tide2.relax.image

import android.view.LayoutInflater
import android.view.ViewGroup
import io.moreless.tide2.binding.HeaderMeditationMarketBinding
import io.moreless.tide2.relax.model.HeaderValue

/** A market page's title and summary (a HeaderValue in the list). */
object HeaderAdapter : BaseBindingAdapter<HeaderValue, HeaderMeditationMarketBinding>() {

    override fun inflate(inflater: LayoutInflater, parent: ViewGroup): HeaderMeditationMarketBinding =
            HeaderMeditationMarketBinding.inflate(inflater, parent, false)

    override fun bindItem(binding: HeaderMeditationMarketBinding, item: HeaderValue) {
        binding.setTitle(item.title)
        // In MarketFragment's placeholder list both fields hold spacer spans, so this same layout
        // also stands in before data loads.
        binding.setSubtitle(item.summary)
    }
}
