/*
 * Both tests bind FocusActivity to a FocusTimerService that the test builds itself, start a focus
 * with focusBegin, send ACTION_AUDIO_BECOMING_NOISY, and find the alert by its tag "noisy_alert".
 * The first test drives the service by hand. It empties Robolectric's record of started services,
 * clicks the alert's positive button, and hands the resulting intent to the service through
 * startCommand, because no started service runs on its own. The second test reuses
 * FocusSettingsFragmentTest.openFocusActivity for the same set-up. Each test ends its session in a
 * finally block, so a running focus does not reach later tests.
 */
package io.moreless.tide2.fragment.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import io.moreless.tide2.R;
import io.moreless.tide2.activity.FocusActivity;
import io.moreless.tide2.fragment.focus.FocusSettingsFragmentTest;
import io.moreless.tide2.service.FocusTimerService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * Job 41: the headphones-unplugged alert. Headphones come out during a focus while its screen is away; back on the
 * focus screen the alert shows, and "restore sound" sends RESTORE_SOUND to the focus service and closes the alert.
 * With the focus screen in front, the alert shows at once.
 */
@RunWith(RobolectricTestRunner.class)
public class NoisyAlertDialogFragmentTest {

    @Test
    public void unpluggedDuringFocusOffersTheSoundBack() {
        Application app = RuntimeEnvironment.getApplication();
        // Created but never started; Robolectric hands its binder to the activity through the
        // registration on the next line.
        ServiceController<FocusTimerService> service = Robolectric.buildService(FocusTimerService.class).create();
        Intent bind = new Intent(app, FocusTimerService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, FocusTimerService.class),
                service.get().onBind(bind));
        ActivityController<FocusActivity> focus = Robolectric.buildActivity(FocusActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Begin starts the session on the bound service; the idle runs the work it posts.
        focus.get().findViewById(R.id.focusBegin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        try {
            // The screen is stopped before the broadcast, so the unplug happens while the focus
            // screen is away.
            focus.pause().stop();
            app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
            shadowOf(Looper.getMainLooper()).idle();
            // After the broadcast the service still reports its sound as active.
            assertTrue(service.get().isSoundActive());
            // Bringing the focus screen back is what shows the alert.
            focus.restart().resume();
            shadowOf(Looper.getMainLooper()).idle();

            while (shadowOf(app).getNextStartedService() != null) ; // the focus's own start
            NoisyAlertDialogFragment alert = (NoisyAlertDialogFragment) focus.get().getSupportFragmentManager().findFragmentByTag("noisy_alert");
            alert.requireView().findViewById(R.id.alertPositive).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent restore = shadowOf(app).getNextStartedService();
            assertEquals("tide.intent.action.mode.RESTORE_SOUND", restore.getAction());
            assertEquals(FocusTimerService.class.getName(), restore.getComponent().getClassName());
            // Robolectric does not deliver started intents by itself, so the restore intent goes
            // to the service through startCommand directly; start ids 2 and 3 only need to differ.
            service.withIntent(restore).startCommand(0, 2);
            assertFalse(service.get().isSoundActive());
            // The positive click also removes the alert.
            assertNull(focus.get().getSupportFragmentManager().findFragmentByTag("noisy_alert"));
        } finally { // the session outlives a test
            // Runs even when an assertion fails, stopping the session through the service's own
            // stop action.
            service.withIntent(new Intent("tide.intent.action.focus.STOP")).startCommand(0, 3);
            focus.pause().stop().destroy();
        }
    }

    /** Headphones come out while the focus page is in front: the alert shows at once. */
    @Test
    public void unpluggedWithTheFocusPageInFrontShowsTheAlertAtOnce() {
        // Same binding set-up, but the page stays resumed, so the broadcast arrives with it in
        // front.
        FocusActivity focus = FocusSettingsFragmentTest.openFocusActivity();
        focus.findViewById(R.id.focusBegin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        try {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull("no alert while the page is in front", focus.getSupportFragmentManager().findFragmentByTag("noisy_alert"));
        } finally { // the session outlives a test
            // Ends the session so no focus is left running for later tests.
            focus.getService().stopSession();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
