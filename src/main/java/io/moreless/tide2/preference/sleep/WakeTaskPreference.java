package io.moreless.tide2.preference.sleep;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;

import androidx.preference.Preference;

import io.moreless.tide2.bundle.AppPrefs;
import io.moreless.tide2.fragment.sleep.WakeTasksFragment;
import io.moreless.tide2.model.WakeTask;

import org.mariotaku.I.lIIl;
import org.mariotaku.I.lIl_2;

public final class WakeTaskPreference extends Preference {
    public WakeTaskPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        ll(WakeTasksFragment.class.getName());
    }

    @Override
    public CharSequence lllI() {
        SharedPreferences prefs = getSharedPreferences();
        WakeTask.WakeTaskKind kind = (WakeTask.WakeTaskKind) lIIl.I(prefs,
                (lIl_2) AppPrefs.SleepPrefs.instance.getWakeTaskPref());
        return (CharSequence) kind.getSummary(getContext());
    }
}
