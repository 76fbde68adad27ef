package io.moreless.tide2.relax.meditation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;


import io.moreless.tide2.R;
import io.moreless.tide2.activity.HomeActivity;
import io.moreless.tide2.activity.LoginActivity;
import io.moreless.tide2.activity.LoginActivityTest;
import io.moreless.tide2.activity.RelaxActivity;
import io.moreless.tide2.common.album.AlbumProgress;
import io.moreless.tide2.common.model.meditation.MeditationMetadata;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.database.dao.RecentAlbumDao;
import io.moreless.tide2.relax.view.ZenRippleView;
import io.moreless.tide2.service.MeditationDownloaderService;
import io.moreless.tide2.service.RelaxService;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Job 20: from Home's relax entry, the relax page (RelaxFragment) opens the player on a free album as its
 * openMeditation is called: the album downloads, plays to its end, its progress (100) and record are saved, and the
 * report opens. (A non-member's locked section: RelaxActivityTest's album page.)
 */
@RunWith(RobolectricTestRunner.class)
public class MeditationFragmentTest {

    @After
    public void tearDown() {
        ShadowChoreographer.setPaused(false);
    }

    @Test
    public void relaxOpensAnAlbumWhoseFreeSectionPlaysToTheReport() throws Exception {
        LoginActivityTest.signUp(Robolectric.buildActivity(LoginActivity.class).setup().get(), "meditation@example.org");
        Application app = RuntimeEnvironment.getApplication();
        Intent entry = HomeActivity.Companion.createModeEntries(app).get(4).getIntent();
        RelaxService service = Robolectric.buildService(RelaxService.class).create().get();
        Intent bindIntent = new Intent(app, RelaxService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindIntent,
                new ComponentName(app, RelaxService.class), service.onBind(bindIntent));
        // The start button wobbles on every frame: frames come only as the clock moves.
        ShadowChoreographer.setPaused(true);
        RelaxActivity activity = Robolectric.buildActivity(RelaxActivity.class, entry).setup().get();
        try {
            RelaxFragment relax = (RelaxFragment) activity.getSupportFragmentManager().getFragments().get(0);
            View page = open(relax, "album-breathe");
            for (int i = 0; i < 100 && page.findViewById(R.id.meditationStart).getVisibility() != View.VISIBLE; i++) {
                idle();
            }
            assertEquals(View.VISIBLE, page.findViewById(R.id.meditationStart).getVisibility());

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
        } finally {
            service.stop();
        }
    }

    /** Opens the player on an album as RelaxFragment.openMeditation is called, and runs the download it starts. */
    private static View open(RelaxFragment relax, String albumId) throws InterruptedException {
        relax.openMeditation(new MeditationMetadata(albumId, null), null, null);
        RelaxActivity activity = (RelaxActivity) relax.requireActivity();
        Intent download = null;
        for (int i = 0; i < 50 && (download == null || !download.getComponent().getClassName().equals(
                MeditationDownloaderService.class.getName())); i++) {
            idle();
            download = shadowOf(activity.getApplication()).getNextStartedService();
        }
        assertNotNull("no download started", download);
        Robolectric.buildService(MeditationDownloaderService.class, download).create().startCommand(0, 1);
        return ((MeditationFragment) activity.getCurrentFragment()).getView();
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(50);
    }
}
