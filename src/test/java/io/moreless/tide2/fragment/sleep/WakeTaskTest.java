/*
 * Tests the shake wake task. Through the sleep page's alarm setup it selects the shake task, sets
 * its count to 10 in a dialog, deselects it, selects it again and saves an alarm three minutes
 * ahead. It then starts the sleep and steps four minutes of frames so the alarm rings. The
 * accelerometer is a shadow sensor added to the shadow SensorManager. Each shake sends six strong
 * readings whose timestamps rise through a field shared between calls. After nine shakes the
 * service must still be in ALARM, and after the tenth it must be IDLE. The preferences the setup
 * wrote are removed in finally, so other tests start from defaults.
 */
package io.moreless.tide2.fragment.sleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import io.moreless.tide.timer.model.TimerState;
import io.moreless.tide2.R;
import io.moreless.tide2.activity.SleepActivityTest;
import io.moreless.tide2.activity.SleepActivity;
import io.moreless.tide2.api.sleep.SleepWakeChallenge;
import io.moreless.tide2.binding.WakeTaskBinding;
import io.moreless.tide2.common.view.IntValuePicker;
import io.moreless.tide2.common.view.TimePicker;
import io.moreless.tide2.config.SharedPreferencesHolder;
import io.moreless.tide2.model.TideMode;
import io.moreless.tide2.model.time.TimeOfDay;
import io.moreless.tide2.service.SleepTimerService;
import java.time.Duration;
import java.util.Calendar;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 13: the shake wake task is added, its shake count changed, removed and added again in the alarm setup of the
 * sleep page (from Home); a sleep with its alarm a few minutes ahead rings, and the alarm keeps ringing while the
 * shake challenge is under way; once the phone was shaken the set number of times the sleep ends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"io.moreless.tide.", "io.moreless.tide2.service.", "io.moreless.tide2.fragment.",
        "io.moreless.tide2.sleep."}) // as SleepActivityTest: the sleep follows Robolectric's clock
public class WakeTaskTest {

    private final Application app = RuntimeEnvironment.getApplication();
    // One accelerometer is both added to the sensor manager and set on every event, so listeners
    // registered for it receive the shakes.
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    // Sensor timestamps are in nanoseconds and start at 0. They only grow across shake calls, so
    // the events never go back in time.
    private long sensorTime;

    @After
    public void tearDown() {
        // Clears the shared choreographer pause, so later tests get frames again.
        ShadowChoreographer.setPaused(false);
    }

    @Test
    public void shakeTaskFromTheAlarmSetupMustBeDoneToStopTheAlarm() throws Exception {
        TideMode.setActive(null); // a new app process: no mode left running by an earlier test in this sandbox
        // The page picks the alarm by java.util.Calendar (the JVM's clock), the service reads Robolectric's: from now.
        ShadowSystemClock.advanceBy(Duration.ofMillis(System.currentTimeMillis() - ShadowSystem.currentTimeMillis()));
        // These are the preferences that the setup writes and that the finally block cleans up.
        SharedPreferences prefs = SharedPreferencesHolder.INSTANCE.get(app);
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(accelerometer);
        SleepTimerService service = Robolectric.buildService(SleepTimerService.class).create().get();
        try {
            SleepActivity activity = (SleepActivity) SleepActivityTest.openFromHome(service).get();
            activity.findViewById(R.id.sleepTimeStatus).performClick(); // the alarm setup (the idle page's scene pages open it too)
            SleepPageFrames.run(Duration.ofSeconds(1));
            ((ViewPager) activity.findViewById(R.id.sleepModePager)).setCurrentItem(0);
            SleepPageFrames.run(Duration.ofSeconds(1));
            TimePicker picker = activity.findViewById(R.id.alarmPicker);
            Calendar alarm = Calendar.getInstance();
            // Three minutes ahead by the JVM clock, but seconds are dropped by the hour-and-minute
            // TimeOfDay. For example, 10:58:40 gives 11:01, which rings after 2 min 20 s, within
            // the four minutes stepped later.
            alarm.add(Calendar.MINUTE, 3);
            picker.setTime(new TimeOfDay(alarm.get(Calendar.HOUR_OF_DAY), alarm.get(Calendar.MINUTE)));
            // The listener is called directly with the picked time, so the page takes it as if the
            // user had turned the picker.
            picker.getListener().onTimeChanged(picker.getTime());
            ((ViewGroup) activity.findViewById(R.id.sleepOptions)).getChildAt(2).performClick(); // wake tasks
            SleepPageFrames.run(Duration.ofSeconds(1));

            RecyclerView tasks = activity.findViewById(R.id.tasksList);
            // Clicking a row selects that task, and wakeTask reads the choice back from
            // preferences.
            task(tasks, SleepWakeChallenge.SHAKE).getRoot().performClick();
            assertEquals(SleepWakeChallenge.SHAKE, wakeTask(prefs));
            // On the shake row, the second button opens the dialog for the number of shakes.
            task(tasks, SleepWakeChallenge.SHAKE).secondButton.performClick(); // the shake count
            SleepPageFrames.run(Duration.ofSeconds(1));
            // The dialog fragment may sit in a child fragment manager, so find searches the whole
            // tree.
            AlertDialog dialog = (AlertDialog) ((DialogFragment) find(activity.getSupportFragmentManager(),
                    "shake_settings")).getDialog();
            ((IntValuePicker) dialog.findViewById(R.id.timesPicker)).setIntValue(10);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            SleepPageFrames.run(Duration.ofSeconds(1));
            // The default of -1 tells a missing preference apart from a stored count.
            assertEquals(10, prefs.getInt("tide.sleep.wake_shake_count", -1));
            // Deselects and then reselects the task. The later nine and ten shakes check that the
            // count of 10 still holds afterwards.
            task(tasks, SleepWakeChallenge.NONE).getRoot().performClick();
            assertEquals(SleepWakeChallenge.NONE, wakeTask(prefs));
            task(tasks, SleepWakeChallenge.SHAKE).getRoot().performClick();
            // Leaves the tasks list for the alarm setup, where the save button is.
            activity.onBackPressed();
            SleepPageFrames.run(Duration.ofSeconds(1));
            activity.findViewById(R.id.saveAlarm).performClick();
            SleepPageFrames.run(Duration.ofSeconds(1));

            activity.findViewById(R.id.sleepBegin).performClick();
            // Four minutes cover an alarm set two to three minutes ahead.
            SleepPageFrames.run(Duration.ofMinutes(4));
            assertEquals(TimerState.ALARM, service.getState());
            View wake = activity.findViewById(R.id.sleepWake);
            // With the shake task chosen, the wake button carries the shake label instead of a
            // plain stop.
            assertEquals(app.getString(R.string.label_sleep_shake_wake_up), ((android.widget.TextView) wake).getText().toString());
            wake.performClick();
            SleepPageFrames.run(Duration.ofSeconds(1));
            assertNotNull("no shake task", activity.findViewById(R.id.shakeTitle));
            // Nine of the ten required shakes, so the alarm must keep ringing.
            for (int i = 0; i < 9; i++) shake(sensors);
            SleepPageFrames.run(Duration.ofSeconds(1));
            assertEquals("the alarm stopped before the task was done", TimerState.ALARM, service.getState());
            shake(sensors);
            SleepPageFrames.run(Duration.ofSeconds(1));
            assertEquals(TimerState.IDLE, service.getState());
            ViewGroup toast = (ViewGroup) ShadowToast.getLatestToast().getView(); // too short a sleep to keep: the toast says so
            // The toast's second child holds its title text.
            assertEquals(app.getString(R.string.stat_title_sleep_end_short), ((TextView) toast.getChildAt(1)).getText().toString());
        } finally {
            service.stopTimer();
            // commit() writes synchronously, so the removals are done before any later test reads
            // these keys.
            prefs.edit().remove("tide.sleep.wake_task").remove("tide.sleep.wake_shake_count")
                    .remove("tide.time.alarm_clock").commit();
        }
    }

    // Reads the wake task through the app's own preference key with kpreferences, so the default
    // and the parsing match the app's.
    private static SleepWakeChallenge wakeTask(SharedPreferences prefs) {
        return org.mariotaku.kpreferences.KPreferencesKt.get(prefs,
                io.moreless.tide2.bundle.AppPrefs.SleepPrefs.instance.getWakeTaskPref());
    }

    private static WakeTaskBinding task(RecyclerView list, SleepWakeChallenge task) {
        // Measures and lays out at 1080 by 1920 so the RecyclerView attaches view holders. Rows
        // are looked up by the enum's ordinal, so the row order must match SleepWakeChallenge's
        // declaration order; a row that is not laid out fails the assert.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920); // rows are (re)bound on layout
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(task.ordinal());
        assertNotNull("no row for " + task, holder);
        return DataBindingUtil.getBinding(holder.itemView);
    }

    // A depth-first search for a fragment by tag. It checks this manager first and then the child
    // managers of added fragments, and gives the first match, or null if there is none.
    private static Fragment find(FragmentManager fm, String tag) {
        if (fm.findFragmentByTag(tag) != null) return fm.findFragmentByTag(tag);
        for (Fragment f : fm.getFragments()) {
            Fragment found = f.isAdded() ? find(f.getChildFragmentManager(), tag) : null;
            if (found != null) return found;
        }
        return null;
    }

    /** One shake: the accelerometer reads hard movement for 300 ms (seismic's shake is at least 250 ms of it). */
    private void shake(ShadowSensorManager sensors) {
        for (int i = 0; i < 6; i++) {
            // Each step adds 60,000,000 ns, that is 60 ms. The six readings therefore span 300 ms
            // from the first to the last, and the next shake continues from there. A value of 30
            // on x alone is a magnitude of 30 m/s², about three times gravity.
            sensorTime += 60_000_000L;
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[] {30f, 0f, 0f}).setTimestamp(sensorTime).build());
        }
    }
}
