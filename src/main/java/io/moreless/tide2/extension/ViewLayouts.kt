package io.moreless.tide2.extension

import android.graphics.Point
import android.view.View
import android.view.ViewGroup

/** The view's measured width and height. */
fun View.getMeasuredSize(): Point = Point(measuredWidth, measuredHeight)

/** Takes the view out of its parent, if it has one. */
fun View.removeFromParent() {
    (parent as? ViewGroup)?.removeView(this)
}

/** Runs [action] once, on the view's next layout, with the arguments of [View.OnLayoutChangeListener.onLayoutChange]. */
fun View.onNextLayout(action: (v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int,
                               oldRight: Int, oldBottom: Int) -> Unit) {
    addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
        override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int,
                                    oldRight: Int, oldBottom: Int) {
            v.removeOnLayoutChangeListener(this)
            action(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
        }
    })
}
