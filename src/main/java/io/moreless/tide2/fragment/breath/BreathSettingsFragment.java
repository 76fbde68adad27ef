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
import io.moreless.tide2.fragment.FragmentConfigKt;
import io.moreless.tide2.fragment.dialog.SettingsPanelFragment;
import io.moreless.tide2.stat.summary.StatSummary;
import io.moreless.tide2.service.BreathTimerService;
import io.moreless.tide2.util.TidePreferences;

import java.util.HashMap;

import lI.lIll.lll;
import lI.lll.l.lIllI;
import lI.lll.l.llII;
import lI.lll.l.llIlI;

import ll.I.I.llIII;

import org.mariotaku.I.lIIl;

public final class BreathSettingsFragment
        extends SettingsPanelFragment {

    static final lll[] propertyDelegates = {
            llIlI.I(
                    /* property reference */
                    new lIllI(
                            /* owner */
                            llIlI.I(BreathSettingsFragment.class),
                            /* name */
                            "weakThis",
                            /* signature */
                            ""
                    )
            ),
            llIlI.I(
                    /* property reference */
                    new lIllI(
                            /* owner */
                            llIlI.I(BreathSettingsFragment.class),
                            /* name */
                            "breathFragment",
                            /* signature */
                            ""
                    )
            ),
            llIlI.I(
                    /* property reference */
                    new lIllI(
                            /* owner */
                            llIlI.I(BreathSettingsFragment.class),
                            /* name */
                            "breathFragment",
                            /* signature */
                            ""
                    )
            )
    };

    private StatSummary breathState;
    private HashMap viewCache49;

    public static final void access$openSettings(BreathSettingsFragment fragment) {
        fragment.openSettings();
    }

    public static final void access$setBreathState$p(BreathSettingsFragment fragment, StatSummary breathState) {
        fragment.breathState = breathState;
    }

    public static final boolean access$tryRunAction(BreathSettingsFragment fragment, lI.lll.I.I_2 action) {
        return fragment.tryRunAction(action);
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

    public void ll(Bundle bundle)
    {
        super.ll(bundle);

        BreathTimerService service = getBreathService();

        if (service != null) {
            SwitchCompat switchCompat = (SwitchCompat) findPanelViewCached(R.id.naturalSoundToggle);
            llII.I(switchCompat, "naturalSoundToggle");
            switchCompat.setChecked(service.isNaturalSoundEnabled());

            switchCompat = (SwitchCompat) findPanelViewCached(R.id.guideSoundToggle);
            llII.I(switchCompat, "guideSoundToggle");
            switchCompat.setChecked(service.isGuideSoundEnabled());
        } else {
            SwitchCompat switchCompat = (SwitchCompat) findPanelViewCached(R.id.naturalSoundToggle);
            llII.I(switchCompat, "naturalSoundToggle");
            switchCompat.setChecked((Boolean) lIIl.I(
                    /* preferences */
                    getPreferences(),
                    /* preference */
                    TidePreferences.Breath.INSTANCE.getSoundEnabledPref()
            ));

            switchCompat = (SwitchCompat) findPanelViewCached(R.id.guideSoundToggle);
            llII.I(switchCompat, "guideSoundToggle");
            switchCompat.setChecked((Boolean) lIIl.I(
                    /* preferences */
                    getPreferences(),
                    /* preference */
                    TidePreferences.Breath.INSTANCE.getGuideSoundEnabledPref()
            ));
        }

        ((TideTextView) findPanelViewCached(R.id.moreSettingsLabel)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!tryRunAction(new OpenSettingsAction(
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

                if (service != null && service.isRunning() && isChecked) {
                    service.stopSound();
                }

                lIIl.I(
                        /* preferences */
                        getPreferences(),
                        /* preference */
                        TidePreferences.Breath.INSTANCE.getSoundEnabledPref(),
                        /* value */
                        Boolean.valueOf(isChecked)
                );
            }
        });

        ((SwitchCompat) findPanelViewCached(R.id.guideSoundToggle)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                BreathTimerService service = getBreathService();

                if (service != null && service.isRunning() && isChecked) {
                    service.stopSound();
                }

                lIIl.I(
                        /* preferences */
                        getPreferences(),
                        /* preference */
                        TidePreferences.Breath.INSTANCE.getGuideSoundEnabledPref(),
                        /* value */
                        Boolean.valueOf(isChecked)
                );
            }
        });

        ((LinearLayout) findPanelViewCached(R.id.breathTodayItem)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!tryRunAction(new OpenSummaryAction(
                        BreathSettingsFragment.this
                ))) {
                    openSummary();
                }
            }
        });

        WeakReferenceDelegate weakThis = WeakReferenceDelegateKt.weakReferenceOf(
                /* $this$weakReferenceOf */
                this
        );
        lll property = propertyDelegates[0];

        ll.I.I.lII.lII_2.I(
                llIII.I(
                        null,
                        /* task */
                        new TodayRecordLoader(
                                weakThis,
                                property
                        ),
                        1,
                        null
                ),
                /* action */
                new BreathCountUpdater(
                        weakThis,
                        property
                )
        );
    }

    public View createPanelContent(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        llII.l(inflater, "inflater");
        llII.l(container, "container");

        View view = inflater.inflate(
                /* resource */
                R.layout.include_breath_settings_panel,
                /* root */
                container,
                /* attachToRoot */
                false
        );

        llII.I(view, "inflater.inflate(R.layou\u2026_panel, container, false)");
        return view;
    }

    private BreathTimerService getBreathService() {
        BreathTimerService service;

        androidx.fragment.I.lIl_2 activity = lIIIl();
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
        if (breathState == null) {
            return;
        }

        androidx.fragment.I.ll_2 parent = lIlll();
        if (!(parent instanceof BreathFragment)) {
            parent = null;
        }
        BreathFragment breathFragment = (BreathFragment)parent;

        if (breathFragment != null) {

            WeakReferenceDelegate weakThis = WeakReferenceDelegateKt.weakReferenceOf(breathFragment);
            lll property = propertyDelegates[1];

            androidx.fragment.I.lIl_2 activity = lIIIl();

            if (!(activity instanceof BreathActivity)) {
                activity = null;
            }

            BreathActivity breathActivity = (BreathActivity)activity;

            if (breathActivity != null) {
                breathActivity.setShowingReport(true);
            }

            FragmentConfigKt.executeAfterFragmentResumed(this, false, new BreathReportAction(weakThis, property, breathState), 1, null);
        }

    }

    private void openSettings() {
        androidx.fragment.I.ll_2 parent = lIlll();

        if (!(parent instanceof BreathFragment)) {
            parent = null;
        }

        BreathFragment breathFragment = (BreathFragment) parent;
        if (breathFragment != null) {
            WeakReferenceDelegate weakThis = WeakReferenceDelegateKt.weakReferenceOf(breathFragment);
            lll property = propertyDelegates[2];

            FragmentConfigKt.executeAfterFragmentResumed(this, false, new BreathStopAction(weakThis, property), 1, null);
        }

    }

    @Override
    public void clearPanelViewCache() {
        HashMap map = viewCache49;
        if (map != null) {
            map.clear();
        }
    }

    @Override
    public View findPanelViewCached(int i) {
        View rootView;

        if (viewCache49 == null) {
            viewCache49 = new HashMap();
        }

        View view = (View)viewCache49.get(i);

        if (view == null) {
            rootView = llllI();
            if (rootView == null) {
                return null;
            }

            view = rootView.findViewById(i);
            viewCache49.put(i, view);
        }

        return view;
    }

    @Override
    public void lll() {
        super.lll();

        clearPanelViewCache();
    }

}
