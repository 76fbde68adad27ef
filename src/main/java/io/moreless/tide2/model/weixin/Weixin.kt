package io.moreless.tide2.model.weixin

import com.squareup.moshi.Json

/** WeChat's OAuth token answer (sns/oauth2/access_token). */
data class WeixinAccessToken(
    @field:Json(name = "access_token") val accessToken: String? = null,
    @field:Json(name = "expires_in") val expiresIn: Long = 0,
    @field:Json(name = "refresh_token") val refreshToken: String? = null,
    val openid: String? = null,
    val scope: String? = null,
    val unionid: String? = null
)

/** WeChat's profile of the signed-in user (sns/userinfo). */
data class WeixinUserInfo(
    val openid: String? = null,
    val nickname: String? = null,
    val sex: Int = 0,
    val province: String? = null,
    val city: String? = null,
    val country: String? = null,
    val headimgurl: String? = null,
    val unionid: String? = null
)
