package io.moreless.tide2.activity.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import io.moreless.tide2.activity.LoginActivity;
import io.moreless.tide2.activity.LoginActivityTest;
import io.moreless.tide2.activity.member.MemberLandingActivity;
import io.moreless.tide2.binding.PaymentBinding;
import io.moreless.tide2.config.SessionManager;
import io.moreless.tide2.model.Scene;
import io.moreless.tide2.paging.TypeListLoader;
import io.moreless.tide2.scene.state.SceneState;
import io.moreless.tide2.scene.state.SceneViewsKt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Job 34: a logged-in non-member sent to the landing by a member-only scene picks a plan and the Alipay
 * method and joins; the payment screen comes back unpaid (the stand-ins answer unpaid), the landing stays,
 * and the scene is still locked.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberPaymentFlowTest {

    /** The session lives on in the app's singletons after the test: log out so later tests start logged out. */
    @After
    public void logOut() throws Exception {
        SessionManager.getInstance(RuntimeEnvironment.getApplication()).clearSession().get();
    }

    @Test
    public void nonMemberPaysAndComesBackUnpaidWithSceneLocked() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginActivityTest.signUp(login, "payer@example.org");
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(login.getPackageManager()).installPackage(alipay);

        // what a member-only scene's primary action does for a non-member
        ShadowChoreographer.setPaused(true);
        MemberLandingActivity.Launcher.start$default(MemberLandingActivity.Launcher, login, "scenes_detail_vip", true, false, false, 24, null);
        Intent started = shadowOf(login).getNextStartedActivity();
        MemberLandingActivity landing = Robolectric.buildActivity(MemberLandingActivity.class, started).setup().get();
        PaymentBinding panel = landing.getPaymentPanel();
        for (int i = 0; i < 250 && panel.paymentPlans.getChildCount() == 0; i++) idle(panel);
        panel.paymentPlans.getChildAt(0).performClick();
        idle(panel);
        assertEquals(panel.paymentPlans.getProducts().get(0), panel.getPlanItem());

        panel.agreement.setChecked(true);
        panel.payButton.performClick();
        Intent payment = shadowOf(landing).getNextStartedActivityForResult().intent;
        assertEquals(AlipayPaymentActivity.class.getName(), payment.getComponent().getClassName());
        AlipayPaymentActivity pay = Robolectric.buildActivity(AlipayPaymentActivity.class, payment).create().get();
        for (int i = 0; i < 250 && !pay.isFinishing(); i++) idle(null);
        int code = shadowOf(pay).getResultCode();
        assertNotEquals(Activity.RESULT_OK, code);

        shadowOf(landing).receiveResult(payment, code, shadowOf(pay).getResultIntent());
        assertFalse(landing.isFinishing());
        assertFalse(SessionManager.getInstance(landing).getUser().isVipActive());
        Scene forest = null;
        for (Scene scene : new TypeListLoader(landing, "relax", null, null).buildItems()) {
            if (scene.getId().equals("scene-forest")) forest = scene;
        }
        assertNotNull(forest);
        assertEquals(SceneState.MEMBER, SceneViewsKt.resolveSceneStatus(forest, SessionManager.getInstance(landing).getUser(), null));
    }

    /** Lets the workers and the main looper run; the frames that run bindings come only as the clock moves. */
    private static void idle(PaymentBinding panel) throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        if (panel != null) panel.executePendingBindings();
    }
}
