package io.moreless.tide2.activity.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.RuntimeEnvironment;

import io.moreless.tide2.R;
import io.moreless.tide2.activity.HomeActivity;
import io.moreless.tide2.activity.LoginActivity;
import io.moreless.tide2.activity.LoginActivityTest;
import io.moreless.tide2.activity.SleepActivityTest;
import io.moreless.tide2.activity.payment.AlipayPaymentActivity;
import io.moreless.tide2.api.purchase.AlipayPaymentMethod;
import io.moreless.tide2.api.purchase.PaymentMethod;
import io.moreless.tide2.binding.ActivityHomeContentBinding;
import io.moreless.tide2.binding.FragmentHomeMenuBinding;
import io.moreless.tide2.binding.MemberLandingBinding;
import io.moreless.tide2.config.SessionManager;
import io.moreless.tide2.event.SoundDemoPlaybackStateEvent;
import io.moreless.tide2.fragment.home.HomeMenuFragment;
import io.moreless.tide2.member.view.PaymentPlansSelector;
import io.moreless.tide2.member.view.ScenesGalleryView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Job 33: a non-member (no session) opens the landing through its launcher with a locked scene's source tag;
 * its payment panel offers the installed method (Alipay) and the user stays no member. Opened from the Home menu's
 * membership entry, the landing shows the backend's plans at their prices (none when they fail to load), on its
 * floating join button too, which starts the plan's payment, the user's member card and the backend's scenes and
 * albums (split between two rows), whose scenes play their demos.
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
    public void homeMenuMembershipShowsThePlansPricesAndNoneWhenTheyFail() throws Exception {
        Application app = installAlipay();

        MemberLandingActivity landing = openFromHomeMenu();
        PaymentPlansSelector plans = landing.getPaymentPanel().paymentPlans;
        for (int i = 0; i < 500 && plans.getProducts().isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the picked plan reaches the button
        // the backend's one-month plan costs 18.00
        assertTrue(SleepActivityTest.hasText(plans, "CN¥18.00"));
        assertEquals("Get 1 month for CN¥18.00", landing.getPaymentPanel().payButton.getText().toString());
        // the floating join button reads the chosen plan and starts its payment
        MemberLandingBinding binding = DataBindingUtil.getBinding(((ViewGroup) landing.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals("Get 1 month for CN¥18.00", binding.buttonJoin.getText().toString());
        binding.buttonJoin.performClick();
        assertEquals(AlipayPaymentActivity.class.getName(), shadowOf(landing).getNextStartedActivity().getComponent().getClassName());

        // Google Play picked, its plans fail to load (billing is unavailable): nothing is offered to buy
        for (String name : new String[] {"com.android.vending", "com.google.android.gsf"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        landing.getPaymentPanel().paymentMethods.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView methods = ((DialogFragment) landing.getSupportFragmentManager().findFragmentByTag("payment_method_selector"))
                .requireView().findViewById(R.id.recyclerView);
        methods.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        methods.layout(0, 0, 1080, methods.getMeasuredHeight());
        System.gc(); // the picker holds its callback weakly: the pick must still arrive after a collection
        for (int i = 0; i < methods.getChildCount(); i++) {
            if (SleepActivityTest.hasText(methods.getChildAt(i), "Google Play")) methods.getChildAt(i).performClick();
        }
        // the billing stand-in answers on the promise workers, which earlier tests may keep busy; a failed load
        // asked for Alipay as the method changed may come first
        for (int i = 0; i < 500 && (plans.getLoadingState() != PaymentPlansSelector.LoadingState.FAILED
                || !plans.getProducts().isEmpty()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the cleared plan reaches the button
        assertTrue(plans.getProducts().isEmpty());
        assertNull(landing.getPaymentPanel().getPlanItem());
        assertEquals("Get Tide membership", landing.getPaymentPanel().payButton.getText().toString());
    }

    /**
     * The landing shows the user on the member card, the backend's member scenes and meditation albums in
     * its galleries; a tapped scene plays its demo and shows as playing.
     */
    @Test
    public void landingShowsTheUserAndGalleriesAndPlaysASceneDemo() throws Exception {
        LoginActivityTest.signUp(Robolectric.buildActivity(LoginActivity.class).setup().get(), "landing@example.org");
        EventBus.getDefault().register(this);
        try {
            MemberLandingActivity landing = openFromHomeMenu();
            MemberLandingBinding binding = DataBindingUtil.getBinding(((ViewGroup) landing.findViewById(android.R.id.content)).getChildAt(0));
            ScenesGalleryView scenes = binding.memberLanding.scenesGallery;
            for (int i = 0; i < 500 && scenes.getChildCount() == 0; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            assertTrue(scenes.getAdapter().getItemCount() > 0);
            // the two meditation rows split the backend's two albums
            for (int i = 0; i < 500 && binding.albums.firstGallery.getAdapter().getItemCount() != 1; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            assertEquals(1, binding.albums.firstGallery.getAdapter().getItemCount());
            assertEquals(1, binding.albums.secondGallery.getAdapter().getItemCount());
            String nickname = SessionManager.getInstance(landing).getUser().getNickname();
            assertTrue(SleepActivityTest.hasText(binding.includeMemberPaymentPlan.getRoot(), nickname));

            scenes.getChildAt(0).performClick();
            for (int i = 0; i < 500 && (scenes.getPlayingScene() == null || !demoPlaying); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            assertNotNull(scenes.getPlayingScene());
            assertTrue(demoPlaying);
        } finally {
            EventBus.getDefault().unregister(this);
            SessionManager.getInstance(RuntimeEnvironment.getApplication()).clearSession().get();
        }
    }

    private boolean demoPlaying;

    @Subscribe
    public void onSoundDemo(SoundDemoPlaybackStateEvent event) {
        demoPlaying |= event.isPlaying();
    }

    /** Home's avatar (logged out, its icon) opens the menu, whose membership entry opens the landing. */
    private static MemberLandingActivity openFromHomeMenu() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ActivityHomeContentBinding content = DataBindingUtil.getBinding(((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0));
        (content.avatarView.getVisibility() == View.VISIBLE ? content.avatarView : content.iconView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        HomeMenuFragment menu = (HomeMenuFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(it -> it instanceof HomeMenuFragment).findFirst().get();
        ((FragmentHomeMenuBinding) DataBindingUtil.getBinding(menu.requireView())).membershipEntry.performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(MemberLandingActivity.class.getName(), started.getComponent().getClassName());

        // the galleries scroll on every frame: frames come only as the clock moves
        ShadowChoreographer.setPaused(true);
        return Robolectric.buildActivity(MemberLandingActivity.class, started).setup().get();
    }

    private static Application installAlipay() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(app.getPackageManager()).installPackage(alipay);
        return app;
    }
}
