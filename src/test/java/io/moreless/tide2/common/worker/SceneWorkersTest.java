/*
 * Signs up through LoginActivity, stores one scene whose cover URL points at the test API base,
 * then runs two steps in order. First, a user refresh whose follow-up work writes the backend's
 * newer timestamp onto the stored scene and marks it outdated. Second, a
 * SceneResourcesDownloaderWorker run that downloads the scene's background file. Each step's
 * result is read only after the main looper has been idled. The cover file's name depends on the
 * device's real screen size through ImageSources.buildDefaultUri.
 */
package io.moreless.tide2.common.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Point;
import android.os.Looper;
import android.view.WindowManager;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import io.moreless.tide2.activity.LoginActivity;
import io.moreless.tide2.activity.LoginActivityTest;
import io.moreless.tide2.config.SceneFileManager;
import io.moreless.tide2.config.SessionManager;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.database.dao.SceneDao;
import io.moreless.tide2.extension.support.ImageSources;
import io.moreless.tide2.model.Scene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 22: the metadata updater that SessionManager.refreshUser enqueues marks a stored scene outdated
 * by the backend's newer timestamp, and the cover worker the app enqueues at launch fetches a missing cover for the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneWorkersTest {

    @Test
    public void updaterStoresTimestampsAndCoverWorkerFetchesMissingCover() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The signup leaves the app with a logged-in user before refreshUser is called below.
        LoginActivityTest.signUp(login, "workers@example.org");
        Context context = login.getApplicationContext();
        SceneDao sceneDao = TideDatabase.getInstance(context).sceneDao();
        Scene stale = new Scene("scene-rain", new io.moreless.tide2.model.TextValue.StaticText("Rain"));
        stale.setTypes(java.util.Collections.singletonList("relax"));
        // The cover lives at media/scene-cover.png under the API base, so the worker's download
        // goes to the test server.
        stale.setCoverUrl(System.getProperty(io.moreless.tide2.stub.backend.BackendServer.API_BASE_PROPERTY) + "media/scene-cover.png");
        sceneDao.insert(stale);

        SessionManager.getInstance(context).refreshUser();
        // The database is read only after the main looper is drained, so work posted there has
        // run.
        shadowOf(Looper.getMainLooper()).idle();
        // The expected value is the timestamp the backend reports for this scene; isOutdated is
        // checked only after it has been stored.
        assertEquals(1546300800L, sceneDao.getById("scene-rain").getNewUpdatedAt());
        assertTrue(sceneDao.getById("scene-rain").isOutdated());

        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(size);
        String cover = ImageSources.buildDefaultUri(stale, size.x, size.y).toString();
        SceneFileManager.Companion.get(context).getSceneBackgroundFile("scene-rain", cover).delete(); // files outlive a test: an earlier download may have left it
        assertFalse(SceneFileManager.Companion.get(context).getSceneBackgroundFile("scene-rain", cover).exists());
        // The no-argument getInstance needs WorkManager to be initialized in this process already,
        // or it throws.
        WorkManager.getInstance().enqueue(new OneTimeWorkRequest.Builder(SceneResourcesDownloaderWorker.class).build());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SceneFileManager.Companion.get(context).getSceneBackgroundFile("scene-rain", cover).exists());
    }
}
