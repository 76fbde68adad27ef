package io.moreless.tide2.common.graphics.drawable

import android.content.Context
import android.graphics.Point
import android.net.Uri
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.AbstractDraweeController
import com.facebook.drawee.interfaces.DraweeController
import com.facebook.imagepipeline.request.ImageRequest
import io.moreless.tide2.common.blur.DailyPicDrawable
import io.moreless.tide2.extension.support.PictureUrlKt
import io.moreless.tide2.model.DailyPic

/**
 * The note's picture as a blurred window background: a Fresco controller for the picture cropped to the window
 * (blurred like the daily picture's other backgrounds), keyed by note and window size so it is built once.
 */
object LollipopBlur {

    fun isSame(windowSize: Point, note: DailyPic, controller: DraweeController?): Boolean =
        (controller as? AbstractDraweeController<*, *>)?.callerContext == key(windowSize, note)

    fun create(context: Context, windowSize: Point, note: DailyPic, oldController: DraweeController?): DraweeController =
        Fresco.newDraweeControllerBuilder()
            .setOldController(oldController)
            .setCallerContext(key(windowSize, note))
            .setImageRequest(ImageRequest.fromUri(Uri.parse(PictureUrlKt.getCroppedUrl(note, windowSize.x, windowSize.y,
                DailyPicDrawable.DEFAULT_PARAMS_HOLDER.defaultRectProvider, 0.8f, 0f, null))))
            .build()

    private fun key(windowSize: Point, note: DailyPic) = "${note.date}@${windowSize.x}x${windowSize.y}"
}
