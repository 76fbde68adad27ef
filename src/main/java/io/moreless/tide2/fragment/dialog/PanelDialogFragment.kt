package io.moreless.tide2.fragment.dialog

import android.graphics.Point
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import io.moreless.tide2.fragment.BaseDialogFragment

/**
 * Base of the panels that open from a toolbar action: the panel reveals itself from its anchor, the point on the
 * screen given in the "tide:dialog:panel:anchor" argument.
 */
abstract class PanelDialogFragment : BaseDialogFragment() {

    /** The anchor the panel was opened with, or null. */
    fun getAnchorPoint(): Point? = arguments?.getParcelable(ARG_ANCHOR)

    companion object {
        const val ARG_ANCHOR = "tide:dialog:panel:anchor"

        /** The centre on the screen of the toolbar's view for the menu item (of the toolbar's end when not shown). */
        @JvmStatic
        fun createAnchor(toolbar: Toolbar, item: MenuItem): Point {
            val location = IntArray(2)
            val itemView: View? = toolbar.findViewById(item.itemId)
            return if (itemView != null) {
                itemView.getLocationOnScreen(location)
                Point(location[0] + itemView.width / 2, location[1] + itemView.height / 2)
            } else {
                toolbar.getLocationOnScreen(location)
                Point(location[0] + toolbar.width - toolbar.height / 2, location[1] + toolbar.height / 2)
            }
        }
    }
}
