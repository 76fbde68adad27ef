/*
 * Declares the typed keys the app uses to read and write its settings and state in
 * SharedPreferences. The keys are grouped into nested singleton holders: general settings,
 * meditation, focus, sleep, breath, time, app state, session and floating bubble. Each key pairs a
 * string name with a default. Plain values use the library's int, long, float, boolean, string and
 * string-set keys. Richer values get KSimpleKey subclasses that define how the value becomes a
 * stored string or boolean and how it is turned back. JsonPref stores objects as JSON through
 * Moshi and can hide a stored value behind a check on other preferences; the session user keys use
 * this to depend on their cookie keys.
 */
package io.moreless.tide2.bundle;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Point;

import io.moreless.tide2.config.ChannelConfig;
import io.moreless.tide2.config.DeviceInfo;
import io.moreless.tide2.config.Logger;
import io.moreless.tide2.config.MoshiHolder;
import io.moreless.tide2.extension.moshi.XYPointAdapter;
import io.moreless.tide2.model.BreathMode;
import io.moreless.tide2.model.UpdateAlert;
import io.moreless.tide2.model.UpdateAlertState;
import io.moreless.tide2.model.User;
import io.moreless.tide2.api.sleep.SleepWakeChallenge;
import io.moreless.tide2.model.time.Constellation;
import io.moreless.tide2.model.time.TimeOfDay;
import io.moreless.tide2.service.FocusSaveState;

import java.util.Locale;

import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.mariotaku.kpreferences.KBooleanKey;
import org.mariotaku.kpreferences.KStringSetKey;
import org.mariotaku.kpreferences.KNullableStringKey;
import org.mariotaku.kpreferences.KIntKey;
import org.mariotaku.kpreferences.KPreferenceKey;
import org.mariotaku.kpreferences.KFloatKey;
import org.mariotaku.kpreferences.KSimpleKey;
import org.mariotaku.kpreferences.KLongKey;
import org.mariotaku.kpreferences.KStringKey;

/**
 * Preference keys for the app's settings and state.
 */
public final class AppPrefs {

    /**
     * The single AppPrefs instance. The constructor is private and every key is a static field, so
     * the getters always hand back the same key objects.
     */
    public static final AppPrefs instance = new AppPrefs();

    /**
     * Stores the locale as a language tag string; for example, Locale.US is saved as "en-US", and
     * Locale.forLanguageTag turns that text back into an equal locale on read. The default is
     * null.
     */
    private static final KSimpleKey<Locale> languagePref = new KSimpleKey<Locale>("tide.general.language", null) {
        @Override
        public boolean write(@NotNull Editor editor, @Nullable Locale value) {
            // A null locale is written as a null string, which SharedPreferences treats as
            // removing the entry, so the next read returns null.
            editor.putString(getKey(), value != null ? value.toLanguageTag() : null);
            return true;
        }

        @Override
        public Locale read(@NotNull SharedPreferences preferences) {
            final String language = preferences.getString(getKey(), null);
            // A missing entry and an empty string both read as null, so no locale is ever built
            // from empty text.
            return language != null && language.length() > 0 ? Locale.forLanguageTag(language) : null;
        }
    };
    /**
     * The default follows the internal-channel check. On an internal channel, a flag that was
     * never written therefore reads as true.
     */
    private static final KSimpleKey<Boolean> debugModePref = new KSimpleKey<Boolean>("tide.general.debug_mode", ChannelConfig.instance.isInternalChannel()) {
        @Override
        public boolean write(@NotNull Editor editor, Boolean debugMode) {
            editor.putBoolean(getKey(), debugMode);
            return true;
        }

        @Override
        public Boolean read(@NotNull SharedPreferences preferences) {
            // The stored flag is masked by the channel check. Outside the internal channel this
            // reads false whatever was written, because the && short-circuits before the stored
            // value is looked at. Inside it, an unset key gives the default, which is then true.
            return ChannelConfig.instance.isInternalChannel() && preferences.getBoolean(getKey(), getDef());
        }
    };
    /**
     * Stores a Constellation as the text from format() and reads it back with
     * Constellation.Companion.parse. format and parse have to stay inverse, or a saved date will
     * not come back as the same value.
     */
    private static final KSimpleKey<Constellation> debugDatePref = new KSimpleKey<Constellation>("tide.general.debug_date", null) {
        @Override
        public boolean write(@NotNull Editor editor, Constellation value) {
            editor.putString(getKey(), value != null ? value.format() : null);
            return true;
        }

        @Override
        public Constellation read(@NotNull SharedPreferences preferences) {
            final String dateString = preferences.getString(getKey(), null);
            // A missing entry returns null without calling parse. What comes back for text that
            // parse cannot read is decided inside Constellation.
            if (dateString != null) return Constellation.Companion.parse(dateString);
            return null;
        }
    };
    /**
     * Uses the same masking as the debug-mode flag: it reads false outside the internal channel
     * and defaults to true inside it until something is written.
     */
    private static final KSimpleKey<Boolean> developmentServerPref = new KSimpleKey<Boolean>("tide.general.development_server", ChannelConfig.instance.isInternalChannel()) {
        @Override
        public boolean write(@NotNull Editor editor, Boolean developmentServer) {
            editor.putBoolean(getKey(), developmentServer);
            return true;
        }

        @Override
        public Boolean read(@NotNull SharedPreferences preferences) {
            return ChannelConfig.instance.isInternalChannel() && preferences.getBoolean(getKey(), getDef());
        }
    };
    /**
     * The third argument is RegionNotEmptyFilter, a predicate that accepts only non-null strings
     * of nonzero length. A string of spaces passes it, unlike the blank checks used for cookies.
     */
    private static final KNullableStringKey debugOverrideRegionPref = new KNullableStringKey("tide.general.debug_override_region", null, RegionNotEmptyFilter.instance);
    private static final KBooleanKey dataMigratedPref = new KBooleanKey("tide.general.data_migrated", false);


    private AppPrefs() {
    }

    public KSimpleKey<Locale> getLanguagePref() {
        return languagePref;
    }

    public KSimpleKey<Boolean> getDebugModePref() {
        return debugModePref;
    }

    public KSimpleKey<Constellation> getDebugDatePref() {
        return debugDatePref;
    }

    public KSimpleKey<Boolean> getDevelopmentServerPref() {
        return developmentServerPref;
    }

    public KNullableStringKey getDebugOverrideRegionPref() {
        return debugOverrideRegionPref;
    }

    /**
     * Keys for meditation settings. Like every holder here, it is a singleton with a private
     * constructor, and its keys are static fields shared through that instance.
     */
    public static final class MeditationPrefs {
        @NotNull
        public static final MeditationPrefs instance = new MeditationPrefs();

        /**
         * Unlike the int minute keys in the other holders, this duration is a long key, and an
         * unset key reads as -1.
         */
        private static final KLongKey backgroundDurationMinsPref = new KLongKey("tide.meditation.background_duration_mins", -1L);
        private static final KBooleanKey soundEnabledPref = new KBooleanKey("tide.meditation.sound_enabled", true);
        /**
         * Kept apart from the focus volume key, so the two volumes are stored independently. Its
         * default of 0.8 lies inside the 0 to 1 range given to the key.
         */
        private static final KFloatKey volumePref = new KFloatKey("tide.meditation.volume", 0.8f, RangesKt.rangeTo(0f, 1f));
        /**
         * When nothing has been stored, the default scene id string is returned.
         */
        private static final KStringKey soundSceneIdPref = new KStringKey("tide.meditation.sound_scene_id", "preset_focus_muse");

        private MeditationPrefs() {
        }

        @NotNull
        public KLongKey getBackgroundDurationMinsPref() {
            return backgroundDurationMinsPref;
        }

        public KBooleanKey getSoundEnabledPref() {
            return soundEnabledPref;
        }

        public KFloatKey getVolumePref() {
            return volumePref;
        }

        @NotNull
        public KStringKey getSoundSceneIdPref() {
            return soundSceneIdPref;
        }
    }

    /**
     * Keys for focus sessions: durations in whole minutes, the scene, mode toggles, sound and
     * vibration, wake and screen handling, and a string set used by immersive mode.
     */
    public static final class FocusPrefs {
        public static final FocusPrefs instance = new FocusPrefs();

        /**
         * With nothing stored, focus lasts 25 minutes; the break keys below default to 5 and 15
         * minutes, and the long-break interval to 4.
         */
        private static final KIntKey focusDurationMinsPref = new KIntKey("tide.focus.focus_duration_mins", 25);
        private static final KStringKey sceneIdPref = new KStringKey("tide.focus.scene_id", "preset_focus_ocean");
        private static final KBooleanKey workModePref = new KBooleanKey("tide.focus.work_mode", false);
        private static final KBooleanKey automaticBreakPref = new KBooleanKey("tide.focus.automatic_break", false);
        private static final KBooleanKey automaticFocusPref = new KBooleanKey("tide.focus.automatic_focus", false);
        private static final KBooleanKey immersiveModePref = new KBooleanKey("tide.focus.immersive_mode", false);
        private static final KBooleanKey flipToFocusPref = new KBooleanKey("tide.focus.flip_to_focus", false);
        private static final KBooleanKey soundEnabledPref = new KBooleanKey("tide.focus.sound_enabled", true);
        private static final KFloatKey volumePref = new KFloatKey("tide.focus.volume", 0.8f, RangesKt.rangeTo(0f, 1f));
        private static final KBooleanKey mixWithMusicPref = new KBooleanKey("tide.focus.mix_with_music", true);
        private static final KBooleanKey notifyOnSilentPref = new KBooleanKey("tide.focus.notify_on_silent", true);
        private static final KBooleanKey vibrationEnabledPref = new KBooleanKey("tide.focus.vibration_enabled", true);
        /**
         * The default comes from a device check in DeviceInfo, so two devices that never touched
         * this setting can read different values.
         */
        private static final KBooleanKey keepInBackgroundPref = new KBooleanKey("tide.focus.keep_in_background", DeviceInfo.INSTANCE.isHuawei());
        private static final KBooleanKey wakeLockPref = new KBooleanKey("tide.focus.wake_lock", true);
        private static final KBooleanKey screenLockPref = new KBooleanKey("tide.focus.screen_lock", false);
        private static final KIntKey shortBreakDurationMinsPref = new KIntKey("tide.focus.short_break_duration_mins", 5);
        private static final KIntKey longBreakDurationMinsPref = new KIntKey("tide.focus.long_break_duration_mins", 15);
        private static final KIntKey longBreakIntervalPref = new KIntKey("tide.focus.long_break_interval", 4);

        /**
         * Unlike the other focus int keys, this one defaults to 0.
         */
        private static final KIntKey automaticFocusIntervalPref = new KIntKey("tide.focus.automatic_focus_interval", 0);
        /**
         * The default is an empty set, so a read before any write gives a set with no entries
         * rather than null.
         */
        private static final KStringSetKey immersiveAllowedAppsPref = new KStringSetKey("tide.focus.immersive_allowed_apps", SetsKt.emptySet());

        private FocusPrefs() {
        }

        public KIntKey getFocusDurationMinsPref() {
            return focusDurationMinsPref;
        }

        public KStringKey getSceneIdPref() {
            return sceneIdPref;
        }

        public KBooleanKey getWorkModePref() {
            return workModePref;
        }

        public KBooleanKey getAutomaticBreakPref() {
            return automaticBreakPref;
        }

        public KBooleanKey getAutomaticFocusPref() {
            return automaticFocusPref;
        }

        public KBooleanKey getImmersiveModePref() {
            return immersiveModePref;
        }

        public KBooleanKey getFlipToFocusPref() {
            return flipToFocusPref;
        }

        public KBooleanKey getSoundEnabledPref() {
            return soundEnabledPref;
        }

        public KFloatKey getVolumePref() {
            return volumePref;
        }

        public KBooleanKey getMixWithMusicPref() {
            return mixWithMusicPref;
        }

        public KBooleanKey getNotifyOnSilentPref() {
            return notifyOnSilentPref;
        }

        @NotNull
        public KBooleanKey getVibrationEnabledPref() {
            return vibrationEnabledPref;
        }

        public KBooleanKey getKeepInBackgroundPref() {
            return keepInBackgroundPref;
        }

        public KBooleanKey getWakeLockPref() {
            return wakeLockPref;
        }

        @NotNull
        public KBooleanKey getScreenLockPref() {
            return screenLockPref;
        }

        public KIntKey getShortBreakDurationMinsPref() {
            return shortBreakDurationMinsPref;
        }

        public KIntKey getLongBreakDurationMinsPref() {
            return longBreakDurationMinsPref;
        }

        public KIntKey getLongBreakIntervalPref() {
            return longBreakIntervalPref;
        }

        @NotNull
        public KIntKey getAutomaticFocusIntervalPref() {
            return automaticFocusIntervalPref;
        }

        @NotNull
        public KStringSetKey getImmersiveAllowedAppsPref() {
            return immersiveAllowedAppsPref;
        }
    }

    /**
     * Keys for sleep sound, alarms, nap alarms and wake-up. The alarm and nap-alarm keys come in
     * matching pairs (enabled, scene, vibration, speaker), so each alarm kind is configured on its
     * own.
     */
    public static final class SleepPrefs {
        public static final SleepPrefs instance = new SleepPrefs();

        private static final KBooleanKey soundEnabledPref = new KBooleanKey("tide.sleep.sound_enabled", true);
        private static final KStringKey soundSceneIdPref = new KStringKey("tide.sleep.sound_scene_id", "preset_sleep_storm");
        private static final KIntKey soundDurationMinsPref = new KIntKey("tide.sleep.sound_duration_mins", (int) 0);
        private static final KBooleanKey alarmEnabledPref = new KBooleanKey("tide.sleep.alarm_enabled", true);
        private static final KBooleanKey napAlarmEnabledPref = new KBooleanKey("tide.sleep.nap_alarm_enabled", true);
        /**
         * The alarm and nap-alarm scene ids default to null, while the wake scene below has a
         * preset default. A null read here therefore means no scene id is stored.
         */
        private static final KNullableStringKey alarmSceneIdPref = new KNullableStringKey("tide.sleep.alarm_scene_id", null);
        private static final KNullableStringKey napAlarmSceneIdPref = new KNullableStringKey("tide.sleep.nap_alarm_scene_id", null);
        private static final KBooleanKey alarmVibrationPref = new KBooleanKey("tide.sleep.alarm_vibration", true);
        private static final KBooleanKey napAlarmVibrationPref = new KBooleanKey("tide.sleep.nap_alarm_vibration", true);
        private static final KBooleanKey alarmWithSpeakerPref = new KBooleanKey("tide.sleep.alarm_with_speaker", true);
        private static final KBooleanKey napAlarmWithSpeakerPref = new KBooleanKey("tide.sleep.nap_alarm_with_speaker", true);

        private static final KBooleanKey wakeEnabledPref = new KBooleanKey("tide.sleep.wake_enabled", true);
        /**
         * A nullable key with a non-null default, so it reads the preset id until another value is
         * written.
         */
        private static final KNullableStringKey wakeSceneIdPref = new KNullableStringKey("tide.sleep.wake_scene_id", "preset_wakeup_forest");
        private static final KIntKey wakeDurationMinsPref = new KIntKey("tide.sleep.wake_duration_mins", (int) 0);
        /**
         * Saves the challenge as its getKey() string rather than its enum name or ordinal.
         * Reordering or renaming constants therefore leaves stored values readable as long as each
         * key is unchanged.
         */
        private static final KSimpleKey<SleepWakeChallenge> wakeTaskPref = new KSimpleKey<SleepWakeChallenge>("tide.sleep.wake_task", SleepWakeChallenge.NONE) {
            @Override
            public boolean write(@NotNull Editor editor, @NotNull SleepWakeChallenge value) {
                editor.putString(getKey(), value.getKey());
                return true;
            }

            @NotNull
            @Override
            public SleepWakeChallenge read(@NotNull SharedPreferences preferences) {
                // A missing entry is read as the empty string and then matched like any other
                // text.
                String task = preferences.getString(getKey(), "");
                // Scans every constant in declaration order and returns the first one whose key
                // equals the stored text. Keys have to be unique among the constants for a write
                // followed by a read to give back the same constant.
                for (SleepWakeChallenge sleepWakeTask : SleepWakeChallenge.values()) {
                    if (Intrinsics.areEqual(sleepWakeTask.getKey(), task)) return sleepWakeTask;
                }
                // Text that matches no constant's key falls back to NONE instead of throwing.
                return SleepWakeChallenge.NONE;
            }
        };
        private static final KIntKey wakeShakeCountPref = new KIntKey("tide.sleep.wake_shake_count", 30);
        private static final KBooleanKey screenLockPref = new KBooleanKey("tide.sleep.screen_lock", false);

        private SleepPrefs() {
        }

        public KBooleanKey getSoundEnabledPref() {
            return soundEnabledPref;
        }

        public KStringKey getSoundSceneIdPref() {
            return soundSceneIdPref;
        }

        public KIntKey getSoundDurationMinsPref() {
            return soundDurationMinsPref;
        }

        public KBooleanKey getAlarmEnabledPref() {
            return alarmEnabledPref;
        }

        public KBooleanKey getNapAlarmEnabledPref() {
            return napAlarmEnabledPref;
        }

        public KNullableStringKey getAlarmSceneIdPref() {
            return alarmSceneIdPref;
        }

        public KNullableStringKey getNapAlarmSceneIdPref() {
            return napAlarmSceneIdPref;
        }

        public KBooleanKey getAlarmVibrationPref() {
            return alarmVibrationPref;
        }

        public KBooleanKey getNapAlarmVibrationPref() {
            return napAlarmVibrationPref;
        }

        public KBooleanKey getAlarmWithSpeakerPref() {
            return alarmWithSpeakerPref;
        }

        public KBooleanKey getNapAlarmWithSpeakerPref() {
            return napAlarmWithSpeakerPref;
        }

        public KBooleanKey getWakeEnabledPref() {
            return wakeEnabledPref;
        }

        public KNullableStringKey getWakeSceneIdPref() {
            return wakeSceneIdPref;
        }

        public KIntKey getWakeDurationMinsPref() {
            return wakeDurationMinsPref;
        }

        public KSimpleKey<SleepWakeChallenge> getWakeTaskPref() {
            return wakeTaskPref;
        }

        public KIntKey getWakeShakeCountPref() {
            return wakeShakeCountPref;
        }

        @NotNull
        public KBooleanKey getScreenLockPref() {
            return screenLockPref;
        }

    }

    /**
     * Keys for breathing sessions. Besides the fixed keys, it builds one frequency key per breath
     * mode on demand.
     */
    public static final class BreathPrefs {
        public static final BreathPrefs instance = new BreathPrefs();

        private static final KBooleanKey guideSoundEnabledPref = new KBooleanKey("tide.breath.guide_sound_enabled", true);
        private static final KBooleanKey guideHapticsEnabledPref = new KBooleanKey("tide.breath.guide_haptics_enabled", true);
        private static final KBooleanKey soundEnabledPref = new KBooleanKey("tide.breath.sound_enabled", true);
        private static final KStringKey soundSceneIdPref = new KStringKey("tide.breath.sound_scene_id", "preset_breath_spring");
        private static final KIntKey durationMinsPref = new KIntKey("tide.breath.duration_mins", 1);
        private static final KBooleanKey wakeLockPref = new KBooleanKey("tide.breath.wake_lock", true);

        private BreathPrefs() {
        }

        @NotNull
        public KBooleanKey getGuideSoundEnabledPref() {
            return guideSoundEnabledPref;
        }

        @NotNull
        public KBooleanKey getGuideHapticsEnabledPref() {
            return guideHapticsEnabledPref;
        }

        @NotNull
        public KBooleanKey getSoundEnabledPref() {
            return soundEnabledPref;
        }

        @NotNull
        public KStringKey getSoundSceneIdPref() {
            return soundSceneIdPref;
        }

        @NotNull
        public KIntKey getDurationMinsPref() {
            return durationMinsPref;
        }

        @NotNull
        public KBooleanKey getWakeLockPref() {
            return wakeLockPref;
        }

        /**
         * Builds a new KIntKey on every call instead of caching one. The key name ends with
         * mode.getMode(), so each mode keeps its own stored frequency. Two calls for the same mode
         * give separate key objects that share the same stored entry.
         */
        @NotNull
        public KIntKey getFrequencyPref(@NotNull BreathMode mode) {
            String key = "tide.breath.frequency_" + mode.getMode();
            // The default and bounds come from the mode's actions. For example, a mode with
            // default 6, min 4 and max 10 yields KIntKey(name, 6, 4..10), and the IntRange
            // includes both ends.
            int mDef = (mode.getActions().getDefaultValue());
            int mMin = (mode.getActions().getMinValue());
            int mMax = (mode.getActions().getMaxValue());
            return new KIntKey(key, mDef, new IntRange(mMin, mMax));
        }

    }

    /**
     * Keys for the nap length and the alarm clock time.
     */
    public static final class TimePrefs {
        public static final TimePrefs instance = new TimePrefs();

        /**
         * The nap duration is a long key with a 30-minute default.
         */
        private static final KLongKey napDurationMinsPref = new KLongKey("tide.time.nap_duration_mins", 30);
        /**
         * The default alarm time is built as TimeOfDay(8, 0, 0). The stored form is the text from
         * TimeOfDay.toString(), which TimeOfDay.Companion.parse has to accept, or read returns the
         * default instead of the saved time.
         */
        private static final KSimpleKey<TimeOfDay> alarmClockPref = new KSimpleKey<TimeOfDay>("tide.time.alarm_clock", new TimeOfDay(8, 0, 0)) {
            @Override
            public boolean write(@NotNull Editor editor, @NotNull TimeOfDay value) {
                editor.putString(getKey(), value.toString());
                return true;
            }

            @NotNull
            @Override
            public TimeOfDay read(@NotNull SharedPreferences preferences) {
                String timeStr = preferences.getString(getKey(), null);
                // A missing entry gives the value from getDef() instead of null.
                if (timeStr == null) return getDef();
                TimeOfDay time = TimeOfDay.Companion.parse(timeStr);
                // Text that parse cannot turn into a time, shown by a null result, also falls back
                // to getDef().
                return time == null ? getDef() : time;
            }
        };

        private TimePrefs() {
        }

        public KLongKey getNapDurationMinsPref() {
            return napDurationMinsPref;
        }

        public KSimpleKey<TimeOfDay> getAlarmClockPref() {
            return alarmClockPref;
        }
    }

    /**
     * Keys for app state rather than user choices: install and splash times, one-time guide and
     * hint flags, a launch counter, sync marks, the saved focus session, update-alert data and the
     * bubble position.
     */
    public static final class StatePrefs {
        public static final StatePrefs instance = new StatePrefs();

        private static final KBooleanKey lastNapCustomizeTimePref = new KBooleanKey("tide.state.last_nap_customize_time", false);
        private static final KStringKey lastSelectedSleepModePref = new KStringKey("tide.state.last_selected_sleep_mode", "sleep");
        private static final KNullableStringKey lastSelectedBreathModePref = new KNullableStringKey("tide.state.last_selected_breath_mode", null);
        /**
         * The time keys in this holder read -1 when unset, while lastSceneUpdates below reads 0.
         * Code that compares these values has to treat each key's unset value on its own terms.
         */
        private static final KLongKey firstInstallTimePref = new KLongKey("tide.state.first_install_time", -1);
        private static final KLongKey v2InstallTimePref = new KLongKey("tide.state.v2_install_time", -1);
        private static final KBooleanKey introShownPref = new KBooleanKey("tide.state.intro_shown", false);
        private static final KLongKey lastDailySplashTimePref = new KLongKey("tide.state.last_daily_splash_time", -1);
        private static final KLongKey lastAdSplashTimePref = new KLongKey("tide.state.last_ad_splash_time", -1);
        private static final KLongKey lastDailyPicUpdatedPref = new KLongKey("tide.state.last_daily_pic_updated", -1);
        private static final KBooleanKey focusGuideShownPref = new KBooleanKey("tide.state.focus_guide_shown", false);
        private static final KBooleanKey sleepGuideShownPref = new KBooleanKey("tide.state.sleep_guide_shown", false);
        private static final KBooleanKey relaxGuideShownPref = new KBooleanKey("tide.state.relax_guide_shown", false);
        private static final KBooleanKey breathGuideShownPref = new KBooleanKey("tide.state.breath_guide_shown", false);
        private static final KLongKey runningStateLockPref = new KLongKey("tide.state.running_state_lock", -1);
        private static final KBooleanKey showTerminatedHintPref = new KBooleanKey("tide.state.show_terminated_hint", false);
        private static final KBooleanKey homeProfileOpenedPref = new KBooleanKey("tide.state.home_profile_opened", false);
        private static final KBooleanKey dailyNoteOpenedPref = new KBooleanKey("tide.state.daily_note_opened", false);
        private static final KBooleanKey dailyNoteSwipedPref = new KBooleanKey("tide.state.daily_note_swiped", false);
        private static final KBooleanKey scenesSwipedPref = new KBooleanKey("tide.state.scenes_swiped", false);
        private static final KBooleanKey scenesPanelOpenedPref = new KBooleanKey("tide.state.scenes_panel_opened", false);
        private static final KBooleanKey sleepHasStartedPref = new KBooleanKey("tide.state.sleep_has_started", false);
        private static final KBooleanKey breathModeSwipedPref = new KBooleanKey("tide.state.breath_mode_swiped", false);
        private static final KBooleanKey breathTimeOpenedPref = new KBooleanKey("tide.state.breath_time_opened", false);
        private static final KBooleanKey batteryOptimizationHintShownPref = new KBooleanKey("tide.state.battery_optimization_hint_shown", false);
        private static final KBooleanKey membershipUpgradeOpenedPref = new KBooleanKey("tide.state.membership_upgrade_opened", false);
        /**
         * The launch counter starts at 0 and is stored as a long.
         */
        private static final KLongKey launchCountPref = new KLongKey("tide.state.launch_count", (long) 0);
        private static final KBooleanKey hasRelaxRollOutPref = new KBooleanKey("tide.state.has_relax_roll_out", false);
        /**
         * The saved focus session is stored as JSON with no condition. A read returns null only
         * when nothing is stored, the JSON cannot be parsed, or it holds JSON null.
         */
        private static final KSimpleKey<FocusSaveState> focusStatePref = new JsonPref<>("tide.state.focus_state", FocusSaveState.class);
        private static final KLongKey lastSyncTimePref = new KLongKey("tide.state.last_sync_time", -1);
        private static final KLongKey syncMeditationPref = new KLongKey("tide.state.sync.last_sync_meditation", -1);
        private static final KLongKey firstLaunchAfterMemberExpiredPref = new KLongKey("tide.state.first_launch_after_member_expired", -1);

        /**
         * The update alert and its state are separate JSON entries, so either can be written or
         * cleared without touching the other.
         */
        private static final KSimpleKey<UpdateAlert> updateAlertPref = new JsonPref<>("tide.state.update_alert", UpdateAlert.class);
        private static final KSimpleKey<UpdateAlertState> updateAlertStatePref = new JsonPref<>("tide.state.update_alert_state", UpdateAlertState.class);

        /**
         * Stores a Point as JSON text through XYPointAdapter. Writing null clears the entry, and a
         * missing entry reads as null rather than a default point.
         */
        private static final KSimpleKey<Point> bubblePositionPref = new KSimpleKey<Point>("tide.state.bubble_position", null) {
            @Override
            public boolean write(@NotNull Editor editor, @Nullable Point value) {
                editor.putString(getKey(), value != null ? XYPointAdapter.INSTANCE.toJson(value) : null);
                return true;
            }

            @Nullable
            @Override
            public Point read(@NotNull SharedPreferences preferences) {
                String json = preferences.getString(getKey(), null);
                // Only text that is present goes through pointFromJson; a missing entry returns
                // null directly.
                return json != null ? XYPointAdapter.INSTANCE.pointFromJson(json) : null;
            }
        };

        /**
         * Unlike the other time keys in this holder, this one defaults to 0, not -1.
         */
        private static final KLongKey lastSceneUpdatesPref = new KLongKey("tide.state.last_scene_updates", 0);

        private StatePrefs() {
        }

        @NotNull
        public KStringKey getLastSelectedSleepModePref() {
            return lastSelectedSleepModePref;
        }

        @NotNull
        public KNullableStringKey getLastSelectedBreathModePref() {
            return lastSelectedBreathModePref;
        }

        @NotNull
        public KLongKey getFirstInstallTimePref() {
            return firstInstallTimePref;
        }

        @NotNull
        public KLongKey getV2InstallTimePref() {
            return v2InstallTimePref;
        }

        @NotNull
        public KBooleanKey getIntroShownPref() {
            return introShownPref;
        }

        @NotNull
        public KLongKey getLastDailySplashTimePref() {
            return lastDailySplashTimePref;
        }

        @NotNull
        public KLongKey getLastAdSplashTimePref() {
            return lastAdSplashTimePref;
        }

        @NotNull
        public KLongKey getLastDailyPicUpdatedPref() {
            return lastDailyPicUpdatedPref;
        }

        @NotNull
        public KBooleanKey getFocusGuideShownPref() {
            return focusGuideShownPref;
        }

        @NotNull
        public KBooleanKey getSleepGuideShownPref() {
            return sleepGuideShownPref;
        }

        @NotNull
        public KBooleanKey getRelaxGuideShownPref() {
            return relaxGuideShownPref;
        }

        @NotNull
        public KBooleanKey getBreathGuideShownPref() {
            return breathGuideShownPref;
        }

        @NotNull
        public KLongKey getRunningStateLockPref() {
            return runningStateLockPref;
        }

        @NotNull
        public KBooleanKey getShowTerminatedHintPref() {
            return showTerminatedHintPref;
        }

        @NotNull
        public KBooleanKey getHomeProfileOpenedPref() {
            return homeProfileOpenedPref;
        }

        @NotNull
        public KBooleanKey getDailyNoteOpenedPref() {
            return dailyNoteOpenedPref;
        }

        @NotNull
        public KBooleanKey getDailyNoteSwipedPref() {
            return dailyNoteSwipedPref;
        }

        @NotNull
        public KBooleanKey getScenesSwipedPref() {
            return scenesSwipedPref;
        }

        @NotNull
        public KBooleanKey getScenesPanelOpenedPref() {
            return scenesPanelOpenedPref;
        }

        @NotNull
        public KBooleanKey getBreathModeSwipedPref() {
            return breathModeSwipedPref;
        }

        @NotNull
        public KBooleanKey getBreathTimeOpenedPref() {
            return breathTimeOpenedPref;
        }

        @NotNull
        public KBooleanKey getBatteryOptimizationHintShownPref() {
            return batteryOptimizationHintShownPref;
        }

        @NotNull
        public KBooleanKey getMembershipUpgradeOpenedPref() {
            return membershipUpgradeOpenedPref;
        }

        @NotNull
        public KLongKey getLaunchCountPref() {
            return launchCountPref;
        }

        @NotNull
        public KSimpleKey<FocusSaveState> getFocusStatePref() {
            return focusStatePref;
        }

        @NotNull
        public KLongKey getLastSyncTimePref() {
            return lastSyncTimePref;
        }

        @NotNull
        public KLongKey getSyncMeditationPref() {
            return syncMeditationPref;
        }

        @NotNull
        public KLongKey getFirstLaunchAfterMemberExpiredPref() {
            return firstLaunchAfterMemberExpiredPref;
        }

        @NotNull
        public KSimpleKey<UpdateAlert> getUpdateAlertPref() {
            return updateAlertPref;
        }

        @NotNull
        public KSimpleKey<UpdateAlertState> getUpdateAlertStatePref() {
            return updateAlertStatePref;
        }

        @NotNull
        public KSimpleKey<Point> getBubblePositionPref() {
            return bubblePositionPref;
        }

        @NotNull
        public KLongKey getLastSceneUpdatesPref() {
            return lastSceneUpdatesPref;
        }
    }

    /**
     * Session data. The login cookies and cached user come in two parallel sets, normal and dev,
     * and the select methods pick one set; the holder also keeps upgrade status and push fields.
     */
    public static final class SessionPrefs {


        public static final SessionPrefs instance = new SessionPrefs();

        /**
         * The cookies key is given CookieValueFilter, which accepts only non-null strings with at
         * least one non-whitespace character.
         */
        private static final KNullableStringKey cookiesPref = new KNullableStringKey("tide.session.cookies", null, CookieValueFilter.instance);
        /**
         * The user JSON key takes CookiesPresentFilter as its condition. Its read returns null
         * whenever the cookies key holds null or blank text, even if user JSON is stored. For
         * example, with cookies stored as an empty string, a stored user still reads null.
         */
        private static final KSimpleKey<User> userPref = new JsonPref<>("tide.session.user", User.class, null, CookiesPresentFilter.instance);
        private static final KIntKey plusUpgradeStatusPref = new KIntKey("tide.session.plus_upgrade_status", 0);
        private static final KBooleanKey usedBreathBeforePref = new KBooleanKey("tide.session.used_breath_before", false);
        /**
         * The dev counterpart of the cookies key, with its own key name and a filter using the
         * same blank test.
         */
        private static final KNullableStringKey devCookiesPref = new KNullableStringKey("tide.session.dev_cookies", null, DevCookieValueFilter.instance);
        /**
         * The dev counterpart of the user key. It is conditioned on the dev cookies key, not the
         * normal one, so the two sessions never gate each other.
         */
        private static final KSimpleKey<User> devUserPref = new JsonPref<>("tide.session.dev_user", User.class, null, DevCookiesPresentFilter.instance);
        private static final KNullableStringKey pushAlisPref = new KNullableStringKey("tide.session.push_alis", null);

        private SessionPrefs() {
        }

        // Accessors for the session filter classes in this package.
        public static KNullableStringKey getCookiesPref(SessionPrefs prefs) {
            return cookiesPref;
        }

        public static KNullableStringKey getDevCookiesPref(SessionPrefs prefs) {
            return devCookiesPref;
        }

        @NotNull
        public KPreferenceKey<String> selectCookiesPref(@NotNull Context context) {
            // Both select methods use the same isPromoEnabled test. For a given context, the user
            // key chosen is therefore the one whose condition checks the cookies key chosen here.
            // The raw cast lets the nullable string key be returned as KPreferenceKey<String>.
            return (KPreferenceKey) (ChannelConfig.instance.isPromoEnabled(context) ? devCookiesPref : cookiesPref);
        }

        @NotNull
        public KPreferenceKey<User> selectUserPref(@NotNull Context context) {
            // When the promo check is true, this returns the dev user key, whose reads depend only
            // on the dev cookies being non-blank.
            return (KPreferenceKey) (ChannelConfig.instance.isPromoEnabled(context) ? devUserPref : userPref);
        }

        @NotNull
        public KIntKey getPlusUpgradeStatusPref() {
            return plusUpgradeStatusPref;
        }

        @NotNull
        public KBooleanKey getUsedBreathBeforePref() {
            return usedBreathBeforePref;
        }


        @NotNull
        public KNullableStringKey getPushAlisPref() {
            return pushAlisPref;
        }
    }


    /**
     * Stores a value as JSON; reads give null while the optional condition does not hold.
     */
    private static final class JsonPref<T> extends KSimpleKey<T> {
        /**
         * An optional predicate over the whole SharedPreferences. When it is null, reads are never
         * blocked.
         */
        private final Function1<SharedPreferences, Boolean> condition;
        /**
         * The class handed to Moshi for the adapter used by both read and write; it is needed
         * because T itself is erased at run time.
         */
        private final Class<T> valueClass;

        /**
         * The short form, with a null default and no condition; the state keys use it.
         */
        public JsonPref(final String key, final Class<T> cls) {
            this(key, cls, null, null);
        }

        public JsonPref(final String key, final Class<T> cls, final T initial,
                        @Nullable final Function1<SharedPreferences, Boolean> condition) {
            // initial becomes the key's default, but read below returns null, not this default,
            // for a missing entry.
            super(key, initial);
            this.valueClass = cls;
            this.condition = condition;
        }

        @Override
        public boolean contains(@NotNull SharedPreferences preferences) {
            // Treats a blank string as absent. An entry holding only whitespace reports false even
            // though SharedPreferences has it.
            String defValue = (String) preferences.getString(getKey(), null);
            return !(defValue == null || StringsKt.isBlank(defValue));
        }

        @Nullable
        public T read(@NotNull final SharedPreferences preferences) {
            // The condition is checked before the entry is touched; a false result gives null no
            // matter what is stored.
            if (condition != null && !condition.invoke(preferences)) return null;
            String jsonValue = (String) preferences.getString(getKey(), null);
            if (jsonValue != null) {
                try {
                    // Fetches an adapter for valueClass on each read. fromJson returns the parsed
                    // object, or null when the stored JSON is the literal null.
                    return MoshiHolder.INSTANCE.getMoshi().adapter(valueClass).fromJson(jsonValue);
                } catch (Exception e) {
                    // Any parse failure is logged with the key name and swallowed. Bad JSON
                    // therefore reads as null instead of throwing, and the entry itself stays
                    // stored.
                    Logger.error(Logger.INSTANCE, null, "Unable to parse " + getKey(), e, 1, null);
                }
            }
            return null;
        }

        @Override
        public boolean write(@NotNull SharedPreferences.Editor editor, @Nullable T value) {
            if (value == null) {
                // Writing null removes the entry, so contains then reports false and read returns
                // null.
                editor.remove(getKey());
            } else {
                // Serializes with an adapter for the same valueClass that read uses, so the
                // written text is what read expects to parse.
                String json = MoshiHolder.INSTANCE.getMoshi().adapter(valueClass).toJson(value);
                editor.putString(getKey(), json);
            }
            return true;
        }
    }

    /**
     * Holds a single boolean key for the floating bubble toggle, defaulting to false; its name
     * uses the general prefix.
     */
    public static final class FloatingBubblePrefs {

        public static final FloatingBubblePrefs instance = new FloatingBubblePrefs();

        private static final KBooleanKey floatingBubblePref = new KBooleanKey("tide.general.floating_bubble", false);

        private FloatingBubblePrefs() {
        }

        public KBooleanKey getFloatingBubblePref() {
            return floatingBubblePref;
        }
    }
}
