/*
 * Copies a WeChat payment request from the app's API model into the WeChat SDK's PayReq, one field
 * at a time, through a single shared instance; PayReq fields not listed here are left unset.
 */
package io.moreless.tide2.task;

import com.tencent.mm.opensdk.modelpay.PayReq;

import io.moreless.tide2.api.purchase.WeChatPaymentRequest;

import kotlin.jvm.internal.Intrinsics;

public final class PayRequestMapper {

    public static final PayRequestMapper instance = new PayRequestMapper();

    private PayRequestMapper() {
    }

    /**
     * Throws if request is null; each value is copied exactly as its getter returns it, with no
     * checks or conversion.
     */
    public final PayReq toPayReq(WeChatPaymentRequest request) {
        Intrinsics.checkParameterIsNotNull(request, "request");
        PayReq payReq = new PayReq();
        payReq.appId = request.getAppId();
        payReq.partnerId = request.getPartnerId();
        payReq.prepayId = request.getPrepayId();
        payReq.packageValue = request.getPackageValue();
        payReq.nonceStr = request.getNonceStr();
        payReq.timeStamp = request.getTimestamp();
        payReq.sign = request.getSign();
        return payReq;
    }

}
