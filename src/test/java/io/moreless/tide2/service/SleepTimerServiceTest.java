/*
 * Starts SleepTimerService with a START intent carrying an alarm time and a sleep type, then
 * advances the main looper's clock and reads the service's state through a reflectively called
 * getState after each step. The first test takes a nap to its ring. The second takes a sleep
 * through PREWAKE, WAKE, ALARM, SNOOZE and back to ALARM, ends it, and waits for the stored sleep
 * record. The Config uses a plain Application and instruments both app package prefixes.
 */
package io.moreless.tide2.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import io.moreless.tide.timer.model.TimerState;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.database.dao.SleepRecordDao;
import io.moreless.tide2.model.SleepRecord;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystem;

/**
 * Job 10/12: SleepActivity's START intent (a nap with its alarm ten minutes ahead) starts
 * SleepTimerService, which sets the exact alarm and, on Robolectric's clock, rings it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = {"io.moreless.tide.", "io.moreless.tide2."})
public class SleepTimerServiceTest {

    @Test
    public void napStartsAndReachesAlarm() throws Exception {
        // The service is held as a Class and getState is called by reflection, so the test
        // compiles against Service alone; a renamed getState throws NoSuchMethodException at run
        // time.
        Class<? extends Service> cls = SleepTimerService.class;
        Context context = RuntimeEnvironment.getApplication();
        // The alarm time is taken from ShadowSystem's clock, the one that idleFor advances; ten
        // minutes ahead means the 11-minute idle below passes it by one minute.
        long alarmTime = ShadowSystem.currentTimeMillis() + TimeUnit.MINUTES.toMillis(10);
        Intent start = new Intent(context, cls).setAction("tide.intent.action.sleep.START")
                .putExtra("tide.sleep.alarmTime", alarmTime)
                .putExtra("tide.sleep.sleepType", "nap");
        Service service = Robolectric.buildService(cls, start).create().startCommand(0, 1).get();
        assertEquals(TimerState.START, cls.getMethod("getState").invoke(service));
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // peekNextScheduledAlarm is non-null only if starting the service put an alarm into
        // AlarmManager.
        assertNotNull("no exact alarm set", shadowOf(alarmManager).peekNextScheduledAlarm());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));

        assertEquals(TimerState.ALARM, cls.getMethod("getState").invoke(service));
    }

    /**
     * Job 10: a sleep with its alarm 40 minutes ahead enters the smart-wake window (PREWAKE) on
     * the clock, wakes, rings at the alarm, snoozes until the next ring, ends, and its record is
     * stored.
     */
    @Test
    public void sleepWakesSnoozesAndSavesRecord() throws Exception {
        Class<? extends Service> cls = SleepTimerService.class;
        Context context = RuntimeEnvironment.getApplication();
        // With the alarm 40 minutes ahead, 11 minutes of idling reach PREWAKE, WAKE is sent at
        // minute 11, and the next 30 minutes bring the clock to minute 41, one minute past the
        // alarm.
        long alarmTime = ShadowSystem.currentTimeMillis() + TimeUnit.MINUTES.toMillis(40);
        ServiceController<? extends Service> controller = Robolectric.buildService(cls, new Intent(context, cls)
                .setAction("tide.intent.action.sleep.START")
                .putExtra("tide.sleep.alarmTime", alarmTime)
                .putExtra("tide.sleep.sleepType", "sleep")).create().startCommand(0, 1);
        Service service = controller.get();
        Method state = cls.getMethod("getState");

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        assertEquals(TimerState.PREWAKE, state.invoke(service));
        // Each action intent goes through the same controller with a rising startId (2, 3, 4), and
        // the state is checked right after it, without idling.
        controller.withIntent(new Intent(context, cls).setAction("tide.intent.action.sleep.WAKE")).startCommand(0, 2);
        assertEquals(TimerState.WAKE, state.invoke(service));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        assertEquals(TimerState.ALARM, state.invoke(service));
        controller.withIntent(new Intent(context, cls).setAction("tide.intent.action.sleep.SNOOZE")).startCommand(0, 3);
        assertEquals(TimerState.SNOOZE, state.invoke(service));
        // Eleven more minutes after SNOOZE must bring the service back to ringing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        assertEquals(TimerState.ALARM, state.invoke(service));
        controller.withIntent(new Intent(context, cls).setAction("tide.intent.action.sleep.END")).startCommand(0, 4);
        assertEquals(TimerState.IDLE, state.invoke(service));

        SleepRecordDao dao = TideDatabase.getInstance(context).sleepRecordDao();
        // Polls every 50 ms, idling the main looper, until a latest record appears or the deadline
        // passes; the record is then read once more for the assertions.
        long deadline = System.currentTimeMillis() + 10000;
        while (dao.getLatest() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        SleepRecord record = dao.getLatest();
        assertNotNull("no sleep record stored", record);
        assertEquals("sleep", record.getMode());
    }
}
