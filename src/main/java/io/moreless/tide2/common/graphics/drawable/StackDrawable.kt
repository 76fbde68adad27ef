package io.moreless.tide2.common.graphics.drawable

import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable

/**
 * Layers drawn one over the other, each filling the bounds: the sleep screens' overlay (layer 0
 * the day-progress gradient, layer 1 the shade whose alpha follows the sleep state).
 */
class StackDrawable(layers: Array<Drawable>) : LayerDrawable(layers) {

    /** The drawable of layer [index]. */
    fun getProgressDrawable(index: Int): Drawable? = getDrawable(index)

    /** SleepLockActivity's name for getProgressDrawable. */
    fun getLayer(index: Int): Drawable = getDrawable(index)
}
