/*
 * Runs one WeChat payment. onCreate asks the payment API for an order for the intent's product,
 * turns the reply into a WeChat PayReq tagged with the transaction ID, and hands it to the WeChat
 * app. The answer comes back either as a new intent with the payment-result action or through the
 * static pendingResp, which onResume checks, and the handled flag lets only the first of these
 * reach handleResult. handleResult maps the WeChat error code to an activity result and finishes,
 * while failures before that point finish with their own codes.
 */
package io.moreless.tide2.activity.payment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import io.moreless.tide2.api.ApiClient;
import io.moreless.tide2.api.PaymentApi;
import io.moreless.tide2.config.Logger;
import io.moreless.tide2.config.SessionManager;
import io.moreless.tide2.extension.CallExtKt;
import io.moreless.tide2.extension.CollectionKt;
import io.moreless.tide2.extension.WeakReferenceDelegate;
import io.moreless.tide2.extension.WeakReferenceDelegateKt;
import io.moreless.tide2.api.purchase.PaymentArguments;
import io.moreless.tide2.task.PayRequestMapper;
import io.moreless.tide2.wechat.WxApiFactory;

import java.util.HashMap;
import java.util.List;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import nl.komponents.kovenant.ui.KovenantUiApi;

public final class WeChatPaymentActivity extends PaymentBaseActivity {
    private HashMap viewCache;
    /**
     * Set before the first handleResult call, so a response seen by both onNewIntent and onResume
     * is handled only once; it is reset only in onCreate.
     */
    private boolean handled;

    /**
     * Property descriptor for the weakThis delegate, passed to its getValue inside the request
     * callbacks.
     */
    static final KProperty[] propertyDelegates = {(KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(WeChatPaymentActivity.class), "weakThis", ""))};
    public static final Companion companion = new Companion(null);
    /**
     * Static, so a response can be stored without a reference to the running activity; onResume
     * consumes it and onDestroy clears it so it cannot carry over into the next payment.
     */
    private static PayResp pendingResp;
    private IWXAPI wxApi;

    public static final IWXAPI getWxApi(WeChatPaymentActivity a) {
        IWXAPI iWXAPI = a.wxApi;
        return iWXAPI;
    }

    public static final void setPendingResp(PayResp payResp) {
        pendingResp = payResp;
    }

    private final PayResp parseResp(Intent intent) {
        Bundle extras = intent.getExtras();
        // A null result here makes handleResult finish with RESULT_CANCELED (0).
        return extras != null ? new PayResp(extras) : null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handled = false;

        wxApi = WxApiFactory.INSTANCE.createWxApi((Context) this, "", false);

        String auth = SessionManager.Companion.getApplication((Context) this)
                .getCookie();

        // Without a session cookie no authorized request can be made, so the screen finishes at
        // once; the return keeps the request below from being sent.
        if (auth == null) {
            finishWithResult(3, null);
            return;
        }

        PaymentApi paymentApi = ((ApiClient) ApiClient.FACTORY.get((Context) this)).createWithAuth(
                PaymentApi.class, auth);

        // The callbacks reach the activity only through this weak reference, so a slow request
        // does not keep a destroyed activity alive; a cleared reference makes both callbacks do
        // nothing.
        WeakReferenceDelegate weakThis = WeakReferenceDelegateKt.weakReferenceOf(
                (Object) this);

        KProperty property = propertyDelegates[0];

        KovenantUiApi.failUi(
                KovenantUiApi.successUi(CallExtKt.awaitBody(
                        paymentApi.requestWechatPayment(
                                new PaymentArguments(getProductId(), null)
                        )
                ), it -> {
                    WeChatPaymentActivity activity = (WeChatPaymentActivity) weakThis.getValue((Object) null, property);
                    if (activity != null) {
                        // A screen that is already finishing has sent its result, so the order is
                        // dropped instead of being sent to WeChat.
                        if (activity.isFinishing()) {
                            return Unit.INSTANCE;
                        }

                        PayReq wxReq = PayRequestMapper.instance.toPayReq(it);
                        // The transaction ID travels inside extData so handleResult can read it
                        // back from the PayResp with parseQuery and findValue.
                        wxReq.extData = CollectionKt.toQueryString(
                                MapsKt.mapOf(TuplesKt.to("transactionId", it.getTransactionId()))
                        );

                        IWXAPI wxApi = getWxApi(activity);

                        // If sendReq returns false, the request was not handed to WeChat and the
                        // flow ends with result 4.
                        if (!wxApi.sendReq((BaseReq) wxReq)) {
                            activity.finishWithResult(4, null);
                        }
                        return Unit.INSTANCE;
                    }
                    return Unit.INSTANCE;
                }), it -> {
                    WeChatPaymentActivity activity = (WeChatPaymentActivity) weakThis.getValue((Object) null, property);
                    if (activity != null) {
                        Logger.logError(Logger.INSTANCE,
                                null,
                                null,
                                (Throwable) it,
                                3,
                                null);
                        // A PaymentException carries its own result code, and any other error ends
                        // with 5.
                        if (it instanceof PaymentException) {
                            activity.finishWithResult(
                                    ((PaymentException) it).getCode(), null);
                        } else {
                            activity.finishWithResult(5, null);
                        }
                        return Unit.INSTANCE;
                    }
                    return Unit.INSTANCE;
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        PayResp lastResp = WeChatPaymentActivity.pendingResp;
        // Picks up a response stored through the companion while this screen was in the
        // background, unless onNewIntent has already handled one.
        if (!handled && lastResp != null) {
            handled = true;
            handleResult(lastResp);
        }
    }

    @Override
    protected void onDestroy() {
        WeChatPaymentActivity.pendingResp = null;
        IWXAPI wxApi = this.wxApi;
        // Releases the WeChat API created in onCreate before the activity goes away.
        wxApi.detach();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intrinsics.areEqual is null-safe, so a null intent or action counts as unknown and ends
        // the flow with 5.
        if (!Intrinsics.areEqual((Object) (intent != null ? intent.getAction() : null),
                (Object) "tide.intent.action.WECHAT_PAYMENT_RESULT")) {
            Logger.logWarning(Logger.INSTANCE,
                    null,
                    "Unknown payment intent " + intent,
                    (Throwable) new Exception(),
                    1,
                    null);
            finishWithResult(5, null);
            return;
        }
        if (!handled) {
            handled = true;
            handleResult(parseResp(intent));
        }
    }

    private final void handleResult(PayResp payResp) {
        String str = null;
        List parsedQuery;
        // errCode 0 gives RESULT_OK (-1) with the transaction ID, -2 gives RESULT_CANCELED (0)
        // with none, and any other code gives 1 with the transaction ID if extData has one.
        if (payResp == null) {
            finishWithResult(0, null);
            return;
        }
        if (payResp.errCode == 0) {
            String str2 = payResp.extData;
            if (str2 != null) {
                parsedQuery = CollectionKt.parseQuery(str2);
            } else {
                parsedQuery = null;
            }

            // When extData is null, parsedQuery stays null and the result carries a null
            // transaction ID.
            finishWithResult(-1,
                    parsedQuery != null ?
                            (String) CollectionKt.findValue(parsedQuery, "transactionId")
                            : null);
        } else if (payResp.errCode == -2) {
            finishWithResult(0, null);
        } else {
            String str3 = payResp.extData;
            if (str3 != null) {
                parsedQuery = CollectionKt.parseQuery(str3);
            } else {
                parsedQuery = null;
            }

            finishWithResult(1,
                    parsedQuery != null ?
                            (String) CollectionKt.findValue(parsedQuery, "transactionId")
                            : str);
        }
    }

    @Override
    public View findViewCached(int i) {
        // Same lazy view cache as the base class, kept in this class's own map.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(i, view);
        }
        return view;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final void setPendingResp(PayResp payResp) {
            WeChatPaymentActivity.setPendingResp(payResp);
        }
    }
}
