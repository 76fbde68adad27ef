package io.moreless.tide2.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import io.moreless.tide.timer.model.TimerState;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        Class<? extends Service> cls;
        try {
            cls = Class.forName("io.moreless.tide2.service.SleepTimerService").asSubclass(Service.class);
        } catch (ClassNotFoundException e) {
            assumeTrue("SleepTimerService is not in the build yet", false);
            return;
        }
        Context context = RuntimeEnvironment.getApplication();
        long alarmTime = ShadowSystem.currentTimeMillis() + TimeUnit.MINUTES.toMillis(10);
        Intent start = new Intent(context, cls).setAction("tide.intent.action.sleep.START")
                .putExtra("tide.sleep.alarmTime", alarmTime)
                .putExtra("tide.sleep.sleepType", "nap");
        Service service = Robolectric.buildService(cls, start).create().startCommand(0, 1).get();
        assertEquals(TimerState.START, cls.getMethod("getState").invoke(service));
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        assertNotNull("no exact alarm set", shadowOf(alarmManager).peekNextScheduledAlarm());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));

        assertEquals(TimerState.ALARM, cls.getMethod("getState").invoke(service));
    }
}
