/*
 * FAQ web screen whose page address is the membership FAQ string resource, with view lookups
 * cached by id in a lazily created map.
 */
package io.moreless.tide2.member.activity;

import android.view.View;

import io.moreless.tide2.R;
import io.moreless.tide2.activity.faq.FaqWebActivity;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class MembershipFAQActivity extends FaqWebActivity {
    private HashMap viewCache;

    @Override
    public String getUrl() {
        String url = this.getString(R.string.link_membership_faq);
        Intrinsics.checkExpressionValueIsNotNull((Object) url, "getString(R.string.link_membership_faq)");
        return url;
    }

    @Override
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        // A null from findViewById is stored too, but get then returns null again, so a missing id
        // is searched on every call.
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}
