/*
 * Fills an AlarmSettings from stored sleep preferences and derives cache and refresh timings from
 * it. loadCacheSettings copies the sound settings, then either the nap alarm settings or the
 * regular alarm and wake settings, depending on the mode string. Minute counts become milliseconds
 * unless they are zero or negative. getCacheDuration, getRefreshInterval and getCacheRange read
 * the loaded soundDuration and wakeDuration, so settings filled this way must come first. Each
 * $default method sets z to false when bit 1 of its mask is set.
 */
package io.moreless.tide2.extension.support;

import android.content.SharedPreferences;

import io.moreless.tide.data.alarm.AlarmSettings;
import io.moreless.tide2.bundle.AppPrefs;

import java.util.concurrent.TimeUnit;

import kotlin.Pair;

import org.mariotaku.kpreferences.KPreferencesKt;

public final class CacheSettingsKt {
    /**
     * str selects the mode: only "nap" reads the nap preferences, and every other value uses the
     * regular alarm and wake preferences.
     */
    public static final AlarmSettings loadCacheSettings(AlarmSettings alarmSettings, SharedPreferences sharedPreferences, String str) {
        alarmSettings.setSoundEnabled(((Boolean) KPreferencesKt.get(sharedPreferences, AppPrefs.SleepPrefs.instance.getSoundEnabledPref())).booleanValue());
        alarmSettings.setSoundSceneId((String) KPreferencesKt.get(sharedPreferences, AppPrefs.SleepPrefs.instance.getSoundSceneIdPref()));
        alarmSettings.setSoundDuration(toMillisOrRaw(((Number) KPreferencesKt.get(sharedPreferences, AppPrefs.SleepPrefs.instance.getSoundDurationMinsPref())).intValue()));
        // The hash comparison is only a quick pre-check; equals decides, so only the exact string
        // "nap" takes this branch.
        if (str.hashCode() == 108829 && str.equals("nap")) {
            alarmSettings.setAlarmEnabled(((Boolean) KPreferencesKt.get(sharedPreferences, AppPrefs.SleepPrefs.instance.getNapAlarmEnabledPref())).booleanValue());
            alarmSettings.setAlarmSceneId((String) KPreferencesKt.get(sharedPreferences, AppPrefs.SleepPrefs.instance.getNapAlarmSceneIdPref()));
            alarmSettings.setAlarmVibration(((Boolean) KPreferencesKt.get(sharedPreferences, AppPrefs.SleepPrefs.instance.getNapAlarmVibrationPref())).booleanValue());
            alarmSettings.setAlarmWithSpeaker(((Boolean) KPreferencesKt.get(sharedPreferences, AppPrefs.SleepPrefs.instance.getNapAlarmWithSpeakerPref())).booleanValue());
            // Naps have no wake phase, so the wake fields are reset explicitly and a reused
            // AlarmSettings keeps no wake values from an earlier load.
            alarmSettings.setWakeEnabled(false);
            alarmSettings.setWakeSceneId(null);
            alarmSettings.setWakeDuration(0);
        } else {
            alarmSettings.setAlarmEnabled(((Boolean) KPreferencesKt.get(sharedPreferences, AppPrefs.SleepPrefs.instance.getAlarmEnabledPref())).booleanValue());
            alarmSettings.setAlarmSceneId((String) KPreferencesKt.get(sharedPreferences, AppPrefs.SleepPrefs.instance.getAlarmSceneIdPref()));
            alarmSettings.setAlarmVibration(((Boolean) KPreferencesKt.get(sharedPreferences, AppPrefs.SleepPrefs.instance.getAlarmVibrationPref())).booleanValue());
            alarmSettings.setAlarmWithSpeaker(((Boolean) KPreferencesKt.get(sharedPreferences, AppPrefs.SleepPrefs.instance.getAlarmWithSpeakerPref())).booleanValue());
            alarmSettings.setWakeEnabled(((Boolean) KPreferencesKt.get(sharedPreferences, AppPrefs.SleepPrefs.instance.getWakeEnabledPref())).booleanValue());
            alarmSettings.setWakeSceneId((String) KPreferencesKt.get(sharedPreferences, AppPrefs.SleepPrefs.instance.getWakeSceneIdPref()));
            alarmSettings.setWakeDuration(toMillisOrRaw(((Number) KPreferencesKt.get(sharedPreferences, AppPrefs.SleepPrefs.instance.getWakeDurationMinsPref())).intValue()));
        }
        return alarmSettings;
    }

    // Non-positive values are special markers and are kept as they are
    private static final long toMillisOrRaw(int i) {
        // Example: 45 becomes 2,700,000 ms, while 0 and -1 pass through so callers can still test
        // for them.
        if (i <= 0) {
            return (long) i;
        }
        return TimeUnit.MINUTES.toMillis((long) i);
    }

    public static /* synthetic */ long getCacheDuration$default(AlarmSettings alarmSettings, boolean z, int i, Object obj) {
        if ((i & 1) != 0) {
            z = false;
        }
        return getCacheDuration(alarmSettings, z);
    }

    /**
     * With z true, a positive duration is capped at 30 minutes (45 minutes gives 1,800,000 ms),
     * and zero or negative gives 30 minutes. With z false, 0 gives 100 minutes, -1 gives 0 and any
     * other value is returned as stored. Disabled sound always gives 0.
     */
    public static final long getCacheDuration(AlarmSettings alarmSettings, boolean z) {
        if (alarmSettings.getSoundEnabled()) {
            if (z) {
                if (alarmSettings.getSoundDuration() > 0) {
                    return kotlin.ranges.RangesKt.coerceAtMost(alarmSettings.getSoundDuration(), TimeUnit.MINUTES.toMillis(30));
                }
                return TimeUnit.MINUTES.toMillis(30);
            } else if (alarmSettings.getSoundDuration() == 0) {
                return TimeUnit.MINUTES.toMillis(100);
            } else {
                // -1 skips this return and falls through to the final 0.
                if (alarmSettings.getSoundDuration() != -1) {
                    return alarmSettings.getSoundDuration();
                }
            }
        }
        return 0;
    }

    public static /* synthetic */ long getRefreshInterval$default(AlarmSettings alarmSettings, boolean z, int i, Object obj) {
        if ((i & 1) != 0) {
            z = false;
        }
        return getRefreshInterval(alarmSettings, z);
    }

    /**
     * z is not read. A wakeDuration of 0 gives 30 minutes (1,800,000 ms); any other value,
     * negatives included, is returned as stored.
     */
    public static final long getRefreshInterval(AlarmSettings alarmSettings, boolean z) {
        if (alarmSettings.getWakeDuration() == 0) {
            return TimeUnit.MINUTES.toMillis(30);
        }
        return alarmSettings.getWakeDuration();
    }

    /**
     * Returns a pair of milliseconds: z true gives 5 and 5 minutes (300,000 each), a nonzero
     * wakeDuration is used for both ends, and otherwise the pair is 5 and 9 minutes (300,000 and
     * 540,000).
     */
    public static final Pair<Long, Long> getCacheRange(AlarmSettings alarmSettings, boolean z) {
        if (z) {
            return new Pair<>(TimeUnit.MINUTES.toMillis(5), TimeUnit.MINUTES.toMillis(5));
        }
        if (alarmSettings.getWakeDuration() != 0) {
            return new Pair<>(alarmSettings.getWakeDuration(), alarmSettings.getWakeDuration());
        }
        return new Pair<>(TimeUnit.MINUTES.toMillis(5), TimeUnit.MINUTES.toMillis(9));
    }
}
