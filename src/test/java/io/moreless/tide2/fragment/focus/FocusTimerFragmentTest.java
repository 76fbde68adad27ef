package io.moreless.tide2.fragment.focus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.viewpager.widget.ViewPager;
import io.moreless.tide.core.Playback.PlayState;
import io.moreless.tide.focus.timer.TimerPhase;
import io.moreless.tide2.R;
import io.moreless.tide2.activity.FocusActivity;
import io.moreless.tide2.binding.FocusTimerBinding;
import io.moreless.tide2.common.view.ModeScenesListView;
import io.moreless.tide2.config.FocusFlipControllerTest;
import io.moreless.tide2.config.SharedPreferencesHolder;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.model.FocusRecord;
import io.moreless.tide2.scene.detail.SceneManagerFragment;
import io.moreless.tide2.service.FocusTimerService;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSensor;

/**
 * Job 5 on the focus page opened from Home (FocusTimerFragment): End asks and ends, the scene pages pick the scene,
 * flip to focus, and breaks (the work-mode switch, Skip break).
 */
@RunWith(RobolectricTestRunner.class)
// the timer and the service follow Robolectric's clock, so a session has a length (as in ReportFocusFragmentTest)
@Config(instrumentedPackages = {"io.moreless.tide.", "io.moreless.tide2.service.", "io.moreless.tide2.fragment."})
public class FocusTimerFragmentTest {
    private FocusActivity activity;

    @After
    public void stopFocus() { // no focus left running for the tests after this one
        if (activity.getService() != null) activity.getService().stopSession();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void confirm(DialogFragment dialog) {
        ((AlertDialog) dialog.requireDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** End asks first; its confirm ends the focus, saved as given up, and closes the page. */
    @Test
    public void endAsksAndItsConfirmSavesAGiveUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TideDatabase.get(context).focusRecordDao().deleteAll(); // the database outlives a test
        activity = FocusSettingsFragmentTest.openFocusActivity();
        activity.findViewById(R.id.focusBegin).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));

        activity.findViewById(R.id.focusEnd).performClick();
        idle();
        DialogFragment ask = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("stop_focus_confirm");
        assertNotNull("End did not ask", ask);
        confirm(ask);

        assertEquals(PlayState.IDLE, activity.getService().timerStatusRaw());
        assertTrue(activity.isFinishing());
        FocusRecord record = null;
        for (int i = 0; i < 500 && record == null; i++) {
            Thread.sleep(50); // the record is saved off the main thread
            idle();
            record = TideDatabase.get(context).focusRecordDao().getLatest();
        }
        assertNotNull("no focus record saved", record);
        assertEquals("giveup", record.getFinishType());
    }

    /**
     * The page shows the focus scenes; swiped to another one, the running focus plays that scene.
     * The band the scenes toggle opens lists them on the page's scene; a scene picked there plays, and its "all"
     * entry closes the band and opens the scenes manager.
     */
    @Test
    public void swipedSceneIsTheRunningFocusScene() throws Exception {
        activity = FocusSettingsFragmentTest.openFocusActivity();
        activity.findViewById(R.id.focusBegin).performClick();
        idle();
        ViewPager pager = activity.findViewById(R.id.focusScenePager);
        for (int i = 0; i < 500 && (pager.getAdapter() == null || pager.getAdapter().getCount() < 2); i++) {
            Thread.sleep(50); // the scenes are read off the main thread
            idle();
        }
        assertTrue("no focus scenes shown", pager.getAdapter().getCount() >= 2);
        FocusTimerService service = activity.getService();
        String before = service.timerConfig().getSceneId();
        activity.findViewById(R.id.scenesToggle).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View content = activity.findViewById(R.id.focusTimerLayout); // the toggle slides it aside
        assertEquals(content.getHeight() / 3f, content.getTranslationY(), 1f);
        ModeScenesListView band = ((FocusTimerBinding) DataBindingUtil.getBinding((View) content.getParent())).scenesList;
        assertEquals(pager.getAdapter().getCount() + 1, band.getAdapter().getItemCount()); // "all" first
        assertTrue("the band is out of view", band.getTop() >= 0 && band.getBottom() > 0 && band.getBottom() <= content.getTranslationY());
        assertEquals(before, band.getSelectedSceneId());

        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() * 0.6f * (pager.getCurrentItem() == pager.getAdapter().getCount() - 1 ? -1 : 1));
        pager.endFakeDrag();
        idle();

        FocusTimerFragment.FocusScenePagerAdapter scenes = (FocusTimerFragment.FocusScenePagerAdapter) pager.getAdapter();
        String swiped = scenes.getScene(pager.getCurrentItem()).getId();
        assertNotEquals(before, swiped);
        assertEquals(swiped, service.timerConfig().getSceneId());
        assertEquals(PlayState.RUNNING, service.timerStatusRaw());
        assertEquals(swiped, band.getSelectedSceneId());
        int picked = 0; // the scene before the swipe, picked in the band
        while (!scenes.getScene(picked).getId().equals(before)) picked++;
        band.findViewHolderForAdapterPosition(picked + 1).itemView.performClick();
        idle();
        assertEquals(picked, pager.getCurrentItem());
        assertEquals(before, service.timerConfig().getSceneId());
        assertEquals(PlayState.RUNNING, service.timerStatusRaw());
        View toggle = activity.findViewById(R.id.scenesToggle); // stays in place while open, and closes the scenes
        assertEquals(0f, toggle.getTranslationY() + content.getTranslationY(), 1f);
        toggle.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, content.getTranslationY(), 0f);

        toggle.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        band.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, content.getTranslationY(), 0f);
        assertTrue(activity.getCurrentFragment() instanceof SceneManagerFragment);
    }

    /**
     * With flip to focus on, face down starts the focus and face up pauses it; Begin shows the flip guide,
     * whose "Try it" starts it.
     */
    @Test
    public void flipStartsAndPausesAndTheGuideTriesIt() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferencesHolder.INSTANCE.get(app).edit().putBoolean("tide.focus.flip_to_focus", true).commit();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
        activity = FocusSettingsFragmentTest.openFocusActivity();
        FocusTimerService service = activity.getService();

        FocusFlipControllerTest.rotate(sensors, 1f); // face down
        assertEquals(PlayState.RUNNING, service.timerStatusRaw());
        FocusFlipControllerTest.rotate(sensors, 0f); // face up
        assertEquals(PlayState.PAUSED, service.timerStatusRaw());
        service.stopSession();
        idle();

        activity.findViewById(R.id.focusBegin).performClick();
        idle();
        DialogFragment guide = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("flip_to_focus_guide");
        assertNotNull("Begin showed no flip guide", guide);
        assertEquals(PlayState.IDLE, service.timerStatusRaw());
        confirm(guide);
        assertEquals(PlayState.RUNNING, service.timerStatusRaw());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("flip_to_focus_guide"));
    }

    /**
     * The focus preferences' work-mode switch brings a break after the focus; Skip break then
     * starts the next focus. The page's own timer shows only a running phase.
     */
    @Test
    public void workModeBringsABreakThatSkipSkips() {
        SharedPreferencesHolder.INSTANCE.get(RuntimeEnvironment.getApplication()).edit()
                .putInt("tide.focus.focus_duration_mins", 2).commit();
        activity = FocusSettingsFragmentTest.openFocusActivity();
        FocusSettingsFragmentTest.openSettingsPanel(activity).requireView().findViewById(R.id.moreSettingsLabel).performClick();
        idle();
        ((PreferenceFragmentCompat) activity.getCurrentFragment()).findPreference("tide.focus.work_mode").performClick();
        idle();
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();

        activity.findViewById(R.id.focusBegin).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        FocusTimerService service = activity.getService();
        assertEquals(TimerPhase.SHORT_BREAK, service.timerMode());
        // between phases only the scene page shows a time
        assertEquals(View.GONE, activity.findViewById(R.id.timerLabel).getVisibility());
        View skip = activity.findViewById(R.id.focusBreakSkip);
        assertEquals(View.VISIBLE, skip.getVisibility());
        skip.performClick();
        idle();

        assertEquals(TimerPhase.FOCUS, service.timerMode());
        assertEquals(PlayState.RUNNING, service.timerStatusRaw());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.timerLabel).getVisibility());
    }

    /** An end request outside strict mode ends the running focus. */
    @Test
    public void endRequestEndsTheFocus() {
        activity = FocusSettingsFragmentTest.openFocusActivity();
        activity.findViewById(R.id.focusBegin).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));

        activity.endFocusSession(false);
        idle();

        assertEquals(PlayState.IDLE, activity.getService().timerStatusRaw());
    }
}
