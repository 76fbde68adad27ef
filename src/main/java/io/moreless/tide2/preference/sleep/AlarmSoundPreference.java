/*
 * Entry row for the alarm sound list. It fixes the scene type and list layout in code and reports
 * itself enabled only while the alarm or the nap alarm preference is on.
 */
package io.moreless.tide2.preference.sleep;

import android.content.Context;
import android.util.AttributeSet;

import io.moreless.tide2.R;
import io.moreless.tide2.bundle.AppPrefs;
import io.moreless.tide2.preference.scene.ListSceneEntryPreference;

import org.mariotaku.kpreferences.KPreferencesKt;
import org.mariotaku.kpreferences.KPreferenceKey;

public final class AlarmSoundPreference extends ListSceneEntryPreference {
    public AlarmSoundPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both setters run after the base constructor, so they replace the XML values;
        // setLayoutRes also rewrites the layout id in the extras.
        setSceneType("alarm");
        setLayoutRes(R.xml.preferences_sleep_alarm_sound);
    }

    @Override
    public boolean isEnabled() {
        // Read on every call rather than cached, so the enabled state follows the current values;
        // each value is unboxed and must be non-null.
        return (Boolean) KPreferencesKt.get(getSharedPreferences(), (KPreferenceKey) AppPrefs.SleepPrefs.instance.getAlarmEnabledPref())
                || (Boolean) KPreferencesKt.get(getSharedPreferences(), (KPreferenceKey) AppPrefs.SleepPrefs.instance.getNapAlarmEnabledPref());
    }

    @Override
    public String getMemberLandingSource() {
        // The base constructor stores this constant in the extras, and the fragment passes it to
        // the member landing screen.
        return "sleep_alarm_item_vip";
    }
}
