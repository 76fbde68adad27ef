/*
 * Runs the relax page end to end for a freshly signed-up non-member. Each test calls
 * signUpAndDownload, which signs up and downloads the rain scene, and may download the stream
 * scene too. It then calls openRelaxPage, which hands RelaxActivity the binder of a RelaxService
 * built by the test. Work that finishes on worker threads reaches the UI through the main looper,
 * so every check waits in a bounded loop around idle. Scenes, preferences and the session live in
 * the shared Robolectric application, and each test stops the service in a finally block.
 */
package io.moreless.tide2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import io.moreless.tide2.R;
import io.moreless.tide2.activity.member.MemberLandingActivity;
import io.moreless.tide2.adapter.DurationPickerAdapter;
import io.moreless.tide2.binding.ManageSceneItemBinding;
import io.moreless.tide2.binding.ManageSceneSectionAddedBinding;
import io.moreless.tide2.bundle.TideBundleKt;
import io.moreless.tide2.common.album.Group2;
import io.moreless.tide2.common.view.ModeScenesListView;
import io.moreless.tide2.common.view.holder.BindingViewHolder;
import io.moreless.tide2.model.Scene;
import io.moreless.tide2.model.TideMode;
import io.moreless.tide2.relax.meditation.MarketFragment;
import io.moreless.tide2.relax.meditation.MeditationAlbumFragment;
import io.moreless.tide2.relax.meditation.RelaxFragment;
import io.moreless.tide2.relax.model.IndexedSection;
import io.moreless.tide2.relax.model.TypedAlbum;
import io.moreless.tide2.relax.viewmodel.RelaxPresetViewModel;
import io.moreless.tide2.scene.detail.SceneManagerFragment;
import io.moreless.tide2.scene.state.SceneState;
import io.moreless.tide2.service.RelaxService;
import io.moreless.tide2.service.SceneDownloaderServiceTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 18: Home's relax entry opens the relax page (RelaxFragment in RelaxActivity), whose service auto-plays the chosen
 * scene; swiped to another scene, that one plays; all scenes (scene manager) show the members-only relax scene locked;
 * the page's settings panel (toolbar menu) sets the volume and the background duration; paused, the sound stops after
 * that duration. A scene moved in the scene manager's edit mode keeps its place on the relax page and in the manager.
 * Job 19: dragging up the page's market panel opens the meditation market with the backend's group and albums; an
 * album opens its page, where a non-member's members-only section is locked.
 */
@RunWith(RobolectricTestRunner.class)
public class RelaxActivityTest {

    /**
     * Follows one session in order: auto-play, swiping to the stream scene, the locked
     * members-only scene in the manager, the settings panel's volume and duration, and finally the
     * auto-stop timing after a pause.
     */
    @Test
    public void homeRelaxEntryPlaysTheScenePanelSetsTheVolumeAndAutoStopEndsItWhenPaused() throws Exception {
        Application app = signUpAndDownload("relax@example.org");
        SceneDownloaderServiceTest.download(app, "scene-stream");
        RelaxActivity activity = openRelaxPage(app);
        RelaxService service = activity.getService();
        try {
            // Each idle(1) advances the main looper by 1 s, so this waits at most 100 s of looper
            // time for the background player to start.
            for (int i = 0; i < 100 && !service.getBackgroundPlayer().isPlaying(); i++) idle(1);
            assertEquals(RelaxService.PlayState.PLAYING, service.getPlayState());
            assertEquals(TideMode.RELAX, TideMode.Companion.getActive());

            // swiped to the other scene, its sound plays (the ongoing notification names it)
            ViewPager pager = activity.findViewById(R.id.scenesPager);
            // Finds the pager index of the stream scene in the view model's presets. If the
            // presets lack it, the scan runs off the list and the test fails with an index error.
            List<Scene> scenes = ViewModelProviders.of(activity).get(RelaxPresetViewModel.class).getPresets();
            int stream = 0;
            while (!scenes.get(stream).getId().equals("scene-stream")) stream++;
            // Each fake drag moves the pager one page toward the target by 80% of its width. A
            // negative offset drags the content left, toward higher indexes. From page 0 to stream
            // at 2 this takes two drags of -0.8 × width. The loop is capped at the number of
            // scenes.
            for (int i = 0; i < scenes.size() && pager.getCurrentItem() != stream; i++) {
                pager.beginFakeDrag();
                pager.fakeDragBy(pager.getCurrentItem() < stream ? -pager.getWidth() * 0.8f : pager.getWidth() * 0.8f);
                pager.endFakeDrag();
                idle(1);
                pager.computeScroll(); // no frames are drawn: the settle scroll ends here (its last step, then its end)
                pager.computeScroll();
            }
            NotificationManager notifications = app.getSystemService(NotificationManager.class);
            // The ongoing notification's text is expected to name the scene now playing, so this
            // waits until it reads Stream.
            for (int i = 0; i < 100 && !"Stream".equals(ongoingText(notifications)); i++) idle(1);
            assertEquals("Stream", ongoingText(notifications));
            assertTrue(service.getBackgroundPlayer().isPlaying());

            // all scenes: the scene manager shows the members-only relax scene locked for a non-member
            ModeScenesListView gallery = activity.findViewById(R.id.scenesGallery);
            gallery.getOnAllClickListener().onClick(gallery);
            for (int i = 0; i < 100 && !(activity.getCurrentFragment() instanceof SceneManagerFragment); i++) idle(1);
            RecyclerView list = activity.getCurrentFragment().requireView().findViewById(R.id.recyclerView);
            SceneManagerFragment.ScenesAdapter adapter = (SceneManagerFragment.ScenesAdapter) list.getAdapter();
            // The pair's second value is used as an adapter position, and a negative value means
            // the wind scene is not listed yet.
            for (int i = 0; i < 100 && adapter.indexOfScene("scene-wind").getSecond() < 0; i++) idle(1);
            int wind = adapter.indexOfScene("scene-wind").getSecond();
            // The holder is created and bound by hand, so its binding's state can be read without
            // laying out the list.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(wind));
            adapter.bindViewHolder(holder, wind);
            assertEquals(SceneState.MEMBER, ((ManageSceneItemBinding) ((BindingViewHolder<?>) holder).getBinding()).getDownloadState());
            activity.popBackStack();
            idle(1);

            // the settings panel (toolbar menu): its volume bar sets the level the scene's sound keeps under a meditation
            androidx.appcompat.widget.Toolbar toolbar = activity.findViewById(R.id.toolbar);
            // The settings item shows the panel as a child dialog of the relax fragment, found by
            // its tag below.
            toolbar.getMenu().performIdentifierAction(R.id.settings, 0);
            idle(1);
            RelaxFragment page = (RelaxFragment) activity.getSupportFragmentManager().getFragments().get(0);
            DialogFragment panel = (DialogFragment) page.getChildFragmentManager().findFragmentByTag("relax_settings_panel");
            // The assertion expects a bar progress of 20 to be stored as a volume of 0.2.
            findSeekBar(panel.getDialog().getWindow().getDecorView()).setProgress(20);
            idle(1);
            assertEquals(0.2f, PreferenceManager.getDefaultSharedPreferences(app).getFloat("tide.meditation.volume", 0), 0.001f);

            // the panel's background duration: the row opens the picker, whose 5 minutes are saved
            View decor = panel.getDialog().getWindow().getDecorView();
            decor.findViewById(R.id.durationItem).performClick();
            RecyclerView picker = decor.findViewById(R.id.durationPicker);
            int fiveMinutes = ((DurationPickerAdapter) picker.getAdapter()).positionOf(5);
            picker.scrollToPosition(fiveMinutes);
            // No frames are drawn, so the picker is measured (1080 exactly, at most 200 high) and
            // laid out. Without this, findViewHolderForAdapterPosition would find no holder to
            // click.
            picker.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
            picker.layout(0, 0, picker.getMeasuredWidth(), picker.getMeasuredHeight());
            picker.findViewHolderForAdapterPosition(fiveMinutes).itemView.performClick();
            assertEquals(5L, PreferenceManager.getDefaultSharedPreferences(app).getLong("tide.meditation.background_duration_mins", -1L));

            // paused, the sound stops the service 5 minutes later (after the pause's 1 s fade)
            service.pause();
            // The service should stop 5 min (300 000 ms) after the pause, plus up to the 1 s fade.
            // At 295 s it must still be paused. The loop then steps 100 ms at a time, up to 10 s
            // more, and the stop time must fall within 300 000 to 302 000 ms.
            long pausedAt = SystemClock.uptimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(295));
            assertEquals(RelaxService.PlayState.PAUSED, service.getPlayState());
            for (int i = 0; i < 100 && service.getPlayState() != RelaxService.PlayState.IDLE; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            assertEquals(RelaxService.PlayState.IDLE, service.getPlayState());
            long stoppedAfter = SystemClock.uptimeMillis() - pausedAt;
            assertTrue("stopped after " + stoppedAfter + " ms", stoppedAfter >= 300_000L && stoppedAfter <= 302_000L);
            assertEquals(null, TideMode.Companion.getActive());
        } finally {
            // Stops the service even when an assertion fails, so it does not keep playing into
            // later tests.
            service.stop();
        }
    }

    @Test
    public void sceneMovedInTheManagersEditModeKeepsItsPlace() throws Exception {
        Application app = signUpAndDownload("order@example.org");
        SceneDownloaderServiceTest.download(app, "scene-stream");
        RelaxActivity activity = openRelaxPage(app);
        try {
            ModeScenesListView gallery = activity.findViewById(R.id.scenesGallery);
            gallery.getOnAllClickListener().onClick(gallery);
            for (int i = 0; i < 100 && !(activity.getCurrentFragment() instanceof SceneManagerFragment); i++) idle(1);
            RecyclerView list = activity.getCurrentFragment().requireView().findViewById(R.id.recyclerView);
            SceneManagerFragment.ScenesAdapter adapter = (SceneManagerFragment.ScenesAdapter) list.getAdapter();
            // The wait tests the pair's first value, which moveScene takes below as a scene index.
            for (int i = 0; i < 100 && adapter.indexOfScene("scene-stream").getFirst() < 0; i++) idle(1);

            // edit mode (the list's header button); the stream scene is dragged onto the rain scene's place; edit mode left
            RecyclerView.ViewHolder header = adapter.createViewHolder(list, adapter.getItemViewType(0));
            adapter.bindViewHolder(header, 0);
            android.widget.Button edit = ((ManageSceneSectionAddedBinding) ((BindingViewHolder<?>) header).getBinding()).addButton;
            edit.performClick();
            // The list reference is kept so the wait below can tell, by identity, when the adapter
            // has taken a new list.
            List<Scene> listed = adapter.getScenes();
            List<String> order = ids(listed);
            assertTrue(adapter.moveScene(adapter.indexOfScene("scene-stream").getFirst(), adapter.indexOfScene("scene-rain").getFirst()));
            // The expected order swaps the two ids, mirroring the move onto the rain scene's
            // place.
            Collections.swap(order, order.indexOf("scene-stream"), order.indexOf("scene-rain"));
            edit.performClick();

            // the scene manager lists the stored order, and so does the relax page
            for (int i = 0; i < 100 && adapter.getScenes() == listed; i++) idle(1);
            assertEquals(order, ids(adapter.getScenes()));
            RelaxPresetViewModel presets = ViewModelProviders.of(activity).get(RelaxPresetViewModel.class);
            // The relax page is checked only for the relative order of the two moved scenes,
            // polled until it matches.
            boolean streamFirst = order.indexOf("scene-stream") < order.indexOf("scene-rain");
            for (int i = 0; i < 100 && streamFirst != ids(presets.getPresets()).indexOf("scene-stream") < ids(presets.getPresets()).indexOf("scene-rain"); i++) idle(1);
            assertEquals(streamFirst, ids(presets.getPresets()).indexOf("scene-stream") < ids(presets.getPresets()).indexOf("scene-rain"));
        } finally {
            activity.getService().stop();
        }
    }

    @Test
    public void marketPanelShowsTheBackendsAlbumsAndOpensAnAlbum() throws Exception {
        Application app = signUpAndDownload("market@example.org");
        RelaxActivity activity = openRelaxPage(app);
        try {
            // The drag goes to the first fragment's root view, where the market panel sits at the
            // bottom.
            dragUpMarketPanel(activity.getSupportFragmentManager().getFragments().get(0).getView());
            idle(1);
            RelaxFragment relax = (RelaxFragment) activity.getSupportFragmentManager().getFragments().get(0);
            Fragment market = relax.getChildFragmentManager().findFragmentById(R.id.marketFragmentContainer);
            assertTrue(market instanceof MarketFragment);

            // the backend's group and its two albums are listed
            RecyclerView list = market.getView().findViewById(R.id.recyclerView);
            MultiTypeAdapter adapter = (MultiTypeAdapter) list.getAdapter();
            // Waits for the first album row. The group must also be present, and the two albums
            // are expected in consecutive rows.
            for (int i = 0; i < 100 && indexOf(adapter, TypedAlbum.class) < 0; i++) idle(1);
            assertTrue(indexOf(adapter, Group2.class) >= 0);
            int breathe = indexOf(adapter, TypedAlbum.class);
            assertEquals("album-breathe", ((TypedAlbum) adapter.getItems().get(breathe)).getAlbum().getId());
            assertEquals("album-sleep", ((TypedAlbum) adapter.getItems().get(breathe + 1)).getAlbum().getId());

            // scrolled to, the album opens its page; a non-member's members-only section is locked (opens the membership page)
            list.scrollToPosition(breathe + 1);
            idle(1);
            list.findViewHolderForAdapterPosition(breathe + 1).itemView.performClick();
            // The click's fragment transaction is run at once, so the container holds the album
            // fragment when it is looked up.
            relax.getChildFragmentManager().executePendingTransactions();
            Fragment album = relax.getChildFragmentManager().findFragmentById(R.id.marketFragmentContainer);
            assertTrue(album instanceof MeditationAlbumFragment);
            assertEquals("album-sleep", TideBundleKt.getMeditationAlbumId(album.requireArguments()));
            RecyclerView sections = album.requireView().findViewById(R.id.recyclerView);
            // Row 1 of the album page is expected to be the members-only section. Clicking it as a
            // non-member should start MemberLandingActivity.
            for (int i = 0; i < 100 && sections.findViewHolderForAdapterPosition(1) == null; i++) idle(1);
            assertTrue(((IndexedSection) ((MultiTypeAdapter) sections.getAdapter()).getItems().get(1)).isLocked());
            sections.findViewHolderForAdapterPosition(1).itemView.performClick();
            assertEquals(MemberLandingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        } finally {
            activity.getService().stop();
        }
    }

    /** Signs up and downloads the free scene. */
    private static Application signUpAndDownload(String email) throws Exception {
        // Signs up through the login screen, so the session exists before any scene download.
        LoginActivityTest.signUp(Robolectric.buildActivity(LoginActivity.class).setup().get(), email);
        Application app = RuntimeEnvironment.getApplication();
        SceneDownloaderServiceTest.download(app, "scene-rain");
        // commit writes the preferences synchronously, so the relax page reads the rain scene and
        // the flags when it opens.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("tide.meditation.sound_scene_id", "scene-rain")
                // the user has seen the first-run guide and swiped scenes before (the swipe hint loops forever)
                .putBoolean("tide.state.relax_guide_shown", true).putBoolean("tide.state.scenes_swiped", true).commit();
        return app;
    }

    /** Opens the relax page from Home's relax entry; Robolectric hands the activity the binder of a service built here. */
    private static RelaxActivity openRelaxPage(Application app) throws Exception {
        // Home's fifth mode entry is taken as the relax entry, and the assertion fails if it
        // points elsewhere.
        Intent entry = HomeActivity.Companion.createModeEntries(app).get(4).getIntent();
        assertEquals(RelaxActivity.class.getName(), entry.getComponent().getClassName());
        RelaxService service = Robolectric.buildService(RelaxService.class).create().get();
        Intent bindIntent = new Intent(app, RelaxService.class);
        // Registers the service's binder for an intent equal to bindIntent, so RelaxActivity
        // binding with such an intent receives this service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindIntent,
                new ComponentName(app, RelaxService.class), service.onBind(bindIntent));
        RelaxActivity activity = Robolectric.buildActivity(RelaxActivity.class, entry).setup().get();
        idle(1);
        return activity;
    }

    /** Drags the relax page's market panel up from the bottom of the page. */
    public static void dragUpMarketPanel(View page) {
        // Down at 90% of the height, ten moves 10 ms apart each 5% higher, then up 120 ms after
        // the down. For a height of 2000: down at 1800, moves to 1700 … 800, and up at 800.
        float x = page.getWidth() / 2f, y = page.getHeight() * 0.9f;
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            page.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * page.getHeight() / 20f, 0));
        }
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - page.getHeight() / 2f, 0));
    }

    private static List<String> ids(List<Scene> scenes) {
        List<String> ids = new ArrayList<>();
        for (Scene scene : scenes) ids.add(scene.getId());
        return ids;
    }

    /**
     * Returns the text of the first posted notification that has EXTRA_TEXT, or null when none
     * has.
     */
    private static String ongoingText(NotificationManager notifications) {
        for (android.app.Notification n : shadowOf(notifications).getAllNotifications()) {
            CharSequence text = n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT);
            if (text != null) return text.toString();
        }
        return null;
    }

    /**
     * Depth-first, in child order: returns the first SeekBar found under the view, or null when
     * there is none.
     */
    private static android.widget.SeekBar findSeekBar(View view) {
        if (view instanceof android.widget.SeekBar) return (android.widget.SeekBar) view;
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.widget.SeekBar found = findSeekBar(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Position of the first item that is an instance of the type, or -1 when none is.
     */
    public static int indexOf(MultiTypeAdapter adapter, Class<?> type) {
        for (int i = 0; i < adapter.getItems().size(); i++) {
            if (type.isInstance(adapter.getItems().get(i))) return i;
        }
        return -1;
    }

    /**
     * Each second is five steps that advance the main looper's clock by 200 ms and sleep 20 ms of
     * real time. Worker threads can then post results, so idle(1) is 1 s of looper time and about
     * 100 ms of wall time.
     */
    private static void idle(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
    }
}
