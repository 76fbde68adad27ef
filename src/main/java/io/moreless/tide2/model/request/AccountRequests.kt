package io.moreless.tide2.model.request

import android.os.Parcelable
import com.squareup.moshi.Json
import kotlinx.android.parcel.Parcelize

// Request bodies of AccountApi. Those passed between the account screens in a Bundle are Parcelable.

/** A third-party access token (Facebook, QQ, Weibo, Google) or a push device token. */
data class AccessTokenRequest(@Json(name = "access_token") val accessToken: String)

/** The authorization code a WeChat sign-in returns. */
data class AuthBody(@Json(name = "code") val code: String)

/** The key and hash of an avatar uploaded to the media store. */
data class AvatarUpdateRequest(@Json(name = "key") val key: String, @Json(name = "hash") val hash: String)

@Parcelize
data class BindEmailReqBody(
    @Json(name = "email") val email: String,
    @Json(name = "code") val code: String? = null
) : Parcelable

@Parcelize
data class BindPhoneReqBody(
    @Json(name = "phone") val phone: String,
    @Json(name = "country_code") val countryCode: String,
    @Json(name = "code") val code: String? = null
) : Parcelable

data class EmailCodeConfirmRequest(@Json(name = "email") val email: String, @Json(name = "code") val code: String)

data class EmailLoginRequest(@Json(name = "email") val email: String, @Json(name = "password") val password: String)

@Parcelize
data class EmailPasswordResetRequest(
    @Json(name = "email") val email: String,
    @Json(name = "code") val code: String? = null,
    @Json(name = "password") val password: String? = null
) : Parcelable

data class EmailResetCodeConfirmRequest(@Json(name = "email") val email: String, @Json(name = "code") val code: String)

data class EmailResetRequest(@Json(name = "email") val email: String)

@Parcelize
data class EmailSignupRequest(
    @Json(name = "email") val email: String,
    @Json(name = "password") val password: String
) : Parcelable

data class EmailVerificationRequest(@Json(name = "email") val email: String)

/** Password login with a phone number or another account name. */
data class LoginRequest(@Json(name = "account") val account: String, @Json(name = "password") val password: String)

data class PasswordChangeRequest(
    @Json(name = "old_password") val oldPassword: String,
    @Json(name = "password") val password: String
)

data class PhoneCodeRequest(@Json(name = "phone") val phone: String, @Json(name = "country_code") val countryCode: String)

@Parcelize
data class PhoneLoginRequest(
    @Json(name = "phone") val phone: String,
    @Json(name = "country_code") val countryCode: String,
    @Json(name = "code") val code: String
) : Parcelable

@Parcelize
data class PhoneRegistrationConfirmRequest(
    @Json(name = "phone") val phone: String,
    @Json(name = "country_code") val countryCode: String,
    @Json(name = "code") val code: String,
    @Json(name = "password") val password: String? = null
) : Parcelable

/** Changes the profile fields that are set; null fields are left out. */
data class SelfUpdateRequest(
    @Json(name = "nickname") val nickname: String? = null,
    @Json(name = "gender") val gender: Int? = null,
    @Json(name = "birthday") val birthday: String? = null
)

/** The user's app settings kept on the server. */
data class UserSettingsRequest(@Json(name = "settings") val settings: Map<String, Any?>)

data class UserUpdateRequest(
    @Json(name = "nickname") val nickname: String? = null,
    @Json(name = "avatar_url") val avatarUrl: String? = null
)
