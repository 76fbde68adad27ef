package io.moreless.tide2.fragment.sleep;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Choreographer;
import java.time.Duration;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Runs the main looper while the sleep page shows. Its wave and start button redraw every frame, so the tests pause
 * the choreographer (frames come only as the clock moves) and step the clock instead of idle(). ExoPlayer's
 * frame-release thread has its own choreographer, and Robolectric hands a paused vsync to one choreographer only:
 * when the main one was passed over, its frame runs here by hand.
 */
public final class SleepPageFrames {

    private SleepPageFrames() {}

    public static void run(Duration time) throws Exception {
        for (long ms = 0; ms < time.toMillis(); ms += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Choreographer choreographer = Choreographer.getInstance();
            if (ReflectionHelpers.<Boolean>getField(choreographer, "mFrameScheduled")) {
                Object receiver = ReflectionHelpers.getField(choreographer, "mDisplayEventReceiver");
                ReflectionHelpers.callInstanceMethod(choreographer, "doFrame",
                        ClassParameter.from(long.class, ShadowSystem.nanoTime()),
                        ClassParameter.from(int.class, 0),
                        ClassParameter.from(Class.forName("android.view.DisplayEventReceiver$VsyncEventData"),
                                ReflectionHelpers.getField(receiver, "mLastVsyncEventData")));
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }
}
