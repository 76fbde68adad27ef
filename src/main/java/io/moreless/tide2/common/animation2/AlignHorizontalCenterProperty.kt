/*
 * Slides a view sideways through translationX so that a fraction from 0 to 1 carries its center
 * toward its parent's horizontal center; get divides the current translation by the same center
 * distance that set multiplies by.
 */
package io.moreless.tide2.common.animation2

import android.util.Property
import android.view.View

/**
 * 0 leaves the view where it is laid out, 1 moves its center onto the horizontal center of its parent.
 */
object AlignHorizontalCenterProperty : Property<View, Float>(Float::class.java, "alignHorizontalCenter") {
    override fun get(view: View): Float {
        return getOffset(view)
    }

    override fun set(view: View, value: Float) {
        setOffset(view, value)
    }

    private fun getOffset(view: View): Float {
        val parent = view.parent as View
        val x = view.left + (view.right - view.left) / 2
        val parentCenter = (parent.right - parent.left) / 2
        return -view.translationX / (x - parentCenter)
    }

    private fun setOffset(view: View, offset: Float) {
        if (view.width == 0) {
            return
        }
        val parent = view.parent as View
        val x = view.left + (view.right - view.left) / 2
        val parentCenter = (parent.right - parent.left) / 2
        val delta = x - parentCenter
        // Example: left 100 and width 200 give a center of 200, and a parent width of 1000 gives
        // 500, so delta is -300; offset 1 sets translationX to 300 and 0.5 sets it to 150.
        view.translationX = -offset * delta
        assert(offset - -view.translationX / delta < 0.01)
    }
}
