package io.moreless.tide2.member.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import io.moreless.tide2.R;
import io.moreless.tide2.activity.LoginActivity;
import io.moreless.tide2.activity.LoginActivityTest;
import io.moreless.tide2.config.SessionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * Job 35: the upgrade page asks the backend stand-in for the activity status, which answers not
 * available: the page's button is disabled, and its apply link redeems nothing (failure dialog, tier
 * unchanged). The FAQ page opens its link.
 */
@RunWith(RobolectricTestRunner.class)
public class MembershipUpgradeActivityTest {

    /** The session lives on in the app's singletons after the test: log out so later tests start logged out. */
    @After
    public void logOut() throws Exception {
        SessionManager.getInstance(RuntimeEnvironment.getApplication()).clearSession().get();
    }

    @Test
    public void applyLinkRedeemsNothingWhenActivityUnavailable() throws Exception {
        LoginActivityTest.signUp(Robolectric.buildActivity(LoginActivity.class).setup().get(), "upgrade@example.org");
        MembershipUpgradeActivity activity = Robolectric.buildActivity(MembershipUpgradeActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(webView);
        for (int i = 0; i < 250 && !"javascript:disabledBtn()".equals(shadow.getLastLoadedUrl()); i++) idle();
        assertEquals("javascript:disabledBtn()", shadow.getLastLoadedUrl());

        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "tide://action/apply_tide_plus_one_month"));
        for (int i = 0; i < 250 && activity.getSupportFragmentManager().findFragmentByTag("upgrade_alert") == null; i++) idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("upgrade_alert"));
        assertEquals(0, SessionManager.getInstance(activity).getTier());
    }

    @Test
    public void faqPageOpensItsLink() {
        MembershipFAQActivity activity = Robolectric.buildActivity(MembershipFAQActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        assertEquals(activity.getString(R.string.link_membership_faq), shadowOf(webView).getLastLoadedUrl());
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
