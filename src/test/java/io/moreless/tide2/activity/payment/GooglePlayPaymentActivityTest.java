/*
 * Looks up the Google Play payment activity by name at run time. It creates the activity with a
 * product id, a request tag and a purchase type, then waits for a PaymentResultEvent. The
 * activity's result and the posted event must agree: not OK, no transaction id, and the caller's
 * tag echoed back. Kovenant and the EventBus registration are set up in the test and torn down in
 * tearDown.
 */
package io.moreless.tide2.activity.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import io.moreless.tide2.event.PaymentResultEvent;
import nl.komponents.kovenant.android.KovenantAndroid;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Job 34: a Google Play purchase of a plan through GooglePlayPaymentActivity comes back unpaid (the
 * billing stand-in is unavailable): the activity finishes with a failure code, no transaction id,
 * the caller's request tag, and posts the same as a PaymentResultEvent. The activity is named, not
 * linked, so the test skips while it is not in the build yet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GooglePlayPaymentActivityTest {

    /**
     * Stays null until EventBus delivers an event. The wait loop below polls it.
     */
    private PaymentResultEvent result;

    @Subscribe
    public void onResult(PaymentResultEvent event) {
        result = event;
    }

    @After
    public void tearDown() {
        // The registration is undone and Kovenant is stopped so later tests in the sandbox get
        // neither these events nor its workers.
        EventBus.getDefault().unregister(this);
        KovenantAndroid.stopKovenant();
    }

    @Test
    public void purchaseEndsUnpaid() throws Exception {
        Class<? extends Activity> cls;
        try {
            // Loading by name keeps this file compiling without the class. asSubclass throws
            // ClassCastException if the class is not an Activity.
            cls = Class.forName("io.moreless.tide2.activity.payment.GooglePlayPaymentActivity").asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            // assumeTrue(false) throws, so the test is reported as skipped rather than failed. The
            // return only satisfies definite assignment of cls.
            assumeTrue("GooglePlayPaymentActivity is not in the build yet", false);
            return;
        }
        KovenantAndroid.startKovenant();
        // Registering before create means an event posted during create is not missed.
        EventBus.getDefault().register(this);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls)
                .putExtra("tide:payment:productId", "tide_plus_subscription_monthly")
                .putExtra("tide:payment:requestTag", "profile_plus")
                .putExtra("tide:payment:type", "subscription");
        // Only create() is run, so the result is expected without the activity ever being started
        // or resumed.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).create();
        // Up to 500 rounds of a 20 ms sleep, about 10 s. Each round idles the main looper so work
        // posted back from background threads runs.
        for (int i = 0; i < 500 && result == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Activity activity = controller.get();

        assertTrue(activity.isFinishing());
        int code = shadowOf(activity).getResultCode();
        // Only "not OK" is required of the code. The event is then checked against whatever code
        // the activity set.
        assertNotEquals(Activity.RESULT_OK, code);
        Intent data = shadowOf(activity).getResultIntent();
        assertNull(data.getStringExtra("tide:payment:transactionId"));
        assertEquals("profile_plus", data.getStringExtra("tide:payment:requestTag"));
        assertNotNull(result);
        assertEquals(code, result.getCode());
        assertEquals("profile_plus", result.getRequestTag());
        assertNull(result.getTransactionId());
    }
}
