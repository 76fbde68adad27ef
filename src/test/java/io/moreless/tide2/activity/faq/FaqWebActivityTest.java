/*
 * One Robolectric test walks from Home's settings into three web screens and checks what each
 * loads through the WebView shadow's last loaded URL. Each started activity is taken from
 * shadowOf(home).getNextStartedActivity() and built by hand, because Robolectric only records the
 * start. The FAQ screen is also checked for two feedback routes that both end in an email chooser,
 * for which links its WebViewClient keeps, and for switching to the offline view after a load
 * error. About replaces Home's content as a fragment, and its rows start the privacy and terms
 * screens.
 */
package io.moreless.tide2.activity.faq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import androidx.appcompat.widget.Toolbar;
import io.moreless.tide2.R;
import io.moreless.tide2.activity.HomeActivity;
import io.moreless.tide2.fragment.settings.AboutPreferenceFragment;
import io.moreless.tide2.fragment.settings.SettingsFragment;
import io.moreless.tide2.fragment.settings.SettingsFromHome;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 40: from Home's menu, settings' FAQ row opens the usage FAQ (its feedback menu and the page's feedback mail link
 * send email feedback; a failed load shows the offline view without the menu); about's rows open the privacy policy
 * and the terms, each loading its address.
 */
@RunWith(RobolectricTestRunner.class)
public class FaqWebActivityTest {

    @Test
    public void helpAndLegalPagesFromSettings() {
        ActivityController<HomeActivity> host = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = host.get();
        SettingsFragment settings = SettingsFromHome.open(home);

        settings.findPreference("tide.help.faq").performClick();
        UsageFAQActivity faq = Robolectric.buildActivity(UsageFAQActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        WebView webView = faq.findViewById(R.id.webview);
        assertEquals(faq.getString(R.string.link_faq), shadowOf(webView).getLastLoadedUrl());
        shadowOf(faq).clickMenuItem(R.id.feedback);
        // The feedback menu starts a chooser whose wrapped EXTRA_INTENT holds a mailto address.
        assertEquals("mailto", ((Intent) shadowOf(faq).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getData().getScheme());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A mailto link is taken out of the WebView (true) and opens a chooser, while a link under
        // the FAQ address stays in the page (false).
        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:feedback@app.example"));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(faq).getNextStartedActivity().getAction());
        assertFalse(client.shouldOverrideUrlLoading(webView, faq.getString(R.string.link_faq) + "sleep"));

        // A host-lookup error for the FAQ address is delivered straight to the client; the main
        // looper is then idled so any posted view changes run before the checks.
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", faq.getString(R.string.link_faq));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, faq.findViewById(R.id.offlineGroup).getVisibility());
        assertEquals(View.GONE, webView.getVisibility());
        // The feedback item is hidden while offline, as well as the web view itself.
        assertFalse(((Toolbar) faq.findViewById(R.id.toolbar)).getMenu().findItem(R.id.feedback).isVisible());

        // About is not a new activity: after idling, it is found as the fragment in Home's
        // android.R.id.content.
        settings.findPreference("tide.help.about").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AboutPreferenceFragment about = (AboutPreferenceFragment) home.getSupportFragmentManager().findFragmentById(android.R.id.content);
        about.findPreference("tide.about.privacy_policy").performClick();
        PrivacyPolicyActivity privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals(privacy.getString(R.string.link_privacy_policy), shadowOf((WebView) privacy.findViewById(R.id.webview)).getLastLoadedUrl());
        about.findPreference("tide.about.terms").performClick();
        TermsOfServicesActivity terms = Robolectric.buildActivity(TermsOfServicesActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals(terms.getString(R.string.link_terms_of_services), shadowOf((WebView) terms.findViewById(R.id.webview)).getLastLoadedUrl());
        // Destroying Home lets it leave the EventBus, so later tests do not see a stale
        // subscriber.
        host.pause().stop().destroy(); // the menu leaves the EventBus, which outlives a test
    }
}
