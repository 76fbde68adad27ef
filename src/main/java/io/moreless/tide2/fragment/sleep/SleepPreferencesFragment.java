/*
 * Shows the sleep settings screen, loaded from an XML preference resource. Once the view exists,
 * the fragment takes the toolbar title from the screen's title. It shows a close icon when the
 * screen has no parent. It also keeps a lazily built id-to-view cache, which is emptied when the
 * view is destroyed.
 */
package io.moreless.tide2.fragment.sleep;

import android.os.Bundle;
import android.view.View;

import androidx.preference.PreferenceScreen;

import io.moreless.tide2.R;
import io.moreless.tide2.fragment.BasePreferenceFragment;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class SleepPreferencesFragment extends BasePreferenceFragment {
    private HashMap viewCache;

    @Override
    public void onCreatePreferences(Bundle bundle, String str) {
        setPreferencesFromResource(R.xml.preferences_sleep_settings, str);
        PreferenceScreen screen = getPreferenceScreen();
        Intrinsics.checkExpressionValueIsNotNull(screen, "preferenceScreen");
        screen.setKey((String) null);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, bundle);
        // The title is null when no preference screen has been set.
        setToolbarTitle(getPreferenceScreen() != null ? getPreferenceScreen().getTitle() : null);
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        Intrinsics.checkExpressionValueIsNotNull(preferenceScreen, "preferenceScreen");
        // The close icon is set only when getParent() returns null. Otherwise the navigation icon is
        // left as it is.
        if (preferenceScreen.getParent() == null) {
            getToolbar().setNavigationIcon((int) R.drawable.ic_action_toolbar_close);
        }
    }

    @Override
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptying the cache after the view is torn down stops later calls from returning views of
        // the destroyed hierarchy.
        clearViewCache();
    }
}
