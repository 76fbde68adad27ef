package io.moreless.tide2.relax.image

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.moreless.tide2.binding.MeditationSectionBinding
import io.moreless.tide2.common.view.holder.BindingViewHolder
import io.moreless.tide2.relax.meditation.MeditationAlbumFragment
import io.moreless.tide2.relax.model.IndexedSection
import me.drakeet.multitype.MultiTypeAdapter

object SectionBinder : BaseBindingAdapter<IndexedSection, MeditationSectionBinding>() {
    override fun inflate(inflater: LayoutInflater, parent: ViewGroup) =
        MeditationSectionBinding.inflate(inflater, parent, false)

    override fun onViewHolderCreated(holder: BindingViewHolder<MeditationSectionBinding>) {
        super.onViewHolderCreated(holder)
        holder.itemView.setOnClickListener(SectionClickListener(holder))
    }

    override fun bindItem(binding: MeditationSectionBinding, item: IndexedSection) {
        // The index is zero-based and the binding shows it one-based, so index 0 displays as 1.
        // The binding reads the number as its sectionCount and the state icon as its sectionIndex.
        binding.setSectionCount(item.index + 1)
        binding.setSection(item.album)
        binding.setSectionItem(item.section)
        binding.setExpanded(item.isAvailable)
        binding.setSectionIndex(item.iconRes)
        binding.setShowDivider(item.isSelected)
    }

    private class SectionClickListener(val holder: BindingViewHolder<*>) : View.OnClickListener {
        override fun onClick(v: View) {
            // Adapter of the RecyclerView the holder is attached to
            val adapter = holder.bindingAdapter as MultiTypeAdapter
            // Adapters that don't implement SectionListener ignore clicks. This is checked before
            // the item lookup.
            val listener = adapter as? MeditationAlbumFragment.SectionListener
                ?: return
            if (holder.adapterPosition < 0) return
            // The item at this position must be an IndexedSection, or the cast throws
            // ClassCastException.
            val indexedSection = adapter.items[holder.adapterPosition] as IndexedSection
            listener.onSectionClick(indexedSection)
        }
    }
}
