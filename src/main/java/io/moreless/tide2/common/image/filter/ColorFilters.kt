package io.moreless.tide2.common.image.filter

import android.graphics.ColorFilter
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter

/** Colour filters for pictures drawn into share images. */
object ColorFilters {

    /** A picture behind a report's text: its colours muted (saturation at 70%). */
    @JvmField
    val BACKGROUND: ColorFilter = ColorMatrixColorFilter(ColorMatrix().apply { setSaturation(0.7f) })
}
