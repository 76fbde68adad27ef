/*
 * Runs under the manifest's application, since no @Config names another, so the app's startup runs
 * before the test. The test then reads what startup left behind: WorkManager work tagged with the
 * scene downloader worker's class name, and preference keys for the last sync time and the two
 * install times. The install times are written off the main thread, so those keys are polled until
 * they appear.
 */
package io.moreless.tide2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import io.moreless.tide2.common.worker.SceneResourcesDownloaderWorker;
import io.moreless.tide2.config.PreferencesProvider;
import io.moreless.tide2.constants.prefs.PrefKeys;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 1: the application's start (TideApplication.onCreate, run by Robolectric as the manifest's
 * application) enqueues the scene cover download, records the install times and the sync time.
 */
@RunWith(RobolectricTestRunner.class)
public class TideApplicationTest {

    @Test
    public void startEnqueuesSceneDownloadAndRecordsInstallTimes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // instanceof also accepts a subclass that Robolectric runs in place of TideApplication.
        assertTrue(app instanceof TideApplication);

        // Work is tagged with the worker's class name, and get() blocks until the query's future
        // completes.
        List<WorkInfo> works = WorkManager.getInstance(app)
                .getWorkInfosByTag(SceneResourcesDownloaderWorker.class.getName()).get();
        // Exactly one entry, so a startup that enqueued the download twice would fail here.
        assertEquals(1, works.size());

        SharedPreferences prefs = PreferencesProvider.INSTANCE.get(app);
        // -1 is returned when the key is missing, so any positive value shows that startup wrote
        // the time.
        assertTrue(prefs.getLong(PrefKeys.INSTANCE.getLastSyncTimePref().getKey(), -1) > 0);
        // the install times are written by a Kovenant task
        String firstInstall = PrefKeys.INSTANCE.getFirstInstallTimePref().getKey();
        String v2Install = PrefKeys.INSTANCE.getV2InstallTimePref().getKey();
        // Polls at most 500 × 20 ms, about 10 s, and stops as soon as both keys are present.
        for (int i = 0; i < 500 && !(prefs.contains(firstInstall) && prefs.contains(v2Install)); i++) {
            Thread.sleep(20);
        }
        assertTrue(prefs.contains(firstInstall));
        assertTrue(prefs.contains(v2Install));
    }
}
