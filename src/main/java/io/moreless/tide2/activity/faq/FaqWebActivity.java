/*
 * Hosts a full-screen web page in an edge-to-edge window with a toolbar and a progress bar,
 * loading whatever URL a subclass returns from getUrl. onCreate sets up the window and layout,
 * configures the WebView through setupWebView, then starts the load. The resume, pause and destroy
 * callbacks pass through to the same WebView. Page start and finish events from the client toggle
 * the progress bar's visibility, while the chrome client feeds it the percentage. Every view is
 * reached through _$_findCachedViewById, so a subclass that overrides that method also serves the
 * lookups made here.
 */
package io.moreless.tide2.activity.faq;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import io.moreless.tide2.R;
import io.moreless.tide2.activity.BaseActivity;
import io.moreless.tide2.common.view.constraint.WindowInsetsSpace;
import io.moreless.tide2.extension.WindowExtensions;
import io.moreless.tide2.extension.view.WindowInsetsKt;

import java.util.HashMap;

public abstract class FaqWebActivity extends BaseActivity {

    /**
     * Called once from onCreate after the WebView is configured, and the returned string is passed
     * straight to loadUrl.
     */
    public abstract String getUrl();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        WindowExtensions.enableEdgeToEdge(window);
        WindowExtensions.setLightStatusBar(window, true);
        WindowExtensions.setLightNavigationBar(window, true);

        setContentView(R.layout.activity_base_faq);

        final WindowInsetsSpace statusBarSpace = (WindowInsetsSpace) _$_findCachedViewById(R.id.statusBarSpace);
        WindowInsetsKt.applyScrim(statusBarSpace, true);

        final Toolbar toolbar = (Toolbar) _$_findCachedViewById(R.id.toolbar);
        // A layout without a toolbar skips the action bar setup instead of failing.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        // The settings and both clients are in place before loadUrl runs, so the first page
        // already loads with JavaScript enabled and reports progress.
        setupWebView();

        WebView webView = (WebView) _$_findCachedViewById(R.id.webview);
        webView.loadUrl(getUrl());
    }

    @Override
    protected void onResume() {
        super.onResume();
        WebView webView = (WebView) _$_findCachedViewById(R.id.webview);
        webView.onResume();
    }

    @Override
    protected void onPause() {
        WebView webView = (WebView) _$_findCachedViewById(R.id.webview);
        webView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        WebView webView = (WebView) _$_findCachedViewById(R.id.webview);
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Subclasses may return their own client. The default one shows the progress bar while a page
     * loads and hides it when loading ends.
     */
    protected WebViewClient createWebViewClient() {
        return new FaqWebViewClient();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        final WebView webView = (WebView) _$_findCachedViewById(R.id.webview);
        final WebSettings webSettings =  webView.getSettings();
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        webView.setWebViewClient(createWebViewClient());

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                final ProgressBar progressBar = (ProgressBar) _$_findCachedViewById(R.id.progressBar);
                // newProgress runs from 0 to 100. Only the bar's value is set here, because its
                // visibility is driven by the WebViewClient.
                progressBar.setProgress(newProgress);
            }
        });
    }

    private HashMap _$_findViewCache;

    /**
     * Memoizes findViewById results by id. A null result is stored too, but get returning null
     * counts as a miss, so the next call for that id searches again and a view added later is
     * still found and then cached. Entries are never removed, so a view replaced after its first
     * lookup keeps returning the old instance.
     */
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

    /**
     * As an inner class it reaches the activity's progress bar through the enclosing view cache.
     */
    public class FaqWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            final ProgressBar progressBar = (ProgressBar) _$_findCachedViewById(R.id.progressBar);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            final ProgressBar progressBar = (ProgressBar) _$_findCachedViewById(R.id.progressBar);
            progressBar.setVisibility(View.GONE);
        }
    }
}
