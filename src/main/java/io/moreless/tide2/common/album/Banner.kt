package io.moreless.tide2.common.album

import com.squareup.moshi.Json
import io.moreless.tide2.annotation.IntSecTimestamp
import io.moreless.tide2.annotation.RgbaColor
import io.moreless.tide2.model.TextValue
import java.util.Date

/** A banner of the meditation market: a picture that opens [url] (an app or web URI) when clicked. */
class Banner(
        @field:Json(name = "id") val id: String = "",
        @field:Json(name = "title") val title: TextValue = TextValue.EmptyText.INSTANCE,
        @field:Json(name = "image") val image: String = "",
        @field:Json(name = "url") val url: TextValue = TextValue.EmptyText.INSTANCE,
        @field:[Json(name = "mask_color") RgbaColor] val maskColors: IntArray? = null,
        @field:[Json(name = "valid_from") IntSecTimestamp] val validFrom: Date? = null,
        @Transient val isPlaceholder: Boolean = false
) {
    /** Shown from its valid_from time on; a banner without one is always shown. */
    val isActive: Boolean get() = validFrom == null || validFrom.time <= System.currentTimeMillis()

    companion object {
        /** Stands in for the banners while the market loads. */
        @JvmStatic
        fun placeholder() = Banner(isPlaceholder = true)
    }
}
