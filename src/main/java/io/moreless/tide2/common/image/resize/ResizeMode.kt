package io.moreless.tide2.common.image.resize

import android.graphics.Rect
import io.moreless.tide2.common.blur.DailyPicDrawable

/**
 * How a picture is fitted to a requested size when its URL is built (the rect provider of
 * PictureUrlKt's crop): [fill] crops it to exactly that size, with no insets around it.
 */
object ResizeMode {

    private val FILL = object : DailyPicDrawable.RectProvider {
        override fun computeRect(width: Int, height: Int, rect: Rect) {
            rect.setEmpty()
        }
    }

    @JvmStatic
    fun fill(): DailyPicDrawable.RectProvider = FILL
}
