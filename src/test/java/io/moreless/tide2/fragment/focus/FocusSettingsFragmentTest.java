/*
 * openFocusActivity and openSettingsPanel are shared set-up, and other test classes call the first
 * as well. It registers the binder of a service it creates, so that FocusActivity's bind receives
 * that binder, then opens the activity with the intent of Home's first mode entry and idles the
 * main looper. openSettingsPanel triggers the toolbar's settings action and then searches the
 * child fragment managers of the activity's fragments for the panel. Each test starts a focus,
 * checks what the running service reports, and stops the session at the end. Work done off the
 * main thread is awaited by polling with sleeps and looper idles, giving up after 500 rounds.
 */
package io.moreless.tide2.fragment.focus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import io.moreless.tide2.R;
import io.moreless.tide2.activity.FocusActivity;
import io.moreless.tide2.activity.HomeActivity;
import io.moreless.tide2.extension.player.PlayerExtensionsKt;
import io.moreless.tide2.service.BubbleModeService;
import io.moreless.tide2.service.FocusTimerService;
import com.google.android.exoplayer2.SimpleExoPlayer;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 6: the focus screen's settings panel, opened from the toolbar; a duration picked there is the next session's. */
@RunWith(RobolectricTestRunner.class)
public class FocusSettingsFragmentTest {

    /**
     * FocusActivity opened by Home's focus entry, with its service bound, as the system binds it (Robolectric hands
     * the registered binder).
     */
    public static FocusActivity openFocusActivity() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, FocusTimerService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, FocusTimerService.class),
                Robolectric.buildService(FocusTimerService.class).create().get().onBind(bind));
        // Entry 0 of Home's mode entries is taken as the focus entry; its intent is the one Home
        // would start.
        Intent entry = HomeActivity.Companion.createModeEntries(app).get(0).getIntent();
        FocusActivity activity = Robolectric.buildActivity(FocusActivity.class, entry).setup().get();
        // Lets the work posted during setup run before the activity is handed back.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The settings panel over the focus page, opened from the toolbar's settings action. */
    static FocusSettingsFragment openSettingsPanel(FocusActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.focusToolbar);
        // Invokes the menu item as a tap would; the panel is a child fragment, so the activity's
        // own fragment manager does not hold it.
        toolbar.getMenu().performIdentifierAction(R.id.settings, 0);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            Fragment panel = fragment.getChildFragmentManager().findFragmentByTag("focus_settings_panel");
            if (panel != null) return (FocusSettingsFragment) panel;
        }
        // Reached only when no top-level fragment's child manager holds the tag.
        throw new AssertionError("no settings panel");
    }

    @Test
    public void pickedDurationIsTheNextSessions() {
        FocusActivity activity = openFocusActivity();
        FocusSettingsFragment panel = openSettingsPanel(activity);
        View panelView = panel.requireView();
        // The duration item opens the picker inside the panel.
        panelView.findViewById(R.id.focusDurationItem).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView picker = panelView.findViewById(R.id.focusDurationPicker);
        int[] minutes = activity.getResources().getIntArray(R.array.values_focus_time);
        // Null when the picker has no bound holder at position 0, which the assertion reports as
        // an empty picker.
        RecyclerView.ViewHolder first = picker.findViewHolderForAdapterPosition(0);
        assertNotNull("the duration picker shows no entries", first);
        first.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.focusBegin).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The array holds minutes and the timer state holds milliseconds; a first entry of 25, for
        // example, would expect 1,500,000.
        assertEquals(TimeUnit.MINUTES.toMillis(minutes[0]), activity.getService().timerState().getDuration());
        // Stopping here keeps the session from reaching the tests that follow.
        activity.getService().stopSession(); // no focus left running for the tests after this one
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The focus preferences' volume: the running focus sound (the picked preset Ocean's) follows the slider,
     * and OK keeps the volume.
     */
    @Test
    public void focusSoundFollowsTheVolumePreference() throws Exception {
        FocusActivity activity = openFocusActivity();
        ViewPager scenes = activity.findViewById(R.id.focusScenePager);
        // Polls for up to 500 rounds of 50 ms, about 25 s, until the scene pager has pages.
        for (int i = 0; i < 500 && (scenes.getAdapter() == null || scenes.getAdapter().getCount() == 0); i++) {
            Thread.sleep(50); // the preset scenes load off the main thread
            shadowOf(Looper.getMainLooper()).idle();
        }
        activity.findViewById(R.id.focusBegin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The method is looked up on BubbleModeService, the class that declares it, and
        // setAccessible allows the call even when it is not public.
        Method player = BubbleModeService.class.getDeclaredMethod("getPlayer");
        player.setAccessible(true);
        SimpleExoPlayer sound = (SimpleExoPlayer) player.invoke(activity.getService());
        for (int i = 0; i < 500 && sound.getCurrentMediaItem() == null; i++) {
            Thread.sleep(50); // the sound is read off the main thread
            shadowOf(Looper.getMainLooper()).idle();
        }
        // String.valueOf turns a null uri into "null", so a wrong item fails the assertion instead
        // of throwing.
        assertEquals("asset:///sounds/focus.wav", String.valueOf(sound.getCurrentMediaItem().playbackProperties.uri));
        // The label opens the preferences page, which then becomes the activity's current
        // fragment.
        openSettingsPanel(activity).requireView().findViewById(R.id.moreSettingsLabel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((PreferenceFragmentCompat) activity.getCurrentFragment()).findPreference("tide.focus.volume").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("tide.dialog.fragment.tide.focus.volume");
        assertNotNull("no volume dialog", dialog);
        ((SeekBar) dialog.requireDialog().findViewById(R.id.volumeSeekBar)).setProgress(30);
        FocusTimerService service = activity.getService();
        // The player already reads 30 before OK is pressed, so the slider changes the running
        // sound while it moves.
        assertEquals(30, PlayerExtensionsKt.getVolumeLevel(sound));
        ((AlertDialog) dialog.requireDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // After OK, the service's timer configuration keeps 30 as well.
        assertEquals(30, service.timerConfig().getVolume());
        // Ends the focus so it does not outlive the test.
        service.stopSession();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
