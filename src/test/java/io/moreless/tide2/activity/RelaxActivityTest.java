package io.moreless.tide2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;

import android.preference.PreferenceManager;
import io.moreless.tide2.model.TideMode;
import io.moreless.tide2.service.RelaxService;
import io.moreless.tide2.service.SceneDownloaderServiceTest;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 18: Home's relax entry opens RelaxActivity, which binds RelaxService and (auto-play) plays the chosen
 * scene's sound; paused, the sound stops the service after the background duration set in the preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class RelaxActivityTest {

    @Test
    public void homeRelaxEntryPlaysTheSceneAndAutoStopEndsItWhenPaused() throws Exception {
        LoginActivityTest.signUp(Robolectric.buildActivity(LoginActivity.class).setup().get(), "relax@example.org");
        Application app = RuntimeEnvironment.getApplication();
        SceneDownloaderServiceTest.download(app, "scene-rain");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("tide.meditation.sound_scene_id", "scene-rain").commit();
        Intent entry = HomeActivity.Companion.createModeEntries(app).get(4).getIntent();
        assertEquals(RelaxActivity.class.getName(), entry.getComponent().getClassName());

        // The activity binds the service; Robolectric hands it the binder of a service built here.
        RelaxService service = Robolectric.buildService(RelaxService.class).create().get();
        Intent bindIntent = new Intent(app, RelaxService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindIntent,
                new ComponentName(app, RelaxService.class), service.onBind(bindIntent));
        ActivityController<RelaxActivity> controller = Robolectric.buildActivity(RelaxActivity.class, entry);
        // The page (RelaxFragment) is not in the build yet: an empty page stands in for it.
        controller.get().getSupportFragmentManager().setFragmentFactory(new FragmentFactory() {
            @Override
            public Fragment instantiate(ClassLoader classLoader, String className) {
                return className.endsWith(".RelaxFragment") ? new Fragment() : super.instantiate(classLoader, className);
            }
        });
        controller.setup();
        try {
            // The player prepares the scene's sound on its own thread.
            for (int i = 0; i < 100 && !service.getBackgroundPlayer().isPlaying(); i++) {
                idle(1);
            }
            assertEquals(RelaxService.PlayState.PLAYING, service.getPlayState());
            assertEquals(TideMode.RELAX, TideMode.Companion.getActive());
            assertTrue("the scene's sound does not play", service.getBackgroundPlayer().isPlaying());

            PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("tide.meditation.background_duration_mins", 1L).commit();
            service.pause();
            assertEquals(RelaxService.PlayState.PAUSED, service.getPlayState());
            // The sound fades out on the player's own (real) clock, then the auto-stop counts its minute.
            long pausedAt = SystemClock.uptimeMillis();
            for (int i = 0; i < 300 && service.getPlayState() != RelaxService.PlayState.IDLE; i++) {
                idle(1);
            }
            assertEquals(RelaxService.PlayState.IDLE, service.getPlayState());
            assertTrue("stopped before the background duration", SystemClock.uptimeMillis() - pausedAt >= 60_000L);
            assertEquals(null, TideMode.Companion.getActive());
        } finally {
            service.stop();
        }
    }

    private static void idle(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
    }
}
