/*
 * Shows the usage FAQ in the shared web screen and swaps to an offline view when a load fails. A
 * custom WebViewClient tracks the error code of the current load. Through applyOfflineState it
 * shows either the offline group or the WebView, and it hides the feedback menu item while
 * offline. Links outside the FAQ are handed to other apps, the feedback mail link opens the
 * feedback flow, and back navigates web history first.
 */
package io.moreless.tide2.activity.faq;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import io.moreless.tide2.R;
import io.moreless.tide2.extension.ActivityKt;
import io.moreless.tide2.extension.MenuKt;
import io.moreless.tide2.extension.UriIntentsKt;
import io.moreless.tide2.extension.ViewExtKt;
import io.moreless.tide2.preference.EmailFeedbackPreference;

import java.util.HashMap;

public final class UsageFAQActivity extends FaqWebActivity {

    /**
     * Read by onPrepareOptionsMenu. Only applyOfflineState writes it, and that method then
     * invalidates the menu, so the two stay in step.
     */
    private boolean offline;

    @Override
    public String getUrl() {
        String string = getString(R.string.link_faq);
        return string;
    }

    private final void applyOfflineState(boolean offline) {
        this.offline = offline;
        Group group = (Group) _$_findCachedViewById(R.id.offlineGroup);
        ViewExtKt.setVisibilityOr((View) group, offline);
        WebView webView = (WebView) _$_findCachedViewById(R.id.webview);
        ViewExtKt.setVisibilityOr((View) webView, !offline);
        // Forces onPrepareOptionsMenu to run again so the feedback item follows the new state.
        invalidateOptionsMenu();
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        // The base onCreate has already set the layout and called loadUrl before the steps below
        // run.
        super.onCreate(bundle);
        ConstraintLayout constraintLayout = (ConstraintLayout) _$_findCachedViewById(R.id.faqLayout);
        // Adds the FAQ-specific views to faqLayout after the base layout is in place.
        ViewExtKt.inflateLayout((ViewGroup) constraintLayout, R.layout.include_usage_faq);
        WebView webView = (WebView) _$_findCachedViewById(R.id.webview);
        webView.getSettings().setCacheMode(2);
        // Starts with the WebView visible and feedback shown until a load reports an error.
        applyOfflineState(false);
    }

    @Override
    public boolean onCreateOptionsMenu(@NonNull Menu menu) {
        getMenuInflater().inflate(R.menu.menu_usage_faq, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(@NonNull Menu menu) {
        // Feedback is offered only while online.
        MenuKt.setMenuItemVisible(menu, R.id.feedback, !offline);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.feedback:
                EmailFeedbackPreference.Companion.sendFeedback(this);
                return true;
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void onBackPressed() {
        WebView webView = (WebView) _$_findCachedViewById(R.id.webview);
        // Steps back through pages inside the WebView first, and leaves the activity only when no
        // history is left.
        if (webView.canGoBack()) {
            ((WebView) _$_findCachedViewById(R.id.webview)).goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected WebViewClient createWebViewClient() {
        // Replaces the default client, so page start and finish no longer toggle the progress bar
        // on this screen. The chrome client still updates its value.
        return new WebViewClient() {
            // Error code of the last failed load, reset when a new page starts
            private int errorCode;

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                // Clearing the code here makes each load judged on its own errors.
                this.errorCode = 0;
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                // A nonzero code from this load keeps the offline view. For example, a failed load
                // records its error code and finishing leaves offline true, while a later load
                // with no error resets the code to 0 and restores the page.
                applyOfflineState(this.errorCode != 0);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                // Switches to offline right away rather than waiting for the page to finish.
                applyOfflineState(true);
                this.errorCode = errorCode;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Pages under the FAQ prefix stay in the WebView because this returns false.
                if (url.startsWith("https://app.example/faq/")) {
                    return false;
                }
                // The feedback mail link is consumed here instead of being passed to a mail
                // intent.
                if ("mailto:feedback@app.example".equals(url)) {
                    EmailFeedbackPreference.Companion.sendFeedback(UsageFAQActivity.this);
                    return true;
                }
                // Every other URL goes to an external handler and is kept out of the WebView.
                UsageFAQActivity usageFAQActivity = UsageFAQActivity.this;
                Uri parse = Uri.parse(url);
                ActivityKt.safeStartActivity(usageFAQActivity, UriIntentsKt.resolveIntent(parse, UsageFAQActivity.this));
                return true;
            }
        };
    }

    private HashMap _$_findViewCache;

    @Override
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
