package io.moreless.tide2.model

import android.content.Context
import com.squareup.moshi.Json
import io.moreless.tide2.annotation.IntSecTimestamp
import java.util.Date

/**
 * One row of the announcements table. [content] holds the localized pages keyed by locale
 * ("zh_CN", "zh", "en", ...); the targeting columns are read by DailyPicRepository.filterPics:
 * [type] is the login status (1 signed in, 2 signed out, else anyone), [ids] the membership
 * codes (empty or 0 for everyone), [countries] and [channels] the allowed regions and channels,
 * [rule] the app-version rule.
 */
data class Announcement(
    @field:Json(name = "id") val id: String = "",
    @field:Json(name = "content") val content: Map<String, Entry> = emptyMap(),
    @field:Json(name = "valid_from") @field:IntSecTimestamp val validFrom: Date = Date(0),
    @field:Json(name = "valid_to") @field:IntSecTimestamp val validTo: Date = Date(0),
    @field:Json(name = "platforms") val platforms: List<String>? = null,
    /** Column androidVersions. */
    @field:Json(name = "android_versions") val rule: String? = null,
    /** Column regions. */
    @field:Json(name = "regions") val countries: List<String>? = null,
    /** Column androidChannels. */
    @field:Json(name = "android_channels") val channels: List<String>? = null,
    /** Column vipStatus. */
    @field:Json(name = "vip_status") val ids: IntArray? = null,
    /** Column loginStatus. */
    @field:Json(name = "login_status") val type: Int = 0,
    @field:Json(name = "updated_at") @field:IntSecTimestamp val updatedAt: Date = Date(0),
    @field:Json(name = "created_at") @field:IntSecTimestamp val createdAt: Date = Date(0),
    var read: Boolean = false
) {

    /** The page for the context's locale: full locale first, then its language, then English, then any. */
    fun getPicture(context: Context): Entry? {
        val locale = context.resources.configuration.locale
        return content[locale.toString()] ?: content[locale.language] ?: content["en"] ?: content.values.firstOrNull()
    }

    /** One localized page: the picture, the banner below it and the link opened on tap. */
    data class Entry(
        @field:Json(name = "picture") val picture: String? = null,
        @field:Json(name = "banner") val banner: String? = null,
        @field:Json(name = "link") val link: String? = null
    )
}
