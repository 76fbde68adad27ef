/*
 * Row that opens the wake tasks screen and works out its summary on each call from the stored wake
 * task value.
 */
package io.moreless.tide2.preference.sleep;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;

import androidx.preference.Preference;

import io.moreless.tide2.bundle.AppPrefs;
import io.moreless.tide2.fragment.sleep.WakeTasksFragment;
import io.moreless.tide2.api.sleep.SleepWakeChallenge;

import org.mariotaku.kpreferences.KPreferencesKt;
import org.mariotaku.kpreferences.KPreferenceKey;

public final class WakeTaskPreference extends Preference {
    public WakeTaskPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFragment(WakeTasksFragment.class.getName());
    }

    @Override
    public CharSequence getSummary() {
        // The summary is recomputed from preferences on every call, so any text passed to
        // setSummary is not what this returns.
        SharedPreferences prefs = getSharedPreferences();
        SleepWakeChallenge kind = (SleepWakeChallenge) KPreferencesKt.get(prefs,
                (KPreferenceKey) AppPrefs.SleepPrefs.instance.getWakeTaskPref());
        return (CharSequence) kind.getSummary(getContext());
    }
}
