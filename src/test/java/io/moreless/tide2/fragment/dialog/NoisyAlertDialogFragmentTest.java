package io.moreless.tide2.fragment.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import io.moreless.tide2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// Job 41: the headphones-unplugged alert. "Restore sound" sends RESTORE_SOUND to the mode's service and closes the alert.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NoisyAlertDialogFragmentTest {

    @Test
    public void restoreSoundGoesToTheServiceNamedInTheArguments() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.Theme_Tide_Dark);
        NoisyAlertDialogFragment alert = new NoisyAlertDialogFragment();
        Bundle args = new Bundle();
        args.putString("service_class", "io.moreless.tide2.service.FocusTimerService");
        alert.setArguments(args);
        alert.show(activity.getSupportFragmentManager(), "noisy_alert");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(alert.getDialog().isShowing());

        alert.requireView().findViewById(R.id.alertPositive).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals("tide.intent.action.mode.RESTORE_SOUND", started.getAction());
        assertEquals("io.moreless.tide2.service.FocusTimerService", started.getComponent().getClassName());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("noisy_alert"));
    }
}
