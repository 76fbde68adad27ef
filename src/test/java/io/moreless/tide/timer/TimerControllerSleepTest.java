/*
 * Tests drive TimerController through a sleep timer's states and check the record it hands back
 * when stopped. The controller posts its timed transitions to the main looper, so each test moves
 * Robolectric's clock with advance() and lets the due work run. The listener added in setUp writes
 * every lifecycle callback, every state change and the stop into one list, so a test can check
 * both the final state and the order of events. Every test starts from a fresh controller with
 * smart wake on and a 30-minute wake window.
 */
package io.moreless.tide.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import io.moreless.tide.timer.model.TimerRecord;
import io.moreless.tide.timer.model.TimerRequest;
import io.moreless.tide.timer.model.TimerState;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystem;

/**
 * Drives the sleep timer the way SleepTimerService does (start with an alarm time, sleep/wake on
 * movement, snooze with a new request, stop on get-up) with Robolectric's clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = {"io.moreless.tide."})
public class TimerControllerSleepTest {

    // One minute in milliseconds, 60000; every duration in these tests is built from it.
    private static final long MIN = TimeUnit.MINUTES.toMillis(1);

    private TimerController controller;
    // Lifecycle callback names, state changes written as "old->new", and "onStop <state>", in the
    // order the controller reports them.
    private final List<String> events = new ArrayList<>();
    // The record from the most recent onStop; null until a test calls stop().
    private TimerRecord stoppedRecord;

    @Before
    public void setUp() {
        // Because the handler is on the main looper, a scheduled transition fires only when
        // advance() idles that looper past its due time.
        controller = new TimerController(new Handler(Looper.getMainLooper()));
        controller.getConfig().setSmartWakeEnabled(true);
        // PREWAKE therefore begins 30 minutes before the alarm, as the first test checks to the
        // millisecond.
        controller.getConfig().setWakeWindowDuration(30 * MIN);
        controller.addListener(Listeners.timer((name, args) -> {
            switch (name) {
                case "onStart":
                case "onSleep":
                case "onPrewake":
                case "onWake":
                case "onAlarm":
                case "onSnooze":
                    events.add(name);
                    break;
                case "onStateChanged":
                    // The new state is the first argument and the old one the second, which gives
                    // entries such as "IDLE->START".
                    if (args[0] instanceof TimerState) events.add(args[1] + "->" + args[0]);
                    break;
                case "onStop":
                    stoppedRecord = (TimerRecord) args[0];
                    // The second argument is the state the timer was in when stopped, so a stop
                    // during the alarm is recorded as "onStop ALARM".
                    events.add("onStop " + args[1]);
                    break;
            }
        }));
    }

    private static long now() {
        // Robolectric's shadow clock, which moves only when advance() runs.
        return ShadowSystem.currentTimeMillis();
    }

    private static void advance(long ms) {
        // Moves the clock forward by ms and runs every main-looper task that falls due on the way.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    @Test
    public void sleepGoesThroughTheWakeWindowToTheAlarmAndRecordsItsTimes() {
        long start = now();
        // The alarm is 480 minutes after start, so the wake window opens at start + 450 min.
        long alarm = start + 8 * 60 * MIN;
        controller.start(new TimerRequest(start, alarm, "sleep", false));
        assertEquals(TimerState.START, controller.getState());

        advance(20 * MIN);
        controller.sleep(true);
        assertEquals(TimerState.SLEEP, controller.getState());

        // The smart-wake window opens 30 minutes before the alarm.
        advance(alarm - 30 * MIN - now() - 1);
        // The clock is now at start + 20 min, so the step above covers 430 min less 1 ms and stops
        // just short of the window.
        assertEquals(TimerState.SLEEP, controller.getState());
        // One more millisecond reaches exactly alarm - 30 min, where PREWAKE is due.
        advance(1);
        assertEquals(TimerState.PREWAKE, controller.getState());

        // Movement in the window wakes up; the alarm still rings at its time.
        advance(10 * MIN);
        controller.wake(true);
        assertEquals(TimerState.WAKE, controller.getState());
        // The wake came at alarm - 20 min (the window opened at alarm - 30, plus 10 minutes); this
        // step moves the remaining 20 minutes up to the alarm.
        advance(alarm - now());
        assertEquals(TimerState.ALARM, controller.getState());

        // Snooze for 10 minutes, then the alarm rings again.
        controller.snooze(new TimerRequest(now(), now() + 10 * MIN, "sleep", false));
        assertEquals(TimerState.SNOOZE, controller.getState());
        // now() equals alarm at this point, so the snooze ends at alarm + 10 min.
        assertEquals(alarm + 10 * MIN, controller.getSnoozeRequest().getEndTime());
        advance(10 * MIN);
        assertEquals(TimerState.ALARM, controller.getState());

        // One minute after the second ring, which is where the record's end time of alarm + 11 min
        // comes from.
        advance(MIN);
        controller.stop();
        assertEquals(TimerState.IDLE, controller.getState());
        assertNull(controller.getRequest());

        TimerRecord record = stoppedRecord;
        assertEquals("sleep", record.getType());
        assertEquals(start, record.getStartTime());
        // No separate lie-down time was reported, and the record shows the start time in its
        // place.
        assertEquals(start, record.getLieDownTime());
        assertEquals(start + 20 * MIN, record.getSleepTime());
        assertEquals(alarm - 30 * MIN, record.getPrewakeTime());
        assertEquals(alarm - 20 * MIN, record.getWakeTime());
        assertEquals(alarm, record.getAlarmTime());
        assertEquals(alarm + 11 * MIN, record.getEndTime());
        assertTrue(record.isFinished());
        // Each callback comes before the state change it causes, and the stop comes before
        // ALARM->IDLE.
        assertEquals(Arrays.asList("onStart", "IDLE->START", "onSleep", "START->SLEEP", "onPrewake", "SLEEP->PREWAKE",
                "onWake", "PREWAKE->WAKE", "onAlarm", "WAKE->ALARM", "onSnooze", "ALARM->SNOOZE",
                "onAlarm", "SNOOZE->ALARM", "onStop ALARM", "ALARM->IDLE"), events);
    }

    @Test
    public void napHasNoWakeWindowAndFollowsAMovedAlarm() {
        long start = now();
        // A 20-minute nap with smart wake still enabled in the config.
        controller.start(new TimerRequest(start, start + 20 * MIN, "nap", false));
        // Before the alarm rings, moving it returns true and replaces the 20-minute time with 30
        // minutes.
        assertTrue(controller.updateAlarmTime(start + 30 * MIN));
        advance(20 * MIN);
        // At the old 20-minute time nothing rings.
        assertEquals(TimerState.START, controller.getState());
        advance(10 * MIN);
        assertEquals(TimerState.ALARM, controller.getState());
        // Once the alarm has rung, moving it is refused.
        assertFalse(controller.updateAlarmTime(start + 40 * MIN));
        // A nap goes straight from START to ALARM, with no wake window even though smart wake is
        // on.
        assertFalse(events.contains("onPrewake"));
    }

    @Test
    public void stoppingBeforeTheAlarmLeavesAnUnfinishedRecordAndNoPendingAlarm() {
        long start = now();
        controller.start(new TimerRequest(start, start + 60 * MIN, "sleep", false));
        advance(5 * MIN);
        controller.stop();
        // The advance runs well past the 60-minute alarm, so anything still scheduled would have
        // fired by then.
        advance(120 * MIN);
        assertEquals(TimerState.IDLE, controller.getState());
        assertFalse(stoppedRecord.isFinished());
        // -1 marks an alarm time that was never reached.
        assertEquals(-1L, stoppedRecord.getAlarmTime());
        // The second-to-last entry, because the START->IDLE state change is written after the
        // stop.
        assertEquals("onStop START", events.get(events.size() - 2));
    }

    @Test
    public void anAlarmWithoutASessionRingsForTheRequestItBegins() {
        long now = now();
        // begin() takes a request with start time -1 and its end at the current clock, and then
        // alarm() rings without start() ever being called.
        controller.begin(new TimerRequest(-1L, now, "sleep", false));
        controller.alarm();
        assertEquals(TimerState.ALARM, controller.getState());
        // The alarm time on the record equals now, which here is both the request's end and the
        // clock time.
        assertEquals(now, controller.getRecord().getAlarmTime());
    }
}
