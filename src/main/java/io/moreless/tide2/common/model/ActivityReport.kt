package io.moreless.tide2.common.model

import com.squareup.moshi.Json

/** How many users took part in an album or scene lately, with some of their avatars (activity_report). */
class ActivityReport(
        @field:Json(name = "count") val userCount: Int = 0,
        @field:Json(name = "avatars") val userAvatars: List<String>? = null
)
