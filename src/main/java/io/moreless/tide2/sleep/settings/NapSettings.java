/*
 * Holds the state of the nap setup screen as an observable view model: the nap length, whether the
 * nap alarm sounds, its scene and vibration. Lengths come from a fixed table of 24 values from 5
 * to 120 minutes, and index helpers map any stored minute count onto that table. load() reads each
 * preference through the setters so their change notifications fire, and a scene id starts an
 * asynchronous lookup whose result sets the scene name later. The trigger and the alarm text are
 * rebuilt on every call from the current time plus the nap length, and saveTo writes back only the
 * nap length.
 */
package io.moreless.tide2.sleep.settings;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import io.moreless.tide2.R;
import io.moreless.tide2.TideApplication;
import io.moreless.tide2.bundle.AppPrefs;
import io.moreless.tide2.config.SharedPreferencesHolder;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.extension.CalendarExtKt;
import io.moreless.tide2.extension.support.TimeKt;
import io.moreless.tide2.model.Scene;
import io.moreless.tide2.model.TextValue;
import io.moreless.tide2.sleep.trigger.Trigger;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

import nl.komponents.kovenant.ui.KovenantUiApi;

import org.mariotaku.kpreferences.KPreferencesKt;

public final class NapSettings extends SettingsBase {
    /**
     * Allowed nap lengths in minutes: 5, 10, …, 120, which is 24 ascending entries;
     * findDurationIndex relies on the ascending order.
     */
    private final int[] durations;
    private final String key;
    private String napSceneName;
    private String napSceneUri;
    /**
     * Nap length in minutes; the default of 30 sits at index 5 in durations.
     */
    private int napDuration;
    private boolean napEnabled;
    private boolean napVibrate;

    public NapSettings(Application application) throws Throwable {
        super(application);
        Intrinsics.checkParameterIsNotNull(application, "application");
        this.key = "nap";
        this.napDuration = 30;
        // 5 to 120 minutes in steps of 5
        this.durations = CollectionsKt.toIntArray(CollectionsKt.toList(RangesKt.step(new IntRange(5, 120), 5)));
    }

    /**
     * Static bridge that lets the callback class inside setNapSceneUri reach the private name
     * setter.
     */
    public static final void applyNapSceneName(NapSettings receiver, String name) {
        receiver.setNapSceneName(name);
    }

    @Override
    public String getKey() {
        return this.key;
    }

    /**
     * The delay counts from the moment toCalendar is later called, not from when this trigger is
     * built.
     */
    public Trigger toTrigger() {
        return new Trigger.DurationTrigger(this.napDuration, TimeUnit.MINUTES);
    }

    /**
     * Stores the id, then resolves its display name: null delivers null at once, and any other id
     * sets the name later on the UI thread.
     */
    public final void setNapSceneUri(String value) {
        this.napSceneUri = value;
        class NapSceneCallback extends Lambda implements Function1 {
            public final void apply(String name) {
                NapSettings.applyNapSceneName(NapSettings.this, name);
            }

            @Override
            public Object invoke(Object obj) {
                apply((String) obj);
                return Unit.INSTANCE;
            }

            NapSceneCallback() {
                super(1);
            }
        }
        resolveSceneLabel(value, new NapSceneCallback());
    }

    /**
     * Notifies both ids on every call, even when the value is the same.
     */
    public final void setNapEnabled(boolean value) {
        this.napEnabled = value;
        notifyChange(123);
        notifyChange(142);
    }

    private final void setNapSceneName(String value) {
        this.napSceneName = value;
        notifyChange(123);
    }

    /**
     * A disabled nap alarm shows the vibrate or silent label; an enabled one with a null or empty
     * id shows shuffle; otherwise the resolved name is returned, which is null until a lookup
     * succeeds.
     */
    public final String getNapSceneText() {
        Application application = getApplication();
        Intrinsics.checkExpressionValueIsNotNull(application, "getApplication<TideApplication>()");
        TideApplication app = (TideApplication) application;
        if (!this.napEnabled) {
            if (this.napVibrate) {
                return app.getString(R.string.label_alarm_scene_vibrate);
            }
            return app.getString(R.string.label_alarm_scene_silent);
        }
        String str = this.napSceneUri;
        boolean isEmpty = str == null ? true : str.length() == 0;
        if (isEmpty) {
            return app.getString(R.string.label_scene_shuffle);
        }
        return this.napSceneName;
    }

    /**
     * Same precedence as getNapSceneText: when enabled, the alarm icon is chosen whatever
     * napVibrate is.
     */
    public final int getNapIconRes() {
        return this.napEnabled ? R.drawable.ic_btn_sleep_setup_alarm : this.napVibrate ? R.drawable.ic_btn_sleep_setup_vibrate : R.drawable.ic_btn_sleep_setup_silent;
    }

    /**
     * Notifies the three ids only when the minutes actually change; the value is not checked
     * against durations, so a length outside the table is stored as it is.
     */
    public final void setNapDuration(int by) {
        boolean changed = this.napDuration != by;
        this.napDuration = by;
        if (changed) {
            notifyChange(128);
            notifyChange(5);
            notifyChange(142);
        }
    }

    /**
     * Maps the stored length onto the table: 30 gives 5, 32 moves up to 35 at index 6, and 150
     * falls back to the last index, 23.
     */
    public final int getDurationIndex() {
        return findDurationIndex(this.durations, this.napDuration);
    }

    /**
     * index must lie in 0..23; any other value throws ArrayIndexOutOfBoundsException before the
     * length changes.
     */
    public final void setDurationByIndex(int index) {
        setNapDuration(this.durations[index]);
    }

    public final void setNapVibrate(boolean value) {
        boolean changed = this.napVibrate != value;
        this.napVibrate = value;
        if (changed) {
            notifyChange(123);
        }
    }

    /**
     * Returns null when the nap alarm is off; otherwise returns the clock time napDuration minutes
     * from now, so 30 minutes at 14:10 gives 14:40, recomputed on each call.
     */
    public final String getNapAlarmText() {
        if (!this.napEnabled) {
            return null;
        }
        Calendar clockTime = toTrigger().toCalendar();
        Application application = getApplication();
        Intrinsics.checkExpressionValueIsNotNull(application, "getApplication<TideApplication>()");
        TideApplication app = (TideApplication) application;
        return app.getString(R.string.label_nap_alarm_time, TimeKt.formatClock(CalendarExtKt.toTime(clockTime), app, true));
    }

    /**
     * Returns the field's own array, so a caller that writes into it changes what the index
     * methods see.
     */
    public final int[] getDurations() {
        return this.durations;
    }

    @Override
    public void saveTo(SharedPreferences preferences) {
        Intrinsics.checkParameterIsNotNull(preferences, "preferences");
        KPreferencesKt.set(preferences, AppPrefs.TimePrefs.instance.getNapDurationMinsPref(), Long.valueOf(this.napDuration));
    }

    /**
     * Marks the model loaded, then passes each stored value through its setter; the long
     * preference is narrowed to int for setNapDuration.
     */
    public final void load() {
        this.loaded = true;
        SharedPreferencesHolder holder = SharedPreferencesHolder.INSTANCE;
        Application application = getApplication();
        Intrinsics.checkExpressionValueIsNotNull(application, "getApplication()");
        SharedPreferences preferences = holder.get(application);
        setNapDuration((int) ((Number) KPreferencesKt.get(preferences, AppPrefs.TimePrefs.instance.getNapDurationMinsPref())).longValue());
        setNapEnabled(((Boolean) KPreferencesKt.get(preferences, AppPrefs.SleepPrefs.instance.getNapAlarmEnabledPref())).booleanValue());
        setNapSceneUri((String) KPreferencesKt.get(preferences, AppPrefs.SleepPrefs.instance.getNapAlarmSceneIdPref()));
        setNapVibrate(((Boolean) KPreferencesKt.get(preferences, AppPrefs.SleepPrefs.instance.getNapAlarmVibrationPref())).booleanValue());
    }

    /**
     * Signed step count from the current length to by: with current 30 (index 5), by 60 (index 11)
     * gives 6 and by 10 (index 1) gives -4.
     */
    public final int getDurationOffset(int by) {
        return findDurationIndex(this.durations, by) - getDurationIndex();
    }

    // Index of the first duration not shorter than the given one, else the last index
    private final int findDurationIndex(int[] durations, int by) {
        int found;
        int length = durations.length;
        int i = 0;
        int i2 = 0;
        while (true) {
            // Reaching the end means every entry is shorter than by, which -1 marks and which
            // becomes the last index below; by 3 instead stops at index 0 because 5 >= 3.
            if (i2 >= length) {
                found = -1;
                break;
            } else if (durations[i2] >= by) {
                found = i2;
                break;
            } else {
                i2++;
            }
        }
        int index = found;
        if (index < 0) {
            i = ArraysKt.getLastIndex(durations);
        } else {
            i = index;
        }
        return i;
    }

    // Looks up the scene's display name; delivers null when there is no id or the lookup fails
    private final void resolveSceneLabel(String uuid, Function1<? super String, Unit> callback) {
        // A null id delivers null synchronously, without a database query.
        if (uuid == null) {
            callback.invoke(null);
            return;
        }
        TideDatabase.Companion companion = TideDatabase.Companion;
        Application application = getApplication();
        Intrinsics.checkExpressionValueIsNotNull(application, "getApplication()");
        class SceneLabelCallback extends Lambda implements Function1 {
            /**
             * Runs on the UI thread once loadScene resolves; it resolves the TextValue name
             * against the application context, and the parameter check rejects a null scene.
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
        // A failure goes through NapFailureCallback, which passes null to the same callback and so
        // clears the name.
        KovenantUiApi.failUi(KovenantUiApi.successUi(companion.getInstance(application).sceneDao().loadScene(uuid), new SceneLabelCallback()), new NapFailureCallback(callback));
    }
}
