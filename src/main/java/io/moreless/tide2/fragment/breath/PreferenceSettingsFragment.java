/*
 * Preference screen for breath settings, built from the preferences_breath_settings XML resource
 * under the root key it is given. After the base class has set up its view, the toolbar gets a
 * close icon when the preference screen has no parent. It keeps a lazy id-to-view cache, emptied
 * in onDestroyView.
 */
package io.moreless.tide2.fragment.breath;

import android.os.Bundle;
import android.view.View;

import androidx.preference.PreferenceScreen;

import io.moreless.tide2.R;
import io.moreless.tide2.fragment.BasePreferenceFragment;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class PreferenceSettingsFragment
        extends BasePreferenceFragment {

    private HashMap viewCache48;

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        setPreferencesFromResource(R.xml.preferences_breath_settings, s);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(view, "view");

        super.onViewCreated(
                /* view */
                view,
                /* savedInstanceState */
                bundle
        );

        PreferenceScreen screen = getPreferenceScreen();
        Intrinsics.checkExpressionValueIsNotNull(screen, "preferenceScreen");

        // Only a screen with no parent gets the close icon; otherwise the navigation icon is left
        // as it was.
        if (screen.getParent() == null) {
            getToolbar().setNavigationIcon(R.drawable.ic_action_toolbar_close);
        }
    }

    @Override
    public View findViewCached(int i) {
        View rootView;

        if (viewCache48 == null) {
            viewCache48 = new HashMap();
        }

        View view = (View)viewCache48.get(i);

        // A cached null reads as a miss, so ids that were not found are searched again on each
        // call. A found view is served from the map until the cache is cleared.
        if (view == null) {
            rootView = getView();
            if (rootView == null) {
                return null;
            }

            view = rootView.findViewById(i);
            viewCache48.put(i, view);
        }

        return view;
    }

    @Override
    public void clearViewCache() {
        HashMap map = viewCache48;
        if (map != null) {
            map.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Views cached from the destroyed hierarchy must not be returned once the view is created
        // again.
        clearViewCache();
    }

}
