package io.moreless.tide2.model

import android.os.Parcel
import android.os.Parcelable

/** One media file of a scene: the file name it is stored under and where to download it. */
data class SceneMedia(
    var name: String = "",
    var url: String? = null
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(url)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SceneMedia> {
            override fun createFromParcel(source: Parcel) = SceneMedia(source.readString() ?: "", source.readString())
            override fun newArray(size: Int) = arrayOfNulls<SceneMedia>(size)
        }
    }
}
