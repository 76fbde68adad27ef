/*
 * Runs a two-minute nap from the sleep page and checks what happens when the screen goes off with
 * the sleep lock preference on. The battery is faked at 80 percent. The service is built by the
 * test and handed to the page, so the test can read its state and timer. The lock screen must show
 * the clock, the battery icon and the service's alarm time, and its launch button must open
 * SleepActivity. When the nap's clock runs out, the lock screen finishes and the page shows
 * snooze. tearDown undoes the shared state that the test sets.
 */
package io.moreless.tide2.activity.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;
import io.moreless.tide.timer.model.TimerState;
import io.moreless.tide2.R;
import io.moreless.tide2.activity.SleepActivity;
import io.moreless.tide2.activity.SleepActivityTest;
import io.moreless.tide2.config.SharedPreferencesHolder;
import io.moreless.tide2.extension.support.TimeKt;
import io.moreless.tide2.fragment.sleep.SleepPageFrames;
import io.moreless.tide2.model.TideMode;
import io.moreless.tide2.model.time.TimeOfDay;
import io.moreless.tide2.service.SleepTimerService;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Job 14: with the lock-screen preference on, a nap started on the sleep page from Home opens the sleep lock screen
 * when the screen goes off; it shows the clock, the battery and the alarm time, its launch button goes back to the
 * sleep page, and at the alarm it closes itself, leaving the page with its snooze button.
 */
@RunWith(RobolectricTestRunner.class)
public class SleepLockActivityTest {

    /**
     * The test and tearDown share this one application, so both read and write the same preference
     * files.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TideMode.setActive(null); // a new app process: no mode left running by an earlier test in this sandbox
    }

    @After
    public void tearDown() {
        // The choreographer's paused flag is global to the sandbox, so it is reset here and a
        // later test does not start with frames held back.
        ShadowChoreographer.setPaused(false);
        // Each key the test set is removed from the store it was written to, so later tests see
        // the defaults.
        SharedPreferencesHolder.INSTANCE.get(app).edit().remove("tide.time.nap_duration_mins").commit();
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("tide.sleep.screen_lock").commit();
    }

    @Test
    public void screenOffDuringSleepShowsLockScreen() throws Exception {
        // The page reads SharedPreferencesHolder's preferences (in a reused sandbox those of its first application),
        // the service the application's own.
        SharedPreferencesHolder.INSTANCE.get(app).edit().putLong("tide.time.nap_duration_mins", 2L).commit();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("tide.sleep.screen_lock", true).commit();
        // A sticky broadcast is also delivered to receivers that register after it. The lock
        // screen therefore reads level 80 of scale 100, which is 80 percent, when it starts.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // The service is only created, not started. The page and the assertions then all act on
        // this one instance.
        SleepTimerService service = Robolectric.buildService(SleepTimerService.class).create().get();
        // The finally block stops the timer even if an assertion fails, so no nap keeps running
        // into later tests.
        try {
            Activity page = SleepActivityTest.openFromHome(service).get();
            // Picking nap mode makes the start button use the two-minute nap duration stored
            // above.
            page.findViewById(R.id.modeLabelNap).performClick();
            SleepPageFrames.run(Duration.ofSeconds(1));
            page.findViewById(R.id.sleepBegin).performClick();
            SleepPageFrames.run(Duration.ofSeconds(1));
            // START shows the nap is running before the screen goes off, which is what makes
            // screen-off open the lock screen.
            assertEquals(TimerState.START, service.getState());

            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            SleepPageFrames.run(Duration.ofMillis(200));
            Intent lock = shadowOf(app).getNextStartedActivity();
            // Other activities may have been queued before the lock screen. Entries are skipped
            // until SleepLockActivity turns up or the queue is empty, and an empty queue fails the
            // assertion below.
            while (lock != null && !SleepLockActivity.class.getName().equals(lock.getComponent().getClassName())) {
                lock = shadowOf(app).getNextStartedActivity();
            }
            assertNotNull("no lock screen on screen-off", lock);
            // setup() takes the activity through create, start and resume. The second of frames
            // that follows lets its clock, battery and alarm views fill in.
            ActivityController<SleepLockActivity> controller = Robolectric.buildActivity(SleepLockActivity.class, lock).setup();
            SleepPageFrames.run(Duration.ofSeconds(1));
            SleepLockActivity screen = controller.get();

            assertTrue(screen.findViewById(R.id.sleepClock).isShown());
            // The battery level of 80 should map to the 80 percent drawable. The shadow reports
            // which resource id the icon was created from.
            assertEquals(R.drawable.ic_lock_battery_80, shadowOf(((ImageView) screen.findViewById(R.id.sleepBatteryIcon))
                    .getDrawable()).getCreatedFromResId());
            // The expected label is formatted from the service's own end time, through the same
            // formatter the screen is expected to use.
            long alarmTime = service.getSleepState().getEndTime();
            assertEquals(TimeKt.formatClockWithMarker(new TimeOfDay(alarmTime), app, 0.5f).toString(),
                    ((TextView) screen.findViewById(R.id.alarmTimeLabel)).getText().toString());

            screen.findViewById(R.id.sleepLaunchApp).performClick();
            SleepPageFrames.run(Duration.ofSeconds(1));
            // This reads the lock screen's own started-activity queue, not the application's.
            Intent back = shadowOf(screen).getNextStartedActivity();
            assertEquals(SleepActivity.class.getName(), back.getComponent().getClassName());

            // About 3.2 s have passed since the nap began (1 s, 0.2 s, 1 s and 1 s of frames). Two
            // more minutes therefore takes the clock past the end of the two-minute nap.
            SleepPageFrames.run(Duration.ofMinutes(2));
            assertEquals(TimerState.ALARM, service.getState());
            assertTrue("the lock screen stayed at the alarm", screen.isFinishing());
            assertTrue(page.findViewById(R.id.sleepSnooze).isShown());
        } finally {
            // The frames after stopTimer let the service and the page act on the stop before the
            // next test.
            service.stopTimer();
            SleepPageFrames.run(Duration.ofSeconds(1));
        }
    }
}
