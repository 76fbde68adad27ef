package io.moreless.tide2.activity.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import io.moreless.tide2.R;
import io.moreless.tide2.activity.LoginActivity;
import io.moreless.tide2.activity.payment.AlipayPaymentActivity;
import io.moreless.tide2.activity.payment.PaymentBaseActivity;
import io.moreless.tide2.api.purchase.AlipayPaymentMethod;
import io.moreless.tide2.api.purchase.PaymentMethod;
import io.moreless.tide2.config.SessionManager;
import io.moreless.tide2.member.view.PaymentPlansSelector;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 33: a logged-in non-member opens the landing from a locked scene's source tag, picks a plan and
 * the Alipay method, joins, and comes back unpaid (the payment stand-ins answer unpaid): the landing stays
 * open and the user is still no member.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberLandingActivityTest {

    @Test
    public void joinComesBackUnpaid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(app.getPackageManager()).installPackage(alipay);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phoneEdt)).setText("member@example.org");
        ((EditText) login.findViewById(R.id.passwordEdt)).setText("secret1");
        login.findViewById(R.id.emailSignupBtn).performClick();
        waitFor(login::isFinishing);
        SessionManager session = SessionManager.getInstance(app);
        assertFalse(session.getUser().isVipActive());

        MemberLandingActivity.Companion.start$default(MemberLandingActivity.Companion, login, "scenes_detail_vip", true, false, false, 24, null);
        Intent started = shadowOf(login).getNextStartedActivity();
        assertEquals(MemberLandingActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<MemberLandingActivity> controller = Robolectric.buildActivity(MemberLandingActivity.class, started).setup();
        MemberLandingActivity landing = controller.get();
        assertEquals("scenes_detail_vip", landing.getIntentFrom());

        // the method picker's choice, then the plans of the backend for it
        PaymentMethod method = (PaymentMethod) PaymentMethod.getRegisteredMethods().get("alipay");
        assertTrue(method instanceof AlipayPaymentMethod);
        landing.getPaymentPanel().paymentMethods.setSelectedMethod(method);
        PaymentPlansSelector plans = landing.getPaymentPanel().paymentPlans;
        waitFor(() -> plans.getLoadingState() == PaymentPlansSelector.LoadingState.FINISHED && plans.getChildCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        plans.getChildAt(plans.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PaymentMethod.PaymentProduct plan = plans.getSelectedPlan();
        assertNotNull(plan);

        landing.getPaymentPanel().payButton.performClick();
        Intent payment = shadowOf(landing).getNextStartedActivityForResult().intent;
        assertEquals(AlipayPaymentActivity.class.getName(), payment.getComponent().getClassName());
        assertEquals(plan.getProductId(), payment.getStringExtra(PaymentBaseActivity.EXTRA_PRODUCT_ID));

        AlipayPaymentActivity pay = Robolectric.buildActivity(AlipayPaymentActivity.class, payment).setup().get();
        waitFor(pay::isFinishing);
        int code = shadowOf(pay).getResultCode();
        assertNotEquals(Activity.RESULT_OK, code);
        shadowOf(landing).receiveResult(payment, code, shadowOf(pay).getResultIntent());

        assertFalse(landing.isFinishing());
        assertFalse(session.getUser().isVipActive());
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // requests run on OkHttp's and Kovenant's workers; their results come back on the main looper
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
