package io.moreless.tide2.relax.image

import android.view.LayoutInflater
import android.view.ViewGroup
import io.moreless.tide2.binding.MeditationGroupSectionBinding
import io.moreless.tide2.common.album.Group2

/** The two-line title of a group shown as album cards (every style but 1), which opens the whole group. */
class GroupSectionItemAdapter : ClickableItemBinder<MeditationGroupSectionBinding>() {

    override fun inflate(inflater: LayoutInflater, parent: ViewGroup): MeditationGroupSectionBinding =
            MeditationGroupSectionBinding.inflate(inflater, parent, false)

    override fun bindItem(binding: MeditationGroupSectionBinding, item: Group2) {
        binding.setItem(item)
    }
}
