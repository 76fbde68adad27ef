package io.moreless.tide2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import androidx.fragment.app.FragmentActivity;
import io.moreless.tide2.R;
import io.moreless.tide2.fragment.sleep.SleepPageFrames;
import io.moreless.tide2.mode.preset.ModeEntry;
import io.moreless.tide2.service.SleepTimerService;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Jobs 10/12: Home's sleep entry opens SleepActivity with its root screen; the START action starts
 * SleepTimerService for the sleep type and alarm kept in the preferences (a nap: now plus its
 * length).
 */
@RunWith(RobolectricTestRunner.class)
public class SleepActivityTest {

    @After
    public void tearDown() {
        ShadowChoreographer.setPaused(false);
    }

    /**
     * Opens Home's sleep entry, the page shown; the activity binds the sleep service and Robolectric hands it the
     * binder of [service]. The page's wave and start button redraw every frame: the choreographer is paused, frames
     * come only as the clock moves (SleepPageFrames).
     */
    public static ActivityController<? extends Activity> openFromHome(Service service) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<ModeEntry> entries = HomeActivity.Companion.createModeEntries(app);
        Intent entry = entries.get(1).getIntent();
        Class<? extends Activity> cls = Class.forName(entry.getComponent().getClassName()).asSubclass(Activity.class);
        Intent bindIntent = new Intent(app, service.getClass());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindIntent,
                new ComponentName(app, service.getClass()), service.onBind(bindIntent));
        ShadowChoreographer.setPaused(true);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, entry).setup();
        SleepPageFrames.run(Duration.ofSeconds(1));
        return controller;
    }

    @Test
    public void homeSleepEntryOpensSleepAndStartStartsTheService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<? extends Activity> controller = openFromHome(
                Robolectric.buildService(SleepTimerService.class).create().get());
        FragmentActivity activity = (FragmentActivity) controller.get();
        assertNotNull("no sleep page", activity.findViewById(R.id.sleepBegin));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("tide:fragment:sleepRoot"));

        io.moreless.tide2.config.SharedPreferencesHolder.INSTANCE.get(app).edit()
                .putString("tide.timer.sleep_type", "nap").putLong("tide.time.nap_duration_mins", 20L).commit();
        while (shadowOf(app).getNextStartedService() != null) {
            // the plain start that goes with the binding
        }
        long now = System.currentTimeMillis();
        controller.newIntent(new Intent("tide.intent.action.sleep.START"));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("io.moreless.tide2.service.SleepTimerService", started.getComponent().getClassName());
        assertEquals("tide.intent.action.sleep.START", started.getAction());
        assertEquals("nap", started.getStringExtra("tide.sleep.sleepType"));
        long alarmTime = started.getLongExtra("tide.sleep.alarmTime", -1L);
        assertTrue("alarm " + alarmTime + " now " + now, alarmTime >= now + TimeUnit.MINUTES.toMillis(20) && alarmTime < now + TimeUnit.MINUTES.toMillis(21));
    }
}
