/*
 * Settings panel for a breathing session. It inflates the panel layout and sets two sound switches
 * from the running breath service or, without one, from stored preferences. It writes switch
 * changes back to preferences and loads today's breath summary in a background task whose result
 * updates the count view. Tapping the more-settings label or today's item first offers a function
 * reference to openSettings or openSummary to startCircularHide, and calls the method directly
 * when that returns false. Views are found through a per-id cache emptied in onDestroyView.
 */
package io.moreless.tide2.fragment.breath;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import io.moreless.tide2.R;
import io.moreless.tide2.activity.BreathActivity;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.extension.WeakReferenceDelegate;
import io.moreless.tide2.extension.WeakReferenceDelegateKt;
import io.moreless.tide2.fragment.dialog.SettingsPanelFragment;
import io.moreless.tide2.stat.summary.StatSummary;
import io.moreless.tide2.service.BreathTimerService;
import io.moreless.tide2.bundle.AppPrefs;

import java.util.HashMap;

import kotlin.reflect.KProperty;
import kotlin.jvm.internal.PropertyReference0Impl;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import nl.komponents.kovenant.KovenantApi;
import nl.komponents.kovenant.ui.KovenantUiApi;

import org.mariotaku.kpreferences.KPreferencesKt;

public final class BreathSettingsFragment
        extends SettingsPanelFragment {

    /**
     * Property references passed with each weak reference the panel creates. Index 0 goes with the
     * fragment itself to the load task and count updater, index 1 goes to the report action, and
     * index 2 goes to the settings action.
     */
    static final KProperty[] propertyDelegates = {
            Reflection.property0(
                    /* property reference */
                    new PropertyReference0Impl(
                            /* owner */
                            Reflection.getOrCreateKotlinClass(BreathSettingsFragment.class),
                            /* name */
                            "weakThis",
                            /* signature */
                            ""
                    )
            ),
            Reflection.property0(
                    /* property reference */
                    new PropertyReference0Impl(
                            /* owner */
                            Reflection.getOrCreateKotlinClass(BreathSettingsFragment.class),
                            /* name */
                            "breathFragment",
                            /* signature */
                            ""
                    )
            ),
            Reflection.property0(
                    /* property reference */
                    new PropertyReference0Impl(
                            /* owner */
                            Reflection.getOrCreateKotlinClass(BreathSettingsFragment.class),
                            /* name */
                            "breathFragment",
                            /* signature */
                            ""
                    )
            )
    };

    /**
     * Today's summary, set only by BreathCountUpdater through access$setBreathState$p. openSummary
     * does nothing while it is null, that is, before a load has delivered a result or when the
     * load delivered null.
     */
    private StatSummary breathState;
    /**
     * Map from view id to view, created on first lookup and emptied, not dropped, by
     * clearPanelViewCache.
     */
    private HashMap viewCache49;

    /**
     * Static bridges like this one let OpenSettingsAction, OpenSummaryAction and
     * BreathCountUpdater reach private members from their own classes.
     */
    public static final void access$openSettings(BreathSettingsFragment fragment) {
        fragment.openSettings();
    }

    public static final void access$setBreathState$p(BreathSettingsFragment fragment, StatSummary breathState) {
        fragment.breathState = breathState;
    }

    public static final boolean access$tryRunAction(BreathSettingsFragment fragment, kotlin.jvm.functions.Function0 action) {
        return fragment.startCircularHide(action);
    }

    public static final BreathTimerService access$getBreathService(BreathSettingsFragment fragment) {
        return fragment.getBreathService();
    }

    public static final SharedPreferences access$getPreferences(BreathSettingsFragment fragment) {
        return fragment.getPreferences();
    }

    public static final void access$openSummary(BreathSettingsFragment fragment) {
        fragment.openSummary();
    }

    public void onActivityCreated(Bundle bundle)
    {
        super.onActivityCreated(bundle);

        // The switches are set here, before their change listeners are attached below, so this
        // initial state is not written back to preferences.
        BreathTimerService service = getBreathService();

        if (service != null) {
            SwitchCompat switchCompat = (SwitchCompat) findPanelViewCached(R.id.naturalSoundToggle);
            // Throws with the view's name if the panel layout lacks this switch.
            Intrinsics.checkExpressionValueIsNotNull(switchCompat, "naturalSoundToggle");
            switchCompat.setChecked(service.isGuideSoundEnabled());

            switchCompat = (SwitchCompat) findPanelViewCached(R.id.guideSoundToggle);
            Intrinsics.checkExpressionValueIsNotNull(switchCompat, "guideSoundToggle");
            switchCompat.setChecked(service.isCueSoundEnabled());
        } else {
            // With no service, which happens when the host is not a BreathActivity or getService
            // returns null, the switches show the stored preferences that the listeners below
            // write.
            SwitchCompat switchCompat = (SwitchCompat) findPanelViewCached(R.id.naturalSoundToggle);
            Intrinsics.checkExpressionValueIsNotNull(switchCompat, "naturalSoundToggle");
            switchCompat.setChecked((Boolean) KPreferencesKt.get(
                    /* preferences */
                    getPreferences(),
                    /* preference */
                    AppPrefs.BreathPrefs.instance.getSoundEnabledPref()
            ));

            switchCompat = (SwitchCompat) findPanelViewCached(R.id.guideSoundToggle);
            Intrinsics.checkExpressionValueIsNotNull(switchCompat, "guideSoundToggle");
            switchCompat.setChecked((Boolean) KPreferencesKt.get(
                    /* preferences */
                    getPreferences(),
                    /* preference */
                    AppPrefs.BreathPrefs.instance.getGuideSoundEnabledPref()
            ));
        }

        ((TideTextView) findPanelViewCached(R.id.moreSettingsLabel)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // If startCircularHide returns false, openSettings is called at once; if it
                // returns true, the call is left to the OpenSettingsAction handed to it.
                if (!startCircularHide(new OpenSettingsAction(
                        BreathSettingsFragment.this
                ))) {
                    openSettings();
                }
            }

        });

        ((SwitchCompat) findPanelViewCached(R.id.naturalSoundToggle)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                BreathTimerService service = getBreathService();

                // The sound of an active service is stopped only when a switch is turned on;
                // turning a switch off only updates the preference.
                if (service != null && service.isActive() && isChecked) {
                    service.stopSound(false);
                }

                // The preference is written on every change, whether or not a service exists.
                KPreferencesKt.set(
                        /* preferences */
                        getPreferences(),
                        /* preference */
                        AppPrefs.BreathPrefs.instance.getSoundEnabledPref(),
                        /* value */
                        Boolean.valueOf(isChecked)
                );
            }
        });

        ((SwitchCompat) findPanelViewCached(R.id.guideSoundToggle)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                BreathTimerService service = getBreathService();

                // Same rule as the natural-sound switch, but the value is stored under the
                // guide-sound preference.
                if (service != null && service.isActive() && isChecked) {
                    service.stopSound(false);
                }

                KPreferencesKt.set(
                        /* preferences */
                        getPreferences(),
                        /* preference */
                        AppPrefs.BreathPrefs.instance.getGuideSoundEnabledPref(),
                        /* value */
                        Boolean.valueOf(isChecked)
                );
            }
        });

        ((LinearLayout) findPanelViewCached(R.id.breathTodayItem)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Same pattern as the settings label: a direct openSummary call happens only when
                // startCircularHide returns false.
                if (!startCircularHide(new OpenSummaryAction(
                        BreathSettingsFragment.this
                ))) {
                    openSummary();
                }
            }
        });

        // Both callbacks get the fragment only through this delegate and propertyDelegates[0], and
        // each checks for null when it resolves it.
        WeakReferenceDelegate weakThis = WeakReferenceDelegateKt.weakReferenceOf(
                /* $this$weakReferenceOf */
                this
        );
        KProperty property = propertyDelegates[0];

        // TodayRecordLoader runs as a Kovenant background task, and successUi passes its
        // StatSummary to BreathCountUpdater on the UI thread. If the task fails, for example with
        // the loader's InterruptedException, the updater is not run and the count view keeps its
        // old value.
        KovenantUiApi.successUi(
                KovenantApi.task(
                        /* task */
                        new TodayRecordLoader(
                                weakThis,
                                property
                        )
                ),
                /* action */
                new BreathCountUpdater(
                        weakThis,
                        property
                )
        );
    }

    public View createPanelContent(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        Intrinsics.checkParameterIsNotNull(container, "container");

        // attachToRoot is false, so the container only supplies layout parameters and the inflated
        // view is returned unattached.
        View view = inflater.inflate(
                /* resource */
                R.layout.include_breath_settings_panel,
                /* root */
                container,
                /* attachToRoot */
                false
        );

        Intrinsics.checkExpressionValueIsNotNull(view, "inflater.inflate(R.layou\u2026_panel, container, false)");
        return view;
    }

    /**
     * Returns null when the fragment has no activity, when the host is not a BreathActivity, or
     * when its getService returns null. Callers then fall back to preferences or skip stopping the
     * sound.
     */
    private BreathTimerService getBreathService() {
        BreathTimerService service;

        androidx.fragment.app.FragmentActivity activity = getActivity();
        if (!(activity instanceof BreathActivity)) {
            activity = null;
        }

        BreathActivity breathActivity = (BreathActivity)activity;

        if (breathActivity != null) {
            service = breathActivity.getService();
        }
        else {
            service = null;
        }

        return service;
    }

    private void openSummary() {
        // A summary must have been loaded before a report can be shown.
        if (breathState == null) {
            return;
        }

        androidx.fragment.app.Fragment parent = getParentFragment();
        if (!(parent instanceof BreathFragment)) {
            parent = null;
        }
        BreathFragment breathFragment = (BreathFragment)parent;

        // With no BreathFragment parent, nothing happens, not even the setShowingReport call.
        if (breathFragment != null) {

            WeakReferenceDelegate weakThis = WeakReferenceDelegateKt.weakReferenceOf(breathFragment);
            KProperty property = propertyDelegates[1];

            androidx.fragment.app.FragmentActivity activity = getActivity();

            if (!(activity instanceof BreathActivity)) {
                activity = null;
            }

            BreathActivity breathActivity = (BreathActivity)activity;

            if (breathActivity != null) {
                // The activity is flagged as showing the report now, before the report push is
                // scheduled, not when BreathReportAction runs.
                breathActivity.setShowingReport(true);
            }

            // BreathReportAction captures breathState at this point, so a later update to the
            // field does not change the summary that gets shown.
            executeAfterFragmentResumed(false, new BreathReportAction(weakThis, property, breathState));
        }

    }

    /**
     * Schedules BreathStopAction, which calls showSettings on the parent BreathFragment and then
     * dismisses the dialog. Without a BreathFragment parent, nothing is scheduled.
     */
    private void openSettings() {
        androidx.fragment.app.Fragment parent = getParentFragment();

        if (!(parent instanceof BreathFragment)) {
            parent = null;
        }

        BreathFragment breathFragment = (BreathFragment) parent;
        if (breathFragment != null) {
            WeakReferenceDelegate weakThis = WeakReferenceDelegateKt.weakReferenceOf(breathFragment);
            KProperty property = propertyDelegates[2];

            executeAfterFragmentResumed(false, new BreathStopAction(weakThis, property));
        }

    }

    public void clearPanelViewCache() {
        HashMap map = viewCache49;
        if (map != null) {
            map.clear();
        }
    }

    /**
     * Returns null without caching when the fragment has no view. On a miss, it stores whatever
     * findViewById returns, even null. Because a null entry reads as a miss, an id that was not
     * found is searched again on every call, while a found view is returned from the map from then
     * on.
     */
    public View findPanelViewCached(int i) {
        View rootView;

        if (viewCache49 == null) {
            viewCache49 = new HashMap();
        }

        View view = (View)viewCache49.get(i);

        if (view == null) {
            rootView = getView();
            if (rootView == null) {
                return null;
            }

            view = rootView.findViewById(i);
            viewCache49.put(i, view);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cached views belong to the view hierarchy being destroyed. Without this clear,
        // findPanelViewCached would return views from the old layout once the view is created
        // again.
        clearPanelViewCache();
    }

}
