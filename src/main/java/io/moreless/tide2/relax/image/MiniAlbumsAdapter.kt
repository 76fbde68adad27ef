/*
 * Renders a MiniAlbums row as a nested horizontal RecyclerView whose own MultiTypeAdapter draws
 * each album with AlbumItemBinder in the mini layout. Each ViewHolder owns one inner adapter that
 * holds a reference to it, so a card tap can reach the outer adapter through
 * holder.bindingAdapter.
 */
package io.moreless.tide2.relax.image

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.moreless.tide2.R
import io.moreless.tide2.common.album.Album2
import io.moreless.tide2.relax.model.MiniAlbums
import io.moreless.tide2.relax.model.TypedAlbum
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter

/**
 * A horizontal row of mini album cards (MiniAlbums in the list). A tap on a card goes to the outer list's adapter
 * when it is an [OnAlbumClickListener].
 */
object MiniAlbumsAdapter : ItemViewBinder<MiniAlbums, MiniAlbumsAdapter.ViewHolder>() {

    interface OnAlbumClickListener {
        fun onAlbumClick(album: Album2)
    }

    class ViewHolder(val list: RecyclerView) : RecyclerView.ViewHolder(list) {
        val albumsAdapter = AlbumsAdapter(this)
    }

    class AlbumsAdapter(private val holder: ViewHolder) : MultiTypeAdapter(), AlbumItemBinder.ItemClickListener {
        init {
            // TypedAlbum is the only registered type, so onBindViewHolder must wrap every album in
            // one.
            register(TypedAlbum::class.java, AlbumItemBinder(R.layout.item_meditation_album_mini))
        }

        /**
         * The type argument is ignored, and the tap is dropped when the outer adapter is not an
         * OnAlbumClickListener.
         */
        override fun onItemClick(album: Album2, type: Int) {
            (holder.bindingAdapter as? OnAlbumClickListener)?.onAlbumClick(album)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val list = RecyclerView(parent.context)
        list.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        list.layoutManager = LinearLayoutManager(parent.context, RecyclerView.HORIZONTAL, false)
        return ViewHolder(list).also { list.adapter = it.albumsAdapter }
    }

    override fun onBindViewHolder(holder: ViewHolder, item: MiniAlbums) {
        // Every album gets type 1 and a progress of -1, the value MarketFragment also uses when no
        // progress is found.
        holder.albumsAdapter.items = item.albums.map { TypedAlbum(1, it, -1) }
        // The inner list is replaced wholesale, not diffed, so a full refresh is needed.
        holder.albumsAdapter.notifyDataSetChanged()
    }
}
