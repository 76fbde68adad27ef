package io.moreless.tide2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import io.moreless.tide.timer.model.TimerState;
import io.moreless.tide2.R;
import io.moreless.tide2.bundle.AppPrefs;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.database.dao.SleepRecordDao;
import io.moreless.tide2.extension.TimeFormatKt;
import io.moreless.tide2.extension.support.TimeKt;
import io.moreless.tide2.model.time.TimeOfDay;
import io.moreless.tide2.sleep.trigger.Trigger;
import io.moreless.tide2.model.SleepRecord;
import io.moreless.tide2.fragment.sleep.SleepPageFrames;
import io.moreless.tide2.mode.preset.ModeEntry;
import io.moreless.tide2.service.SleepTimerService;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mariotaku.kpreferences.KPreferencesKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Jobs 10/12: Home's sleep entry opens SleepActivity with its root screen, which reads the time to the alarm of the
 * saved wake time; the START action starts SleepTimerService for the sleep type and alarm kept in the preferences (a
 * nap: now plus its length); Home's nap entry opens the page for a nap (its length, its ring time, "Start nap"), and
 * the nap started there runs to its alarm, snooze and report. Job 41: starting it first prompts to ignore battery
 * optimization (where the system offers it), which opens the system's screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"io.moreless.tide.", "io.moreless.tide2.service.", "io.moreless.tide2.fragment.",
        "io.moreless.tide2.sleep."}) // the sleep's record reads the clock
public class SleepActivityTest {

    @After
    public void tearDown() {
        ShadowChoreographer.setPaused(false);
    }

    public static ActivityController<? extends Activity> openFromHome(Service service) throws Exception {
        return openFromHome(service, 1);
    }

    /**
     * Opens Home's sleep entry (1) or nap entry (2), the page shown; the activity binds the sleep service and
     * Robolectric hands it the binder of [service]. The page's wave and start button redraw every frame: the
     * choreographer is paused, frames come only as the clock moves (SleepPageFrames).
     */
    public static ActivityController<? extends Activity> openFromHome(Service service, int index) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<ModeEntry> entries = HomeActivity.Companion.createModeEntries(app);
        Intent entry = entries.get(index).getIntent();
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
        String alarmBefore = alarmIn(app);
        ActivityController<? extends Activity> controller = openFromHome(
                Robolectric.buildService(SleepTimerService.class).create().get());
        FragmentActivity activity = (FragmentActivity) controller.get();
        assertNotNull("no sleep page", activity.findViewById(R.id.sleepBegin));
        String alarmAfter = alarmIn(app); // the page reads it in between
        View page = activity.getWindow().getDecorView();
        assertTrue("no " + alarmAfter, hasText(page, alarmBefore) || hasText(page, alarmAfter));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("tide:fragment:sleepRoot"));
        ((Toolbar) activity.findViewById(R.id.sleepToolbar)).getMenu().performIdentifierAction(R.id.settings, 0);
        SleepPageFrames.run(Duration.ofSeconds(1));
        assertNotNull("no settings panel", sleepPage(activity).getChildFragmentManager().findFragmentByTag("sleep_settings_panel"));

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

        View scenes = activity.findViewById(R.id.scenesGallery); // above the page until the toggle slides it aside
        assertTrue(scenes.getBottom() <= 0);
        activity.findViewById(R.id.scenesToggle).performClick();
        SleepPageFrames.run(Duration.ofSeconds(1));
        assertTrue(scenes.getTop() >= 0 && scenes.getBottom() > 0);
    }
    /**
     * Jobs 10/12: Home's nap entry shows the nap of the saved length; started with the page's start button it rings
     * at its alarm, snoozes, rings again, the wake button ends it, and the page opens the report of the record saved
     * for it.
     */
    @Test
    public void napFromThePageRingsSnoozesWakesAndShowsItsReport() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The page picks the alarm by java.util.Calendar (the JVM's clock), the service and the record read
        // Robolectric's: it starts from now too (the alarm then comes a few real seconds late).
        ShadowSystemClock.advanceBy(Duration.ofMillis(System.currentTimeMillis() - ShadowSystem.currentTimeMillis()));
        io.moreless.tide2.config.SharedPreferencesHolder.INSTANCE.get(app).edit().putLong("tide.time.nap_duration_mins", 5L).commit();
        SleepTimerService service = Robolectric.buildService(SleepTimerService.class).create().get();
        try {
            String ringsBefore = ringsAt(app, 5);
            Activity page = openFromHome(service, 2).get();
            String ringsAfter = ringsAt(app, 5);
            assertEquals(app.getString(R.string.action_nap_start), page.findViewById(R.id.sleepBegin).getContentDescription());
            View decor = page.getWindow().getDecorView();
            assertTrue("no nap length", hasText(decor, new Trigger.DurationTrigger(5, TimeUnit.MINUTES).format(app).toString()));
            assertTrue("no " + ringsAfter, hasText(decor, ringsBefore) || hasText(decor, ringsAfter));
            ResolveInfo doze = new ResolveInfo(); // Job 41: where the system lets the app ignore battery optimization
            doze.activityInfo = new ActivityInfo();
            doze.activityInfo.packageName = "com.android.settings";
            doze.activityInfo.name = "RequestIgnoreBatteryOptimizations";
            doze.activityInfo.exported = true;
            Intent ignore = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.fromParts("package", "io.moreless.tide", null));
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(ignore, doze);
            page.findViewById(R.id.sleepBegin).performClick();
            SleepPageFrames.run(Duration.ofSeconds(1));
            Fragment prompt = sleepPage((FragmentActivity) page).getParentFragmentManager().findFragmentByTag("ignore_battery_optimization_bottom_sheet");
            prompt.requireView().findViewById(R.id.alarmPositiveAction).performClick();
            assertEquals(ignore.getAction(), shadowOf(page).getNextStartedActivity().getAction());
            SleepPageFrames.run(Duration.ofMinutes(5).plusSeconds(30));
            assertEquals(TimerState.ALARM, service.getState());
            assertEquals("asset:///sounds/alarm_beep.wav", playing(service, "/alarm_")); // no pick rings the free default
            page.findViewById(R.id.sleepSnooze).performClick();
            SleepPageFrames.run(Duration.ofSeconds(1));
            assertEquals(TimerState.SNOOZE, service.getState());
            SleepPageFrames.run(Duration.ofMinutes(10));
            assertEquals(TimerState.ALARM, service.getState());
            page.findViewById(R.id.sleepWake).performClick();
            SleepPageFrames.run(Duration.ofSeconds(2));
            assertEquals(TimerState.IDLE, service.getState());

            SleepRecordDao dao = TideDatabase.getInstance(app).sleepRecordDao();
            for (long deadline = System.currentTimeMillis() + 10000; dao.getLatest() == null && System.currentTimeMillis() < deadline; ) {
                Thread.sleep(50); // the record is stored off the main thread
                SleepPageFrames.run(Duration.ofMillis(100));
            }
            SleepPageFrames.run(Duration.ofSeconds(1));
            SleepRecord saved = dao.getLatest();
            assertEquals("nap", saved.getMode());
            String expected = app.getString(R.string.label_sleep_report_duration_nap,
                    TimeFormatKt.formatDuration(saved.duration(), app.getResources()));
            assertTrue("no report of " + expected, hasText(page.getWindow().getDecorView(), expected));
        } finally {
            service.stopTimer();
            io.moreless.tide2.config.SharedPreferencesHolder.INSTANCE.get(app).edit().remove("tide.time.nap_duration_mins").commit();
        }
    }

    /** A sleep started from Home's sleep entry plays the picked sleep sound (the preset Storm, picked by default). */
    @Test
    public void sleepFromThePagePlaysItsSleepSound() throws Exception {
        SleepTimerService service = Robolectric.buildService(SleepTimerService.class).create().get();
        try {
            Activity page = openFromHome(service).get();
            ViewGroup scenes = page.findViewById(R.id.sleepScenePager);
            for (int i = 0; i < 500 && scenes.getChildCount() == 0; i++) {
                Thread.sleep(50); // the preset scenes load on the IO thread
                SleepPageFrames.run(Duration.ofMillis(100));
            }
            page.findViewById(R.id.sleepBegin).performClick();
            assertEquals("asset:///sounds/sleep.wav", playing(service, "/sleep"));
            assertEquals(TimerState.START, service.getState());
        } finally {
            service.stopTimer();
        }
    }

    /** In the sleep page's settings panel, with the sound switched off, picking a sound duration switches it on. */
    @Test
    public void pickingASoundDurationSwitchesTheSoundOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FragmentActivity activity = (FragmentActivity) openFromHome(
                Robolectric.buildService(SleepTimerService.class).create().get()).get();
        ((Toolbar) activity.findViewById(R.id.sleepToolbar)).getMenu().performIdentifierAction(R.id.settings, 0);
        SleepPageFrames.run(Duration.ofSeconds(1));
        View panel = sleepPage(activity).getChildFragmentManager().findFragmentByTag("sleep_settings_panel").requireView();
        SwitchCompat sound = panel.findViewById(R.id.sleepSoundToggle);
        sound.performClick();
        assertFalse(sound.isChecked());

        panel.findViewById(R.id.sleepSoundDurationItem).performClick();
        SleepPageFrames.run(Duration.ofSeconds(1));
        RecyclerView picker = panel.findViewById(R.id.sleepSoundDurationPicker);
        int thirtyMinutes = 3; // values_sleep_sound_duration: -1, 0, 15, 30, ...
        picker.scrollToPosition(thirtyMinutes);
        SleepPageFrames.run(Duration.ofMillis(500));
        picker.findViewHolderForAdapterPosition(thirtyMinutes).itemView.performClick();
        SleepPageFrames.run(Duration.ofSeconds(1));
        assertTrue("the sound switch shows off", sound.isChecked());
        assertTrue(KPreferencesKt.get(io.moreless.tide2.config.SharedPreferencesHolder.INSTANCE.get(app),
                AppPrefs.SleepPrefs.instance.getSoundEnabledPref()));
    }

    /** The sound the service plays once it is one whose path has [part] (the player reads the sound on its own thread). */
    private static String playing(SleepTimerService service, String part) throws Exception {
        String uri = null;
        for (int i = 0; i < 500 && (uri == null || !uri.contains(part)); i++) {
            Thread.sleep(50);
            SleepPageFrames.run(Duration.ofMillis(100));
            uri = service.getExoPlayer().getCurrentMediaItem() == null ? null
                    : String.valueOf(service.getExoPlayer().getCurrentMediaItem().playbackProperties.uri);
        }
        return uri;
    }

    /** The idle page's text for the alarm of the saved wake time, if the page reads it now. */
    private static String alarmIn(Application app) {
        long alarm = Trigger.factory.create(io.moreless.tide2.config.SharedPreferencesHolder.INSTANCE.get(app), "sleep")
                .toCalendar().getTimeInMillis();
        return app.getString(R.string.hint_sleep_alarm_time, TimeFormatKt.formatDuration(
                new io.moreless.tide2.model.time.Duration(alarm - System.currentTimeMillis()), app.getResources()));
    }

    /** The idle page's text for a nap of [minutes] started now. */
    private static String ringsAt(Application app, long minutes) {
        return app.getString(R.string.hint_nap_alarm_time, TimeKt.formatClock(
                new TimeOfDay(System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(minutes)), app, true));
    }

    private static Fragment sleepPage(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag("tide:fragment:sleepRoot").getChildFragmentManager()
                .findFragmentByTag("tide:fragment:sleep");
    }

    public static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}

