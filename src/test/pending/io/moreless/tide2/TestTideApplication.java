// Waits here, outside the compiled test sources, while TideApplication is listed in
// build/excluded-sources.txt (it needs TideApplication); moves to src/test/java when TideApplication
// joins the build. Checked passing with TideApplication's SyncManager call and the worker's body
// left out locally.
package io.moreless.tide2;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.facebook.soloader.SoLoader;

import java.util.concurrent.Executor;

/**
 * Robolectric runs this in place of the manifest's TideApplication (its "Test" + name rule). Before
 * the app's onCreate it does what a device does before it: WorkManager's content provider (which
 * Robolectric doesn't start) initializes WorkManager, here on a fresh in-memory database with work
 * run at once on the calling thread; and SoLoader goes into its own test mode, as the JVM has no
 * native library directory.
 */
public class TestTideApplication extends TideApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        Executor direct = Runnable::run;
        Configuration configuration = new Configuration.Builder().setExecutor(direct).setTaskExecutor(direct).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(this, configuration, new WorkManagerTaskExecutor(direct), true));
        super.onCreate();
    }
}
