package io.moreless.tide2.relax.image

import android.view.LayoutInflater
import android.view.ViewGroup
import io.moreless.tide2.binding.MeditationGroupSectionSimpleBinding
import io.moreless.tide2.common.album.Group2

/** The title of a group shown as one row of mini albums (style type 1): its name only. */
class GroupSectionAdapter : ClickableItemBinder<MeditationGroupSectionSimpleBinding>() {

    override fun inflate(inflater: LayoutInflater, parent: ViewGroup): MeditationGroupSectionSimpleBinding =
            MeditationGroupSectionSimpleBinding.inflate(inflater, parent, false)

    override fun bindItem(binding: MeditationGroupSectionSimpleBinding, item: Group2) {
        binding.setText(item.name.getText(binding.root.context))
    }
}
