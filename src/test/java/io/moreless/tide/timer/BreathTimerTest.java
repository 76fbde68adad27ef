/*
 * Checks BreathTimer's sequence of steps on Robolectric's main looper. setUp turns the listener's
 * callbacks into readable strings in events and also keeps the inhale progress and the completion
 * record. Each test moves the clock with ShadowLooper.idleMainLooper and checks exact millisecond
 * boundaries. Because request uses tempo 2, each expected time comes from halving the segment
 * lengths.
 */
package io.moreless.tide.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import io.moreless.tide.timer.model.TimerRecord;
import io.moreless.tide.timer.model.TimerRequest;
import io.moreless.tide.timer.model.TimerSegment;
import io.moreless.tide.timer.state.BreathState;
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
 * Runs a breath request as BreathTimerService builds it (start delay, preparation, cycle and
 * ending segments, loops, tempo) with Robolectric's clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = {"io.moreless.tide."})
public class BreathTimerTest {

    private BreathTimer timer;
    // Entries appear in call order and take three forms: a bare callback name, an "old->new" state
    // change, or "state loop:step" for each step start.
    private final List<String> events = new ArrayList<>();
    // Holds progress only for the cycle's first step, which is INHALE, so the test can check that
    // it runs from 0 to 1.
    private final List<Float> inhaleProgress = new ArrayList<>();
    private TimerRecord completed;
    // Holds the loop count that onComplete reports; -1 means onComplete has not been called.
    private int completedLoops = -1;

    @Before
    public void setUp() {
        timer = new BreathTimer(new Handler(Looper.getMainLooper()));
        timer.addListener(Listeners.breath((name, args) -> {
            switch (name) {
                case "onPrepare":
                case "onStart":
                    events.add(name);
                    break;
                case "onStateChanged":
                    // args[1] is the old state and args[0] the new one, so the strings read like
                    // IDLE->PREPARATION.
                    events.add(args[1] + "->" + args[0]);
                    break;
                case "onStepStart":
                    // The state is read from the timer when each step starts. An ending step
                    // therefore prints FINALE with the loop count reached, e.g. 3:0 after three
                    // cycles.
                    events.add(timer.getState() + " " + args[0] + ":" + args[1]);
                    break;
                case "onStepProgress":
                    if (timer.getState() == BreathState.CYCLE && (Integer) args[1] == 0) inhaleProgress.add((Float) args[4]);
                    break;
                case "onComplete":
                    completed = (TimerRecord) args[0];
                    completedLoops = (Integer) args[1];
                    break;
            }
        }));
    }

    // At tempo 2 the 2 s preparation takes 1 s, the 10 s three-step cycle takes 5 s and the 3 s
    // ending takes 1.5 s. The start time is Robolectric's current time.
    private static TimerRequest request(int loops) {
        return new TimerRequest(1000L, TimeUnit.MINUTES.toMillis(1),
                Arrays.asList(new TimerSegment("HOLD", 2000L, TimerSegment.Type.HOLD)),
                Arrays.asList(new TimerSegment("INHALE", 4000L, TimerSegment.Type.INHALE),
                        new TimerSegment("HOLD", 2000L, TimerSegment.Type.HOLD),
                        new TimerSegment("EXHALE", 4000L, TimerSegment.Type.EXHALE)),
                Arrays.asList(new TimerSegment("BREAK", 3000L, TimerSegment.Type.BREAK)),
                ShadowSystem.currentTimeMillis(), loops, 2f);
    }

    @Test
    public void runsPreparationCyclesByTempoAndEnding() {
        TimerRequest request = request(3);
        // 1 s delay + 1 s preparation + 3 x 5 s cycles + 1.5 s ending at tempo 2
        assertEquals(18_500L, request.getTotalDuration());
        assertTrue(timer.start(request));
        // A second start while the first is still running is refused.
        assertFalse(timer.start(request));

        // One millisecond before the total, the ending is still running. The last millisecond
        // brings the timer back to IDLE, so the end falls exactly at 18,500 ms.
        ShadowLooper.idleMainLooper(18_499L, TimeUnit.MILLISECONDS);
        assertEquals(BreathState.FINALE, timer.getState());
        ShadowLooper.idleMainLooper(1L, TimeUnit.MILLISECONDS);
        assertEquals(BreathState.IDLE, timer.getState());

        assertEquals(Arrays.asList("onPrepare", "onStart", "IDLE->PREPARATION", "PREPARATION 0:0",
                "PREPARATION->CYCLE", "CYCLE 0:0", "CYCLE 0:1", "CYCLE 0:2", "CYCLE 1:0", "CYCLE 1:1", "CYCLE 1:2",
                "CYCLE 2:0", "CYCLE 2:1", "CYCLE 2:2", "CYCLE->FINALE", "FINALE 3:0", "FINALE->IDLE"), events);
        assertEquals(3, completedLoops);
        assertTrue(completed.isFinished());
        // The record spans the whole request, start delay included.
        assertEquals(18_500L, completed.getEndTime() - completed.getStartTime());
        assertEquals(0f, inhaleProgress.get(0), 0f);
        assertEquals(1f, inhaleProgress.get(inhaleProgress.size() - 1), 0f);
    }

    @Test
    public void stopEndsEarlyWithTheLoopsDone() {
        // With five loops, the 1 s delay and 1 s preparation take the first 2 s. At 9 s the second
        // cycle (7 s to 12 s) is running, so one loop is done.
        timer.start(request(5));
        ShadowLooper.idleMainLooper(9_000L, TimeUnit.MILLISECONDS);
        assertEquals(BreathState.CYCLE, timer.getState());
        // Only the first stop ends the run; the second finds the timer already idle.
        assertTrue(timer.stop(true));
        assertFalse(timer.stop(true));
        assertEquals(BreathState.IDLE, timer.getState());
        assertEquals(1, completedLoops);
        // The run was stopped early, so the record is not finished but keeps the 5 loops that were
        // asked for.
        assertFalse(completed.isFinished());
        assertEquals(5, completed.getTargetLoops());
    }
}
