/*
 * Copies four stored meditation preferences into a MeditationSettings object, converting units on
 * the way; it only reads the preferences and never writes them back.
 */
package io.moreless.tide2.relax.preferences;

import android.content.SharedPreferences;

import io.moreless.tide.meditation.settings.MeditationSettings;
import io.moreless.tide2.bundle.AppPrefs;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.mariotaku.kpreferences.KPreferencesKt;

public final class PreferenceApplier {
    /**
     * Reads the preferences at call time, so it must be called again after they change.
     */
    public static final void applyPreferences(@NotNull MeditationSettings receiver$0, @NotNull SharedPreferences preferences) {
        Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
        Intrinsics.checkParameterIsNotNull(preferences, "preferences");
        // Stored minutes become milliseconds, so 10 becomes 600000.
        receiver$0.setBackgroundDurationMillis(TimeUnit.MINUTES.toMillis(KPreferencesKt.get(preferences, AppPrefs.MeditationPrefs.instance.getBackgroundDurationMinsPref())));
        receiver$0.setSoundEnabled(KPreferencesKt.get(preferences, AppPrefs.MeditationPrefs.instance.getSoundEnabledPref()));
        // Scales the stored volume by 100 and truncates toward zero, so a stored 0.755 becomes 75.
        receiver$0.setVolume((int) (100 * KPreferencesKt.get(preferences, AppPrefs.MeditationPrefs.instance.getVolumePref())));
        receiver$0.setSoundSceneId(KPreferencesKt.get(preferences, AppPrefs.MeditationPrefs.instance.getSoundSceneIdPref()));
    }
}
