/*
 * Copies the stored focus settings from SharedPreferences into a TimerConfig, reading each value
 * through its typed preference key. Work mode decides whether the break and automatic-cycle values
 * are read at all, while the remaining settings are copied in either case. The config is changed
 * in place, so callers pass the instance they want filled.
 */
package io.moreless.tide2.extension.support;

import android.content.SharedPreferences;

import io.moreless.tide.timer.model.TimerConfig;
import io.moreless.tide2.bundle.AppPrefs;

import java.util.concurrent.TimeUnit;

public final class PreferenceLoader {
    
    /**
     * Each read value is cast to its expected boxed type, so a key stored with another type throws
     * ClassCastException partway through and leaves the config partly updated.
     */
    public static final void loadFromPreferences(TimerConfig receiver$0, SharedPreferences preferences) {
        TimerConfig $this$run = receiver$0;
        // Minutes widen to long before conversion, so 25 becomes 1,500,000 ms.
        $this$run.setFocusDuration(TimeUnit.MINUTES.toMillis(((Number) org.mariotaku.kpreferences.KPreferencesKt.get(preferences, AppPrefs.FocusPrefs.instance.getFocusDurationMinsPref())).intValue()));
        boolean isWorkMode = ((Boolean) org.mariotaku.kpreferences.KPreferencesKt.get(preferences, AppPrefs.FocusPrefs.instance.getWorkModePref())).booleanValue();
        if (isWorkMode) {
            $this$run.setWorkMode(true);
            $this$run.setAutomaticFocus(((Boolean) org.mariotaku.kpreferences.KPreferencesKt.get(preferences, AppPrefs.FocusPrefs.instance.getAutomaticFocusPref())).booleanValue());
            $this$run.setAutomaticBreak(((Boolean) org.mariotaku.kpreferences.KPreferencesKt.get(preferences, AppPrefs.FocusPrefs.instance.getAutomaticBreakPref())).booleanValue());
            $this$run.setShortBreakDuration(minutesToMillis(((Number) org.mariotaku.kpreferences.KPreferencesKt.get(preferences, AppPrefs.FocusPrefs.instance.getShortBreakDurationMinsPref())).intValue()));
            $this$run.setLongBreakDuration(minutesToMillis(((Number) org.mariotaku.kpreferences.KPreferencesKt.get(preferences, AppPrefs.FocusPrefs.instance.getLongBreakDurationMinsPref())).intValue()));
            $this$run.setLongBreakInterval(((Number) org.mariotaku.kpreferences.KPreferencesKt.get(preferences, AppPrefs.FocusPrefs.instance.getLongBreakIntervalPref())).intValue());
            $this$run.setAutomaticFocusInterval(((Number) org.mariotaku.kpreferences.KPreferencesKt.get(preferences, AppPrefs.FocusPrefs.instance.getAutomaticFocusIntervalPref())).intValue());
        } else {
            $this$run.setWorkMode(false);
            $this$run.setAutomaticFocus(false);
            $this$run.setAutomaticBreak(false);
        }
        $this$run.setWakeLock(((Boolean) org.mariotaku.kpreferences.KPreferencesKt.get(preferences, AppPrefs.FocusPrefs.instance.getWakeLockPref())).booleanValue());
        $this$run.setSoundEnabled(((Boolean) org.mariotaku.kpreferences.KPreferencesKt.get(preferences, AppPrefs.FocusPrefs.instance.getSoundEnabledPref())).booleanValue());
        $this$run.setSceneId((String) org.mariotaku.kpreferences.KPreferencesKt.get(preferences, AppPrefs.FocusPrefs.instance.getSceneIdPref()));
        // Volume is stored as a fraction and kept as an integer percent: 0.756 × 100 = 75.6 rounds
        // to 76. A NaN stored value makes roundToInt throw.
        $this$run.setVolume(kotlin.math.MathKt.roundToInt(((Number) org.mariotaku.kpreferences.KPreferencesKt.get(preferences, AppPrefs.FocusPrefs.instance.getVolumePref())).floatValue() * 100));
        $this$run.setMixWithMusic(((Boolean) org.mariotaku.kpreferences.KPreferencesKt.get(preferences, AppPrefs.FocusPrefs.instance.getMixWithMusicPref())).booleanValue());
        $this$run.setImmersiveMode(((Boolean) org.mariotaku.kpreferences.KPreferencesKt.get(preferences, AppPrefs.FocusPrefs.instance.getImmersiveModePref())).booleanValue());
        $this$run.setNotifyOnSilent(((Boolean) org.mariotaku.kpreferences.KPreferencesKt.get(preferences, AppPrefs.FocusPrefs.instance.getNotifyOnSilentPref())).booleanValue());
        $this$run.setVibrationEnabled(((Boolean) org.mariotaku.kpreferences.KPreferencesKt.get(preferences, AppPrefs.FocusPrefs.instance.getVibrationEnabledPref())).booleanValue());
        $this$run.setKeepInBackground(((Boolean) org.mariotaku.kpreferences.KPreferencesKt.get(preferences, AppPrefs.FocusPrefs.instance.getKeepInBackgroundPref())).booleanValue());
        $this$run.setFlipToFocus(((Boolean) org.mariotaku.kpreferences.KPreferencesKt.get(preferences, AppPrefs.FocusPrefs.instance.getFlipToFocusPref())).booleanValue());
    }
    
    /**
     * Same conversion as the inline one for focus duration: 5 minutes becomes 300,000 ms.
     */
    private static final long minutesToMillis(int minutes) {
        return TimeUnit.MINUTES.toMillis((long) minutes);
    }
    
    /**
     * The label is "immersive" only when isImmersive is true; any other config gives "normal".
     */
    public static final String getModeLabel(TimerConfig receiver$0) {
        return receiver$0.isImmersive() ? "immersive" : "normal";
    }
}
