package io.moreless.tide2.model

import com.squareup.moshi.Json

/** The answer to liking or unliking a daily picture: its new count and every date the user likes. */
data class DailyPicLikeResult(
    @Json(name = "date") val date: String? = null,
    @Json(name = "like_count") val likeCount: Long = 0L,
    @Json(name = "liked_dates") val likedDates: List<String> = emptyList()
)
