/*
 * Tests the low-battery alert. A nap begins at 80% battery with low power off, and the page shows
 * no alert. Reopening the sleep page at 20% must show the alert, and its OK must restart the timer
 * with the same end time and low power on. Battery levels arrive as sticky ACTION_BATTERY_CHANGED
 * broadcasts, and the service runs under a Robolectric ServiceController. The page's main looper
 * is stepped with SleepPageFrames. The restart intent that the OK sends is fed into the service by
 * hand.
 */
package io.moreless.tide2.fragment.sleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import io.moreless.tide.timer.model.TimerRequest;
import io.moreless.tide.timer.model.TimerState;
import io.moreless.tide2.R;
import io.moreless.tide2.activity.SleepActivityTest;
import io.moreless.tide2.model.TideMode;
import io.moreless.tide2.service.SleepTimerService;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Job 41, the low-battery alert during sleep: a nap started on the page at 80% battery; the battery drops to 20%;
 * the sleep page opened again from Home offers the alert, and its OK starts the nap again on the same alarm, now in
 * power saving.
 */
@RunWith(RobolectricTestRunner.class)
public class BatteryAlertDialogFragmentTest {

    /**
     * Serves both as the broadcast sender and, through its shadow, as the queue of services the
     * code under test started.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TideMode.setActive(null); // a new app process: no mode left running by an earlier test in this sandbox
    }

    @After
    public void tearDown() {
        // Clears the choreographer pause flag, which is shared across the sandbox, so a later test
        // does not inherit paused frames.
        ShadowChoreographer.setPaused(false);
    }

    /**
     * The scale is fixed at 100, so the level reads directly as a percentage, e.g. 20 means
     * 20/100. Because the broadcast is sticky, a receiver registered later, such as the reopened
     * page's, still gets the last level sent.
     */
    private void battery(int percent) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, percent)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
    }

    @Test
    public void batteryDropDuringSleepShowsTheAlert() throws Exception {
        battery(80);
        // The service is only created here, not started. The page reaches this same instance
        // because it is passed to openFromHome.
        ServiceController<SleepTimerService> controller = Robolectric.buildService(SleepTimerService.class).create();
        SleepTimerService service = controller.get();
        try {
            FragmentActivity page = (FragmentActivity) SleepActivityTest.openFromHome(service).get();
            page.findViewById(R.id.modeLabelNap).performClick();
            SleepPageFrames.run(Duration.ofSeconds(1));
            page.findViewById(R.id.sleepBegin).performClick();
            SleepPageFrames.run(Duration.ofSeconds(1));
            // Keeps the request from the first start so its end time can be compared with the one
            // after the restart.
            TimerRequest request = service.getSleepState();
            assertFalse(request.getLowPower());
            assertNull(page.getSupportFragmentManager().findFragmentByTag("battery_alert"));

            battery(20);
            page = (FragmentActivity) SleepActivityTest.openFromHome(service).get();
            DialogFragment alert = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("battery_alert");
            assertNotNull("no battery alert", alert);
            // Empties the shadow's record of started services, so the next one read after the OK
            // click is the one the alert sent.
            while (shadowOf(app).getNextStartedService() != null) {
                // the plain starts that go with the bindings
            }
            alert.getDialog().findViewById(R.id.alertPositive).performClick();
            SleepPageFrames.run(Duration.ofSeconds(1));
            Intent restart = shadowOf(app).getNextStartedService();
            assertEquals("tide.intent.action.sleep.START", restart.getAction());
            // Robolectric only records startService calls, so the recorded intent is delivered to
            // onStartCommand here by hand, with start id 1.
            controller.withIntent(restart).startCommand(0, 1);
            assertEquals(TimerState.START, service.getState());
            assertEquals(request.getEndTime(), service.getSleepState().getEndTime());
            assertTrue("not in power saving", service.getSleepState().getLowPower());
        } finally {
            // Stops the timer even when an assertion failed, so the service does not keep running
            // into later tests. The frames afterwards let the page react to the stop.
            service.stopTimer();
            SleepPageFrames.run(Duration.ofSeconds(1));
        }
    }
}
