package io.moreless.tide2.extension.support;

import android.content.SharedPreferences;

import io.moreless.tide.focus.timer.TimerConfig;
import io.moreless.tide2.bundle.AppPrefs;

import java.util.concurrent.TimeUnit;

public final class PreferenceLoader {
    
    /**
     * Each value is cast to its expected type. A stored preference of another type throws
     * ClassCastException.
     */
    public static final void loadFromPreferences(TimerConfig receiver$0, SharedPreferences preferences) {
        TimerConfig $this$run = receiver$0;
        $this$run.setFocusDuration(TimeUnit.MINUTES.toMillis(((Number) org.mariotaku.I.lIIl.I(preferences, AppPrefs.FocusPrefs.INSTANCE.getFocusDurationMinsPref())).intValue()));
        boolean isWorkMode = ((Boolean) org.mariotaku.I.lIIl.I(preferences, AppPrefs.FocusPrefs.INSTANCE.getWorkModePref())).booleanValue();
        // Break durations and intervals are read only in work mode. Otherwise they keep whatever
        // values the config already held, while automatic focus and automatic break are forced
        // off.
        if (isWorkMode) {
            $this$run.setWorkMode(true);
            $this$run.setAutomaticFocus(((Boolean) org.mariotaku.I.lIIl.I(preferences, AppPrefs.FocusPrefs.INSTANCE.getAutomaticFocusPref())).booleanValue());
            $this$run.setAutomaticBreak(((Boolean) org.mariotaku.I.lIIl.I(preferences, AppPrefs.FocusPrefs.INSTANCE.getAutomaticBreakPref())).booleanValue());
            $this$run.setShortBreakDuration(minutesToMillis(((Number) org.mariotaku.I.lIIl.I(preferences, AppPrefs.FocusPrefs.INSTANCE.getShortBreakDurationMinsPref())).intValue()));
            $this$run.setLongBreakDuration(minutesToMillis(((Number) org.mariotaku.I.lIIl.I(preferences, AppPrefs.FocusPrefs.INSTANCE.getLongBreakDurationMinsPref())).intValue()));
            $this$run.setLongBreakInterval(((Number) org.mariotaku.I.lIIl.I(preferences, AppPrefs.FocusPrefs.INSTANCE.getLongBreakIntervalPref())).intValue());
            $this$run.setAutomaticFocusInterval(((Number) org.mariotaku.I.lIIl.I(preferences, AppPrefs.FocusPrefs.INSTANCE.getAutomaticFocusIntervalPref())).intValue());
        } else {
            $this$run.setWorkMode(false);
            $this$run.setAutomaticFocus(false);
            $this$run.setAutomaticBreak(false);
        }
        $this$run.setWakeLock(((Boolean) org.mariotaku.I.lIIl.I(preferences, AppPrefs.FocusPrefs.INSTANCE.getWakeLockPref())).booleanValue());
        $this$run.setSoundEnabled(((Boolean) org.mariotaku.I.lIIl.I(preferences, AppPrefs.FocusPrefs.INSTANCE.getSoundEnabledPref())).booleanValue());
        $this$run.setSceneId((String) org.mariotaku.I.lIIl.I(preferences, AppPrefs.FocusPrefs.INSTANCE.getSceneIdPref()));
        // The stored volume is scaled by 100 before the call, so 0.35 becomes 35.0.
        $this$run.setVolume(kotlin.math.MathKt.I(((Number) org.mariotaku.I.lIIl.I(preferences, AppPrefs.FocusPrefs.INSTANCE.getVolumePref())).floatValue() * 100));
        $this$run.setMixWithMusic(((Boolean) org.mariotaku.I.lIIl.I(preferences, AppPrefs.FocusPrefs.INSTANCE.getMixWithMusicPref())).booleanValue());
        $this$run.setImmersiveMode(((Boolean) org.mariotaku.I.lIIl.I(preferences, AppPrefs.FocusPrefs.INSTANCE.getImmersiveModePref())).booleanValue());
        $this$run.setNotifyOnSilent(((Boolean) org.mariotaku.I.lIIl.I(preferences, AppPrefs.FocusPrefs.INSTANCE.getNotifyOnSilentPref())).booleanValue());
        $this$run.setVibrationEnabled(((Boolean) org.mariotaku.I.lIIl.I(preferences, AppPrefs.FocusPrefs.INSTANCE.getVibrationEnabledPref())).booleanValue());
        $this$run.setKeepInBackground(((Boolean) org.mariotaku.I.lIIl.I(preferences, AppPrefs.FocusPrefs.INSTANCE.getKeepInBackgroundPref())).booleanValue());
        $this$run.setFlipToFocus(((Boolean) org.mariotaku.I.lIIl.I(preferences, AppPrefs.FocusPrefs.INSTANCE.getFlipToFocusPref())).booleanValue());
    }
    
    /**
     * For example, 25 minutes gives 1,500,000 ms.
     */
    private static final long minutesToMillis(int minutes) {
        return TimeUnit.MINUTES.toMillis((long) minutes);
    }
    
    /**
     * Reads isImmersive, not the immersive-mode preference loaded above.
     */
    public static final String getModeLabel(TimerConfig receiver$0) {
        return receiver$0.isImmersive() ? "immersive" : "normal";
    }
}
