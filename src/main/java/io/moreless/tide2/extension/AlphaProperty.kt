/*
 * Exposes a drawable's alpha to property animators, read through DrawableCompat and written
 * straight to the drawable.
 */
package io.moreless.tide2.extension

import android.graphics.drawable.Drawable
import android.util.Property
import androidx.core.graphics.drawable.DrawableCompat

/** A drawable's alpha (0-255) as an animatable property. */
object AlphaProperty : Property<Drawable, Int>(Int::class.java, "alpha") {

    override fun get(drawable: Drawable): Int = DrawableCompat.getAlpha(drawable)

    override fun set(drawable: Drawable, value: Int) {
        // The value passes through unchecked, so animators should stay within 0-255.
        drawable.alpha = value
    }
}
