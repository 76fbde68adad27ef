/*
 * Checks that a running `FocusTimerService` adds a floating `BubbleLayout` window only when
 * overlay drawing is allowed. The test turns the bubble preference on and sets a 10-minute focus
 * length. It starts one session without the permission and expects no bubble, then starts a second
 * with the permission and expects exactly one. It also checks that the bubble's arc has advanced
 * with the clock. Both sessions, the permission and the preferences are undone in `finally`.
 */
package io.moreless.tide2.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.txusballesteros.bubbles.BubbleLayout;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.ProgressIndicator;
import io.moreless.tide2.config.SharedPreferencesHolder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Job 43: with the floating bubble preference on and the overlay permission granted, a running
 * focus session shows its bubble in an overlay window, its progress arc advancing with the timer;
 * without the permission no bubble shows.
 */
@RunWith(RobolectricTestRunner.class)
// As FocusTimerServiceTest: a plain application, the timer on Robolectric's clock.
@Config(application = Application.class, instrumentedPackages = {"io.moreless.tide.", "io.moreless.tide2."})
public class BubbleModeServiceTest {

    @Test
    public void runningFocusShowsItsBubbleOnlyWithOverlayPermission() {
        Context context = RuntimeEnvironment.getApplication();
        // WorkManager is set up on the plain application before any service starts.
        io.moreless.tide2.TestTideApplication.setUpWorkManager(context);
        // The 10-minute length sets the arc check: after `startFocus` advances three minutes,
        // about 3/10 of the session has passed, above the 1/5 threshold.
        SharedPreferencesHolder.INSTANCE.get(context).edit()
                .putBoolean("tide.general.floating_bubble", true)
                .putInt("tide.focus.focus_duration_mins", 10).commit();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        List<ServiceController<FocusTimerService>> sessions = new ArrayList<>();
        ShadowSettings.setCanDrawOverlays(false);
        sessions.add(startFocus(context));
        // No bubble appears without the permission; this first session keeps running.
        assertEquals(0, bubbles(windowManager).size());

        ShadowSettings.setCanDrawOverlays(true);
        try {
            sessions.add(startFocus(context));
            List<View> shown = bubbles(windowManager);
            // A count of one means the first session, started without the permission, still shows
            // no bubble after the permission is granted.
            assertEquals(1, shown.size());
            ProgressIndicator arc = shown.get(0).findViewById(R.id.modeProgress);
            // With 3 of 10 minutes elapsed, the progress should be near 30% of the max, which
            // clears the max/5 (20%) threshold.
            assertTrue("the arc does not follow the timer", arc.getProgress() > arc.getMax() / 5);
        } finally { // the sessions, the permission and the preferences outlive a test
            for (ServiceController<FocusTimerService> session : sessions) {
                // Sends the STOP action through each session's own controller, with a start id
                // following the 1 used to start it.
                session.withIntent(new Intent("tide.intent.action.focus.STOP")).startCommand(0, 2);
            }
            ShadowSettings.setCanDrawOverlays(false);
            SharedPreferencesHolder.INSTANCE.get(context).edit().remove("tide.general.floating_bubble")
                    .remove("tide.focus.focus_duration_mins").commit();
        }
    }

    // Builds the service with the START intent, runs create and start, then advances the main
    // looper three minutes so the timer ticks.
    private static ServiceController<FocusTimerService> startFocus(Context context) {
        Intent start = new Intent(context, FocusTimerService.class).setAction("tide.intent.action.focus.START");
        ServiceController<FocusTimerService> session = Robolectric.buildService(FocusTimerService.class, start).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        return session;
    }

    private static List<View> bubbles(WindowManager windowManager) {
        // Copies the window manager shadow's views, so `removeIf` leaves the shadow's own list
        // untouched.
        List<View> views = new java.util.ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews());
        views.removeIf(view -> !(view instanceof BubbleLayout));
        return views;
    }
}
