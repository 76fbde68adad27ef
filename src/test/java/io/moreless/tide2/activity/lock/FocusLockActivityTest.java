package io.moreless.tide2.activity.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import io.moreless.tide2.R;
import io.moreless.tide2.activity.FocusActivity;
import io.moreless.tide2.config.SharedPreferencesHolder;
import io.moreless.tide2.fragment.focus.FocusSettingsFragmentTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/** Job 8: with the lock-screen preference on, the screen going off during a focus opens the focus lock screen. */
@RunWith(RobolectricTestRunner.class)
public class FocusLockActivityTest {

    @Test
    public void screenOffDuringFocusOpensLockScreen() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferencesHolder.INSTANCE.get(app).edit().putBoolean("tide.focus.screen_lock", true).commit();
        FocusActivity activity = FocusSettingsFragmentTest.openFocusActivity();
        activity.findViewById(R.id.focusBegin).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();

        Intent lock = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing opened on screen-off", lock);
        assertEquals(FocusLockActivity.class.getName(), lock.getComponent().getClassName());
        // the lock screen's ripple redraws every frame: frames wait for the clock, or idle() would never end
        ShadowChoreographer.setPaused(true);
        FocusLockActivity screen = Robolectric.buildActivity(FocusLockActivity.class, lock).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("the lock screen closed itself", screen.isFinishing());
        activity.getService().stopSession(); // no focus left running for the tests after this one
        shadowOf(Looper.getMainLooper()).idle();
    }
}
