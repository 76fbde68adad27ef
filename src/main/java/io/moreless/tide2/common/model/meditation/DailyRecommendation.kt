package io.moreless.tide2.common.model.meditation

import android.content.Context
import com.squareup.moshi.Json
import io.moreless.tide2.common.album.Album
import io.moreless.tide2.config.SessionManager
import io.moreless.tide2.model.TextValue

/** The day's recommended meditation album (v1/meditation/daily_recommendations). */
class DailyRecommendation(
        @field:Json(name = "id") val id: String,
        @field:Json(name = "name") val name: TextValue,
        @field:Json(name = "metadata") val metadata: MeditationMetadata,
        @field:Json(name = "access") val access: String?
) {
    /** Members-only ("subscribe") albums are available to a user whose membership is active; the rest to everyone. */
    fun isAvailable(context: Context): Boolean =
            access != Album.ACCESS_SUBSCRIBE || SessionManager.get(context).user?.isVipActive == true
}
