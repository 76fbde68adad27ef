/*
 * Shows the privacy policy page in the shared web screen, taking its URL from a string resource.
 * It overrides the view cache, so the base class lookups use this class's own map.
 */
package io.moreless.tide2.activity.faq;

import android.view.View;

import io.moreless.tide2.R;

import java.util.HashMap;

public final class PrivacyPolicyActivity extends FaqWebActivity {

    public static final Companion Companion = new Companion();

    @Override
    public String getUrl() {
        String string = getString(R.string.link_privacy_policy);
        return string;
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

    /**
     * The only instance is the static field, since the constructor is private.
     */
    public static final class Companion {

        private Companion() {
        }
    }
}
