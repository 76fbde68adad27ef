/*
 * Shows the terms of service page in the shared web screen, with its URL taken from a string
 * resource and its own view cache behind the base class lookups.
 */
package io.moreless.tide2.activity.faq;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import io.moreless.tide2.R;

import java.util.HashMap;

public final class TermsOfServicesActivity extends FaqWebActivity {

    public static final Companion Companion = new Companion();

    @Override
    public String getUrl() {
        String string = getString(R.string.link_terms_of_services);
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

    public static final class Companion {

        private Companion() {
        }

        /**
         * Starts the screen with an explicit intent and no extra flags, so it opens in the
         * caller's task. No arguments are needed because getUrl reads a resource.
         */
        public final void start(Context context) {
            context.startActivity(new Intent(context, TermsOfServicesActivity.class));
        }
    }
}
