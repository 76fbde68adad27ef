@file:JvmName("PictureKt")

package io.moreless.tide2.extension.picture

import android.net.Uri
import io.moreless.tide2.common.blur.DailyPicDrawable
import io.moreless.tide2.extension.support.PictureUrlKt
import io.moreless.tide2.model.DailyPic

/**
 * The picture cropped to [width] x [height] by the image service (PictureUrlKt.getCroppedUrl), as a
 * Uri for an image request.
 */
fun DailyPic.imageUri(width: Int, height: Int, rectProvider: DailyPicDrawable.RectProvider?, ratio: Float,
                      bias: Float = 0f, format: String = "webp"): Uri =
    Uri.parse(PictureUrlKt.getCroppedUrl(this, width, height, rectProvider, ratio, bias, format))
