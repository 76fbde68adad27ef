/*
 * Binds a SimpleSection row to the simple section layout also used by GroupSectionAdapter, setting
 * only its text.
 */
package io.moreless.tide2.relax.image

import android.view.LayoutInflater
import android.view.ViewGroup
import io.moreless.tide2.binding.MeditationGroupSectionSimpleBinding
import io.moreless.tide2.relax.model.SimpleSection

/** A plain section title of a market page (a SimpleSection in the list). */
object ListSectionAdapter : BaseBindingAdapter<SimpleSection, MeditationGroupSectionSimpleBinding>() {

    override fun inflate(inflater: LayoutInflater, parent: ViewGroup): MeditationGroupSectionSimpleBinding =
            MeditationGroupSectionSimpleBinding.inflate(inflater, parent, false)

    override fun bindItem(binding: MeditationGroupSectionSimpleBinding, item: SimpleSection) {
        // The name is used as is: MarketFragment passes either a string resource or, among its
        // placeholders, a spacer span.
        binding.setText(item.name)
    }
}
