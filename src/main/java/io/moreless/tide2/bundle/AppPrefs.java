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
import io.moreless.tide2.service.FocusTimerService;

import java.util.Locale;

import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.mariotaku.I.I_2;
import org.mariotaku.I.lIII;
import org.mariotaku.I.lII_2;
import org.mariotaku.I.lI_2;
import org.mariotaku.I.lIl_2;
import org.mariotaku.I.l_2;
import org.mariotaku.I.llI_2;
import org.mariotaku.I.ll_2;
import org.mariotaku.I.lll;

/**
 * Preference keys for the app's settings and state.
 */
public final class AppPrefs {

    /**
     * Single shared instance; the private constructor keeps it the only one.
     */
    public static final AppPrefs instance = new AppPrefs();

    /**
     * Stores the locale as a string. A null locale is written as a null string rather than
     * skipped.
     */
    private static final llI_2<Locale> languagePref = new llI_2<Locale>("tide.general.language", null) {
        @Override
        public boolean I(@NotNull Editor editor, @Nullable Locale value) {
            editor.putString(l(), value != null ? androidx.core.ll.lI_2.I.I(value) : null);
            return true;
        }

        @Override
        public Locale l(@NotNull SharedPreferences preferences) {
            final String language = preferences.getString(l(), null);
            // A missing or empty stored string reads as null, so clearing the value and storing ""
            // both mean no language override.
            return language != null && language.length() > 0 ? androidx.core.ll.lI_2.I.I(language) : null;
        }
    };
    /**
     * The initial value follows the build channel, so internal builds start with debug mode on.
     */
    private static final llI_2<Boolean> debugModePref = new llI_2<Boolean>("tide.general.debug_mode", ChannelConfig.instance.isInternalChannel()) {
        @Override
        public boolean I(@NotNull Editor editor, Boolean debugMode) {
            editor.putBoolean(l(), debugMode);
            return true;
        }

        @Override
        public Boolean l(@NotNull SharedPreferences preferences) {
            // The channel check comes first, so a non-internal build always reads false even if
            // true was stored earlier.
            return ChannelConfig.instance.isInternalChannel() && preferences.getBoolean(l(), lI());
        }
    };
    /**
     * Stored as the text from format() and read back through Constellation.Companion.parse. The
     * two must stay compatible or saved dates stop round-tripping.
     */
    private static final llI_2<Constellation> debugDatePref = new llI_2<Constellation>("tide.general.debug_date", null) {
        @Override
        public boolean I(@NotNull Editor editor, Constellation value) {
            editor.putString(l(), value != null ? value.format() : null);
            return true;
        }

        @Override
        public Constellation l(@NotNull SharedPreferences preferences) {
            final String dateString = preferences.getString(l(), null);
            // An absent entry gives null. Anything stored is handed to parse as is.
            if (dateString != null) return Constellation.Companion.parse(dateString);
            return null;
        }
    };
    private static final llI_2<Boolean> developmentServerPref = new llI_2<Boolean>("tide.general.development_server", ChannelConfig.instance.isInternalChannel()) {
        @Override
        public boolean I(@NotNull Editor editor, Boolean developmentServer) {
            editor.putBoolean(l(), developmentServer);
            return true;
        }

        @Override
        public Boolean l(@NotNull SharedPreferences preferences) {
            // Same rule as debug mode: a stored true only counts on internal channels.
            return ChannelConfig.instance.isInternalChannel() && preferences.getBoolean(l(), lI());
        }
    };
    /**
     * RegionNotEmptyFilter accepts only non-null, non-empty strings. Whitespace-only text still
     * passes.
     */
    private static final lII_2 debugOverrideRegionPref = new lII_2("tide.general.debug_override_region", null, RegionNotEmptyFilter.instance);
    private static final I_2 dataMigratedPref = new I_2("tide.general.data_migrated", false);


    private AppPrefs() {
    }

    public llI_2<Locale> getLanguagePref() {
        return languagePref;
    }

    public llI_2<Boolean> getDebugModePref() {
        return debugModePref;
    }

    public llI_2<Constellation> getDebugDatePref() {
        return debugDatePref;
    }

    public llI_2<Boolean> getDevelopmentServerPref() {
        return developmentServerPref;
    }

    public lII_2 getDebugOverrideRegionPref() {
        return debugOverrideRegionPref;
    }

    public static final class MeditationPrefs {
        @NotNull
        public static final MeditationPrefs instance = new MeditationPrefs();

        /**
         * The initial value is -1, not a duration in minutes.
         */
        private static final ll_2 backgroundDurationMinsPref = new ll_2("tide.meditation.background_duration_mins", -1L);
        private static final I_2 soundEnabledPref = new I_2("tide.meditation.sound_enabled", true);
        /**
         * The 0.8 initial value lies inside the 0 to 1 range passed alongside it.
         */
        private static final l_2 volumePref = new l_2("tide.meditation.volume", 0.8f, RangesKt.rangeTo(0f, 1f));
        private static final lll soundSceneIdPref = new lll("tide.meditation.sound_scene_id", "preset_focus_muse");

        private MeditationPrefs() {
        }

        @NotNull
        public ll_2 getBackgroundDurationMinsPref() {
            return backgroundDurationMinsPref;
        }

        public I_2 getSoundEnabledPref() {
            return soundEnabledPref;
        }

        public l_2 getVolumePref() {
            return volumePref;
        }

        @NotNull
        public lll getSoundSceneIdPref() {
            return soundSceneIdPref;
        }
    }

    public static final class FocusPrefs {
        public static final FocusPrefs instance = new FocusPrefs();

        /**
         * The key strings are what is persisted. Renaming one drops the value users already saved
         * under it.
         */
        private static final lI_2 focusDurationMinsPref = new lI_2("tide.focus.focus_duration_mins", 25);
        private static final lll sceneIdPref = new lll("tide.focus.scene_id", "preset_focus_ocean");
        private static final I_2 workModePref = new I_2("tide.focus.work_mode", false);
        private static final I_2 automaticBreakPref = new I_2("tide.focus.automatic_break", false);
        private static final I_2 automaticFocusPref = new I_2("tide.focus.automatic_focus", false);
        private static final I_2 immersiveModePref = new I_2("tide.focus.immersive_mode", false);
        private static final I_2 flipToFocusPref = new I_2("tide.focus.flip_to_focus", false);
        private static final I_2 soundEnabledPref = new I_2("tide.focus.sound_enabled", true);
        private static final l_2 volumePref = new l_2("tide.focus.volume", 0.8f, RangesKt.rangeTo(0f, 1f));
        private static final I_2 mixWithMusicPref = new I_2("tide.focus.mix_with_music", true);
        private static final I_2 notifyOnSilentPref = new I_2("tide.focus.notify_on_silent", true);
        private static final I_2 vibrationEnabledPref = new I_2("tide.focus.vibration_enabled", true);
        /**
         * The initial value comes from a device check in DeviceInfo, so it differs between
         * devices.
         */
        private static final I_2 keepInBackgroundPref = new I_2("tide.focus.keep_in_background", DeviceInfo.INSTANCE.isHuawei());
        private static final I_2 wakeLockPref = new I_2("tide.focus.wake_lock", true);
        private static final I_2 screenLockPref = new I_2("tide.focus.screen_lock", false);
        private static final lI_2 shortBreakDurationMinsPref = new lI_2("tide.focus.short_break_duration_mins", 5);
        private static final lI_2 longBreakDurationMinsPref = new lI_2("tide.focus.long_break_duration_mins", 15);
        private static final lI_2 longBreakIntervalPref = new lI_2("tide.focus.long_break_interval", 4);

        private static final lI_2 automaticFocusIntervalPref = new lI_2("tide.focus.automatic_focus_interval", 0);
        /**
         * The initial value is an empty set.
         */
        private static final lIII immersiveAllowedAppsPref = new lIII("tide.focus.immersive_allowed_apps", SetsKt.emptySet());

        private FocusPrefs() {
        }

        public lI_2 getFocusDurationMinsPref() {
            return focusDurationMinsPref;
        }

        public lll getSceneIdPref() {
            return sceneIdPref;
        }

        public I_2 getWorkModePref() {
            return workModePref;
        }

        public I_2 getAutomaticBreakPref() {
            return automaticBreakPref;
        }

        public I_2 getAutomaticFocusPref() {
            return automaticFocusPref;
        }

        public I_2 getImmersiveModePref() {
            return immersiveModePref;
        }

        public I_2 getFlipToFocusPref() {
            return flipToFocusPref;
        }

        public I_2 getSoundEnabledPref() {
            return soundEnabledPref;
        }

        public l_2 getVolumePref() {
            return volumePref;
        }

        public I_2 getMixWithMusicPref() {
            return mixWithMusicPref;
        }

        public I_2 getNotifyOnSilentPref() {
            return notifyOnSilentPref;
        }

        @NotNull
        public I_2 getVibrationEnabledPref() {
            return vibrationEnabledPref;
        }

        public I_2 getKeepInBackgroundPref() {
            return keepInBackgroundPref;
        }

        public I_2 getWakeLockPref() {
            return wakeLockPref;
        }

        @NotNull
        public I_2 getScreenLockPref() {
            return screenLockPref;
        }

        public lI_2 getShortBreakDurationMinsPref() {
            return shortBreakDurationMinsPref;
        }

        public lI_2 getLongBreakDurationMinsPref() {
            return longBreakDurationMinsPref;
        }

        public lI_2 getLongBreakIntervalPref() {
            return longBreakIntervalPref;
        }

        @NotNull
        public lI_2 getAutomaticFocusIntervalPref() {
            return automaticFocusIntervalPref;
        }

        @NotNull
        public lIII getImmersiveAllowedAppsPref() {
            return immersiveAllowedAppsPref;
        }
    }

    public static final class SleepPrefs {
        public static final SleepPrefs instance = new SleepPrefs();

        private static final I_2 soundEnabledPref = new I_2("tide.sleep.sound_enabled", true);
        private static final lll soundSceneIdPref = new lll("tide.sleep.sound_scene_id", "preset_sleep_storm");
        /**
         * The cast to int only fixes the literal's type. The initial value is zero minutes.
         */
        private static final lI_2 soundDurationMinsPref = new lI_2("tide.sleep.sound_duration_mins", (int) 0);
        private static final I_2 alarmEnabledPref = new I_2("tide.sleep.alarm_enabled", true);
        private static final I_2 napAlarmEnabledPref = new I_2("tide.sleep.nap_alarm_enabled", true);
        private static final lII_2 alarmSceneIdPref = new lII_2("tide.sleep.alarm_scene_id", null);
        private static final lII_2 napAlarmSceneIdPref = new lII_2("tide.sleep.nap_alarm_scene_id", null);
        private static final I_2 alarmVibrationPref = new I_2("tide.sleep.alarm_vibration", true);
        private static final I_2 napAlarmVibrationPref = new I_2("tide.sleep.nap_alarm_vibration", true);
        private static final I_2 alarmWithSpeakerPref = new I_2("tide.sleep.alarm_with_speaker", true);
        private static final I_2 napAlarmWithSpeakerPref = new I_2("tide.sleep.nap_alarm_with_speaker", true);

        private static final I_2 wakeEnabledPref = new I_2("tide.sleep.wake_enabled", true);
        /**
         * Unlike the alarm scene prefs above, which start as null, this one starts with a preset
         * scene id.
         */
        private static final lII_2 wakeSceneIdPref = new lII_2("tide.sleep.wake_scene_id", "preset_wakeup_forest");
        private static final lI_2 wakeDurationMinsPref = new lI_2("tide.sleep.wake_duration_mins", (int) 0);
        /**
         * Stored as the challenge's key string, not its enum name or ordinal. Reordering or
         * renaming constants is harmless as long as getKey() values stay the same.
         */
        private static final llI_2<SleepWakeChallenge> wakeTaskPref = new llI_2<SleepWakeChallenge>("tide.sleep.wake_task", SleepWakeChallenge.NONE) {
            @Override
            public boolean I(@NotNull Editor editor, @NotNull SleepWakeChallenge value) {
                editor.putString(l(), value.getKey());
                return true;
            }

            @NotNull
            @Override
            public SleepWakeChallenge l(@NotNull SharedPreferences preferences) {
                // A missing entry is read as "", and the loop below compares it like any other
                // stored text.
                String task = preferences.getString(l(), "");
                for (SleepWakeChallenge sleepWakeTask : SleepWakeChallenge.values()) {
                    // Intrinsics.areEqual is null-tolerant, so a challenge whose key is null does
                    // not throw here.
                    if (Intrinsics.areEqual(sleepWakeTask.getKey(), task)) return sleepWakeTask;
                }
                // A stored key that matches no current challenge falls back to NONE, so removing a
                // challenge resets users who had chosen it.
                return SleepWakeChallenge.NONE;
            }
        };
        private static final lI_2 wakeShakeCountPref = new lI_2("tide.sleep.wake_shake_count", 30);
        private static final I_2 screenLockPref = new I_2("tide.sleep.screen_lock", false);

        private SleepPrefs() {
        }

        public I_2 getSoundEnabledPref() {
            return soundEnabledPref;
        }

        public lll getSoundSceneIdPref() {
            return soundSceneIdPref;
        }

        public lI_2 getSoundDurationMinsPref() {
            return soundDurationMinsPref;
        }

        public I_2 getAlarmEnabledPref() {
            return alarmEnabledPref;
        }

        public I_2 getNapAlarmEnabledPref() {
            return napAlarmEnabledPref;
        }

        public lII_2 getAlarmSceneIdPref() {
            return alarmSceneIdPref;
        }

        public lII_2 getNapAlarmSceneIdPref() {
            return napAlarmSceneIdPref;
        }

        public I_2 getAlarmVibrationPref() {
            return alarmVibrationPref;
        }

        public I_2 getNapAlarmVibrationPref() {
            return napAlarmVibrationPref;
        }

        public I_2 getAlarmWithSpeakerPref() {
            return alarmWithSpeakerPref;
        }

        public I_2 getNapAlarmWithSpeakerPref() {
            return napAlarmWithSpeakerPref;
        }

        public I_2 getWakeEnabledPref() {
            return wakeEnabledPref;
        }

        public lII_2 getWakeSceneIdPref() {
            return wakeSceneIdPref;
        }

        public lI_2 getWakeDurationMinsPref() {
            return wakeDurationMinsPref;
        }

        public llI_2<SleepWakeChallenge> getWakeTaskPref() {
            return wakeTaskPref;
        }

        public lI_2 getWakeShakeCountPref() {
            return wakeShakeCountPref;
        }

        @NotNull
        public I_2 getScreenLockPref() {
            return screenLockPref;
        }

    }

    public static final class BreathPrefs {
        public static final BreathPrefs instance = new BreathPrefs();

        private static final I_2 guideSoundEnabledPref = new I_2("tide.breath.guide_sound_enabled", true);
        private static final I_2 guideHapticsEnabledPref = new I_2("tide.breath.guide_haptics_enabled", true);
        private static final I_2 soundEnabledPref = new I_2("tide.breath.sound_enabled", true);
        private static final lll soundSceneIdPref = new lll("tide.breath.sound_scene_id", "preset_breath_spring");
        private static final lI_2 durationMinsPref = new lI_2("tide.breath.duration_mins", 1);
        private static final I_2 wakeLockPref = new I_2("tide.breath.wake_lock", true);

        private BreathPrefs() {
        }

        @NotNull
        public I_2 getGuideSoundEnabledPref() {
            return guideSoundEnabledPref;
        }

        @NotNull
        public I_2 getGuideHapticsEnabledPref() {
            return guideHapticsEnabledPref;
        }

        @NotNull
        public I_2 getSoundEnabledPref() {
            return soundEnabledPref;
        }

        @NotNull
        public lll getSoundSceneIdPref() {
            return soundSceneIdPref;
        }

        @NotNull
        public lI_2 getDurationMinsPref() {
            return durationMinsPref;
        }

        @NotNull
        public I_2 getWakeLockPref() {
            return wakeLockPref;
        }

        /**
         * Builds a new preference object on every call, with one key per breath mode. For example,
         * if getMode() returns "box", the key is "tide.breath.frequency_box". The initial value
         * and the allowed range come from that mode's actions.
         */
        @NotNull
        public lI_2 getFrequencyPref(@NotNull BreathMode mode) {
            // Changing a mode's getMode() value orphans the frequency already saved for it.
            String key = "tide.breath.frequency_" + mode.getMode();
            int mDef = (mode.getActions().getDefaultValue());
            int mMin = (mode.getActions().getMinValue());
            int mMax = (mode.getActions().getMaxValue());
            return new lI_2(key, mDef, new IntRange(mMin, mMax));
        }

    }

    public static final class TimePrefs {
        public static final TimePrefs instance = new TimePrefs();

        /**
         * The int literal 30 is widened to long for this long-valued preference.
         */
        private static final ll_2 napDurationMinsPref = new ll_2("tide.time.nap_duration_mins", 30);
        /**
         * Defaults to 08:00:00. Written with toString() and read back with
         * TimeOfDay.Companion.parse, so those two formats must stay in step.
         */
        private static final llI_2<TimeOfDay> alarmClockPref = new llI_2<TimeOfDay>("tide.time.alarm_clock", new TimeOfDay(8, 0, 0)) {
            @Override
            public boolean I(@NotNull Editor editor, @NotNull TimeOfDay value) {
                editor.putString(l(), value.toString());
                return true;
            }

            @NotNull
            @Override
            public TimeOfDay l(@NotNull SharedPreferences preferences) {
                String timeStr = preferences.getString(l(), null);
                // A missing entry gives the value from lI() instead of null.
                if (timeStr == null) return lI();
                TimeOfDay time = TimeOfDay.Companion.parse(timeStr);
                // Text that parse cannot turn into a time, shown by a null result, also falls back
                // to lI().
                return time == null ? lI() : time;
            }
        };

        private TimePrefs() {
        }

        public ll_2 getNapDurationMinsPref() {
            return napDurationMinsPref;
        }

        public llI_2<TimeOfDay> getAlarmClockPref() {
            return alarmClockPref;
        }
    }

    public static final class StatePrefs {
        public static final StatePrefs instance = new StatePrefs();

        private static final I_2 lastNapCustomizeTimePref = new I_2("tide.state.last_nap_customize_time", false);
        private static final lll lastSelectedSleepModePref = new lll("tide.state.last_selected_sleep_mode", "sleep");
        private static final lII_2 lastSelectedBreathModePref = new lII_2("tide.state.last_selected_breath_mode", null);
        /**
         * These long-valued state prefs start at -1, written as int literals and widened.
         */
        private static final ll_2 firstInstallTimePref = new ll_2("tide.state.first_install_time", -1);
        private static final ll_2 v2InstallTimePref = new ll_2("tide.state.v2_install_time", -1);
        private static final I_2 introShownPref = new I_2("tide.state.intro_shown", false);
        private static final ll_2 lastDailySplashTimePref = new ll_2("tide.state.last_daily_splash_time", -1);
        private static final ll_2 lastAdSplashTimePref = new ll_2("tide.state.last_ad_splash_time", -1);
        private static final ll_2 lastDailyPicUpdatedPref = new ll_2("tide.state.last_daily_pic_updated", -1);
        private static final I_2 focusGuideShownPref = new I_2("tide.state.focus_guide_shown", false);
        private static final I_2 sleepGuideShownPref = new I_2("tide.state.sleep_guide_shown", false);
        private static final I_2 relaxGuideShownPref = new I_2("tide.state.relax_guide_shown", false);
        private static final I_2 breathGuideShownPref = new I_2("tide.state.breath_guide_shown", false);
        private static final ll_2 runningStateLockPref = new ll_2("tide.state.running_state_lock", -1);
        private static final I_2 showTerminatedHintPref = new I_2("tide.state.show_terminated_hint", false);
        private static final I_2 homeProfileOpenedPref = new I_2("tide.state.home_profile_opened", false);
        private static final I_2 dailyNoteOpenedPref = new I_2("tide.state.daily_note_opened", false);
        private static final I_2 dailyNoteSwipedPref = new I_2("tide.state.daily_note_swiped", false);
        private static final I_2 scenesSwipedPref = new I_2("tide.state.scenes_swiped", false);
        private static final I_2 scenesPanelOpenedPref = new I_2("tide.state.scenes_panel_opened", false);
        private static final I_2 sleepHasStartedPref = new I_2("tide.state.sleep_has_started", false);
        private static final I_2 breathModeSwipedPref = new I_2("tide.state.breath_mode_swiped", false);
        private static final I_2 breathTimeOpenedPref = new I_2("tide.state.breath_time_opened", false);
        private static final I_2 batteryOptimizationHintShownPref = new I_2("tide.state.battery_optimization_hint_shown", false);
        private static final I_2 membershipUpgradeOpenedPref = new I_2("tide.state.membership_upgrade_opened", false);
        /**
         * The launch count starts at zero.
         */
        private static final ll_2 launchCountPref = new ll_2("tide.state.launch_count", (long) 0);
        private static final I_2 hasRelaxRollOutPref = new I_2("tide.state.has_relax_roll_out", false);
        /**
         * JSON-backed with no condition: reads give null when the entry is absent or cannot be
         * parsed.
         */
        private static final llI_2<FocusTimerService.SaveState> focusStatePref = new JsonPref<>("tide.state.focus_state", FocusTimerService.SaveState.class);
        private static final ll_2 lastSyncTimePref = new ll_2("tide.state.last_sync_time", -1);
        private static final ll_2 syncMeditationPref = new ll_2("tide.state.sync.last_sync_meditation", -1);
        private static final ll_2 firstLaunchAfterMemberExpiredPref = new ll_2("tide.state.first_launch_after_member_expired", -1);

        private static final llI_2<UpdateAlert> updateAlertPref = new JsonPref<>("tide.state.update_alert", UpdateAlert.class);
        private static final llI_2<UpdateAlertState> updateAlertStatePref = new JsonPref<>("tide.state.update_alert_state", UpdateAlertState.class);

        /**
         * The point is stored as JSON text produced by XYPointAdapter. A null point is written as
         * a null string.
         */
        private static final llI_2<Point> bubblePositionPref = new llI_2<Point>("tide.state.bubble_position", null) {
            @Override
            public boolean I(@NotNull Editor editor, @Nullable Point value) {
                editor.putString(l(), value != null ? XYPointAdapter.INSTANCE.toJson(value) : null);
                return true;
            }

            @Nullable
            @Override
            public Point l(@NotNull SharedPreferences preferences) {
                String json = preferences.getString(l(), null);
                // No stored text gives null. Stored text goes to pointFromJson without a try/catch
                // here.
                return json != null ? XYPointAdapter.INSTANCE.pointFromJson(json) : null;
            }
        };

        /**
         * Starts at 0, unlike the other time-like state prefs, which start at -1.
         */
        private static final ll_2 lastSceneUpdatesPref = new ll_2("tide.state.last_scene_updates", 0);

        private StatePrefs() {
        }

        @NotNull
        public lll getLastSelectedSleepModePref() {
            return lastSelectedSleepModePref;
        }

        @NotNull
        public lII_2 getLastSelectedBreathModePref() {
            return lastSelectedBreathModePref;
        }

        @NotNull
        public ll_2 getFirstInstallTimePref() {
            return firstInstallTimePref;
        }

        @NotNull
        public ll_2 getV2InstallTimePref() {
            return v2InstallTimePref;
        }

        @NotNull
        public I_2 getIntroShownPref() {
            return introShownPref;
        }

        @NotNull
        public ll_2 getLastDailySplashTimePref() {
            return lastDailySplashTimePref;
        }

        @NotNull
        public ll_2 getLastAdSplashTimePref() {
            return lastAdSplashTimePref;
        }

        @NotNull
        public ll_2 getLastDailyPicUpdatedPref() {
            return lastDailyPicUpdatedPref;
        }

        @NotNull
        public I_2 getFocusGuideShownPref() {
            return focusGuideShownPref;
        }

        @NotNull
        public I_2 getSleepGuideShownPref() {
            return sleepGuideShownPref;
        }

        @NotNull
        public I_2 getRelaxGuideShownPref() {
            return relaxGuideShownPref;
        }

        @NotNull
        public I_2 getBreathGuideShownPref() {
            return breathGuideShownPref;
        }

        @NotNull
        public ll_2 getRunningStateLockPref() {
            return runningStateLockPref;
        }

        @NotNull
        public I_2 getShowTerminatedHintPref() {
            return showTerminatedHintPref;
        }

        @NotNull
        public I_2 getHomeProfileOpenedPref() {
            return homeProfileOpenedPref;
        }

        @NotNull
        public I_2 getDailyNoteOpenedPref() {
            return dailyNoteOpenedPref;
        }

        @NotNull
        public I_2 getDailyNoteSwipedPref() {
            return dailyNoteSwipedPref;
        }

        @NotNull
        public I_2 getScenesSwipedPref() {
            return scenesSwipedPref;
        }

        @NotNull
        public I_2 getScenesPanelOpenedPref() {
            return scenesPanelOpenedPref;
        }

        @NotNull
        public I_2 getBreathModeSwipedPref() {
            return breathModeSwipedPref;
        }

        @NotNull
        public I_2 getBreathTimeOpenedPref() {
            return breathTimeOpenedPref;
        }

        @NotNull
        public I_2 getBatteryOptimizationHintShownPref() {
            return batteryOptimizationHintShownPref;
        }

        @NotNull
        public I_2 getMembershipUpgradeOpenedPref() {
            return membershipUpgradeOpenedPref;
        }

        @NotNull
        public ll_2 getLaunchCountPref() {
            return launchCountPref;
        }

        @NotNull
        public llI_2<FocusTimerService.SaveState> getFocusStatePref() {
            return focusStatePref;
        }

        @NotNull
        public ll_2 getLastSyncTimePref() {
            return lastSyncTimePref;
        }

        @NotNull
        public ll_2 getSyncMeditationPref() {
            return syncMeditationPref;
        }

        @NotNull
        public ll_2 getFirstLaunchAfterMemberExpiredPref() {
            return firstLaunchAfterMemberExpiredPref;
        }

        @NotNull
        public llI_2<UpdateAlert> getUpdateAlertPref() {
            return updateAlertPref;
        }

        @NotNull
        public llI_2<UpdateAlertState> getUpdateAlertStatePref() {
            return updateAlertStatePref;
        }

        @NotNull
        public llI_2<Point> getBubblePositionPref() {
            return bubblePositionPref;
        }

        @NotNull
        public ll_2 getLastSceneUpdatesPref() {
            return lastSceneUpdatesPref;
        }
    }

    public static final class SessionPrefs {


        public static final SessionPrefs instance = new SessionPrefs();

        /**
         * CookieValueFilter accepts only non-null, non-blank strings.
         */
        private static final lII_2 cookiesPref = new lII_2("tide.session.cookies", null, CookieValueFilter.instance);
        /**
         * Reads return null unless the production cookies pref holds a non-blank value
         * (CookiesPresentFilter). Clearing the cookies therefore also hides the stored user.
         */
        private static final llI_2<User> userPref = new JsonPref<>("tide.session.user", User.class, null, CookiesPresentFilter.instance);
        private static final lI_2 plusUpgradeStatusPref = new lI_2("tide.session.plus_upgrade_status", 0);
        private static final I_2 usedBreathBeforePref = new I_2("tide.session.used_breath_before", false);
        /**
         * Mirror of the cookies pair, kept under separate keys so the two sets never overwrite
         * each other.
         */
        private static final lII_2 devCookiesPref = new lII_2("tide.session.dev_cookies", null, DevCookieValueFilter.instance);
        /**
         * Gated on the dev cookies instead, so each user pref depends only on its own cookies
         * pref.
         */
        private static final llI_2<User> devUserPref = new JsonPref<>("tide.session.dev_user", User.class, null, DevCookiesPresentFilter.instance);
        private static final lII_2 pushAlisPref = new lII_2("tide.session.push_alis", null);

        private SessionPrefs() {
        }

        // Accessors for the session filter classes in this package.
        public static lII_2 getCookiesPref(SessionPrefs prefs) {
            return cookiesPref;
        }

        public static lII_2 getDevCookiesPref(SessionPrefs prefs) {
            return devCookiesPref;
        }

        @NotNull
        public lIl_2<String> selectCookiesPref(@NotNull Context context) {
            // Uses the same isPromoEnabled check as selectUserPref, so cookies and user always
            // come from the same pair. Changing one without the other would mix them.
            return (lIl_2) (ChannelConfig.instance.isPromoEnabled(context) ? devCookiesPref : cookiesPref);
        }

        @NotNull
        public lIl_2<User> selectUserPref(@NotNull Context context) {
            return (lIl_2) (ChannelConfig.instance.isPromoEnabled(context) ? devUserPref : userPref);
        }

        @NotNull
        public lI_2 getPlusUpgradeStatusPref() {
            return plusUpgradeStatusPref;
        }

        @NotNull
        public I_2 getUsedBreathBeforePref() {
            return usedBreathBeforePref;
        }


        @NotNull
        public lII_2 getPushAlisPref() {
            return pushAlisPref;
        }
    }


    /**
     * Stores a value as JSON; reads give null while the optional condition does not hold.
     */
    private static final class JsonPref<T> extends llI_2<T> {
        /**
         * Null means no condition, and reads are never blocked.
         */
        private final Function1<SharedPreferences, Boolean> condition;
        private final Class<T> valueClass;

        /**
         * No initial value and no condition.
         */
        public JsonPref(final String key, final Class<T> cls) {
            this(key, cls, null, null);
        }

        public JsonPref(final String key, final Class<T> cls, final T initial,
                        @Nullable final Function1<SharedPreferences, Boolean> condition) {
            super(key, initial);
            this.valueClass = cls;
            this.condition = condition;
        }

        @Override
        public boolean I(@NotNull SharedPreferences preferences) {
            // True only for a non-null, non-blank string, so a blank entry counts as absent.
            String defValue = (String) preferences.getString(l(), null);
            return !(defValue == null || StringsKt.isBlank(defValue));
        }

        @Nullable
        public T l(@NotNull final SharedPreferences preferences) {
            // The condition is checked before any parsing, so stored JSON is ignored while it
            // fails.
            if (condition != null && !condition.invoke(preferences)) return null;
            String jsonValue = (String) preferences.getString(l(), null);
            // An absent entry returns null rather than the initial value given to the constructor.
            if (jsonValue != null) {
                try {
                    // The JSON is parsed with the adapter for valueClass.
                    return MoshiHolder.INSTANCE.getMoshi().I(valueClass).I(jsonValue);
                } catch (Exception e) {
                    // Any parse exception is logged with the key and swallowed, so corrupt JSON
                    // reads as null.
                    Logger.error(Logger.INSTANCE, null, "Unable to parse " + l(), e, 1, null);
                }
            }
            return null;
        }

        @Override
        public boolean I(@NotNull SharedPreferences.Editor editor, @Nullable T value) {
            // A null value removes the entry instead of storing null, so the presence check above
            // reports false afterwards.
            if (value == null) {
                editor.remove(l());
            } else {
                // Serialising goes through the same valueClass adapter as reading. Exceptions here
                // are not caught.
                String json = MoshiHolder.INSTANCE.getMoshi().I(valueClass).I(value);
                editor.putString(l(), json);
            }
            return true;
        }
    }

    public static final class FloatingBubblePrefs {

        public static final FloatingBubblePrefs instance = new FloatingBubblePrefs();

        private static final I_2 floatingBubblePref = new I_2("tide.general.floating_bubble", false);

        private FloatingBubblePrefs() {
        }

        public I_2 getFloatingBubblePref() {
            return floatingBubblePref;
        }
    }
}
