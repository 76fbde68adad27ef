/*
 * Sets a view's horizontal and vertical scale to one factor, keeping its proportions.
 */
package io.moreless.tide2.common.util.view

import android.view.View

/** Scales views evenly. */
object ViewScaleHelper {

    fun setScale(view: View, scale: Float) {
        view.scaleX = scale
        view.scaleY = scale
    }
}
