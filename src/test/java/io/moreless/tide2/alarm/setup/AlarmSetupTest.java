package io.moreless.tide2.alarm.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import io.moreless.tide.timer.model.TimerState;
import io.moreless.tide2.R;
import io.moreless.tide2.activity.SleepActivityTest;
import io.moreless.tide2.activity.member.MemberLandingActivity;
import io.moreless.tide2.fragment.sleep.SleepPageFrames;
import io.moreless.tide2.activity.SleepActivity;
import io.moreless.tide2.binding.AlarmSetupNapBinding;
import io.moreless.tide2.bundle.AppPrefs;
import io.moreless.tide2.binding.PageSleepSceneBinding;
import io.moreless.tide2.binding.SleepSettingsWakeScenesBinding;
import io.moreless.tide2.binding.WakeSceneItemBinding;
import io.moreless.tide2.config.SharedPreferencesHolder;
import io.moreless.tide2.extension.model.SleepModelsKt;
import io.moreless.tide.timer.model.SleepConfig;
import io.moreless.tide2.common.view.TimePicker;
import io.moreless.tide2.model.time.TimeOfDay;
import io.moreless.tide2.service.SleepTimerService;
import java.time.Duration;
import java.util.Calendar;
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
 * Jobs 11/12: the alarm setup over the sleep screen (opened from Home's sleep entry) saves the wake time picked on its
 * sleep page, or the nap length set by its nap page's quick buttons (the page turns to the nap; the saved nap stays after
 * the setup closes), and SleepActivity's next START runs with it (SleepTimerServiceTest
 * runs such a START to its alarm); the wake scene picked in its light wake-up option is the sound the sleep's prewake
 * plays; from Home's nap, the alarm sound picked in its nap page is the sound the nap rings with, and a members-only
 * one sends a non-member to the membership page.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmSetupTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        ShadowChoreographer.setPaused(false);
    }

    /** Home's sleep entry, then a tap on the page's scene opens the setup. */
    @SuppressWarnings("unchecked")
    private ActivityController<SleepActivity> openSetup() throws Exception {
        ActivityController<SleepActivity> controller = (ActivityController<SleepActivity>) SleepActivityTest.openFromHome(
                Robolectric.buildService(SleepTimerService.class).create().get());
        tapScene(controller.get());
        return controller;
    }

    private static void tapScene(SleepActivity activity) throws Exception {
        ViewPager scenes = activity.findViewById(R.id.sleepScenePager);
        for (int i = 0; i < 500 && scenes.getChildCount() == 0; i++) {
            Thread.sleep(50); // the preset scenes load on the IO thread
            SleepPageFrames.run(Duration.ofMillis(100));
        }
        ((PageSleepSceneBinding) DataBindingUtil.getBinding(scenes.getChildAt(0))).contentLayout.performClick();
        SleepPageFrames.run(Duration.ofSeconds(1));
    }

    /** Saves the setup and sends SleepActivity's START; returns the start of the sleep service. */
    private Intent saveAndStart(ActivityController<SleepActivity> controller) throws Exception {
        controller.get().findViewById(R.id.saveAlarm).performClick();
        SleepPageFrames.run(Duration.ofSeconds(1));
        while (shadowOf(app).getNextStartedService() != null) {
            // the plain start that goes with the binding
        }
        controller.newIntent(new Intent("tide.intent.action.sleep.START"));
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void savedWakeTimeIsTheNextSleepsAlarm() throws Exception {
        ActivityController<SleepActivity> controller = openSetup();
        ((ViewPager) controller.get().findViewById(R.id.sleepModePager)).setCurrentItem(0);
        SleepPageFrames.run(Duration.ofSeconds(1));
        TimePicker picker = controller.get().findViewById(R.id.alarmPicker);
        picker.setTime(new TimeOfDay(6, 40));
        picker.getListener().onTimeChanged(picker.getTime());

        Intent started = saveAndStart(controller);
        assertEquals("sleep", started.getStringExtra("tide.sleep.sleepType"));
        Calendar alarm = Calendar.getInstance();
        alarm.setTimeInMillis(started.getLongExtra("tide.sleep.alarmTime", -1L));
        assertEquals(6, alarm.get(Calendar.HOUR_OF_DAY));
        assertEquals(40, alarm.get(Calendar.MINUTE));
    }

    /** The app, killed in the background with the setup open, comes back to it showing the stored wake time. */
    @Test
    public void setupRestoredAfterTheProcessWasKilledShowsTheStoredWakeTime() throws Exception {
        KPreferencesKt.set(SharedPreferencesHolder.INSTANCE.get(app), AppPrefs.TimePrefs.instance.getAlarmClockPref(), new TimeOfDay(6, 40));
        ActivityController<SleepActivity> controller = openSetup();
        Bundle state = new Bundle();
        controller.pause().saveInstanceState(state).stop();

        // A new activity from the saved state, with a new ViewModelStore, as the system restores a killed process
        SleepActivity restored = Robolectric.buildActivity(SleepActivity.class, controller.getIntent()).setup(state).get();
        SleepPageFrames.run(Duration.ofSeconds(1));
        ((ViewPager) restored.findViewById(R.id.sleepModePager)).setCurrentItem(0);
        SleepPageFrames.run(Duration.ofSeconds(1));
        assertEquals(new TimeOfDay(6, 40), ((TimePicker) restored.findViewById(R.id.alarmPicker)).getTime());
    }

    @Test
    public void napPageSavesTheNextNapsLength() throws Exception {
        ActivityController<SleepActivity> controller = openSetup();
        ((ViewPager) controller.get().findViewById(R.id.sleepModePager)).setCurrentItem(1);
        SleepPageFrames.run(Duration.ofSeconds(1));
        Fragment setup = controller.get().getCurrentFragment();
        NapAlarmSetupFragment nap = null;
        for (Fragment f : setup.getChildFragmentManager().getFragments()) {
            if (f instanceof NapAlarmSetupFragment) nap = (NapAlarmSetupFragment) f;
        }
        AlarmSetupNapBinding page = DataBindingUtil.getBinding(nap.getView());
        page.quickSet45.performClick(); // the wheel scrolls from 30 to 45
        for (int i = 0; i < 20; i++) {
            SleepPageFrames.run(Duration.ofMillis(100));
            page.napTimePicker.computeScroll(); // each frame's draw scrolls the wheel; Robolectric draws none
        }

        long now = System.currentTimeMillis();
        Intent started = saveAndStart(controller);
        assertEquals(app.getString(R.string.action_nap_start), controller.get().findViewById(R.id.sleepBegin).getContentDescription());
        assertEquals("nap", started.getStringExtra("tide.sleep.sleepType"));
        long alarmTime = started.getLongExtra("tide.sleep.alarmTime", -1L);
        assertTrue(alarmTime >= now + TimeUnit.MINUTES.toMillis(45) && alarmTime < now + TimeUnit.MINUTES.toMillis(46));
    }

    @Test
    public void wakeScenePickedInTheWakeOptionIsTheSleepsWakeSound() throws Exception {
        ActivityController<SleepActivity> controller = openSetup();
        SleepActivity activity = controller.get();
        ((ViewPager) activity.findViewById(R.id.sleepModePager)).setCurrentItem(0);
        SleepPageFrames.run(Duration.ofSeconds(1));
        ((ViewGroup) activity.findViewById(R.id.sleepOptions)).getChildAt(1).performClick(); // light wake-up
        SleepPageFrames.run(Duration.ofSeconds(1));
        ((PreferenceFragmentCompat) activity.getCurrentFragment()).findPreference("tide.sleep.wake_scene_id").performClick();
        SleepPageFrames.run(Duration.ofSeconds(1));

        SleepSettingsWakeScenesBinding page = DataBindingUtil.getBinding(activity.getCurrentFragment().getView());
        for (int i = 0; i < 500 && (page.viewPager.getAdapter().getCount() < 3); i++) {
            Thread.sleep(50); // the app's preset wake-up scenes load on the IO thread
            shadowOf(Looper.getMainLooper()).idle();
        }
        int ocean = 0;
        while (!"Ocean".contentEquals(page.viewPager.getAdapter().getPageTitle(ocean))) ocean++;
        page.viewPager.setCurrentItem(ocean);
        SleepPageFrames.run(Duration.ofSeconds(1));
        for (int i = 0; i < page.viewPager.getChildCount(); i++) {
            WakeSceneItemBinding card = DataBindingUtil.getBinding(page.viewPager.getChildAt(i));
            if ("Ocean".contentEquals(card.labelText.getText())) card.buttonFour.performClick(); // use this sound
        }

        SleepConfig config = new SleepConfig();
        SleepModelsKt.load(config, SharedPreferencesHolder.INSTANCE.get(app), "sleep"); // as the sleep service does
        assertEquals("preset_wakeup_ocean", config.getWakeSoundId());
    }

    @Test
    @Config(instrumentedPackages = {"io.moreless.tide.", "io.moreless.tide2.service.", "io.moreless.tide2.fragment.",
            "io.moreless.tide2.sleep."}) // the nap rings on Robolectric's clock
    public void alarmSoundPickedForHomesNapIsTheSoundItRingsWith() throws Exception {
        SharedPreferencesHolder.INSTANCE.get(app).edit().putLong("tide.time.nap_duration_mins", 5L).commit();
        SleepTimerService service = Robolectric.buildService(SleepTimerService.class).create().get();
        try {
            SleepActivity activity = (SleepActivity) SleepActivityTest.openFromHome(service, 2).get();
            tapScene(activity);
            assertEquals(1, ((ViewPager) activity.findViewById(R.id.sleepModePager)).getCurrentItem()); // the nap page
            activity.findViewById(R.id.alarmOption).performClick();
            SleepPageFrames.run(Duration.ofSeconds(1));
            PreferenceFragmentCompat sounds = (PreferenceFragmentCompat) activity.getCurrentFragment();
            PreferenceGroup list = sounds.findPreference("tide.sleep.nap_alarm_scene_id");
            for (int i = 0; i < 500 && list.getPreferenceCount() < 2; i++) {
                Thread.sleep(50); // the list loads on the IO thread
                shadowOf(Looper.getMainLooper()).idle();
            }
            SleepPageFrames.run(Duration.ofSeconds(1));
            RecyclerView rows = sounds.getListView(); // with nothing picked, the free Beep shows checked
            String checked = null;
            for (int i = 0; i < rows.getChildCount(); i++) {
                RadioButton radio = rows.getChildAt(i).findViewById(R.id.radioButton);
                if (radio != null && radio.isChecked()) checked = ((TextView) rows.getChildAt(i).findViewById(android.R.id.title)).getText().toString();
            }
            assertEquals("Beep", checked);
            alarmSound(list, "Chime").performClick(); // members-only
            SleepPageFrames.run(Duration.ofSeconds(1));
            DialogFragment join = (DialogFragment) sounds.getParentFragmentManager().findFragmentByTag("member_landing");
            ((AlertDialog) join.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            SleepPageFrames.run(Duration.ofSeconds(1));
            assertEquals(MemberLandingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            alarmSound(list, "Beep").performClick();
            SleepPageFrames.run(Duration.ofSeconds(1));

            activity.onBackPressed();
            SleepPageFrames.run(Duration.ofSeconds(1));
            activity.findViewById(R.id.saveAlarm).performClick();
            SleepPageFrames.run(Duration.ofSeconds(1));
            // The page picks the alarm by java.util.Calendar (the JVM's clock), the service reads Robolectric's
            ShadowSystemClock.advanceBy(Duration.ofMillis(Math.max(0, System.currentTimeMillis() - ShadowSystem.currentTimeMillis())));
            activity.findViewById(R.id.sleepBegin).performClick();
            SleepPageFrames.run(Duration.ofMinutes(5).plusSeconds(30));
            assertEquals(TimerState.ALARM, service.getState());
            for (int i = 0; i < 500 && service.getExoPlayer().getCurrentMediaItem() == null; i++) {
                Thread.sleep(50); // the player reads the sound on its own thread
                SleepPageFrames.run(Duration.ofMillis(100));
            }
            assertEquals("asset:///sounds/alarm_beep.wav", String.valueOf(service.getExoPlayer().getCurrentMediaItem().playbackProperties.uri));
        } finally {
            service.stopTimer();
            SharedPreferencesHolder.INSTANCE.get(app).edit().remove("tide.time.nap_duration_mins").commit();
        }
    }

    private static Preference alarmSound(PreferenceGroup list, String title) {
        for (int i = 0; i < list.getPreferenceCount(); i++) {
            if (title.contentEquals(list.getPreference(i).getTitle())) return list.getPreference(i);
        }
        throw new AssertionError("no alarm sound " + title);
    }
}
