package io.moreless.tide2.api.purchase

import com.squareup.moshi.Json

/**
 * What the server answers to a WeChat Pay request: the fields of the WeChat PayReq, plus the
 * server's transaction id.
 */
data class WeChatPaymentRequest(
        @Json(name = "appid") val appId: String?,
        @Json(name = "partnerid") val partnerId: String?,
        @Json(name = "prepayid") val prepayId: String?,
        @Json(name = "package") val packageValue: String?,
        @Json(name = "noncestr") val nonceStr: String?,
        @Json(name = "timestamp") val timestamp: String?,
        @Json(name = "sign") val sign: String?,
        @Json(name = "transaction_id") val transactionId: String?
)
