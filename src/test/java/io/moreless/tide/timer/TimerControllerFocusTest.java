/*
 * Checks TimerController's focus sessions on Robolectric's main looper. setUp fixes the config: 25
 * min focus, 5 and 15 min breaks, a long break after every second focus, and automatic moves
 * between phases. It also records starts, stops and play-state changes as strings. Each test
 * starts a phase's default request, moves the clock with advance, and checks the controller's
 * mode, state, records and saved counts. The stopped list keeps each TimerRecord in the order the
 * phases ended.
 */
package io.moreless.tide.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import io.moreless.tide.core.Playback.PlayState;
import io.moreless.tide.focus.timer.TimerPhase;
import io.moreless.tide.timer.model.TimerConfig;
import io.moreless.tide.timer.model.TimerRecord;
import io.moreless.tide.timer.model.TimerRequest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Drives the focus timer the way FocusTimerService does (TimerController on the main handler,
 * defaultRequest of the current mode, pause/resume/stop) with Robolectric's clock. The core's
 * package is instrumented so that its System.currentTimeMillis() follows that clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = {"io.moreless.tide."})
public class TimerControllerFocusTest {

    private static final long MIN = TimeUnit.MINUTES.toMillis(1);

    private TimerController controller;
    private final List<String> events = new ArrayList<>();
    private final List<TimerRecord> stopped = new ArrayList<>();

    @Before
    public void setUp() {
        controller = new TimerController(new Handler(Looper.getMainLooper()));
        TimerConfig config = controller.config();
        config.setFocusDuration(25 * MIN);
        config.setShortBreakDuration(5 * MIN);
        config.setLongBreakDuration(15 * MIN);
        config.setLongBreakInterval(2);
        config.setWorkMode(true);
        config.setAutomaticBreak(true);
        config.setAutomaticFocus(true);
        controller.setDelay(16L, TimeUnit.MILLISECONDS);
        // TimerListener's defaults are Kotlin's, which Java can't inherit, so a proxy answers
        // the callbacks this test looks at.
        controller.addListener(Listeners.timer((name, args) -> {
            switch (name) {
                case "onTimerStarted":
                    // Logged as "start <args[1]> <args[4]>"; the first test looks for "start FOCUS
                    // 1".
                    events.add("start " + args[1] + " " + args[4]);
                    break;
                case "onTimerStopped":
                    TimerRecord record = (TimerRecord) args[2];
                    // Written as the phase, then finished or stopped taken from the record, then "
                    // end" when args[3] is true, e.g. "stop FOCUS stopped end" after stop().
                    events.add("stop " + args[0] + (record.isFinished() ? " finished" : " stopped") + ((Boolean) args[3] ? " end" : ""));
                    stopped.add(record);
                    break;
                case "onPlayStateChanged":
                    events.add(args[1] + "->" + args[0]);
                    break;
            }
        }));
    }

    // Moves Robolectric's clock forward by ms and runs the main looper's tasks that fall due by
    // then.
    private static void advance(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    @Test
    public void focusAlternatesWithBreaksAndLongBreakEveryNthFocus() {
        controller.start(controller.defaultRequest(controller.mode()));
        assertEquals(PlayState.RUNNING, controller.state());
        assertEquals(TimerPhase.FOCUS, controller.mode());

        advance(25 * MIN);
        // The focus ended and the short break started by itself.
        assertEquals(TimerPhase.SHORT_BREAK, controller.mode());
        assertEquals(PlayState.RUNNING, controller.state());
        advance(5 * MIN);
        assertEquals(TimerPhase.FOCUS, controller.mode());
        advance(25 * MIN);
        // Second focus of the session: the long break follows.
        assertEquals(TimerPhase.LONG_BREAK, controller.mode());
        assertEquals(15 * MIN, controller.status().getDuration());
        advance(15 * MIN);
        assertEquals(TimerPhase.FOCUS, controller.mode());

        // Stopping the fifth phase, the focus begun at 70 min, ends the session, so the controller
        // is idle and inactive.
        controller.stop();
        assertEquals(PlayState.IDLE, controller.state());
        assertFalse(controller.isActive());

        // Four phases ended on time (focus, short break, focus, long break); the fifth record is
        // the focus cut off by stop.
        assertEquals(5, stopped.size());
        TimerRecord first = stopped.get(0);
        assertTrue(first.isFinished());
        assertEquals(TimerPhase.FOCUS, first.getMode());
        assertEquals(25 * MIN, first.getRequestedDuration());
        // There was no pause, so the actual duration equals the requested 25 min.
        assertEquals(25 * MIN, first.getActualDuration());
        assertEquals("stop FOCUS stopped end", events.get(events.size() - 2));
        assertTrue(events.contains("start FOCUS 1"));
        // After stop the session's counts are back to zero. The totals keep the two focuses and
        // the one break of each kind that finished; the focus cut short adds nothing.
        assertEquals(new TimerController.Counts(0, 0, 0), controller.saveState().getCurrent());
        assertEquals(new TimerController.Counts(2, 1, 1), controller.saveState().getTotal());
    }

    @Test
    public void pausedTimeDoesNotCountAndWithoutWorkModeAFocusEndsTheSession() {
        // Without work mode, no break follows a focus.
        controller.config().setWorkMode(false);
        controller.start(controller.defaultRequest(controller.mode()));
        advance(10 * MIN);
        controller.pause();
        assertEquals(PlayState.PAUSED, controller.state());
        // Seven paused minutes leave the elapsed time at the 10 min that ran before the pause.
        advance(7 * MIN);
        assertEquals(10 * MIN, controller.currentRecord().getElapsed());
        controller.resume();
        // A pause closed in the millisecond it opened is over, not ongoing.
        controller.pause();
        controller.resume();
        // The 10 min before the pause plus 15 min after it make the 25 min focus. One millisecond
        // short it still runs; the next millisecond ends it.
        advance(15 * MIN - 1);
        assertEquals(PlayState.RUNNING, controller.state());
        advance(1);

        // The session ended with the focus, so the mode stays FOCUS and nothing is active.
        assertEquals(PlayState.IDLE, controller.state());
        assertEquals(TimerPhase.FOCUS, controller.mode());
        assertFalse(controller.isActive());
        TimerRecord record = stopped.get(0);
        assertTrue(record.isFinished());
        assertEquals(25 * MIN, record.getActualDuration());
        // Wall time includes the 7 min pause: 25 + 7 = 32 min.
        assertEquals(32 * MIN, record.getEndTime() - record.getStartTime());
        // Both the 7 min pause and the zero-length one are recorded.
        assertEquals(2, record.getPauseRecords().size());
        assertEquals("stop FOCUS finished end", events.get(events.size() - 2));
    }

    @Test
    public void withoutAutomaticBreakTheSessionWaitsAndRestoresFromSavedState() {
        // Without automatic break, the end of the focus leaves the controller idle but already on
        // the short break, with the session still active.
        controller.config().setAutomaticBreak(false);
        controller.start(controller.defaultRequest(controller.mode()));
        advance(25 * MIN);
        assertEquals(PlayState.IDLE, controller.state());
        assertEquals(TimerPhase.SHORT_BREAK, controller.mode());
        assertTrue(controller.isActive());

        // The saved state carries the pending phase into a new controller on the same handler.
        TimerController.SavedState saved = controller.saveState();
        TimerController restored = new TimerController(new Handler(Looper.getMainLooper()));
        restored.restore(saved);
        assertEquals(TimerPhase.SHORT_BREAK, restored.mode());
        assertTrue(restored.isActive());
        // startDefault starts the default request of the restored phase, so its duration is the 5
        // min short break.
        restored.startDefault();
        assertEquals(5 * MIN, restored.status().getDuration());
    }

    @Test
    public void pausedFlagStartsTheRequestPaused() {
        // Setting the flag before start makes the request begin paused.
        controller.setPaused(true);
        controller.start(controller.defaultRequest(TimerPhase.FOCUS));
        assertEquals(PlayState.PAUSED, controller.state());
        // Thirty paused minutes add nothing to the elapsed time.
        advance(30 * MIN);
        assertEquals(0L, controller.currentRecord().getElapsed());
        controller.resume();
        // After resume the full 25 min runs and finishes the focus, so the first stop record is
        // marked finished.
        advance(25 * MIN);
        assertTrue(stopped.get(0).isFinished());
    }
}
