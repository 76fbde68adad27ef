/*
 * Nap alarm setup screen bound to the fragment-scoped NapSettings view model. onCreate loads
 * stored settings once, onCreateView inflates the nap layout, and onViewCreated binds it and
 * registers the time picker container and quick picker with the visibility animator using
 * slide-ins. onActivityCreated, which the lifecycle calls after onViewCreated, hands the model to
 * the binding, makes the alarm option open the nap sound preferences, and posts the step that
 * reveals both containers. View lookups go through this class's own id cache, cleared in
 * onDestroyView.
 */
package io.moreless.tide2.alarm.setup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProviders;

import io.moreless.tide2.R;
import io.moreless.tide2.sleep.settings.NapSettings;
import io.moreless.tide2.animation.FadeAnimations;
import io.moreless.tide2.binding.AlarmSetupNapBinding;
import io.moreless.tide2.common.view.TideButton;
import io.moreless.tide2.config.ViewAnimationManager;
import io.moreless.tide2.extension.FragmentNavKt;
import io.moreless.tide2.extension.ViewExtKt;
import io.moreless.tide2.model.TransitionConfig;
import io.moreless.tide2.preference.scene.ListSceneEntryPreference;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public final class NapAlarmSetupFragment extends AlarmSetupFragment<NapSettings> {
    /**
     * Created in onViewCreated and first read in onActivityCreated, which runs afterwards.
     */
    private AlarmSetupNapBinding fragmentBinding;
    // Views looked up by id, kept until the view is destroyed
    private HashMap<Integer, View> viewCache;

    @Override
    public NapSettings getViewModel() {
        // ViewModelProviders.of(this) scopes the model to this fragment, so this call, the ones in
        // onCreate and the one in onActivityCreated all get the same instance.
        return ViewModelProviders.of(this).get(NapSettings.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored settings are loaded once per view model. After a configuration change the
        // retained view model still holds its current values, and loading again would overwrite
        // them; a new one, as after the process was killed, reads them.
        if (!ViewModelProviders.of(this).get(NapSettings.class).isLoaded()) {
            ViewModelProviders.of(this).get(NapSettings.class).load();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fragmentBinding.setModel(ViewModelProviders.of(this).get(NapSettings.class));
        ((TideButton) findCachedViewById(R.id.alarmOption)).setOnClickListener(v -> {
            int soundRes = R.xml.preferences_sleep_nap_alarm_sound;
            Bundle args = new Bundle();
            args.putInt("tide.preference.res", soundRes);
            FragmentNavKt.pushFragmentOfClass(this, ListSceneEntryPreference.SceneEntryFragment.class, null, args,
                    TransitionConfig.Companion.fadeConfig(R.id.preferencesLayout, new int[0], false));
        });
        View view = getView();
        if (view != null) {
            // Posting delays the reveal until work already queued on the view, such as its first
            // layout, has run; by then the view may be gone, and the null check stops the lookups,
            // which would return null.
            view.post(() -> {
                if (getView() == null) {
                    return;
                }
                ConstraintLayout napTimePickerContainer = (ConstraintLayout) findCachedViewById(R.id.napTimePickerContainer);
                ViewExtKt.animateVisibility(napTimePickerContainer, true, getVisibilityAnimator(), 0, 1, false);
                ConstraintLayout napQuickPicker = (ConstraintLayout) findCachedViewById(R.id.napQuickPicker);
                ViewExtKt.animateVisibility(napQuickPicker, true, getVisibilityAnimator(), 0, 1, false);
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_alarm_setup_nap, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fragmentBinding = AlarmSetupNapBinding.bind(view);
        ViewAnimationManager visibilityAnimator = getVisibilityAnimator();
        ConstraintLayout napTimePickerContainer = (ConstraintLayout) findCachedViewById(R.id.napTimePickerContainer);
        // The quick picker's slide-in takes 400 ms, against 160 ms for the time picker container.
        visibilityAnimator.animateVisibility(napTimePickerContainer, 0,
                FadeAnimations.INSTANCE.createSlideIn(160L, TimeUnit.MILLISECONDS), true, 1);
        ViewAnimationManager visibilityAnimator1 = getVisibilityAnimator();
        ConstraintLayout napQuickPicker = (ConstraintLayout) findCachedViewById(R.id.napQuickPicker);
        visibilityAnimator1.animateVisibility(napQuickPicker, 0,
                FadeAnimations.INSTANCE.createSlideIn(400L, TimeUnit.MILLISECONDS), true, 1);
    }

    @Override
    public void clearFindViewByIdCache() {
        HashMap<Integer, View> cache = viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    /**
     * Replaces the base class lookup, so this class's own viewCache field is the one filled; an id
     * missing from the layout is cached as null and searched again on the next call.
     */
    @Override
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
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
        // Clearing after the view is destroyed drops references to the old hierarchy, so a
        // recreated view is searched afresh.
        clearFindViewByIdCache();
    }
}
