/*
 * Shared base for payment proxy screens. It reads the product ID and payment type from the
 * launching intent, shows the activity_payment_proxy layout, and shows or hides its progress bar
 * as the screen enters or leaves the foreground. Subclasses end the flow through finishWithResult,
 * which sets the activity result and also posts a PaymentResultEvent on the default EventBus,
 * echoing the launcher's request tag in both so the caller can match the reply to its request.
 */
package io.moreless.tide2.activity.payment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import io.moreless.tide2.R;
import io.moreless.tide2.activity.BaseActivity;
import io.moreless.tide2.config.Logger;
import io.moreless.tide2.extension.ViewExtKt;
import io.moreless.tide2.event.PaymentResultEvent;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.greenrobot.eventbus.EventBus;

public abstract class PaymentBaseActivity extends BaseActivity {
    /**
     * Map from view ID to the View found for it, created lazily; only findViewCached reads or
     * writes it.
     */
    private HashMap viewCache;

    public static final Companion companion = new Companion(null);
    /**
     * Product ID, payment type and request tag are read from the launching intent, while
     * transaction ID and request tag are written to the result intent.
     */
    public static final String EXTRA_PRODUCT_ID = "tide:payment:productId";
    public static final String EXTRA_TRANSACTION_ID = "tide:payment:transactionId";
    public static final String EXTRA_REQUEST_TAG = "tide:payment:requestTag";
    public static final String EXTRA_PAYMENT_TYPE = "tide:payment:type";

    public final String getProductId() {
        // Null when the launching intent has no product ID extra.
        String stringExtra = getIntent().getStringExtra(EXTRA_PRODUCT_ID);
        return stringExtra;
    }

    public final String getPaymentType() {
        String stringExtra = getIntent().getStringExtra(EXTRA_PAYMENT_TYPE);
        return stringExtra;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(Logger.INSTANCE, null, getClass().getSimpleName() + " onCreate", null, 5, null);
        setContentView(R.layout.activity_payment_proxy);
    }

    @Override
    protected void onDestroy() {
        Logger.log(Logger.INSTANCE, null, getClass().getSimpleName() + " onDestroy", null, 5, null);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ProgressBar progressBar = (ProgressBar) findViewCached(R.id.progressBar);
        // Passes true here and false in onPause, so the progress bar's visibility follows whether
        // the screen is in the foreground.
        ViewExtKt.setVisibilityOr$default((View)progressBar, true, 0, 2, null);
    }

    @Override
    protected void onPause() {
        ProgressBar progressBar = (ProgressBar) findViewCached(R.id.progressBar );
        ViewExtKt.setVisibilityOr$default((View)progressBar, false, 0, 2, null);
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.log(Logger.INSTANCE,
                null,
                getClass().getSimpleName() + " onNewIntent(" + intent + ')',
                null,
                5,
                null);
    }

    public final void finishWithResult(int code, String transactionId) {
        Intent result = new Intent();

        // Taken from the launching intent, so it is null when the launcher gave no tag.
        String requestTag = getIntent().getStringExtra(EXTRA_REQUEST_TAG);

        result.putExtra(EXTRA_TRANSACTION_ID, transactionId);
        result.putExtra(EXTRA_REQUEST_TAG, requestTag);
        // The result must be set before finish() so it is delivered when the activity finishes;
        // the event also reaches listeners that did not start this screen for a result.
        setResult(code, result);

        EventBus.getDefault().post(new PaymentResultEvent(code, requestTag, transactionId));

        finish();
    }

    @Override
    public View findViewCached(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // A null from findViewById is stored too, but get then returns null, so that lookup is
        // repeated on every later call.
        View view = (View)this.viewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(i, view);
        }
        return view;
    }

    public static final class PaymentException extends Exception {
        private int code;

        /**
         * Read by the WeChat failure handler to choose the result code for a payment error.
         */
        public final int getCode() {
            return this.code;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
