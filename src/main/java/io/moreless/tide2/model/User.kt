package io.moreless.tide2.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import io.moreless.tide2.annotation.IntSecTimestamp
import io.moreless.tide2.config.MoshiHolder
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * The signed-in account as the API returns it (GET self, login responses). It is parcelled in that
 * JSON form.
 */
class User : Parcelable {

    var id: String = ""
    var nickname: String? = null
    @field:Json(name = "avatar_url")
    var avatarUrl: String? = null
    @field:Json(name = "created_at")
    @field:IntSecTimestamp
    var createdAt: Date? = null
    var vip: Vip? = null
    /** 4 marks a membership granted outside the stores (it never counts as legacy). */
    @field:Json(name = "premium_type")
    var premiumType: Int = 0
    /** 0 not set, 1 male, 2 female. */
    var gender: Int = 0
    /** yyyy-MM-dd, or null when not set. */
    var birthday: String? = null
    var email: String? = null
    @field:Json(name = "email_verified")
    var emailVerified: Boolean = false
    var phone: String? = null
    @field:Json(name = "country_code")
    var countryCode: String? = null
    /** Linked third-party accounts by provider (wechat, qq, weibo, facebook, google). */
    var bindings: Map<String, Boolean>? = null

    /** The id the app keys local data with. */
    val userId: String get() = id

    val isVipActive: Boolean get() = vip?.isActive == true

    val isVipExpired: Boolean get() = vip?.status == Vip.ExpiryStatus.EXPIRED

    val status: Membership.Status
        get() {
            val vip = vip ?: return Membership.Status.NONE
            if (vip.isLifetimeMember) return Membership.Status.LIFETIME
            return Membership.Status.valueOf(vip.status.name)
        }

    /** Days since the account was created, counting the first day as day 1. */
    val registeredDays: Int
        get() {
            val created = createdAt ?: return 0
            return (TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - created.time) + 1).toInt()
        }

    /** The avatar scaled on the image server to fit width x height pixels. */
    fun getResizedAvatarUrl(width: Int, height: Int): String? {
        val url = avatarUrl ?: return null
        if (url.isEmpty()) return url
        val separator = if (url.contains('?')) '|' else '?'
        return "$url${separator}imageView2/1/w/$width/h/$height"
    }

    override fun equals(other: Any?): Boolean = other is User && other.id == id &&
            other.nickname == nickname && other.avatarUrl == avatarUrl && other.vip == vip

    override fun hashCode(): Int = id.hashCode()

    override fun toString(): String = "User(id=$id, nickname=$nickname, vip=$vip)"

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(MoshiHolder.INSTANCE.moshi.adapter(User::class.java).toJson(this))
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<User> {
            override fun createFromParcel(source: Parcel): User =
                MoshiHolder.INSTANCE.moshi.adapter(User::class.java).fromJson(source.readString()!!)!!

            override fun newArray(size: Int) = arrayOfNulls<User>(size)
        }
    }

    /** The membership: when it started and ends. */
    data class Vip(
        @field:Json(name = "created_at")
        @field:IntSecTimestamp
        var createdAt: Date? = null,
        @field:Json(name = "expired_at")
        @field:IntSecTimestamp
        var expiredAt: Date = Date(0),
        @field:Json(name = "lifetime_member")
        var isLifetimeMember: Boolean = false
    ) {
        val status: ExpiryStatus
            get() {
                if (isLifetimeMember) return ExpiryStatus.LIFETIME
                val left = expiredAt.time - System.currentTimeMillis()
                return when {
                    createdAt == null && expiredAt.time == 0L -> ExpiryStatus.NONE
                    left <= 0 -> ExpiryStatus.EXPIRED
                    left <= WILL_EXPIRE_MILLIS -> ExpiryStatus.WILL_EXPIRE
                    else -> ExpiryStatus.ACTIVATED
                }
            }

        /** The membership gives access now. */
        val isActive: Boolean get() = status.let { it == ExpiryStatus.ACTIVATED || it == ExpiryStatus.WILL_EXPIRE || it == ExpiryStatus.LIFETIME }

        /** Same as isActive: a membership that has not run out. */
        val isValid: Boolean get() = isActive

        enum class ExpiryStatus {
            NONE, ACTIVATED, WILL_EXPIRE, EXPIRED, LIFETIME;

            /** Member features (e.g. the daily wallpaper) are on: the membership has not run out. */
            val isEnabled: Boolean get() = this == ACTIVATED || this == WILL_EXPIRE || this == LIFETIME
        }

        companion object {
            /** Memberships that end within this time show the "will expire" state. */
            val WILL_EXPIRE_MILLIS = TimeUnit.DAYS.toMillis(7)
        }
    }

    object Membership {
        enum class Status(@JvmField val isVip: Boolean) {
            NONE(false), ACTIVATED(true), WILL_EXPIRE(true), EXPIRED(false), LIFETIME(true)
        }
    }
}
