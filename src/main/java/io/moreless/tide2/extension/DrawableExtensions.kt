package io.moreless.tide2.extension

import android.graphics.drawable.Drawable
import com.facebook.drawee.drawable.ArrayDrawable
import com.facebook.drawee.drawable.DrawableParent
import io.moreless.tide2.common.blur.AnimatedBackgroundDrawable
import io.moreless.tide2.common.image.blur.BlurMipmapDrawable

object DrawableExtensions {

    /**
     * The blurred picture a background drawable currently shows, found through its hierarchy's
     * layers and wrappers; null while no picture is set.
     */
    @JvmStatic
    fun findPrimaryDrawable(drawable: Drawable?): BlurMipmapDrawable? = when (drawable) {
        null -> null
        is BlurMipmapDrawable -> drawable
        is AnimatedBackgroundDrawable -> findPrimaryDrawable(drawable.actualDrawable)
        is ArrayDrawable -> (drawable.numberOfLayers - 1 downTo 0).asSequence()
            .mapNotNull { findPrimaryDrawable(drawable.getDrawable(it)) }.firstOrNull()
        is DrawableParent -> findPrimaryDrawable(drawable.drawable)
        else -> null
    }
}
