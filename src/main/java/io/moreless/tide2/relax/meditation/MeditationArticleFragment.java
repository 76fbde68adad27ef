/*
 * Shows an article page in a WebView inside a fragment. onCreateView inflates the layout, and
 * onActivityCreated configures the WebView and loads the URI from the fragment arguments. The
 * resume, pause and destroy callbacks forward to the WebView. Views are found through
 * findViewCached, which keeps a per-id map that onDestroyView clears, so a recreated view
 * hierarchy is searched afresh.
 */
package io.moreless.tide2.relax.meditation;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.moreless.tide2.R;
import io.moreless.tide2.bundle.TideBundleKt;
import io.moreless.tide2.fragment.BaseFragment;

import java.util.HashMap;
import java.util.Objects;

public final class MeditationArticleFragment extends BaseFragment {
    private HashMap viewCache;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so getView() is set and the lookup returns the inflated
        // WebView, which the later calls get back from the cache; getArguments() must be non-null
        // or the URL load throws.
        final WebView webView = (WebView) findViewCached(R.id.webview);
        final WebSettings webSettings = webView.getSettings();
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        ((WebView) findViewCached(R.id.webview)).setWebViewClient(new ArticleWebViewClient());
        ((WebView) findViewCached(R.id.webview)).loadUrl(String.valueOf(TideBundleKt.getUri(Objects.requireNonNull(getArguments()))));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_meditation_article, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        final WebView webView = (WebView) findViewCached(R.id.webview);
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        // The WebView is paused before super.onPause(), while onResume resumes it after super; the
        // null check covers a view that is already gone.
        final WebView webView = (WebView) findViewCached(R.id.webview);
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    /**
     * Returning false from both overloads makes the WebView load every clicked link itself instead
     * of passing it to another app; older platform versions call the String overload.
     */
    private final class ArticleWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }
    }

    @Override
    public void clearViewCache() {
        HashMap cache = viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    // 按id缓存查找到的视图
    @Override
    public View findViewCached(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        // A miss or a stored null leads to a fresh findViewById, so an id that is not in the
        // layout is searched again on every call.
        View view = (View) viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }


    @Override
    public void onDestroyView() {
        // The WebView is destroyed before super.onDestroyView() and the cache is cleared
        // afterwards, so no later lookup returns a view from the destroyed hierarchy.
        final WebView webView = (WebView) findViewCached(R.id.webview);
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroyView();
        clearViewCache();
    }

}
