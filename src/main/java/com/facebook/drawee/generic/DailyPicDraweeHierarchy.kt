package com.facebook.drawee.generic

import android.graphics.drawable.Drawable
import io.moreless.tide2.common.image.blur.BlurMipmapDrawable

/**
 * The app's hierarchy for daily pictures (in Fresco's package to reach GenericDraweeHierarchy's
 * constructor). It keeps the blur radius and scale the picture is shown with and applies them to
 * each blurred picture it is given; without [fadeEnabled] pictures appear without fading in.
 */
class DailyPicDraweeHierarchy(builder: GenericDraweeHierarchyBuilder, fadeEnabled: Boolean) :
    GenericDraweeHierarchy(builder.apply { if (!fadeEnabled) fadeDuration = 0 }) {

    var blurRadius: Float = 0f

    var scale: Float = 1f

    override fun setImage(drawable: Drawable, progress: Float, immediate: Boolean) {
        (drawable as? BlurMipmapDrawable)?.let {
            it.blurRadius = blurRadius
            it.scale = scale
        }
        super.setImage(drawable, progress, immediate)
    }
}
