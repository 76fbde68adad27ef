package io.moreless.tide2.alarm.setup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.gridlayout.widget.GridLayout;
import androidx.lifecycle.ViewModelProviders;

import io.moreless.tide2.R;
import io.moreless.tide2.sleep.settings.BedtimeSettings;
import io.moreless.tide2.animation.FadeAnimations;
import io.moreless.tide2.binding.AlarmOptionBinding;
import io.moreless.tide2.binding.AlarmSetupSleepBinding;
import io.moreless.tide2.bundle.TideBundleKt;
import io.moreless.tide2.common.view.TimePicker;
import io.moreless.tide2.config.ViewAnimationManager;
import io.moreless.tide2.extension.FragmentNavKt;
import io.moreless.tide2.extension.ViewExtKt;
import io.moreless.tide2.fragment.sleep.WakeTasksFragment;
import io.moreless.tide2.model.TransitionConfig;
import io.moreless.tide2.preference.scene.ListSceneEntryPreference;
import io.moreless.tide2.reminder.editor.ReminderEditorFragment;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * Bedtime alarm setup screen bound to the fragment-scoped BedtimeSettings view model. onCreate
 * loads stored settings once, onCreateView inflates the sleep layout, and onViewCreated binds it
 * and registers slide-ins for the alarm time picker and the options grid. onActivityCreated,
 * called after onViewCreated, wires the option rows, gives the binding its model and posts the
 * reveal of both views. Two rows open the shared scene-entry preference screen with different
 * preference XML, one opens the wake tasks screen, and the bedtime reminder row opens the reminder
 * editor seeded with the current bedtime. Lookups use this class's own id cache, cleared in
 * onDestroyView.
 */
public final class SleepAlarmSetupFragment2 extends AlarmSetupFragment<BedtimeSettings> {
    /**
     * Created in onViewCreated and first read in onActivityCreated, which runs afterwards.
     */
    private AlarmSetupSleepBinding fragmentBinding;
    // Views looked up by id, kept until the view is destroyed
    private HashMap<Integer, View> viewCache;

    @Override
    public BedtimeSettings getViewModel() {
        // ViewModelProviders.of(this) scopes the model to this fragment, so this call, onCreate
        // and the click listeners all get the same instance.
        return ViewModelProviders.of(this).get(BedtimeSettings.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored settings are loaded once per view model. After a configuration change the
        // retained view model keeps its current values, and loading again would overwrite them;
        // a new one, as after the process was killed, reads them.
        if (!ViewModelProviders.of(this).get(BedtimeSettings.class).isLoaded()) {
            ViewModelProviders.of(this).get(BedtimeSettings.class).load();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each option row is an included binding; the listener goes on its root, so the whole row
        // responds to taps.
        AlarmOptionBinding alarmOption = fragmentBinding.alarmSoundOption;
        alarmOption.getRoot().setOnClickListener(v -> {
            Bundle args = new Bundle();
            args.putInt("tide.preference.res", R.xml.preferences_sleep_alarm_sound);
            // Opens the generic scene-entry preference screen with the sleep alarm sound
            // preferences, using a fade transition in R.id.preferencesLayout.
            FragmentNavKt.pushFragmentOfClass(this, ListSceneEntryPreference.SceneEntryFragment.class, null, args,
                    TransitionConfig.Companion.fadeConfig(R.id.preferencesLayout, new int[0], false));
        });
        AlarmOptionBinding wakeOption = fragmentBinding.lightWakeUpOption;
        // Same preference screen as the sound row, pointed at the wake-up preferences XML instead.
        wakeOption.getRoot().setOnClickListener(v -> {
            Bundle args = new Bundle();
            args.putInt("tide.preference.res", R.xml.preferences_sleep_wake);
            FragmentNavKt.pushFragmentOfClass(this, ListSceneEntryPreference.SceneEntryFragment.class, null, args,
                    TransitionConfig.Companion.fadeConfig(R.id.preferencesLayout, new int[0], false));
        });
        AlarmOptionBinding wakeTaskOption = fragmentBinding.wakeTaskOption;
        wakeTaskOption.getRoot().setOnClickListener(v -> {
            // The wake tasks screen is pushed with no arguments.
            FragmentNavKt.pushFragmentOfClass(this, WakeTasksFragment.class, null, null,
                    TransitionConfig.Companion.fadeConfig(R.id.preferencesLayout, new int[0], false));
        });
        AlarmOptionBinding reminderOption = fragmentBinding.bedtimeReminderOption;
        reminderOption.getRoot().setOnClickListener(v -> {
            // The model is read at click time, so the editor receives the bedtime as it stands
            // when the row is tapped, not when the listener was set.
            BedtimeSettings settings = ViewModelProviders.of(this).get(BedtimeSettings.class);
            Bundle args = new Bundle();
            // These keys tell the editor to open in bedtime mode and to delete directly; the
            // current bedtime is attached as the reminder.
            args.putBoolean("tide.reminder.bed_time_mode", true);
            args.putBoolean("tide.reminder.delete_directly", true);
            TideBundleKt.setReminder(args, settings.getBedtime());
            FragmentNavKt.pushFragmentOfClass(this, ReminderEditorFragment.class, null, args,
                    TransitionConfig.Companion.fadeConfig(R.id.preferencesLayout, new int[0], false));
        });
        // The binding gets its model only after the listeners are in place.
        fragmentBinding.setModel(ViewModelProviders.of(this).get(BedtimeSettings.class));

        View view = getView();
        if (view != null) {
            // Posting delays the reveal until work already queued on the view has run; by then the
            // view may be gone, and the null check stops the lookups, which would return null.
            view.post(() -> {
                if (getView() == null) {
                    return;
                }
                TimePicker alarmPicker = (TimePicker) findCachedViewById(R.id.alarmPicker);
                ViewExtKt.animateVisibility(alarmPicker, true, getVisibilityAnimator(), 0, 1, false);
                GridLayout sleepOptions = (GridLayout) findCachedViewById(R.id.sleepOptions);
                ViewExtKt.animateVisibility(sleepOptions, true, getVisibilityAnimator(), 0, 1, false);
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_alarm_setup_sleep, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fragmentBinding = AlarmSetupSleepBinding.bind(view);
        ViewAnimationManager visibilityAnimator = getVisibilityAnimator();
        TimePicker alarmPicker = (TimePicker) findCachedViewById(R.id.alarmPicker);
        // The options grid's slide-in takes 400 ms, against 160 ms for the time picker.
        visibilityAnimator.animateVisibility(alarmPicker, 0,
                FadeAnimations.INSTANCE.createSlideIn(160L, TimeUnit.MILLISECONDS), true, 1);
        ViewAnimationManager visibilityAnimator1 = getVisibilityAnimator();
        GridLayout sleepOptions = (GridLayout) findCachedViewById(R.id.sleepOptions);
        visibilityAnimator1.animateVisibility(sleepOptions, 0,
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
