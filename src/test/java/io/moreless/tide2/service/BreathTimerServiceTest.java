/*
 * Runs `BreathTimerService` on Robolectric's controlled main looper in two tests. The first
 * subscribes to the default `EventBus`, starts a "4-0-4-0" session and advances the clock past its
 * end. It then checks the record carried by the saved event. The second ends a session after three
 * seconds and checks that the service's wake lock is no longer held.
 */
package io.moreless.tide2.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import io.moreless.tide2.model.BreathMode;
import io.moreless.tide2.model.BreathRecord;
import io.moreless.tide2.model.event.BreathRecordSavedEvent;
import java.time.Duration;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPowerManager;

/**
 * Job 16: a one-minute "4-0-4-0" session started on BreathTimerService runs its cycles on
 * Robolectric's clock to a record that is saved (BreathRecordSavedEvent with the stored count).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"io.moreless.tide.", "io.moreless.tide2."})
public class BreathTimerServiceTest {

    // Null until `onSaved` runs; it is set on the main looper and read by the test after idling.
    private BreathRecordSavedEvent saved;

    // Receives the event only after the test registers at the start of `sessionRunsToSavedRecord`.
    @Subscribe
    public void onSaved(BreathRecordSavedEvent event) {
        saved = event;
    }

    @After
    public void tearDown() {
        // Unregisters so that events on the shared default bus no longer reach this test instance.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void sessionRunsToSavedRecord() throws Exception {
        EventBus.getDefault().register(this);
        BreathTimerService service = Robolectric.buildService(BreathTimerService.class).create().get();
        BreathMode mode = BreathMode.Companion.load(RuntimeEnvironment.getApplication(), "4-0-4-0");
        assertTrue(service.start(mode, 0L, System.currentTimeMillis(), false));

        // Two minutes of looper time covers the one-minute session, running every timer callback
        // due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        // The record is stored off the main thread; its event is posted back on the main looper.
        for (int i = 0; i < 500 && saved == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull("no record saved", saved);
        BreathRecord record = saved.getRecord();
        assertEquals("4-0-4-0", record.getMode());
        // The expected loop count is 8, and actual loops must equal calculated loops, so the
        // session ran every planned loop.
        assertEquals(8, record.getCalculatedLoops());
        assertEquals(record.getCalculatedLoops(), record.getActualLoops());
        // At least 60,000 ms, the one minute in milliseconds.
        assertTrue(record.getActualDuration() >= 60_000L);
        // The count is 1 because this is the only breath record stored in the test's database.
        assertEquals(1, saved.getCount());
    }

    /** A session ended before its first full breath lets the device sleep again. */
    @Test
    public void shortSessionReleasesItsWakeLock() {
        BreathTimerService service = Robolectric.buildService(BreathTimerService.class).create().get();
        BreathMode mode = BreathMode.Companion.load(RuntimeEnvironment.getApplication(), "4-0-4-0");
        assertTrue(service.start(mode, 0L, System.currentTimeMillis(), false));
        // Three seconds ends before the first full breath, while the session is still running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue("no wake lock held", ShadowPowerManager.getLatestWakeLock().isHeld());

        service.stopTimer(true); // the page's End
        // Runs whatever the stop posted to the main looper before the lock is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
