package io.moreless.tide2.common.blur.drawable

import android.graphics.drawable.Drawable
import androidx.appcompat.graphics.drawable.DrawableWrapper

/**
 * Shows [drawable] at a given size: its intrinsic width and height are [width] and [height] (a value of 0 or less
 * keeps the wrapped drawable's own), so compound drawables of a text view are drawn at that size.
 */
class ResizedDrawable(drawable: Drawable, private val width: Int, private val height: Int) : DrawableWrapper(drawable) {

    override fun getIntrinsicWidth(): Int = if (width > 0) width else super.getIntrinsicWidth()

    override fun getIntrinsicHeight(): Int = if (height > 0) height else super.getIntrinsicHeight()
}
