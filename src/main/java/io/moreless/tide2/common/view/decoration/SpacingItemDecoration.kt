package io.moreless.tide2.common.view.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spaces the items of a list evenly: every item gets half of [horizontalSpacing] on its left and right and half of
 * [verticalSpacing] on its top and bottom, so neighbours are one spacing apart.
 */
class SpacingItemDecoration(private val horizontalSpacing: Int, private val verticalSpacing: Int) : RecyclerView.ItemDecoration() {

    /** The insets of the item at [position] (the same for every item). */
    fun getDecorInsets(outRect: Rect, position: Int) {
        outRect.set(horizontalSpacing / 2, verticalSpacing / 2, horizontalSpacing - horizontalSpacing / 2,
            verticalSpacing - verticalSpacing / 2)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        getDecorInsets(outRect, parent.getChildAdapterPosition(view))
    }
}
