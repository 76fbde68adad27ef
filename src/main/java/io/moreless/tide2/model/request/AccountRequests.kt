package io.moreless.tide2.model.request

import android.os.Parcelable
import com.squareup.moshi.Json
import kotlinx.android.parcel.Parcelize

// Request bodies of AccountApi. Those passed between the account screens in a Bundle are Parcelable.

/** A third-party access token (Facebook, QQ, Weibo, Google) or a push device token. */
data class AccessTokenRequest(@field:Json(name = "access_token") val accessToken: String)

/** The authorization code a WeChat sign-in returns. */
data class AuthBody(@field:Json(name = "code") val code: String)

/** The key and hash of an avatar uploaded to the media store. */
data class AvatarUpdateRequest(@field:Json(name = "key") val key: String, @field:Json(name = "hash") val hash: String)

@Parcelize
data class BindEmailReqBody(
    @field:Json(name = "email") val email: String,
    @field:Json(name = "code") val code: String? = null
) : Parcelable

@Parcelize
data class BindPhoneReqBody(
    @field:Json(name = "phone") val phone: String,
    @field:Json(name = "country_code") val countryCode: String,
    @field:Json(name = "code") val code: String? = null
) : Parcelable

data class EmailCodeConfirmRequest(@field:Json(name = "email") val email: String, @field:Json(name = "code") val code: String)

data class EmailLoginRequest(@field:Json(name = "email") val email: String, @field:Json(name = "password") val password: String)

@Parcelize
data class EmailPasswordResetRequest(
    @field:Json(name = "email") val email: String,
    @field:Json(name = "code") val code: String? = null,
    @field:Json(name = "password") val password: String? = null
) : Parcelable

data class EmailResetCodeConfirmRequest(@field:Json(name = "email") val email: String, @field:Json(name = "code") val code: String)

data class EmailResetRequest(@field:Json(name = "email") val email: String)

@Parcelize
data class EmailSignupRequest(
    @field:Json(name = "email") val email: String,
    @field:Json(name = "password") val password: String
) : Parcelable

data class EmailVerificationRequest(@field:Json(name = "email") val email: String)

/** Password login with a phone number or another account name. */
data class LoginRequest(@field:Json(name = "account") val account: String, @field:Json(name = "password") val password: String)

data class PasswordChangeRequest(
    @field:Json(name = "old_password") val oldPassword: String,
    @field:Json(name = "password") val password: String
)

data class PhoneCodeRequest(@field:Json(name = "phone") val phone: String, @field:Json(name = "country_code") val countryCode: String)

@Parcelize
data class PhoneLoginRequest(
    @field:Json(name = "phone") val phone: String,
    @field:Json(name = "country_code") val countryCode: String,
    @field:Json(name = "code") val code: String
) : Parcelable

@Parcelize
data class PhoneRegistrationConfirmRequest(
    @field:Json(name = "phone") val phone: String,
    @field:Json(name = "country_code") val countryCode: String,
    @field:Json(name = "code") val code: String,
    @field:Json(name = "password") val password: String? = null
) : Parcelable

/** Changes the profile fields that are set; null fields are left out. */
data class SelfUpdateRequest(
    @field:Json(name = "nickname") val nickname: String? = null,
    @field:Json(name = "gender") val gender: Int? = null,
    @field:Json(name = "birthday") val birthday: String? = null
)

/** The user's app settings kept on the server. */
data class UserSettingsRequest(@field:Json(name = "settings") val settings: Map<String, Any?>)

data class UserUpdateRequest(
    @field:Json(name = "nickname") val nickname: String? = null,
    @field:Json(name = "avatar_url") val avatarUrl: String? = null
)
