/*
 * Shows a MeditationSelection as an album header row and passes taps on its play button to the
 * list's adapter. onViewHolderCreated attaches one listener per holder, and bindItem only replaces
 * the selection, so the listener reads the album from the view's binding at tap time. The tap
 * reaches the host only when the adapter also implements AlbumClickListener.
 */
package io.moreless.tide2.relax.image

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import io.moreless.tide2.binding.ItemHeaderMeditationAlbumBinding
import io.moreless.tide2.binding.MeditationAlbumHeaderBinding
import io.moreless.tide2.common.album.Album2
import io.moreless.tide2.common.view.holder.BindingViewHolder
import io.moreless.tide2.relax.model.MeditationSelection
import me.drakeet.multitype.MultiTypeAdapter

object AlbumHeaderBinder : BaseBindingAdapter<MeditationSelection, ItemHeaderMeditationAlbumBinding>() {

    override fun inflate(inflater: LayoutInflater, parent: ViewGroup): ItemHeaderMeditationAlbumBinding {
        return ItemHeaderMeditationAlbumBinding.inflate(inflater, parent, false)
    }

    override fun onViewHolderCreated(holder: BindingViewHolder<ItemHeaderMeditationAlbumBinding>) {
        holder.binding.apply {
            albumHeaderContent.playButton.setOnClickListener(AlbumHeaderClickListener(holder))
        }
    }

    override fun bindItem(binding: ItemHeaderMeditationAlbumBinding, item: MeditationSelection) {
        binding.selection = item
    }

    private class AlbumHeaderClickListener(val holder: BindingViewHolder<*>) : View.OnClickListener {
        override fun onClick(v: View) {
            // findBinding walks up from the tapped button to the nearest bound layout root, the
            // included header; with none, the tap is dropped.
            val binding = DataBindingUtil.findBinding<MeditationAlbumHeaderBinding>(v)
                ?: return
            // A header with no album bound has nothing to report, so the tap is ignored.
            val album = binding.item ?: return
            // Adapter of the RecyclerView the holder is attached to
            val adapter = holder.bindingAdapter as MultiTypeAdapter
            adapter.let {
                when (it) {
                    is AlbumClickListener -> {
                        it.onAlbumClick(album)
                    }
                }
            }
        }
    }

    interface AlbumClickListener {
        fun onAlbumClick(album: Album2)
    }
}
