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
    /** The creators of the process-wide values that each test builds again, as they drop them once built. */
    private static final java.util.Map<Object, Object> creators = new java.util.HashMap<>();

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        // The app's hosts point at the backend stand-in before anything builds a client against them.
        io.moreless.tide2.stub.backend.BackendServer.start();
        // Robolectric keeps statics between tests, while the app's start installs EventBus's default once per process.
        try {
            java.lang.reflect.Field defaultInstance = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            defaultInstance.setAccessible(true);
            defaultInstance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // FileProvider keeps each authority's roots in a static cache, while every test has its own data directory.
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
        setUpWorkManager(this);
        // BatteryWhitelist is picked once per process, by the settings screens that resolve then: each test picks again.
        buildAgain(io.moreless.tide2.config.BatteryWhitelist.Companion);
        // SyncManager too is built once per process: a sync still running when an earlier test ended never hears its
        // end (Robolectric drops the main looper's pending work), so that sync would count as running for good.
        buildAgain(io.moreless.tide2.config.SyncManager.Companion);
        // The app's preferences holder keeps the first test's preferences likewise: it is bound to this test's default
        // preferences, the ones preference screens use, as on a device.
        org.robolectric.util.ReflectionHelpers.setField(io.moreless.tide2.config.SharedPreferencesHolder.INSTANCE, "value",
                androidx.preference.PreferenceManager.getDefaultSharedPreferences(this));
        super.onCreate();
        // The JVM has no Fresco native memory: the pipeline is set up as the app's start does, with downloads held in
        // Java buffers (BUFFER_MEMORY chunks) instead of native ones.
        com.facebook.drawee.backends.pipeline.Fresco.shutDown();
        com.facebook.drawee.backends.pipeline.Fresco.initialize(this, com.facebook.imagepipeline.core.ImagePipelineConfig.newBuilder(this)
                .setNetworkFetcher(new com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher(io.moreless.tide2.config.HttpClientProvider.INSTANCE.get(this)))
                .setMemoryChunkType(com.facebook.imagepipeline.core.MemoryChunkType.BUFFER_MEMORY).build(),
                com.facebook.drawee.backends.pipeline.DraweeConfig.newBuilder().addCustomDrawableFactory(new io.moreless.tide2.extension.blur.BlurDrawableFactory()).build());
    }

    /** The app-wide value [lazy] holds is built again, for this test's application, on its next get. */
    private static void buildAgain(io.moreless.tide2.common.application.SynchronizedLazy<?, ?> lazy) {
        Object creator = org.robolectric.util.ReflectionHelpers.getField(lazy, "initializer");
        if (creator != null) creators.put(lazy, creator);
        org.robolectric.util.ReflectionHelpers.setField(lazy, "value", null);
        org.robolectric.util.ReflectionHelpers.setField(lazy, "initializer", creators.get(lazy));
    }

    /** WorkManager on a fresh in-memory database, its work run at once on the calling thread. */
    public static void setUpWorkManager(android.content.Context context) {
        Executor direct = Runnable::run;
        Configuration configuration = new Configuration.Builder().setExecutor(direct).setTaskExecutor(direct).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, configuration, new WorkManagerTaskExecutor(direct), true));
    }
}
