package io.moreless.tide2.fragment.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import androidx.appcompat.app.AppCompatActivity;
import io.moreless.tide2.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 39: the about screen shares the app image and replays the intro. */
@RunWith(RobolectricTestRunner.class)
public class AboutPreferenceFragmentTest {

    @Test
    public void sharesTheAppImageAndReplaysTheIntro() {
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        host.get().setTheme(R.style.Theme_Tide_Dark);
        host.setup();
        AboutPreferenceFragment about = new AboutPreferenceFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, about).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        about.findPreference("tide.about.share").performClick();
        Intent chooser = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("image/jpeg", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        about.findPreference("tide.about.intro").performClick();
        assertEquals("io.moreless.tide2.activity.IntroActivity", shadowOf(host.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
