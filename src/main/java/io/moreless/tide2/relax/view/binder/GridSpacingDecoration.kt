/*
 * Adds offsets around TypedAlbum cells in a grid fed by a MultiTypeAdapter and leaves all other
 * items without offsets. The top gap depends on whether the row comes right after a Group2 item or
 * on the album's type. The bottom gap grows when a non-album item ends the run of albums.
 * Horizontal offsets are split so that the outer edges get 24 dp and neighbouring cells share the
 * inner gap. The code relies on GridSpanSizeLookup giving albums one span and every other item the
 * full width, so album rows start after full-width items.
 */
package io.moreless.tide2.relax.view.binder

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.moreless.tide2.common.album.Group2
import io.moreless.tide2.common.view2.setEnd
import io.moreless.tide2.common.view2.setStart
import io.moreless.tide2.extension.dpToPxInt
import io.moreless.tide2.relax.model.TypedAlbum

import me.drakeet.multitype.MultiTypeAdapter

class GridSpacingDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        // A negative position (NO_POSITION) means the view has no adapter position, such as while
        // it is being removed, so no offsets are set.
        if (position < 0) return
        val adapter = parent.adapter as MultiTypeAdapter
        val items = adapter.items
        val item = items[position]
        if (item is TypedAlbum) {
            val lp = view.layoutParams as GridLayoutManager.LayoutParams
            // Gives the adapter position of the first cell in this row. Example: position 7 with
            // spanIndex 2 gives 5.
            val localPosition = position - lp.spanIndex
            val span = (parent.layoutManager as GridLayoutManager).spanCount
            // The row gets 16 dp on top when the item just before the row's first cell is a
            // Group2.
            val isFirstRow = localPosition - 1 > 0 && items[localPosition - 1] is Group2
            if (isFirstRow) {
                outRect.top = parent.context.dpToPxInt(16f)
            } else {
                // Rows that are not directly under a Group2 get 16 dp for album type 2 and 24 dp
                // for any other type.
                outRect.top = when (item.type) {
                    2 -> parent.context.dpToPxInt(16f)
                    else -> parent.context.dpToPxInt(24f)
                }
            }
            // Extra bottom space when a non-album item follows up to the start of the next row
            val isLastRow = (position..minOf(
                localPosition + span,
                items.lastIndex
            )).indexOfFirst { items[it] !is TypedAlbum } > 0
            // The scan runs from this cell through the first position of the next row. A non-album
            // found after this cell means the album run ends there. Example: span 3, localPosition
            // 5, position 6, item 8 a Group2: index 2 > 0, so 32 dp below.
            if (isLastRow) {
                outRect.bottom = parent.context.dpToPxInt(32f)
            } else {
                outRect.bottom = 0
            }
            val spacing = parent.context.dpToPxInt(24f)
            val gap = parent.context.dpToPxInt(if (span % 2 == 1) 15f else 16f)
            // Horizontal space per cell so that the outer edges get `spacing` and the cells share the gaps
            val margin = (spacing * 2 + gap * (span - 1)) / span
            // Example at 1 px per dp, span 3: spacing 24 and gap 15 give margin (48+30)/3 = 26.
            // The first cell gets start 24 and end 2, the middle cell 13 on each side, and the
            // last cell start 2 and end 24. Each inner gap is 2+13 = 15. For span 2 the gap is 16
            // and the margin 32, so the cells get 24/8 and 8/24.
            when (lp.spanIndex) {
                0 -> {
                    outRect.setStart(parent.layoutDirection, spacing)
                    outRect.setEnd(parent.layoutDirection, margin - spacing)
                }
                span - 1 -> {
                    outRect.setStart(parent.layoutDirection, margin - spacing)
                    outRect.setEnd(parent.layoutDirection, spacing)
                }
                else -> {
                    outRect.setStart(parent.layoutDirection, margin / 2)
                    outRect.setEnd(parent.layoutDirection, margin / 2)
                }
            }
        }
    }
}
