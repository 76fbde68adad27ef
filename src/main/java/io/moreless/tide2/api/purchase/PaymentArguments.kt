package io.moreless.tide2.api.purchase

import com.squareup.moshi.Json

/**
 * Body of the WeChat Pay and Alipay payment requests: the product to pay for and, for a paid
 * scene, the scene's id.
 */
data class PaymentArguments(
        @Json(name = "product_id") val productId: String?,
        @Json(name = "scene_id") val sceneId: String? = null
)
