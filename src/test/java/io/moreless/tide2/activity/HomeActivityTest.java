package io.moreless.tide2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.service.quicksettings.TileService;
import android.view.View;
import android.view.ViewGroup;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;
import io.moreless.tide2.R;
import io.moreless.tide2.binding.ActivityHomeContentBinding;
import io.moreless.tide2.binding.FragmentHomeMenuBinding;
import io.moreless.tide2.bundle.AppPrefs;
import io.moreless.tide2.config.SessionManager;
import io.moreless.tide2.config.SharedPreferencesHolder;
import io.moreless.tide2.fragment.home.HomeMenuFragment;
import io.moreless.tide2.model.Mood;
import io.moreless.tide2.model.UpdateAlertState;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mariotaku.kpreferences.KPreferencesKt;
import org.mariotaku.kpreferences.KSimpleKey;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Jobs 1-4 and 42: the launcher opens Home with its mode entries, each entry opens its mode's screen, the intro
 * shows on a first run, logged out the icon opens the menu, the backend's announcement shows once, quick launch
 * starts the chosen mode, and each tile opens Home with its mode.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private static final String PKG = "io.moreless.tide2.activity.";
    private static final String ANNOUNCEMENTS = "tide.home.announcements";

    private static Activity start(Intent intent) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static String startedClass(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Job 1 + 4: the app starts on Home, which shows the intro first on a first run. */
    @Test
    public void firstRunShowsIntro() {
        Activity activity = start(new Intent(Intent.ACTION_MAIN));
        assertEquals(PKG + "IntroActivity", startedClass(activity));
    }

    /**
     * Job 3: the backend stand-in's news shows as the announcement dialog on Home once its picture is cached (the
     * first start fetches and caches it), and only that once.
     */
    @Test
    public void announcementShowsOnce() throws Exception {
        SharedPreferencesHolder.INSTANCE.get(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("tide.state.intro_shown", true).commit();
        try {
            assertTrue(shownOnHome(ANNOUNCEMENTS) || shownOnHome(ANNOUNCEMENTS));
            assertFalse(shownOnHome(ANNOUNCEMENTS));
        } finally {
            SharedPreferencesHolder.INSTANCE.get(RuntimeEnvironment.getApplication()).edit()
                    .putBoolean("tide.state.intro_shown", false).commit();
        }
    }

    /** Whether a Home start shows the dialog under tag. */
    private static boolean shownOnHome(String tag) throws InterruptedException {
        HomeActivity home = (HomeActivity) start(new Intent(Intent.ACTION_MAIN));
        for (int i = 0; i < 150; i++) { // the fetch runs on a Kovenant worker
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            if (home.getSupportFragmentManager().findFragmentByTag(tag) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * The backend stand-in's update alert (max_count 2, min_interval 600 s) shows on Home's first start,
     * not again within its interval, once more after it, and never after its second show.
     */
    @Test
    public void updateAlertShowsAtMostMaxCountTimesApart() throws Exception {
        assertTrue(shownOnHome("update_alert"));
        assertFalse(shownOnHome("update_alert"));
        moveLastUpdateAlertBackAnHour();
        assertTrue(shownOnHome("update_alert"));
        moveLastUpdateAlertBackAnHour();
        assertFalse(shownOnHome("update_alert"));
    }

    private static void moveLastUpdateAlertBackAnHour() {
        SharedPreferences preferences = SharedPreferencesHolder.INSTANCE.get(RuntimeEnvironment.getApplication());
        KSimpleKey<UpdateAlertState> key = AppPrefs.StatePrefs.instance.getUpdateAlertStatePref();
        UpdateAlertState state = KPreferencesKt.get(preferences, key);
        KPreferencesKt.set(preferences, key, new UpdateAlertState(state.getAlertHash(), state.getShowCount(),
                new Date(state.getLastShown().getTime() - 3_600_000L)));
    }

    /** Job 2: five mode entries, each opening its mode's screen. */
    @Test
    public void entriesOpenTheirModes() {
        Activity activity = start(new Intent(Intent.ACTION_MAIN));
        shadowOf(activity).getNextStartedActivity(); // the intro
        RecyclerView entries = activity.findViewById(R.id.modeEntries);
        assertNotNull(entries);
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < entries.getAdapter().getItemCount(); i++) {
            entries.scrollToPosition(i);
            entries.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            entries.layout(0, 0, 1080, entries.getMeasuredHeight());
            RecyclerView.ViewHolder holder = entries.findViewHolderForAdapterPosition(i);
            holder.itemView.findViewById(R.id.entryItemClickView).performClick();
            opened.add(startedClass(activity));
        }
        assertEquals(Arrays.asList(PKG + "FocusActivity", PKG + "SleepActivity", PKG + "SleepActivity",
                PKG + "BreathActivity", PKG + "RelaxActivity"), opened);
    }

    /** Logged out, the icon in the avatar's place opens the menu; the avatar follows a login and logout. */
    @Test
    public void loggedOutIconOpensTheMenu() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        HomeActivity home = controller.get();
        ActivityHomeContentBinding content = DataBindingUtil.getBinding(((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals(View.GONE, content.avatarView.getVisibility());
        assertEquals(View.VISIBLE, content.iconView.getVisibility());
        content.iconView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        HomeMenuFragment menu = (HomeMenuFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(it -> it instanceof HomeMenuFragment).findFirst().get();

        // A login from the menu shows the avatar at once, a logout the icon again.
        ((FragmentHomeMenuBinding) DataBindingUtil.getBinding(menu.requireView())).loginButton.performClick();
        Intent login = shadowOf(home).getNextStartedActivity();
        controller.pause().stop(); // the login screen covers Home
        LoginActivityTest.signUp(Robolectric.buildActivity(LoginActivity.class, login).setup().get(), "home@example.org");
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, content.avatarView.getVisibility());
        assertEquals(View.GONE, content.iconView.getVisibility());
        SessionManager.getInstance(home).clearSession().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, content.avatarView.getVisibility());
        assertEquals(View.VISIBLE, content.iconView.getVisibility());
    }

    /** Job 2: a quick launch with a type starts that mode in quick-start once the intro is done. */
    @Test
    public void quickLaunchStartsTheChosenMode() {
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("tide.quick_launch", true).putExtra("tide.quick_launch_type", Mood.BREATH);
        Activity activity = start(intent);
        ShadowActivity shadow = shadowOf(activity);
        Intent intro = shadow.getNextStartedActivity();
        shadow.receiveResult(intro, Activity.RESULT_OK, null);
        Intent started = shadow.getNextStartedActivity();
        assertEquals(PKG + "BreathActivity", started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("tide.quick_start", false));
    }

    /** Job 42: each tile opens Home in quick launch, the focus tile with FOCUS, the smart tile with no type. */
    @Test
    public void tilesOpenHomeWithTheirMode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (String tile : new String[] {"FocusTileService", "SleepTileService", "SmartTileService"}) {
            @SuppressWarnings("unchecked")
            Class<? extends TileService> cls = (Class<? extends TileService>) Class.forName("io.moreless.tide2.service." + tile);
            Robolectric.buildService(cls).create().get().onClick();
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(PKG + "HomeActivity", started.getComponent().getClassName());
            assertTrue(started.getBooleanExtra("tide.quick_launch", false));
            Object type = started.getSerializableExtra("tide.quick_launch_type");
            if (tile.startsWith("Focus")) {
                assertEquals(Mood.FOCUS, type);
            } else if (tile.startsWith("Sleep")) {
                assertTrue(type == Mood.SLEEP || type == Mood.NAP);
            } else {
                assertEquals(null, type);
            }
        }
    }
}
