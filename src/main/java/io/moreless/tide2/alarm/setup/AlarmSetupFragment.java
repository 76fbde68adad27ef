/*
 * Abstract base for alarm setup screens, typed by the settings view model a subclass returns from
 * getViewModel. It ends visibility animations before pausing, and it caches view lookups by id in
 * a map that is emptied once the view is destroyed.
 */
package io.moreless.tide2.alarm.setup;

import android.view.View;

import io.moreless.tide2.sleep.settings.SettingsBase;
import io.moreless.tide2.fragment.BaseFragment;

import java.util.HashMap;

public abstract class AlarmSetupFragment<ViewModel extends SettingsBase> extends BaseFragment {
    // Views looked up by id, kept until the view is destroyed
    private HashMap<Integer, View> viewCache;

    @Override
    public void onPause() {
        getVisibilityAnimator().endAll();
        super.onPause();
    }

    public abstract ViewModel getViewModel();

    @Override
    public void clearFindViewByIdCache() {
        HashMap<Integer, View> cache = viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    @Override
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        // A miss, including an id cached earlier as null, searches the root view again; without a
        // root view it returns null and stores nothing.
        View view = viewCache.get(id);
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
        super.onDestroyView();
        clearFindViewByIdCache();
    }
}
