/*
 * Retrofit calls for purchases: plan listing per region, free-scene claims and three
 * payment-request calls whose responses differ in type. The region fills a path segment, so it is
 * URL-encoded into the path.
 */
package io.moreless.tide2.api;

import io.moreless.tide2.member.model.MemberPlans;
import io.moreless.tide2.model.StringResult;
import io.moreless.tide2.api.purchase.GooglePlayPurchaseData;
import io.moreless.tide2.api.purchase.PaymentArguments;
import io.moreless.tide2.api.purchase.ProductReference;
import io.moreless.tide2.api.purchase.WeChatPaymentRequest;

import kotlin.Unit;

import retrofit2.http.POST;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface PaymentApi {
    /**
     * Returns Unit, the one type ApiClient's converter factory hands to ResponseBodyValidator
     * instead of Moshi.
     */
    @POST("v1/users/self/payments/googleplay/purchase_data")
    Call<Unit> requestGooglePlayPurchaseData(
            @Body GooglePlayPurchaseData body);

    /**
     * The two request_payment calls share PaymentArguments as their body and differ only in
     * provider path and result type.
     */
    @POST("v1/users/self/payments/wechatpay/request_payment")
    Call<WeChatPaymentRequest> requestWechatPayment(
            @Body PaymentArguments body);

    @GET("v1/android_tide_plus_plans/{region}")
    Call<MemberPlans> getTidePlusPlans(@Path("region") String region);

    @POST("v1/users/self/payments/free_scenes")
    Call<ResponseBody> requestFreeScenes(@Body ProductReference body);

    @POST("v1/users/self/payments/alipay/request_payment")
    Call<StringResult> requestAlipayPayment(
            @Body PaymentArguments body);
}
