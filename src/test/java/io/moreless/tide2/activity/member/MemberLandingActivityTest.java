package io.moreless.tide2.activity.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import java.time.Duration;

import org.robolectric.RuntimeEnvironment;

import io.moreless.tide2.activity.HomeActivity;
import io.moreless.tide2.activity.LoginActivity;
import io.moreless.tide2.activity.SleepActivityTest;
import io.moreless.tide2.api.purchase.AlipayPaymentMethod;
import io.moreless.tide2.api.purchase.PaymentMethod;
import io.moreless.tide2.binding.ActivityHomeContentBinding;
import io.moreless.tide2.binding.FragmentHomeMenuBinding;
import io.moreless.tide2.config.SessionManager;
import io.moreless.tide2.fragment.home.HomeMenuFragment;
import io.moreless.tide2.member.view.PaymentPlansSelector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Job 33: a non-member (no session) opens the landing through its launcher with a locked scene's source tag;
 * its payment panel offers the installed method (Alipay) and the user stays no member. Opened from the Home menu's
 * membership entry, the landing shows the backend's plans at their prices.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberLandingActivityTest {

    @Test
    public void nonMemberOpensLandingWithInstalledMethod() throws Exception {
        Application app = installAlipay();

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

    @Test
    public void homeMenuMembershipShowsThePlansPrices() throws Exception {
        installAlipay();

        // Home's avatar opens the menu, whose membership entry opens the landing
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ActivityHomeContentBinding content = DataBindingUtil.getBinding(((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0));
        content.avatarView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        HomeMenuFragment menu = (HomeMenuFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(it -> it instanceof HomeMenuFragment).findFirst().get();
        ((FragmentHomeMenuBinding) DataBindingUtil.getBinding(menu.requireView())).membershipEntry.performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(MemberLandingActivity.class.getName(), started.getComponent().getClassName());

        // the galleries scroll on every frame: frames come only as the clock moves
        ShadowChoreographer.setPaused(true);
        MemberLandingActivity landing = Robolectric.buildActivity(MemberLandingActivity.class, started).setup().get();
        PaymentPlansSelector plans = landing.getPaymentPanel().paymentPlans;
        for (int i = 0; i < 100 && plans.getProducts().isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the picked plan reaches the button
        // the backend's one-month plan costs 18.00
        assertTrue(SleepActivityTest.hasText(plans, "CN¥18.00"));
        assertEquals("Get 1 month for CN¥18.00", landing.getPaymentPanel().payButton.getText().toString());
    }

    private static Application installAlipay() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(app.getPackageManager()).installPackage(alipay);
        return app;
    }
}
