package io.moreless.tide2.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import io.moreless.tide2.annotation.IntSecTimestamp
import io.moreless.tide2.config.MoshiHolder
import io.moreless.tide2.extension.DateExtensionsKt
import java.util.Date

/**
 * The picture and note of one day ("yyyy-MM-dd"): a row of `dailypics`, read from
 * GET v1/dailypics. content maps a language code to the note in that language. It is parcelled in
 * that JSON form.
 */
data class DailyPic(
    var date: String = "",
    var content: Map<String, Content> = emptyMap(),
    @field:Json(name = "pic_url")
    var picUrl: String = "",
    @field:Json(name = "updated_at")
    @field:IntSecTimestamp
    var updatedAt: Date = Date(0),
    /** The like count the backend sent with the picture. */
    @field:Json(name = "like_count")
    var remoteLikeCount: Long = 0,
    var watermark: NoteWatermark? = null
) : Parcelable {
    /** The user's like state, joined from `dailypic_states`; not stored in this table. */
    @Transient
    var state: DailyPicState? = null

    /** A stand-in shown while the day's picture loads. */
    @Transient
    var isPlaceholder: Boolean = false

    /** The day identifies the picture. */
    val id: String get() = date

    val url: String get() = picUrl

    val imageUrl: String get() = picUrl

    /** Liked by the user, as last stored in [state]. */
    val isLiked: Boolean get() = state?.isLiked == true

    /** The shown like count: the stored [state]'s, else the one the backend sent. */
    val likeCount: Long get() = state?.likeCount ?: remoteLikeCount

    /** The day the note is for (its [date]), at the start of that day. */
    val createdAt: Date get() = DateExtensionsKt.parseGregorianDate(date)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(MoshiHolder.INSTANCE.moshi.adapter(DailyPic::class.java).toJson(this))
        dest.writeInt(if (isPlaceholder) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DailyPic> {
            override fun createFromParcel(source: Parcel): DailyPic =
                MoshiHolder.INSTANCE.moshi.adapter(DailyPic::class.java).fromJson(source.readString()!!)!!.also {
                    it.isPlaceholder = source.readInt() != 0
                }

            override fun newArray(size: Int) = arrayOfNulls<DailyPic>(size)
        }
    }

    /** The note in the context's language (a "zh-Hans"-style tag or its language), else the English one, else any. */
    fun getContent(context: Context): Content? {
        val locale = context.resources.configuration.locale
        return content[locale.toLanguageTag()] ?: content.entries.firstOrNull { it.key.substringBefore('-') == locale.language }?.value
                ?: content["en"] ?: content.values.firstOrNull()
    }

    /** The note of one language. */
    data class Content(
        var title: StyledString? = null,
        var subtitle: StyledString? = null,
        var url: String? = null,
        var content: StyledString? = null
    ) {
        val text: String? get() = content?.text
    }

    /** A picture laid over the note (e.g. a festival mark) and its size in pixels. */
    data class NoteWatermark(
        var url: String? = null,
        var width: Int = 0,
        var height: Int = 0
    )
}
