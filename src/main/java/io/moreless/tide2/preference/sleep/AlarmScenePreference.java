/*
 * Alarm scene list whose on/off state lives in a separate boolean preference named in XML. While
 * that switch is off, reading the stored scene reports the none scene. Picking the none scene
 * turns the switch off instead of storing it, and picking any other scene turns the switch on
 * before the normal save. It also builds playback audio attributes whose content type depends on a
 * speaker setting, and it has a fixed default scene id.
 */
package io.moreless.tide2.preference.sleep;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import io.moreless.tide2.R;
import io.moreless.tide2.bundle.AppPrefs;
import io.moreless.tide2.model.Scene;
import io.moreless.tide2.preference.scene.ListScenePreference;

import java.util.Objects;

import org.mariotaku.kpreferences.KPreferencesKt;
import org.mariotaku.kpreferences.KPreferenceKey;

public final class AlarmScenePreference extends ListScenePreference {
    /**
     * Key of the boolean switch preference; it is required, so a missing attribute throws
     * NullPointerException in the constructor.
     */
    private final String switchKey;
    /**
     * Switch value used while switchKey has never been written; false if the XML attribute is
     * absent.
     */
    private final boolean defaultSwitch;

    public AlarmScenePreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AlarmScenePreference);
        switchKey = Objects.requireNonNull(a.getString(1));
        defaultSwitch = a.getBoolean(0, false);
        a.recycle();
    }

    @Override
    public boolean isSceneEnabled() {
        return true;
    }

    @Override
    public com.google.android.exoplayer2.audio.AudioAttributes defaultAudioAttributes() {
        SharedPreferences preferences = getSharedPreferences();
        // This value is unboxed, so the preference must yield a non-null Boolean; it picks between
        // the two content types below.
        boolean mixWithOthers = (Boolean) KPreferencesKt.get(preferences,
                (KPreferenceKey) AppPrefs.SleepPrefs.instance.getAlarmWithSpeakerPref());
        return new com.google.android.exoplayer2.audio.AudioAttributes.Builder().setUsage(4)
                .setContentType(!mixWithOthers ? 1 : 4).build();
    }

    @Override
    protected String getPersistedString(String value) {
        // With the switch off, the persisted scene id is ignored and the none scene id is
        // returned.
        if (!getSharedPreferences().getBoolean(switchKey, defaultSwitch)) {
            return Scene.Companion.getNoneScene().getId();
        }
        return super.getPersistedString(value);
    }

    @Override
    protected boolean handleSceneSelected(String id) {
        // Returning true here skips super, so the none id is never persisted; the earlier scene id
        // stays stored and is reported again once the switch is back on.
        if (Objects.equals(id, Scene.Companion.getNoneScene().getId())) {
            getSharedPreferences().edit().putBoolean(switchKey, false).apply();
            return true;
        } else if (!getSharedPreferences().getBoolean(switchKey, defaultSwitch)) {
            getSharedPreferences().edit().putBoolean(switchKey, true).apply();
        }
        return super.handleSceneSelected(id);
    }

    @Override
    public String getDefaultSceneId() {
        return "sleep_alarm_item_vip";
    }
}
