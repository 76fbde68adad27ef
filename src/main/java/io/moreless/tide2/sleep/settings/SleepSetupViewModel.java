/*
 * Holds the state of the sleep and nap setup screen for data binding: the chosen type, its cached
 * alarm settings, timer trigger, next alarm item, wake task and start button. Setters report
 * changes through notifyChange, most of them only when the value differs. The constructor sets
 * defaults, observes all scenes from the database and then calls loadType for the current type.
 * loadType reads shared preferences and fills settings, trigger, alarm item and wake task in that
 * order. setSettings raises a refresh flag that callers read and clear with consumeRefreshFlag.
 */
package io.moreless.tide2.sleep.settings;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;

import io.moreless.tide.data.alarm.AlarmItem;
import io.moreless.tide.data.alarm.AlarmSettings;
import io.moreless.tide2.R;
import io.moreless.tide2.TideApplication;
import io.moreless.tide2.bundle.AppPrefs;
import io.moreless.tide2.common.lifecycle.ObservableAndroidViewModel;
import io.moreless.tide2.common.view.TideButtonAnimator;
import io.moreless.tide2.config.SharedPreferencesHolder;
import io.moreless.tide2.constant.preference.TimerKeys;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.extension.support.CacheSettingsKt;
import io.moreless.tide2.model.Scene;
import io.moreless.tide2.api.sleep.SleepWakeChallenge;
import io.moreless.tide2.model.time.TimeOfDay;
import io.moreless.tide2.sleep.trigger.Trigger;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import org.mariotaku.kpreferences.KPreferencesKt;

public final class SleepSetupViewModel extends ObservableAndroidViewModel {

    private final LiveData<List<Scene>> sleepItems;

    /**
     * Any value other than "nap" is treated as sleep by buttonFor and getIcon.
     */
    private String type = "sleep";

    private SleepWakeChallenge sleepState = SleepWakeChallenge.NONE;
    /**
     * Default trigger at 8:00 until loadType replaces it with the persisted one.
     */
    private Trigger timerState = new Trigger.TimeTrigger(new TimeOfDay(8, 0));

    private AlarmSettings settings = new AlarmSettings();

    private AlarmItem setting;

    private String lastType = "sleep";

    private TideButtonAnimator.ButtonInfo button;
    private boolean autoStart;
    private boolean alarmEnabled;
    /**
     * Set by setSettings and cleared only by consumeRefreshFlag.
     */
    private boolean needsRefresh;

    public SleepSetupViewModel(Application application) {
        super(application);
        // Runs before the persisted settings are loaded: the item starts from AlarmItem.DEFAULT
        // until loadType below sets the next alarm.
        setSetting(AlarmItem.Factory.create(AlarmItem.DEFAULT, null));
        // Both calls use the initial "sleep" type, so the button is built before loadType runs.
        setLastType(type);
        setButton(buttonFor(type));
        // A live list of every scene, returned as is by getSleepItems.
        sleepItems = TideDatabase.Companion.getInstance(application).sceneDao().observeAll();
        // Flag bit 1 makes loadType$default use the current type, so the first load is for
        // "sleep".
        loadType$default(this, null, 1, null);
    }

    public final String getType() {
        return type;
    }

    /**
     * The button is rebuilt only on a real type change. The last type is passed on every call, and
     * setLastType skips the notification if it is unchanged. The type is stored as the one
     * SleepActivity's START begins.
     */
    public final void setType(String value) {
        String type = value;
        if (!Intrinsics.areEqual(type, this.type)) {
            this.type = value;
            notifyChange(80);
            notifyChange(146);
            TideButtonAnimator.ButtonInfo button = buttonFor(type);
            setButton(button);
        }
        // setType does not call loadType, so the settings, trigger and alarm item of the old type
        // stay until loadType is called.
        setLastType(value);
        KPreferencesKt.set(SharedPreferencesHolder.getPreferences(getApplication()), TimerKeys.INSTANCE.getSleepType(), value);
    }

    public final void setSleepState(SleepWakeChallenge value) {
        if (this.sleepState != value) {
            this.sleepState = value;
            notifyChange(67);
        }
    }

    public final Trigger getTimerState() {
        return timerState;
    }

    public final void setTimerState(Trigger value) {
        if (!Intrinsics.areEqual(this.timerState, value)) {
            this.timerState = value;
            notifyChange(59);
        }
    }

    public final AlarmSettings getSettings() {
        return settings;
    }

    public final void setSettings(AlarmSettings value) {
        AlarmSettings oldSettings = this.settings;
        boolean shouldRefresh;
        // Only the sound switch, duration and alarm switch count for a refresh. A change in, say,
        // a scene id updates and notifies but leaves the flag as it was. A duration change from 30
        // to 45 raises it.
        if (oldSettings.getSoundEnabled() != value.getSoundEnabled()) {
            shouldRefresh = true;
        } else if (oldSettings.getDuration() != value.getDuration()) {
            shouldRefresh = true;
        } else if (oldSettings.getAlarmEnabled() != value.getAlarmEnabled()) {
            shouldRefresh = true;
        } else {
            shouldRefresh = false;
        }
        if (!Intrinsics.areEqual(this.settings, value)) {
            this.settings = value;
            notifyChange(13);
        }

        // The flag is only raised here, never lowered, so several changes before one
        // consumeRefreshFlag call still read as a single true.
        if (shouldRefresh) {
            needsRefresh = true;
        }
    }

    public final AlarmItem getSetting() {
        return setting;
    }

    public final void setSetting(AlarmItem value) {
        // Unlike the other setters, this notifies even when the same item is set again.
        this.setting = value;
        notifyChange(141);
    }

    public final TideButtonAnimator.ButtonInfo getButton() {
        return button;
    }

    public final void setButton(TideButtonAnimator.ButtonInfo value) {
        if (!Intrinsics.areEqual(this.button, value)) {
            this.button = value;
            notifyChange(12);
        }
    }

    public final String getStoredType() {
        SharedPreferencesHolder sharedPreferencesHolder = SharedPreferencesHolder.INSTANCE;
        Application application = getApplication();
        Intrinsics.areEqual(application, "getApplication()");
        // Returns the value of the sound scene id preference.
        return (String) KPreferencesKt.get(sharedPreferencesHolder.getPreferences(application), AppPrefs.SleepPrefs.instance.getSoundSceneIdPref());
    }

    public final void setStoredType(String value) {
        String storedType = value;
        SharedPreferencesHolder sharedPreferencesHolder = SharedPreferencesHolder.INSTANCE;
        Application application = getApplication();
        Intrinsics.areEqual(application, "getApplication()");
        // The old value is read before the write so the notification goes out only when the stored
        // id really changed; the write itself happens on every call.
        boolean changed = !Intrinsics.areEqual((String) KPreferencesKt.get(sharedPreferencesHolder.getPreferences(application), AppPrefs.SleepPrefs.instance.getSoundSceneIdPref()), storedType);
        SharedPreferencesHolder sharedPreferencesHolder2 = SharedPreferencesHolder.INSTANCE;
        Application application2 = getApplication();
        Intrinsics.areEqual(application2, "getApplication()");
        KPreferencesKt.set(sharedPreferencesHolder2.getPreferences(application2), AppPrefs.SleepPrefs.instance.getSoundSceneIdPref(),
                storedType);
        if (changed) {
            notifyChange(130);
        }
    }

    public final boolean isAutoStart() {
        return autoStart;
    }

    public final void setAutoStart(boolean value) {
        boolean z = true;
        // The value is assigned on every call, but the notification goes out only on change;
        // setAlarmEnabled follows the same pattern.
        if (this.autoStart == value) {
            z = false;
        }
        this.autoStart = value;
        if (z) {
            notifyChange(25);
        }
    }

    public final boolean isAlarmEnabled() {
        return alarmEnabled;
    }

    public final void setAlarmEnabled(boolean value) {
        boolean changed;
        if (this.alarmEnabled != value) {
            changed = true;
        } else {
            changed = false;
        }
        this.alarmEnabled = value;
        if (changed) {
            notifyChange(86);
        }
    }

    public final Drawable getIcon() {
        // No icon when both alarm and sound are off; otherwise the icon follows the current type,
        // read anew on every call.
        if (!this.settings.getAlarmEnabled() && !this.settings.getSoundEnabled()) {
            return null;
        }
        Context context = (Context) this.getApplication();

        int id;
        switch (this.type) {
            case "nap":
                id = R.drawable.ic_label_sleep_setup_nap;
                break;

            default:
                id = R.drawable.ic_label_sleep_setup_sleep;
                break;
        }
        return ContextCompat.getDrawable(context, id);
    }

    public final String getLastType() {
        return lastType;
    }

    public final void setLastType(String value) {
        boolean changed;
        if (!Intrinsics.areEqual(this.lastType, value)) {
            this.lastType = value;
            changed = true;
        } else {
            changed = false;
        }
        if (changed) {
            notifyChange(134);
        }
    }

    public final LiveData<List<Scene>> getSleepItems() {
        return sleepItems;
    }

    /** Sets the alarm item anew: the next alarm moves with the clock (a nap rings its length from now). */
    public final void refresh() {
        // The type comes from the current alarm item rather than from type, and the time from the
        // next calendar instant of timerState.
        setSetting(new AlarmItem(setting.getType(), timerState.toCalendar().getTimeInMillis()));
    }

    public static /* synthetic */ boolean loadType$default(SleepSetupViewModel viewModel, String type, int flags, Object Obj) {
        // Bit 1 in flags means no type was passed, so the current type is used.
        if ((flags & 1) != 0) {
            type = viewModel.type;
        }
        return viewModel.loadType(type);
    }

    /**
     * Loads the cached settings, timer trigger, the next alarm it gives and wake task for the given
     * type. This does not change the current type. Settings go through setSettings, so a relevant
     * difference from the previous settings raises the refresh flag. The result is always false.
     */
    public final boolean loadType(String type) {
        Intrinsics.checkParameterIsNotNull(type, "type");

        SharedPreferencesHolder sharedPreferencesHolder = SharedPreferencesHolder.INSTANCE;
        Application application = this.getApplication();
        Intrinsics.areEqual(application, "getApplication()");
        SharedPreferences pref = sharedPreferencesHolder.getPreferences(application);
        AlarmSettings alarmSettings = this.settings;
        // A copy with unchanged fields goes to loadCacheSettings along with the preferences and
        // type. The result goes through setSettings so the refresh check runs.
        setSettings(CacheSettingsKt.loadCacheSettings(alarmSettings.copy(alarmSettings.getAlarmEnabled(), alarmSettings.getDuration(),
                alarmSettings.getAlarmSceneId(), alarmSettings.getAlarmVibration(), alarmSettings.getAlarmWithSpeaker(), alarmSettings.getSoundEnabled(), alarmSettings.getSoundSceneId(), alarmSettings.getWakeEnabled(),
                alarmSettings.getWakeSceneId(), alarmSettings.getSoundDuration(), alarmSettings.getWakeDuration()), pref, type));
        Trigger.Factory companion = Trigger.factory;
        // The trigger must be set before the alarm item, because the next line reads the item's
        // time from timerState.
        setTimerState(companion.create(pref, type));
        setSetting(new AlarmItem(type, timerState.toCalendar().getTimeInMillis()));
        // The wake task preference is read without the type, so sleep and nap load the same value.
        setSleepState((SleepWakeChallenge) KPreferencesKt.get(pref, AppPrefs.SleepPrefs.instance.getWakeTaskPref()));
        return false;
    }

    public final boolean consumeRefreshFlag() {
        // Read-and-clear: the first call after a relevant settings change returns true, the next
        // one false.
        boolean needsRefresh = this.needsRefresh;
        this.needsRefresh = false;
        return needsRefresh;
    }

    private final TideButtonAnimator.ButtonInfo buttonFor(String type) {
        TideButtonAnimator.ButtonInfo buttonInfo;
        // "nap" gets the nap icon and start text, and anything else gets the sleep pair, both
        // strings read from application resources.
        switch (type) {
            case "nap":
                buttonInfo =
                        new TideButtonAnimator.ButtonInfo(null, R.drawable.ic_btn_genie_nap, ((TideApplication) this.getApplication()).getString(R.string.action_nap_start));
                break;
            default:
                buttonInfo =
                        new TideButtonAnimator.ButtonInfo(null, R.drawable.ic_btn_genie_sleep, this.getApplication().getString(R.string.action_sleep_start));
                break;
        }
        return buttonInfo;
    }
}
