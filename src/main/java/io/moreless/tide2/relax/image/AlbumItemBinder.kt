/*
 * Binds TypedAlbum rows into data-bound layouts picked by the layout id given to the constructor,
 * and sends item taps back to the owning adapter. One click handler is attached per created
 * holder. On a tap it looks up the current item and forwards its album and type when the adapter
 * implements ItemClickListener.
 */
package io.moreless.tide2.relax.image

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import io.moreless.tide2.common.album.Album2
import io.moreless.tide2.common.view.holder.BindingViewHolder
import io.moreless.tide2.relax.model.TypedAlbum
import me.drakeet.multitype.MultiTypeAdapter

class AlbumItemBinder(private val layoutId: Int) :
  BaseBindingAdapter<TypedAlbum, ViewDataBinding>() {

  interface ItemClickListener {
    fun onItemClick(album: Album2, type: Int)
  }

  override fun inflate(inflater: LayoutInflater, parent: ViewGroup): ViewDataBinding =
      DataBindingUtil.inflate(inflater, layoutId, parent, false)

  /**
   * The handler keeps the holder rather than an item, so each tap reads the position current at
   * click time and stays correct after rebinds or moves.
   */
  override fun onViewHolderCreated(holder: BindingViewHolder<ViewDataBinding>) {
    holder.itemView.setOnClickListener(ItemClickHandler(holder))
  }

  override fun bindItem(binding: ViewDataBinding, item: TypedAlbum) {
    // Data-binding variable ids used by the item layouts
    binding.setVariable(133, item.album)
    binding.setVariable(32, item.finishedSections)
  }

  internal class ItemClickHandler(private val holder: BindingViewHolder<ViewDataBinding>) :
    View.OnClickListener {
    override fun onClick(v: View?) {
      // A negative position means the holder is no longer tied to an adapter row, so the tap is
      // dropped.
      if (holder.adapterPosition < 0) {
        return
      }
      val adapter = holder.bindingAdapter as MultiTypeAdapter
      // An item of any other type at that index ends the click silently.
      val item = adapter.items[holder.adapterPosition] as? TypedAlbum ?: return
      (adapter as? ItemClickListener)?.onItemClick(item.album, item.type)
    }
  }
}
