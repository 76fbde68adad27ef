package io.moreless.tide2.activity.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;

import io.moreless.tide2.activity.LoginActivity;
import io.moreless.tide2.api.purchase.AlipayPaymentMethod;
import io.moreless.tide2.api.purchase.PaymentMethod;
import io.moreless.tide2.config.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Job 33: a non-member (no session) opens the landing through its launcher with a locked scene's source tag;
 * its payment panel offers the installed method (Alipay) and the user stays no member.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberLandingActivityTest {

    @Test
    public void nonMemberOpensLandingWithInstalledMethod() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(app.getPackageManager()).installPackage(alipay);

        // the landing is opened from a screen of the app; without a session the user is no member
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        SessionManager session = SessionManager.getInstance(app);
        assertNull(session.getUser());

        // the galleries scroll on every frame: frames come only as the clock moves
        ShadowChoreographer.setPaused(true);
        MemberLandingActivity.Companion.start$default(MemberLandingActivity.Companion, login, "scenes_detail_vip", true, false, false, 24, null);
        Intent started = shadowOf(login).getNextStartedActivity();
        assertEquals(MemberLandingActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<MemberLandingActivity> controller = Robolectric.buildActivity(MemberLandingActivity.class, started).setup();
        MemberLandingActivity landing = controller.get();
        assertEquals("scenes_detail_vip", landing.getIntentFrom());

        // the payment panel offers the installed method; the user is still no member
        PaymentMethod method = (PaymentMethod) PaymentMethod.getRegisteredMethods().get("alipay");
        assertTrue(method instanceof AlipayPaymentMethod);
        assertEquals(method, landing.getPaymentPanel().getPlan());
        assertFalse(landing.isFinishing());
        assertNull(session.getUser());
    }
}
