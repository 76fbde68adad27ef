/*
 * Holds the state of the sleep-alarm setup screen as an observable view model: the wake time, the
 * wake challenge, the wake and alarm scenes, vibration and the stored bedtime reminder. load()
 * reads each value from shared preferences through the public setters, so every read fires the
 * same change notifications as an edit. Each scene id starts an asynchronous database lookup, and
 * the lookup's callback later sets the matching display name. The bedtime reminder is fetched on a
 * background task and applied on the UI thread. The text getters combine the enabled flags, ids
 * and resolved names into labels, and saveTo writes back only the sleep time.
 */
package io.moreless.tide2.sleep.settings;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import io.moreless.tide2.R;
import io.moreless.tide2.TideApplication;
import io.moreless.tide2.bundle.AppPrefs;
import io.moreless.tide2.config.SharedPreferencesHolder;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.extension.TimeFormatKt;
import io.moreless.tide2.extension.support.TimeKt;
import io.moreless.tide2.model.Reminder;
import io.moreless.tide2.model.Scene;
import io.moreless.tide2.model.TextValue;
import io.moreless.tide2.api.sleep.SleepWakeChallenge;
import io.moreless.tide2.model.time.TimeOfDay;
import io.moreless.tide2.sleep.trigger.Trigger;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import nl.komponents.kovenant.ui.KovenantUiApi;
import nl.komponents.kovenant.KovenantApi;

import org.mariotaku.kpreferences.KPreferencesKt;

public final class BedtimeSettings extends SettingsBase {
    private boolean alarmEnabled;
    /**
     * Display name resolved from alarmSceneUri; it stays null until the lookup completes, and it
     * is set to null for a null id or a failed lookup.
     */
    private String alarmSceneName;
    /**
     * Chosen alarm scene id; null or empty makes getAlarmSceneText show the shuffle label.
     */
    private String alarmSceneUri;
    private boolean alarmVibrate;
    private Reminder bedtime;
    private String bedtimeName;
    private final String key;
    private SleepWakeChallenge sleepMode;
    /**
     * Wake time of day; TimeOfDay(8, 0, 0) until load() replaces it.
     */
    private TimeOfDay sleepTime;
    private String wakeSceneName;
    private boolean wakeSceneEnabled;
    private String wakeSceneUri;

    public BedtimeSettings(Application application) {
        super(application);
        Intrinsics.checkParameterIsNotNull(application, "application");
        this.key = "sleep";
        this.sleepTime = new TimeOfDay(8, 0, 0);
        this.sleepMode = SleepWakeChallenge.NONE;
    }

    /**
     * Public static bridges to the private setters; the callback classes declared inside the
     * setters and inside load() call these to update the names and the bedtime.
     */
    public static final void applyAlarmSceneName(BedtimeSettings receiver, String name) {
        receiver.setAlarmSceneName(name);
    }

    public static final void applyWakeSceneName(BedtimeSettings receiver, String name) {
        receiver.setWakeSceneName(name);
    }

    public static final void applyBedtime(BedtimeSettings receiver, Reminder reminder) {
        receiver.setBedtime(reminder);
    }

    @Override
    public String getKey() {
        return this.key;
    }

    /**
     * Builds a new trigger from the current sleepTime on every call, so a later setSleepTime shows
     * up in the next call.
     */
    public Trigger toTrigger() {
        return new Trigger.TimeTrigger(this.sleepTime);
    }

    public final TimeOfDay getSleepTime() {
        return this.sleepTime;
    }

    public final void setSleepTime(TimeOfDay value) {
        Intrinsics.checkParameterIsNotNull(value, "value");
        // Only a value that differs by equals() counts as a change, so loading the same stored
        // time notifies nothing; id 142 is also notified by setNapDuration in NapSettings.
        boolean changed = true ^ Intrinsics.areEqual(this.sleepTime, value);
        this.sleepTime = value;
        if (changed) {
            notifyChange(118);
            notifyChange(142);
        }
    }

    public final SleepWakeChallenge getSleepMode() {
        return this.sleepMode;
    }

    /**
     * Unlike setSleepTime, this notifies on every call, even when the value is the same.
     */
    public final void setSleepMode(SleepWakeChallenge value) {
        Intrinsics.checkParameterIsNotNull(value, "value");
        this.sleepMode = value;
        notifyChange(67);
    }

    /**
     * Stores the id at once, then resolves its name: a null id sets the name to null
     * synchronously, and any other id sets it later on the UI thread when the database lookup
     * finishes.
     */
    public final void setWakeSceneUri(String value) {
        this.wakeSceneUri = value;
        class WakeSceneCallback extends Lambda implements Function1 {
            public final void apply(String name) {
                BedtimeSettings.applyWakeSceneName(BedtimeSettings.this, name);
            }

            @Override
            public Object invoke(Object obj) {
                apply((String) obj);
                return Unit.INSTANCE;
            }

            WakeSceneCallback() {
                super(1);
            }
        }
        resolveSceneLabel(value, new WakeSceneCallback());
    }

    /**
     * Notifies on every call, with the same id that setWakeSceneName uses, so a change to the flag
     * or to the resolved name reaches the same observers.
     */
    public final void setWakeSceneEnabled(boolean value) {
        this.wakeSceneEnabled = value;
        notifyChange(106);
    }

    /**
     * Notifies on every call; setAlarmVibrate and setAlarmSceneName use the same id, and
     * getAlarmSceneText reads all three values.
     */
    public final void setAlarmEnabled(boolean value) {
        this.alarmEnabled = value;
        notifyChange(123);
    }

    public final void setAlarmSceneUri(String value) {
        this.alarmSceneUri = value;
        class AlarmSceneCallback extends Lambda implements Function1 {
            public final void apply(String name) {
                BedtimeSettings.applyAlarmSceneName(BedtimeSettings.this, name);
            }

            @Override
            public Object invoke(Object obj) {
                apply((String) obj);
                return Unit.INSTANCE;
            }

            AlarmSceneCallback() {
                super(1);
            }
        }
        resolveSceneLabel(value, new AlarmSceneCallback());
    }

    public final void setAlarmVibrate(boolean value) {
        // Notifies only when the value actually changes.
        boolean changed = this.alarmVibrate != value;
        this.alarmVibrate = value;
        if (changed) {
            notifyChange(123);
        }
    }

    // Only shown when the alarm is at least three hours away
    public final String getSleepingTimeText() {
        String str = null;
        // One captured "now" feeds both the threshold check and the formatted duration, so the two
        // agree.
        Calendar now = Calendar.getInstance();
        Calendar clockTime = toTrigger().toCalendar();
        // toHours truncates, so a difference of 10,740,000 ms (2 h 59 min) gives 2 and the method
        // returns null, while 10,800,000 ms gives 3 and a label is built.
        if (TimeUnit.MILLISECONDS.toHours(clockTime.getTimeInMillis() - now.getTimeInMillis()) >= ((long) 3)) {
            Application application = getApplication();
            Intrinsics.checkExpressionValueIsNotNull(application, "getApplication<TideApplication>()");
            TideApplication app = (TideApplication) application;
            TimeUnit timeUnit = TimeUnit.MILLISECONDS;
            Resources resources = app.getResources();
            Intrinsics.checkExpressionValueIsNotNull(resources, "application.resources");
            str = app.getString(R.string.label_sleeping_time, TimeFormatKt.formatHoursOrMinutes(timeUnit, resources, clockTime.getTimeInMillis() - now.getTimeInMillis(), false));
        }
        return str;
    }

    /**
     * Called only through applyWakeSceneName from the scene lookup; it notifies the id shared with
     * setWakeSceneEnabled.
     */
    private final void setWakeSceneName(String value) {
        this.wakeSceneName = value;
        notifyChange(106);
    }

    /**
     * Checks run in a fixed order: a disabled wake scene overrides any id, an enabled one with a
     * null or empty id shows the shuffle label, and otherwise the resolved name is returned, which
     * is null while the lookup is pending or after it failed.
     */
    public final String getWakeSceneText() {
        Application application = getApplication();
        Intrinsics.checkExpressionValueIsNotNull(application, "getApplication<TideApplication>()");
        TideApplication app = (TideApplication) application;
        if (!this.wakeSceneEnabled) {
            return app.getString(R.string.label_wake_scene_none);
        }
        String str = this.wakeSceneUri;
        boolean isEmpty = str == null ? true : str.length() == 0;
        if (isEmpty) {
            return app.getString(R.string.label_scene_shuffle);
        }
        return this.wakeSceneName;
    }

    /**
     * Called only through applyAlarmSceneName; it uses the same id as the alarm flag and vibration
     * setters.
     */
    private final void setAlarmSceneName(String value) {
        this.alarmSceneName = value;
        notifyChange(123);
    }

    /**
     * When the alarm is off, the label depends only on alarmVibrate (vibrate or silent); when it
     * is on, the same id rules as getWakeSceneText apply.
     */
    public final String getAlarmSceneText() {
        Application application = getApplication();
        Intrinsics.checkExpressionValueIsNotNull(application, "getApplication<TideApplication>()");
        TideApplication app = (TideApplication) application;
        if (!this.alarmEnabled) {
            if (this.alarmVibrate) {
                return app.getString(R.string.label_alarm_scene_vibrate);
            }
            return app.getString(R.string.label_alarm_scene_silent);
        }
        String str = this.alarmSceneUri;
        boolean isEmpty = str == null ? true : str.length() == 0;
        if (isEmpty) {
            return app.getString(R.string.label_scene_shuffle);
        }
        return this.alarmSceneName;
    }

    public final String getBedtimeName() {
        return this.bedtimeName;
    }

    /**
     * Receives only the clock text that setBedtime derives; it notifies id 140.
     */
    private final void setBedtimeName(String value) {
        this.bedtimeName = value;
        notifyChange(140);
    }

    public final Reminder getBedtime() {
        return this.bedtime;
    }

    /**
     * A null reminder and a reminder with a null time both clear the name; otherwise the
     * reminder's time is formatted as clock text using formatClock with its default arguments.
     */
    private final void setBedtime(Reminder value) {
        String label;
        this.bedtime = value;
        TimeOfDay t;
        if (value == null || (t = value.getTime()) == null) {
            label = null;
        } else {
            Context context = getApplication();
            Intrinsics.checkExpressionValueIsNotNull(context, "getApplication()");
            label = TimeKt.formatClock$default(t, context, false, 2, null);
        }
        setBedtimeName(label);
    }

    @Override
    public void saveTo(SharedPreferences preferences) {
        Intrinsics.checkParameterIsNotNull(preferences, "preferences");
        KPreferencesKt.set(preferences, AppPrefs.TimePrefs.instance.getAlarmClockPref(), this.sleepTime);
    }

    /**
     * Marks the model loaded before reading, then passes each stored value through its setter so
     * notifications and scene lookups run as they do for edits; the bedtime reminder is fetched
     * last and asynchronously.
     */
    public final void load() {
        this.loaded = true;
        SharedPreferencesHolder holder = SharedPreferencesHolder.INSTANCE;
        Application application = getApplication();
        Intrinsics.checkExpressionValueIsNotNull(application, "getApplication()");
        SharedPreferences preferences = holder.get(application);
        setSleepTime((TimeOfDay) KPreferencesKt.get(preferences, AppPrefs.TimePrefs.instance.getAlarmClockPref()));
        setSleepMode((SleepWakeChallenge) KPreferencesKt.get(preferences, AppPrefs.SleepPrefs.instance.getWakeTaskPref()));
        setWakeSceneUri((String) KPreferencesKt.get(preferences, AppPrefs.SleepPrefs.instance.getWakeSceneIdPref()));
        setWakeSceneEnabled(((Boolean) KPreferencesKt.get(preferences, AppPrefs.SleepPrefs.instance.getWakeEnabledPref())).booleanValue());
        setAlarmEnabled(((Boolean) KPreferencesKt.get(preferences, AppPrefs.SleepPrefs.instance.getAlarmEnabledPref())).booleanValue());
        setAlarmSceneUri((String) KPreferencesKt.get(preferences, AppPrefs.SleepPrefs.instance.getAlarmSceneIdPref()));
        setAlarmVibrate(((Boolean) KPreferencesKt.get(preferences, AppPrefs.SleepPrefs.instance.getAlarmVibrationPref())).booleanValue());
        class BedtimeQuery extends Lambda implements Function0 {
            /**
             * Runs on a Kovenant background worker and looks up the reminder stored under the key
             * "bedtime"; setBedtime treats a null result by clearing the name.
             */
            public final Reminder queryBedtime() {
                TideDatabase.Companion companion = TideDatabase.Companion;
                Application app = BedtimeSettings.this.getApplication();
                Intrinsics.checkExpressionValueIsNotNull(app, "getApplication()");
                return companion.getInstance(app).reminderDao().findByKey("bedtime");
            }

            @Override
            public Object invoke() {
                return queryBedtime();
            }

            BedtimeQuery() {
                super(0);
            }
        }
        class BedtimeCallback extends Lambda implements Function1 {
            /**
             * Runs on the UI thread through successUi and applies whatever reminder the query
             * returned.
             */
            public final void apply(Reminder it) {
                BedtimeSettings.applyBedtime(BedtimeSettings.this, it);
            }

            @Override
            public Object invoke(Object obj) {
                apply((Reminder) obj);
                return Unit.INSTANCE;
            }

            BedtimeCallback() {
                super(1);
            }
        }
        class ClearBedtimeCallback extends Lambda implements Function1 {
            /**
             * Any failure of the query leaves bedtime null, so getBedtime returns null and the
             * bedtime name is cleared.
             */
            public final void clearBedtime(Exception it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                BedtimeSettings.applyBedtime(BedtimeSettings.this, null);
            }

            @Override
            public Object invoke(Object obj) {
                clearBedtime((Exception) obj);
                return Unit.INSTANCE;
            }

            ClearBedtimeCallback() {
                super(1);
            }
        }
        // task runs BedtimeQuery off the main thread; successUi and failUi deliver its result or
        // its exception on the UI thread, so setBedtime and its notification run there.
        KovenantUiApi.failUi(KovenantUiApi.successUi(KovenantApi.task(new BedtimeQuery()), new BedtimeCallback()), new ClearBedtimeCallback());
    }

    // Looks up the scene's display name; delivers null when there is no id or the lookup fails
    private final void resolveSceneLabel(String uuid, Function1<? super String, Unit> callback) {
        // A null id returns at once with a null name and never touches the database.
        if (uuid == null) {
            callback.invoke(null);
            return;
        }
        TideDatabase.Companion companion = TideDatabase.Companion;
        Application application = getApplication();
        Intrinsics.checkExpressionValueIsNotNull(application, "getApplication()");
        class SceneLabelCallback extends Lambda implements Function1 {
            /**
             * Runs on the UI thread once loadScene resolves; it turns the scene's TextValue name
             * into a string for the application context, and the parameter check rejects a null
             * scene.
             */
            public final void deliverLabel(Scene it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                TextValue name = it.getName();
                Context context = getApplication();
                Intrinsics.checkExpressionValueIsNotNull(context, "getApplication()");
                callback.invoke(name.resolveString(context));
            }

            @Override
            public Object invoke(Object obj) {
                deliverLabel((Scene) obj);
                return Unit.INSTANCE;
            }

            SceneLabelCallback() {
                super(1);
            }
        }
        // The same callback receives either the resolved name or, through BedtimeFailureCallback,
        // null on failure.
        KovenantUiApi.failUi(KovenantUiApi.successUi(companion.getInstance(application).sceneDao().loadScene(uuid), new SceneLabelCallback()), new BedtimeFailureCallback(callback));
    }
}
