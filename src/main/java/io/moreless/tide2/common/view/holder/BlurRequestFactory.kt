package io.moreless.tide2.common.view.holder

import android.net.Uri
import android.view.View
import io.moreless.tide2.model.DailyPic

/** Image requests for a note's watermark drawn blurred: the image service blurs it at the view's width. */
object BlurRequestFactory {
    fun create(view: View, note: DailyPic.NoteWatermark): Uri? {
        val url = note.url ?: return null
        return Uri.parse("$url?imageMogr2/thumbnail/${view.measuredWidth.takeIf { it > 0 } ?: note.width}x/blur/30x15")
    }
}
