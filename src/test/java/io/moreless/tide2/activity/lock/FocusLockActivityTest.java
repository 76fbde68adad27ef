package io.moreless.tide2.activity.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.databinding.DataBindingUtil;
import io.moreless.tide2.R;
import io.moreless.tide2.activity.FocusActivity;
import io.moreless.tide2.binding.FocusFragmentBinding2;
import io.moreless.tide2.config.SharedPreferencesHolder;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.fragment.focus.FocusSettingsFragmentTest;
import io.moreless.tide2.model.Scene;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

/** Job 8: with the lock-screen preference on, the screen going off during a focus opens the focus lock screen, which shows the time left. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"io.moreless.tide.", "io.moreless.tide2.service."}) // the focus runs on Robolectric's clock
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30)); // it counts the time left down
        String left = ((TextView) screen.findViewById(R.id.timerLabel)).getText().toString();
        assertTrue(left, left.equals("24:30") || left.equals("24:29")); // 25 minutes less the 30 s run

        // a scene the pager settles on names the focus at once
        FocusFragmentBinding2 binding = DataBindingUtil.getBinding(((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0));
        List<Scene> focusScenes = TideDatabase.getInstance(app).sceneDao().getAll().stream()
                .filter(it -> it.getTypes() != null && it.getTypes().contains("focus")).collect(Collectors.toList());
        screen.setScene(focusScenes.get(0));
        screen.setScene(focusScenes.get(1));
        binding.executePendingBindings(); // the rebind waits for a frame
        assertEquals(focusScenes.get(1).getName().resolveString(app), binding.labelText.getText().toString());
        activity.getService().stopSession(); // no focus left running for the tests after this one
        shadowOf(Looper.getMainLooper()).idle();
    }
}
