/*
 * Gives each TypedAlbum one grid column and any other item, or a position outside the list, the
 * full span count, so non-album items take whole rows. Each call reads the adapter and the
 * GridLayoutManager from the RecyclerView.
 */
package io.moreless.tide2.relax.view.binder

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.moreless.tide2.relax.model.TypedAlbum

import me.drakeet.multitype.MultiTypeAdapter

class GridSpanSizeLookup(private val recyclerView: RecyclerView) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        val adapter = recyclerView.adapter as MultiTypeAdapter
        val items = adapter.items
        val item = items.getOrNull(position)
        return if (item is TypedAlbum) {
            1
        } else {
            (recyclerView.layoutManager as GridLayoutManager).spanCount
        }
    }
}
