package io.moreless.tide2.api;

import io.moreless.tide2.member.model.MemberPlans;
import io.moreless.tide2.model.StringResult;
import io.moreless.tide2.api.purchase.GooglePlayPurchaseData;
import io.moreless.tide2.api.purchase.PaymentArguments;
import io.moreless.tide2.api.purchase.ProductReference;
import io.moreless.tide2.api.purchase.WeChatPaymentRequest;

import lI.lIIlI;

import llI.l.lllI;

import okhttp3.ResponseBody;

public interface PaymentApi {
    /**
     * Returns lI.lIIlI, the one type ApiClient's converter factory hands to ResponseBodyValidator
     * instead of Moshi.
     */
    @lllI(I = "v1/users/self/payments/googleplay/purchase_data")
    llI.l_2<lIIlI> requestGooglePlayPurchaseData(
            @llI.l.I_2 GooglePlayPurchaseData body);

    /**
     * WeChat and Alipay requests share PaymentArguments.
     */
    @lllI(I = "v1/users/self/payments/wechatpay/request_payment")
    llI.l_2<WeChatPaymentRequest> requestWechatPayment(
            @llI.l.I_2 PaymentArguments body);

    /**
     * region fills the path segment, so "us" gives v1/android_tide_plus_plans/us.
     */
    @llI.l.lIl_2(I = "v1/android_tide_plus_plans/{region}")
    llI.l_2<MemberPlans> getTidePlusPlans(@llI.l.lIIlI(I = "region") String region);

    @lllI(I = "v1/users/self/payments/free_scenes")
    llI.l_2<ResponseBody> requestFreeScenes(@llI.l.I_2 ProductReference body);

    @lllI(I = "v1/users/self/payments/alipay/request_payment")
    llI.l_2<StringResult> requestAlipayPayment(
            @llI.l.I_2 PaymentArguments body);
}
