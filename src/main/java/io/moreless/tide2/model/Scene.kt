package io.moreless.tide2.model

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

/**
 * A scene (sound + picture) from the market or the presets. Stored in the `scenes` table (columns
 * = the properties below, see TideDatabase_Impl); read from the API as JSON.
 */
class Scene() : Parcelable {

    var id: String = ""
    var name: TextValue? = null
    var types: List<String>? = null
    var tags: List<String>? = null
    /** Any of "free", "subscribe", "purchase"; empty means free. */
    var access: List<String>? = null
    var features: List<Feature>? = null
    @field:Json(name = "cover_url")
    var coverUrl: String? = null
    @field:Json(name = "thumb_url")
    var thumbUrl: String? = null
    @field:Json(name = "icon_url")
    var iconUrl: String? = null
    @field:Json(name = "demo_sound_url")
    var demoSoundUrl: String? = null
    var description: TextValue? = null
    @field:Json(name = "description_author")
    var descriptionAuthor: TextValue? = null
    @field:Json(name = "sub_title")
    var subTitle: TextValue? = null
    @field:Json(name = "scene_masks")
    var sceneMasks: IntArray? = null
    @field:Json(name = "primary_color")
    @field:io.moreless.tide2.annotation.RgbaColor
    var primaryColor: Int = 0
    @field:Json(name = "secondary_color")
    @field:io.moreless.tide2.annotation.RgbaColor
    var secondaryColor: Int = 0
    @field:Json(name = "updated_at")
    var updatedAt: Long = 0
    var playlist: List<Playlist>? = null
    @Transient
    var isPreset: Boolean = false
    @Transient
    var position: Int = 0
    @Transient
    var isDeleted: Boolean = false
    @Transient
    var isPurchased: Boolean = false
    /** The updatedAt of the newest version on the server; newer than updatedAt means outdated. */
    @Transient
    var newUpdatedAt: Long = 0
    @field:Json(name = "alipay_product")
    var alipayProduct: Product? = null
    @field:Json(name = "google_play_product")
    var googlePlayProduct: Product? = null

    /** Whether the scene's media are on the device (set by the file manager, not stored). */
    @Transient
    var isDownloaded: Boolean = false

    constructor(id: String, name: TextValue?) : this() {
        this.id = id
        this.name = name
    }

    val title: TextValue? get() = name

    val summary: TextValue? get() = subTitle ?: description

    val isFree: Boolean get() = access.isNullOrEmpty() || access!!.contains(ACCESS_FREE)

    val isMemberOnly: Boolean get() = access?.contains(ACCESS_SUBSCRIBE) == true && !isFree

    val isPaid: Boolean get() = access?.contains(ACCESS_PURCHASE) == true

    val isOutdated: Boolean get() = newUpdatedAt > updatedAt

    /** The colour the scene is drawn in: its primary colour. */
    val displayColor: Int get() = primaryColor

    /** Offered through the membership (not free); the list hides it from users without one. */
    val isAvailable: Boolean get() = isMemberOnly

    /** A paid scene this user has bought. */
    val isUnlocked: Boolean get() = isPaid && isPurchased

    /** The product of this scene in the preferred payment method, with its price (set by the scene list). */
    @Transient
    var product: io.moreless.tide2.api.purchase.ProductInfo? = null

    /** Whether the scene has a sound demo to preview (set by the scene lists). */
    @Transient
    var haveDemo: Boolean = false

    /** Whether some of the downloaded scene's media are missing (set by the scene lists). */
    @Transient
    var isCorrupted: Boolean = false

    val isPlaceholder: Boolean get() = id == PLACEHOLDER_ID

    /** Rows show the same scene when the ids match, and need no rebind while the scenes are equal. */
    object SceneDiffCallback : androidx.recyclerview.widget.DiffUtil.ItemCallback<Scene>() {
        override fun areItemsTheSame(oldItem: Scene, newItem: Scene): Boolean = oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: Scene, newItem: Scene): Boolean = oldItem == newItem
    }

    fun hasDemo(): Boolean = !demoSoundUrl.isNullOrEmpty()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Scene) return false
        return id == other.id && updatedAt == other.updatedAt && isPurchased == other.isPurchased &&
                isDeleted == other.isDeleted && position == other.position && isDownloaded == other.isDownloaded
    }

    override fun hashCode(): Int = id.hashCode()

    override fun toString(): String = "Scene(id=$id, name=$name, types=$types, updatedAt=$updatedAt)"

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeParcelable(name, flags)
        dest.writeStringList(types)
        dest.writeStringList(tags)
        dest.writeStringList(access)
        dest.writeTypedList(features)
        dest.writeString(coverUrl)
        dest.writeString(thumbUrl)
        dest.writeString(iconUrl)
        dest.writeString(demoSoundUrl)
        dest.writeParcelable(description, flags)
        dest.writeParcelable(descriptionAuthor, flags)
        dest.writeParcelable(subTitle, flags)
        dest.writeIntArray(sceneMasks)
        dest.writeInt(primaryColor)
        dest.writeInt(secondaryColor)
        dest.writeLong(updatedAt)
        dest.writeTypedList(playlist)
        dest.writeInt(if (isPreset) 1 else 0)
        dest.writeInt(position)
        dest.writeInt(if (isDeleted) 1 else 0)
        dest.writeInt(if (isPurchased) 1 else 0)
        dest.writeLong(newUpdatedAt)
        dest.writeParcelable(alipayProduct, flags)
        dest.writeParcelable(googlePlayProduct, flags)
        dest.writeInt(if (isDownloaded) 1 else 0)
    }

    override fun describeContents(): Int = 0

    /** A feature line shown on the scene's detail page. */
    data class Feature(
        var icon: String? = null,
        var text: TextValue? = null
    ) : Parcelable {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(icon)
            dest.writeParcelable(text, flags)
        }

        override fun describeContents(): Int = 0

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Feature> {
                override fun createFromParcel(source: Parcel) =
                    Feature(source.readString(), source.readParcelable(TextValue::class.java.classLoader))

                override fun newArray(size: Int) = arrayOfNulls<Feature>(size)
            }
        }
    }

    /** A product that buys the scene in one store; price in yuan. */
    data class Product(
        var id: String = "",
        var price: Double = 0.0
    ) : Parcelable {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(id)
            dest.writeDouble(price)
        }

        override fun describeContents(): Int = 0

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Product> {
                override fun createFromParcel(source: Parcel) = Product(source.readString() ?: "", source.readDouble())
                override fun newArray(size: Int) = arrayOfNulls<Product>(size)
            }
        }
    }

    companion object {
        const val ACCESS_FREE = "free"
        const val ACCESS_SUBSCRIBE = "subscribe"
        const val ACCESS_PURCHASE = "purchase"
        const val PLACEHOLDER_ID = "placeholder"
        const val NONE_ID = "none"

        @JvmField
        val CREATOR = object : Parcelable.Creator<Scene> {
            override fun createFromParcel(source: Parcel): Scene {
                val loader = Scene::class.java.classLoader
                return Scene().apply {
                    id = source.readString() ?: ""
                    name = source.readParcelable(loader)
                    types = source.createStringArrayList()
                    tags = source.createStringArrayList()
                    access = source.createStringArrayList()
                    features = source.createTypedArrayList(Feature.CREATOR)
                    coverUrl = source.readString()
                    thumbUrl = source.readString()
                    iconUrl = source.readString()
                    demoSoundUrl = source.readString()
                    description = source.readParcelable(loader)
                    descriptionAuthor = source.readParcelable(loader)
                    subTitle = source.readParcelable(loader)
                    sceneMasks = source.createIntArray()
                    primaryColor = source.readInt()
                    secondaryColor = source.readInt()
                    updatedAt = source.readLong()
                    @Suppress("UNCHECKED_CAST")
                    playlist = source.createTypedArrayList(Playlist.CREATOR as Parcelable.Creator<Playlist>)
                    isPreset = source.readInt() != 0
                    position = source.readInt()
                    isDeleted = source.readInt() != 0
                    isPurchased = source.readInt() != 0
                    newUpdatedAt = source.readLong()
                    alipayProduct = source.readParcelable(loader)
                    googlePlayProduct = source.readParcelable(loader)
                    isDownloaded = source.readInt() != 0
                }
            }

            override fun newArray(size: Int) = arrayOfNulls<Scene>(size)
        }

        /** Stands in for a scene that is still loading. */
        @JvmStatic
        val placeholderScene: Scene = Scene(PLACEHOLDER_ID, null)

        /** The "no scene" choice (e.g. an alarm without a wake scene). */
        @JvmStatic
        val noneScene: Scene = Scene(NONE_ID, null)

        /** The scene used for a type when none was chosen: the first preset of that type. */
        @JvmStatic
        fun getDefaultScene(type: String): Scene = Scene("preset_$type", null).apply {
            types = listOf(type)
            isPreset = true
        }

        /** A colour from the API is usable when it is set and fully opaque. */
        @JvmStatic
        fun isValidColor(color: Int): Boolean = color != 0 && Color.alpha(color) == 0xFF
    }
}
