package io.moreless.tide2.relax.meditation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;


import io.moreless.tide2.R;
import io.moreless.tide2.activity.HomeActivity;
import io.moreless.tide2.activity.LoginActivity;
import io.moreless.tide2.activity.LoginActivityTest;
import io.moreless.tide2.activity.RelaxActivity;
import io.moreless.tide2.activity.RelaxActivityTest;
import io.moreless.tide2.activity.SleepActivityTest;
import io.moreless.tide2.bundle.TideBundleKt;
import io.moreless.tide2.common.album.AlbumProgress;
import io.moreless.tide2.common.album.Resource;
import io.moreless.tide2.config.DownloadManager;
import io.moreless.tide2.config.SceneFileManager;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.database.dao.RecentAlbumDao;
import io.moreless.tide2.event.SceneDownloadEvent;
import io.moreless.tide2.relax.model.RecentMeditations;
import io.moreless.tide2.relax.model.TypedAlbum;
import io.moreless.tide2.relax.view.ZenRippleView;
import io.moreless.tide2.service.MeditationDownloaderService;
import io.moreless.tide2.service.RelaxService;

import java.time.Duration;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Job 20: from Home's relax entry, the relax page's market panel opens a free album's page, whose first section opens
 * the player, which shows the section's length: the section downloads, plays to its end, its progress (100) and record
 * are saved, and the report opens once, closing with Done; the market opened again lists it among the recent ones.
 * (A non-member's locked section: RelaxActivityTest's album page.)
 */
@RunWith(RobolectricTestRunner.class)
public class MeditationFragmentTest {

    @After
    public void tearDown() {
        ShadowChoreographer.setPaused(false);
    }

    @Test
    public void albumPagesFreeSectionPlaysToTheReport() throws Exception {
        LoginActivityTest.signUp(Robolectric.buildActivity(LoginActivity.class).setup().get(), "meditation@example.org");
        Application app = RuntimeEnvironment.getApplication();
        // the user has seen the first-run guide and swiped scenes before (the swipe hint loops forever)
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("tide.state.relax_guide_shown", true)
                .putBoolean("tide.state.scenes_swiped", true).commit();
        Intent entry = HomeActivity.Companion.createModeEntries(app).get(4).getIntent();
        RelaxService service = Robolectric.buildService(RelaxService.class).create().get();
        Intent bindIntent = new Intent(app, RelaxService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindIntent,
                new ComponentName(app, RelaxService.class), service.onBind(bindIntent));
        RelaxActivity activity = Robolectric.buildActivity(RelaxActivity.class, entry).setup().get();
        try {
            RelaxFragment relax = (RelaxFragment) activity.getSupportFragmentManager().getFragments().get(0);
            View page = open(relax, "album-breathe");
            for (int i = 0; i < 100 && page.findViewById(R.id.meditationStart).getVisibility() != View.VISIBLE; i++) {
                idle();
            }
            assertEquals(View.VISIBLE, page.findViewById(R.id.meditationStart).getVisibility());
            // the player shows the section's length (the backend lists its resource at 1 minute)
            assertTrue(SleepActivityTest.hasText(page, "1 min"));
            assertFalse(SleepActivityTest.hasText(page, "99 min"));

            RecentAlbumDao dao = TideDatabase.get(app).recentAlbumDao();
            int records = dao.count();
            page.findViewById(R.id.meditationStart).performClick();
            for (int i = 0; i < 100 && (page.findViewById(R.id.meditationPause).getVisibility() != View.VISIBLE
                    || service.getDuration() <= 0); i++) {
                idle();
            }
            // Dragging the progress line up to the top seeks to the end.
            ZenRippleView line = page.findViewById(R.id.meditationProgress);
            float x = page.getWidth() / 2f;
            float y = line.getProgressPosition();
            long now = SystemClock.uptimeMillis();
            page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            page.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x, y - 100, 0));
            page.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, x, 0, 0));
            page.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, x, 0, 0));
            assertEquals("no seek", service.getDuration(), service.getCurrentPosition());
            AlbumProgress progress = null;
            for (int i = 0; i < 400 && (progress == null || dao.count() == records); i++) {
                idle();
                progress = dao.getAlbum("album-breathe");
            }
            assertNotNull("no progress saved", progress);
            assertEquals(100, progress.getProgress().get("breathe-1").getPercent());
            assertEquals("no record saved", records + 1, dao.count());
            assertTrue(activity.getCurrentFragment() instanceof MeditationReportFragment);
            // Done closes the report, and the player doesn't open it again
            activity.findViewById(R.id.reportFinish).performClick();
            for (int i = 0; i < 10; i++) idle();
            assertTrue(activity.getCurrentFragment() instanceof MeditationFragment);
            // the player is ready again, and its start plays the section again
            assertEquals(View.VISIBLE, page.findViewById(R.id.meditationStart).getVisibility());
            page.findViewById(R.id.meditationStart).performClick();
            for (int i = 0; i < 100 && service.getRelaxState() != RelaxService.RelaxState.RUNNING; i++) idle();
            assertEquals(RelaxService.RelaxState.RUNNING, service.getRelaxState());
            // a stop while the section plays ends the playing
            service.stop();
            idle();
            assertEquals(RelaxService.PlayState.IDLE, service.getPlayState());

            // the relax page opened again, its market lists the played album among the recent ones
            RelaxActivity again = Robolectric.buildActivity(RelaxActivity.class, entry).setup().get();
            RelaxFragment relaxAgain = (RelaxFragment) again.getSupportFragmentManager().getFragments().get(0);
            idle(); // laid out on the next frame
            RecyclerView market = openMarket(relaxAgain);
            int recent = -1;
            for (int i = 0; i < 100 && recent < 0; i++) {
                idle();
                recent = RelaxActivityTest.indexOf((MultiTypeAdapter) market.getAdapter(), RecentMeditations.class);
            }
            assertTrue("no recent meditations", recent >= 0);
            market.scrollToPosition(recent);
            idle();
            assertTrue(SleepActivityTest.hasText(market.findViewHolderForAdapterPosition(recent).itemView, "Breathe"));
        } finally {
            service.stop();
        }
    }

    /**
     * Drags up the relax page's market panel, opens the album's page and taps its first section: the player opens on
     * it, and the download it starts is run.
     */
    private static View open(RelaxFragment relax, String albumId) throws InterruptedException {
        RecyclerView albums = openMarket(relax);
        int album = -1;
        for (int i = 0; i < 100 && album < 0; i++) {
            idle();
            List<?> items = ((MultiTypeAdapter) albums.getAdapter()).getItems();
            for (int j = 0; j < items.size() && album < 0; j++) {
                if (items.get(j) instanceof TypedAlbum && ((TypedAlbum) items.get(j)).getAlbum().getId().equals(albumId)) album = j;
            }
        }
        albums.scrollToPosition(album);
        idle();
        albums.findViewHolderForAdapterPosition(album).itemView.performClick();
        relax.getChildFragmentManager().executePendingTransactions();
        RecyclerView sections = relax.getChildFragmentManager().findFragmentById(R.id.marketFragmentContainer)
                .requireView().findViewById(R.id.recyclerView);
        for (int i = 0; i < 200 && sections.findViewHolderForAdapterPosition(1) == null; i++) idle();
        // The player's start button wobbles on every frame: frames come only as the clock moves.
        ShadowChoreographer.setPaused(true);
        sections.findViewHolderForAdapterPosition(1).itemView.performClick();

        RelaxActivity activity = (RelaxActivity) relax.requireActivity();
        Intent download = null;
        for (int i = 0; i < 50 && (download == null || !download.getComponent().getClassName().equals(
                MeditationDownloaderService.class.getName())); i++) {
            idle();
            download = shadowOf(activity.getApplication()).getNextStartedService();
        }
        assertNotNull("no download started", download);
        Robolectric.buildService(MeditationDownloaderService.class, download).create().startCommand(0, 1);
        // the download has ended once its media file is there and its task gone
        Resource resource = TideBundleKt.getMeditationResource(download.getExtras());
        SceneFileManager.SceneFile media = SceneFileManager.Companion.getInstance(activity).getAlbumMediaFile(albumId, resource);
        String key = SceneDownloadEvent.resourceKey(albumId, resource);
        for (int i = 0; i < 100 && (!media.exists() || DownloadManager.Companion.getInstance(activity).getTask(key) != null); i++) {
            idle();
        }
        return ((MeditationFragment) activity.getCurrentFragment()).getView();
    }

    /** Drags up the relax page's market panel: the market's list, once its fragment is there. */
    private static RecyclerView openMarket(RelaxFragment relax) throws InterruptedException {
        RelaxActivityTest.dragUpMarketPanel(relax.requireView());
        for (int i = 0; i < 200 && relax.getChildFragmentManager().findFragmentById(R.id.marketFragmentContainer) == null; i++) idle();
        return relax.getChildFragmentManager().findFragmentById(R.id.marketFragmentContainer)
                .requireView().findViewById(R.id.recyclerView);
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(50);
    }
}
