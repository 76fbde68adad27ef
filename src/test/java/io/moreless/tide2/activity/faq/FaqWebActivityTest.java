package io.moreless.tide2.activity.faq;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import io.moreless.tide2.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 40: the legal pages load their addresses in the web screen. */
@RunWith(RobolectricTestRunner.class)
public class FaqWebActivityTest {

    @Test
    public void privacyPolicyLoadsItsPage() {
        PrivacyPolicyActivity activity = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        assertEquals(activity.getString(R.string.link_privacy_policy), shadowOf(webView).getLastLoadedUrl());
    }
}
