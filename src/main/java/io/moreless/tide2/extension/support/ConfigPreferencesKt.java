/*
 * Copies the stored breathing preferences into a BreathConfig in one pass: session length, guide
 * sound and haptics, background sound and its scene id, and the wake lock flag. Each call
 * overwrites every one of these fields, so the config reflects only what is stored.
 */
package io.moreless.tide2.extension.support;

import android.content.SharedPreferences;

import io.moreless.tide.core.config.BreathConfig;
import io.moreless.tide2.bundle.AppPrefs;

import java.util.concurrent.TimeUnit;

import org.mariotaku.kpreferences.KPreferencesKt;

public final class ConfigPreferencesKt {
    public static final void loadConfig(BreathConfig breathConfig, SharedPreferences preferences) {
        // The stored value is whole minutes and is always converted, zero or negative included, so
        // 10 becomes 600,000 ms and 0 stays 0.
        breathConfig.setDuration(TimeUnit.MINUTES.toMillis(((Number) KPreferencesKt.get(preferences,
                AppPrefs.BreathPrefs.instance.getDurationMinsPref())).intValue()));
        breathConfig.setGuideSoundEnabled(((Boolean) KPreferencesKt.get(preferences,
                AppPrefs.BreathPrefs.instance.getGuideSoundEnabledPref())).booleanValue());
        breathConfig.setGuideHapticsEnabled(((Boolean) KPreferencesKt.get(preferences,
                AppPrefs.BreathPrefs.instance.getGuideHapticsEnabledPref())).booleanValue());
        breathConfig.setSoundEnabled(((Boolean) KPreferencesKt.get(preferences,
                AppPrefs.BreathPrefs.instance.getSoundEnabledPref())).booleanValue());
        breathConfig.setSoundSceneId((String) KPreferencesKt.get(preferences,
                AppPrefs.BreathPrefs.instance.getSoundSceneIdPref()));
        breathConfig.setWakeLockEnabled(((Boolean) KPreferencesKt.get(preferences,
                AppPrefs.BreathPrefs.instance.getWakeLockPref())).booleanValue());
    }
}
