package io.moreless.tide2.common.model.meditation

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import io.moreless.tide2.common.data.meditation.AlbumMetadata

/** What the album and player pages are first told about a meditation album: its id and cover (as daily recommendations carry it). */
class MeditationMetadata(
        @field:Json(name = "id") val id: String,
        @field:Json(name = "cover") val cover: String?
) : AlbumMetadata {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(cover)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MeditationMetadata> {
            override fun createFromParcel(source: Parcel) = MeditationMetadata(source.readString()!!, source.readString())

            override fun newArray(size: Int) = arrayOfNulls<MeditationMetadata>(size)
        }
    }
}
