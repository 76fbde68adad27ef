package io.moreless.tide2.task.share

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.request.ImageRequest
import io.moreless.tide2.extension.blur.toBitmapDeferred
import io.moreless.tide2.model.User

/** The user's avatar for a share image, as a round drawable. */
class AvatarRenderer private constructor() {

    /** Null without a user or an avatar. Waits for the image server, so it runs off the main thread. */
    fun loadAvatarDrawable(context: Context, user: User?): Drawable? {
        val size = (context.resources.displayMetrics.density * 40).toInt()
        val url = user?.getResizedAvatarUrl(size, size)?.takeIf { it.isNotEmpty() } ?: return null
        val bitmap = Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(url), null).toBitmapDeferred().get()
        return RoundedBitmapDrawableFactory.create(context.resources, bitmap).apply { isCircular = true }
    }

    companion object {
        @JvmField
        val instance = AvatarRenderer()
    }
}
