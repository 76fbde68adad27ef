package io.moreless.tide2.model

import com.squareup.moshi.Json

/** The answer to liking or unliking a daily picture: its new count and every date the user likes. */
data class DailyPicLikeResult(
    @field:Json(name = "date") val date: String? = null,
    @field:Json(name = "like_count") val likeCount: Long = 0L,
    @field:Json(name = "liked_dates") val likedDates: List<String> = emptyList()
)
