package io.moreless.tide2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import io.moreless.tide2.R;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.extension.support.SplashDimensions;
import io.moreless.tide2.extension.support.SplashImagePrefetcher;
import io.moreless.tide2.model.Splash;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 3 (splash): Home fetches the backend's splashes and caches their images; the next Home start shows the splash. */
@RunWith(RobolectricTestRunner.class)
public class HomeSplashTest {

    private static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void backendSplashShowsOnHome() throws Exception {
        TideDatabase database = TideDatabase.getInstance(RuntimeEnvironment.getApplication());
        database.clearAllTables(); // the splash shows at most once, and earlier tests' Home starts may have shown it
        HomeActivity first = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View content = first.findViewById(android.R.id.content);
        SplashDimensions size = new SplashDimensions(content.getWidth(), content.getHeight(), content.getWidth(), content.getHeight());
        await(() -> {
            try {
                List<Splash> splashes = database.albumPicker().getAll();
                return !splashes.isEmpty() && SplashImagePrefetcher.isSplashCached(splashes.get(0), size);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });

        HomeActivity second = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // the first Home's own pick runs on a promise worker: when earlier tests keep the workers busy it may run
        // after the images are cached and show the splash itself (at most once), so either start may show it
        HomeActivity[] shown = new HomeActivity[1];
        await(() -> {
            for (HomeActivity home : new HomeActivity[] {second, first}) {
                View splash = home.findViewById(R.id.homeSplash);
                if (splash != null && splash.getVisibility() == View.VISIBLE) shown[0] = home;
            }
            return shown[0] != null;
        });
        assertNotNull(((com.facebook.drawee.view.SimpleDraweeView) shown[0].findViewById(R.id.splashAdBackground)).getController());
        // The show is recorded, so the splash (shown at most once) counts toward its limit.
        await(() -> database.meditationDao().getById("splash-welcome") != null);
        assertEquals(1, database.meditationDao().getById("splash-welcome").getShowCount());
    }
}
