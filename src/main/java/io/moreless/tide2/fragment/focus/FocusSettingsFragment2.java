/*
 * Preference screen for focus settings, inflated from an XML resource, that shows a close icon in
 * the toolbar and caches looked-up views. onCreatePreferences runs before onViewCreated and leaves
 * the screen untitled, so the icon check passes unless something in between gives the screen a
 * title. The view cache fills lazily through findViewCached and is emptied in onDestroyView, so a
 * recreated view hierarchy is searched afresh.
 */
package io.moreless.tide2.fragment.focus;

import android.os.Bundle;
import android.view.View;

import androidx.preference.PreferenceScreen;

import io.moreless.tide2.R;
import io.moreless.tide2.fragment.BasePreferenceFragment;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class FocusSettingsFragment2 extends BasePreferenceFragment {
    private HashMap viewCache;

    @Override
    public void onCreatePreferences(Bundle bundle, String str) {
        setPreferencesFromResource(R.xml.preferences_focus_settings, str);
        PreferenceScreen screen = getPreferenceScreen();
        Intrinsics.checkExpressionValueIsNotNull(screen, "preferenceScreen");
        // The screen's title is cleared right after inflating the resource.
        screen.setTitle((String) null);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, bundle);
        PreferenceScreen screen = getPreferenceScreen();
        Intrinsics.checkExpressionValueIsNotNull(screen, "preferenceScreen");
        // The close icon replaces the navigation icon only when the screen's title is null.
        // Otherwise the toolbar keeps whatever icon it already had.
        if (screen.getTitle() == null) {
            getToolbar().setNavigationIcon((int) R.drawable.ic_action_toolbar_close);
        }
    }

    /**
     * Returns the cached view for an id, or finds it under the fragment's root view and caches it.
     * Before a root view exists it returns null and caches nothing. A null lookup result is stored
     * too, but a null get counts as a miss, so that lookup is repeated each time.
     */
    @Override
    public View findViewCached(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View fragmentView = getView();
        if (fragmentView == null) {
            return null;
        }
        View findViewById = fragmentView.findViewById(i);
        this.viewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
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
        clearViewCache();
    }
}
