/*
 * Holds one meditation album that Moshi fills from the JSON fields named in each @Json annotation.
 * It serves the Album2 getters from those fields and derives the section count and access from the
 * section list. It writes itself to a Parcel field by field, and CREATOR reads the fields back in
 * exactly that order. Nullable dates travel as -1. Equality uses the id, updatedAt and sections,
 * while the hash uses only the id.
 */
package io.moreless.tide2.common.album

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import io.moreless.tide2.annotation.IntSecTimestamp
import io.moreless.tide2.annotation.RgbaColor
import io.moreless.tide2.model.TextValue
import java.util.Date

/**
 * A meditation album with its sections, as the API serves it (MeditationService.getAlbum /
 * getGroupAlbums) and as recent_meditations embeds it. The access of the whole album is the
 * strictest access of its sections: "subscribe" when any section needs a membership.
 */
class Album(
        @field:Json(name = "id") private val id: String,
        @field:Json(name = "name") private val name: TextValue,
        @field:Json(name = "image") private val image: String,
        @field:Json(name = "description") private val description: TextValue,
        @field:Json(name = "regions") val regions: List<String>?,
        @field:Json(name = "tags") val tags: List<String>?,
        @field:Json(name = "duration_description") private val durationDescription: TextValue,
        @field:[Json(name = "primary_color") RgbaColor] private val primaryColor: Int,
        @field:[Json(name = "mask_color") RgbaColor] private val maskColors: IntArray?,
        @field:Json(name = "style") val style: Album2.Style?,
        @field:[Json(name = "fresh_until") IntSecTimestamp] private val freshUntil: Date?,
        @field:Json(name = "sections") val sections: List<Section>,
        @field:Json(name = "require_continuous") val isRequireContinuous: Boolean,
        @field:[Json(name = "updated_at") IntSecTimestamp] val updatedAt: Date?,
        @field:[Json(name = "created_at") IntSecTimestamp] val createdAt: Date?
) : Album2 {

    override fun getId() = id

    override fun getName() = name

    override fun getImage() = image

    override fun getDescription() = description

    override fun getPrimaryColor() = primaryColor

    override fun getMaskColors() = maskColors

    override fun getDurationDescription() = durationDescription

    override fun getFreshUntil() = freshUntil

    /**
     * The count is the size of the parsed list, so it changes only with the sections themselves.
     */
    override fun getSectionCount() = sections.size

    /**
     * For example, sections with the accesses free, subscribe, free give "subscribe". An empty
     * list, or sections with any other access strings, give "free".
     */
    override fun getSectionAccess(): String =
            if (sections.any { it.access == ACCESS_SUBSCRIBE }) ACCESS_SUBSCRIBE else ACCESS_FREE

    /**
     * Real albums always answer false here.
     */
    override fun isPlaceholder() = false

    /** An album without a fresh-until date is never marked fresh. */
    override fun isFresh() = freshUntil != null && Album2.AlbumUtils.isFresh(this)

    override fun getSafePrimaryColor() = Album2.AlbumUtils.getSafePrimaryColor(this)

    /**
     * Returns the first section whose id equals the given one, or null if none matches. With
     * duplicate ids, the earlier section is returned.
     */
    fun findSection(sectionId: String?): Section? = sections.firstOrNull { it.id == sectionId }

    override fun describeContents() = 0

    /**
     * This write order is the contract with createFromParcel. A new field must be written and read
     * at the same position in both.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeParcelable(name, flags)
        dest.writeString(image)
        dest.writeParcelable(description, flags)
        dest.writeStringList(regions)
        dest.writeStringList(tags)
        dest.writeParcelable(durationDescription, flags)
        dest.writeInt(primaryColor)
        dest.writeIntArray(maskColors)
        dest.writeParcelable(style, flags)
        // A null date is written as -1L, and readDate turns any negative value back into null. For
        // example, null becomes -1 and then null again.
        dest.writeLong(freshUntil?.time ?: -1L)
        // The count goes first so that the reader knows how many sections to read. Each section
        // then writes its own fields inline, which Section.CREATOR reads back.
        dest.writeInt(sections.size)
        sections.forEach { it.writeToParcel(dest, flags) }
        // The Boolean is stored as an int: 1 for true and 0 for false. It reads back as true for
        // any non-zero value.
        dest.writeInt(if (isRequireContinuous) 1 else 0)
        dest.writeLong(updatedAt?.time ?: -1L)
        dest.writeLong(createdAt?.time ?: -1L)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Album) return false
        // The name, image, colours and other fields do not take part in equality.
        return id == other.id && updatedAt == other.updatedAt && sections == other.sections
    }

    /**
     * Hashing by id alone stays consistent with equals, because equal albums always share the same
     * id.
     */
    override fun hashCode() = id.hashCode()

    override fun toString() = "Album(id=$id, name=$name, sections=${sections.size}, updatedAt=$updatedAt)"

    companion object {
        const val ACCESS_FREE = "free"
        const val ACCESS_SUBSCRIBE = "subscribe"

        /**
         * Every date read uses this helper, so each of the three nullable dates reads back as null
         * when -1 was written.
         */
        private fun Parcel.readDate() = readLong().takeIf { it >= 0 }?.let { Date(it) }

        @JvmField
        val CREATOR = object : Parcelable.Creator<Album> {
            override fun createFromParcel(source: Parcel): Album {
                val loader = Album::class.java.classLoader
                // The id, name, image, description and duration description must not be null in
                // the parcel, or the !! operators throw. The style may be null.
                return Album(source.readString()!!, source.readParcelable(loader)!!, source.readString()!!,
                        source.readParcelable(loader)!!, source.createStringArrayList(), source.createStringArrayList(),
                        source.readParcelable(loader)!!, source.readInt(), source.createIntArray(),
                        source.readParcelable(loader), source.readDate(),
                        List(source.readInt()) { Section.CREATOR.createFromParcel(source) as Section },
                        source.readInt() != 0, source.readDate(), source.readDate())
            }

            // The array comes back filled with nulls for the framework to fill.
            override fun newArray(size: Int) = arrayOfNulls<Album>(size)
        }
    }
}
