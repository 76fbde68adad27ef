package io.moreless.tide2.relax.image

import android.view.LayoutInflater
import android.view.ViewGroup
import io.moreless.tide2.binding.FooterMeditationMarketBinding
import io.moreless.tide2.relax.model.Toggle

/** The end of a market page (a Toggle in the list): its closing message shows when the toggle is on. */
object FooterAdapter : BaseBindingAdapter<Toggle, FooterMeditationMarketBinding>() {

    override fun inflate(inflater: LayoutInflater, parent: ViewGroup): FooterMeditationMarketBinding =
            FooterMeditationMarketBinding.inflate(inflater, parent, false)

    override fun bindItem(binding: FooterMeditationMarketBinding, item: Toggle) {
        binding.setVisible(item.isEnabled)
    }
}
