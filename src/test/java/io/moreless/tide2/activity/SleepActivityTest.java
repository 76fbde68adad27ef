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

    @Test
    public void homeSleepEntryOpensSleepAndStartStartsTheService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<ModeEntry> entries = HomeActivity.Companion.createModeEntries(app);
        Intent entry = entries.get(1).getIntent();
        Class<? extends Activity> cls = Class.forName(entry.getComponent().getClassName()).asSubclass(Activity.class);
        // The activity binds the service; Robolectric hands it the binder of a service built here.
        Class<? extends Service> serviceClass = io.moreless.tide2.service.SleepTimerService.class;
        Service service = Robolectric.buildService(serviceClass).create().get();
        Intent bindIntent = new Intent(app, serviceClass);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindIntent,
                new ComponentName(app, serviceClass), service.onBind(bindIntent));
        // The sleep page's wave and start button redraw every frame: frames come only as the clock moves.
        ShadowChoreographer.setPaused(true);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, entry).setup();
        FragmentActivity activity = (FragmentActivity) controller.get();
        SleepPageFrames.run(Duration.ofSeconds(1));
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
