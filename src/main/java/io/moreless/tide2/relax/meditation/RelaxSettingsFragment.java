/*
 * Binds a settings panel to two observable models: a VolumeControl for sound on/off and level, and
 * a BackgroundDuration listing selectable minute counts. onActivityCreated reads both models'
 * starting values from the preferences and hands them to the binding stored by onPanelCreated. It
 * then registers change callbacks that write each edit straight back to the same preferences. A
 * feedback label is shown only when an email app exists, and tapping it sends feedback.
 */
package io.moreless.tide2.relax.meditation;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProviders;

import io.moreless.tide2.R;
import io.moreless.tide2.adapter.DurationPickerAdapter.DurationEntry;
import io.moreless.tide2.binding.IncludeRelaxSettingsPanelBinding;
import io.moreless.tide2.bundle.AppPrefs;
import io.moreless.tide2.common.lifecycle.PaymentState;
import io.moreless.tide2.common.model.VolumeControl;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.extension.TimeFormatKt;
import io.moreless.tide2.extension.ViewExtKt;
import io.moreless.tide2.extension.databinding.DataBindingUtilsKt;
import io.moreless.tide2.fragment.dialog.SettingsPanelFragment;
import io.moreless.tide2.model.time.Duration;
import io.moreless.tide2.preference.EmailFeedbackPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

public final class RelaxSettingsFragment extends SettingsPanelFragment {
    private IncludeRelaxSettingsPanelBinding settingsPanelBinding;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final VolumeControl volumeControl = ViewModelProviders.of(this).get(VolumeControl.class);
        // Preferences hold the volume as a fraction while the control works in whole percent, so
        // 0.35 becomes 35; the cast truncates, so 0.355 also becomes 35. The restore level comes
        // from the preference's default, not the stored value.
        volumeControl.setRestoreLevel((int) (((Number) AppPrefs.MeditationPrefs.instance.getVolumePref().getDef()).floatValue() * 100));
        volumeControl.setEnabled((Boolean) org.mariotaku.kpreferences.KPreferencesKt.get(getPreferences(), AppPrefs.MeditationPrefs.instance.getSoundEnabledPref()));
        volumeControl.setLevel((int) (((Number) org.mariotaku.kpreferences.KPreferencesKt.get(getPreferences(), AppPrefs.MeditationPrefs.instance.getVolumePref())).floatValue() * 100));

        final Context context = Objects.requireNonNull(getContext());
        final BackgroundDuration duration = new BackgroundDuration(context);
        // Any change notice this raises happens before the callbacks below are registered, so the
        // loaded value is not written back.
        duration.setDelay(((Number) org.mariotaku.kpreferences.KPreferencesKt.get(getPreferences(), AppPrefs.MeditationPrefs.instance.getBackgroundDurationMinsPref())).longValue());

        settingsPanelBinding.setDurationSettings(volumeControl);
        settingsPanelBinding.setVolumeSettings(duration);
        final Bundle arguments = getArguments();
        // The panel is enabled only when arguments exist and hold true under
        // "tide.relax.volumeOnly"; missing arguments or a missing key give false.
        settingsPanelBinding.setEnabled(arguments != null && arguments.getBoolean("tide.relax.volumeOnly"));
        final View feedbackView = findViewCached(R.id.feedbackLabel);
        ViewExtKt.setVisibilityOr(feedbackView, EmailFeedbackPreference.Companion.hasEmailApp(Objects.requireNonNull(getContext())));
        ((TideTextView) findViewCached(R.id.feedbackLabel)).setOnClickListener(v -> {
            EmailFeedbackPreference.Companion.sendFeedback(Objects.requireNonNull(getContext()));
        });

        // 音量设置变化时写回偏好设置
        DataBindingUtilsKt.onPropertyChangedIn(volumeControl, this, (sender, code) -> {
            // Code 48 writes the on/off flag and code 97 writes the level divided by 100, so 35 is
            // stored as 0.35f; other codes are ignored.
            switch (code) {
                case 48: {
                    org.mariotaku.kpreferences.KPreferencesKt.set(getPrefs(RelaxSettingsFragment.this), AppPrefs.MeditationPrefs.instance.getSoundEnabledPref(), sender.isEnabled());
                    break;
                }
                case 97: {
                    org.mariotaku.kpreferences.KPreferencesKt.set(getPrefs(RelaxSettingsFragment.this), AppPrefs.MeditationPrefs.instance.getVolumePref(), sender.getLevel() / 100f);
                    break;
                }
            }
            return Unit.INSTANCE;
        });
        // 后台时长变化时写回偏好设置
        DataBindingUtilsKt.onPropertyChangedIn(duration, this, (sender, code) -> {
            // Only code 127 triggers a write, and setDelay raises it together with 121, so each
            // accepted change is saved once.
            if (code == 127) {
                org.mariotaku.kpreferences.KPreferencesKt.set(getPrefs(RelaxSettingsFragment.this), AppPrefs.MeditationPrefs.instance.getBackgroundDurationMinsPref(), sender.getDelay());
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * Lists background durations from a resource array and holds the chosen one in minutes; -1
     * gets the unlimited label, 0 gets its own label, and any other value becomes an abbreviated
     * minute count.
     */
    public static final class BackgroundDuration extends PaymentState {
        private final List<DurationEntry> options;
        private long duration;

        public BackgroundDuration(Context context) {
            int[] values = context.getResources().getIntArray(R.array.values_relax_background_duration);
            List<DurationEntry> entries = new ArrayList<>(values.length);
            for (int value : values) {
                String label;
                switch (value) {
                    case -1:
                        label = context.getString(R.string.label_relax_background_duration_unlimited);
                        break;
                    case 0:
                        label = context.getString(R.string.label_relax_background_duration_zero);
                        break;
                    default:
                        label = TimeFormatKt.formatAbbrev(
                                TimeUnit.MINUTES, context.getResources(), value, false);
                }
                entries.add(new DurationEntry(label, value));
            }
            this.options = entries;
        }

        @Override
        public List<DurationEntry> getItems() {
            return options;
        }

        @Override
        public Duration getSelectedMethod() {
            // A negative delay yields null, so -1 means no duration; 15 yields a 15-minute
            // Duration and 0 a zero-length one.
            return getDelay() < 0 ? null : new Duration(getDelay(), TimeUnit.MINUTES);
        }

        @Override
        public long getDelay() {
            return duration;
        }

        @Override
        public void setDelay(long delay) {
            // Observers hear about real changes only, through codes 127 and then 121; setting the
            // same delay twice notifies once.
            final boolean changed = duration != delay;
            this.duration = delay;
            if (changed) {
                notifyChange(127);
                notifyChange(121);
            }
        }
    }

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {

        }
    }

    /**
     * Static helper that lets the change callbacks reach the fragment's preferences.
     */
    public static final SharedPreferences getPrefs(RelaxSettingsFragment fragment) {
        return fragment.getPreferences();
    }

    @Override
    public View createPanelContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.include_relax_settings_panel, container, false);
        return view;
    }

    @Override
    public void onPanelCreated(View view, Bundle savedInstanceState) {
        super.onPanelCreated(view, savedInstanceState);
        // onActivityCreated dereferences the binding stored here, so it has to run after this
        // method.
        final IncludeRelaxSettingsPanelBinding bind = IncludeRelaxSettingsPanelBinding.bind(view);
        this.settingsPanelBinding = bind;
    }

    private HashMap viewCache;

    @Override
    public void clearViewCache() {
        HashMap cache = viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    // 按id缓存查找到的视图
    @Override
    public View findViewCached(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        // A cached null counts as a miss, so an unresolved id is looked up again; when getView()
        // is null nothing is cached and null is returned.
        View view = (View) viewCache.get(id);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            } else {
                view = root.findViewById(id);
                viewCache.put(id, view);
            }
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Clearing after super drops references to the destroyed views, so a recreated panel
        // resolves ids against its new hierarchy.
        super.onDestroyView();
        this.clearViewCache();
    }
}
