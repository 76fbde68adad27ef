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
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;

import io.moreless.tide2.R;
import io.moreless.tide2.activity.HomeActivity;
import io.moreless.tide2.activity.LoginActivity;
import io.moreless.tide2.activity.LoginActivityTest;
import io.moreless.tide2.activity.RelaxActivity;
import io.moreless.tide2.common.album.AlbumProgress;
import io.moreless.tide2.common.model.meditation.MeditationMetadata;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.database.dao.RecentAlbumDao;
import io.moreless.tide2.extension.FragmentNavKt;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Job 20: from Home's relax entry the player page opens an album as the relax page does: a non-member's
 * members-only section stays locked (its download is refused); a free section downloads, plays to its end and
 * its progress (100) and record are saved, and the report opens.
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
        ActivityController<RelaxActivity> controller = Robolectric.buildActivity(RelaxActivity.class, entry);
        // The relax page (RelaxFragment) is not in the build yet: an empty page stands in for it.
        controller.get().getSupportFragmentManager().setFragmentFactory(new FragmentFactory() {
            @Override
            public Fragment instantiate(ClassLoader classLoader, String className) {
                return className.endsWith(".RelaxFragment") ? new Fragment() : super.instantiate(classLoader, className);
            }
        });
        RelaxActivity activity = controller.setup().get();
        try {
            TextView hint = open(activity, "album-sleep").findViewById(R.id.meditationWaitHint);
            String refused = app.getString(R.string.label_meditation_download_error_hint);
            for (int i = 0; i < 100 && !refused.contentEquals(hint.getText()); i++) {
                idle();
            }
            assertEquals(refused, hint.getText().toString());

            activity.popBackStack();
            View page = open(activity, "album-breathe");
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
            for (int i = 0; i < 100 && (progress == null || dao.count() == records); i++) {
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

    /** Opens the player on an album as RelaxFragment.openMeditation does, and runs the download it starts. */
    private static View open(RelaxActivity activity, String albumId) throws InterruptedException {
        FragmentNavKt.pushFragmentOfClass(activity.getCurrentFragment(), MeditationFragment.class, "tide.relax.meditation",
                MeditationFragment.Companion.createArguments(new MeditationMetadata(albumId, null), null, null), null);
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
