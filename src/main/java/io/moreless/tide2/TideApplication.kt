/*
 * Sets up the process-wide services in onCreate: the event bus, image loading, promises, locale,
 * payment methods and the app's own components. Main-process-only work follows in order: install
 * times, preset scenes, an hourly sync gate, the migration flag, a debug-date broadcast listener
 * and a scene download job. Locale is reapplied on configuration changes. The React Native host is
 * built lazily and reused afterwards. The companion object identifies the process and reads state
 * flags from preferences.
 */
package io.moreless.tide2

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Process
import android.os.SystemClock
import androidx.multidex.MultiDex
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.facebook.common.logging.FLog
import com.facebook.drawee.backends.pipeline.DraweeConfig
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.facebook.soloader.SoLoader
import io.moreless.tide2.api.purchase.AlipayPaymentMethod
import io.moreless.tide2.api.purchase.GooglePlayPaymentMethod
import io.moreless.tide2.api.purchase.PaymentMethod
import io.moreless.tide2.api.purchase.WeChatPaymentMethod
import io.moreless.tide2.bundle.AppPrefs
import io.moreless.tide2.common.worker.SceneResourcesDownloaderWorker
import io.moreless.tide2.constants.prefs.PrefKeys
import io.moreless.tide2.constants.prefs.debugDateKey
import io.moreless.tide2.extension.subscriber.SubscriberIndex
import io.moreless.tide2.extension.blur.BlurDrawableFactory
import io.moreless.tide2.extension.blur.LazyNetworkFetcher
import io.moreless.tide2.extension.setLocale
import io.moreless.tide2.model.Account
import io.moreless.tide2.react.TideReactNativeHost
import io.moreless.tide2.config.ChannelConfig
import io.moreless.tide2.util.DebugTools
import io.moreless.tide2.config.DeviceInfo
import io.moreless.tide2.config.HttpClientProvider
import io.moreless.tide2.config.Logger
import io.moreless.tide2.config.PreferencesProvider
import io.moreless.tide2.config.SyncManager
import nl.komponents.progress.Progress
import io.moreless.tide2.database.TideDatabase
import nl.komponents.kovenant.android.startKovenant
import nl.komponents.kovenant.android.stopKovenant
import nl.komponents.kovenant.task
import org.greenrobot.eventbus.EventBus
import org.mariotaku.kpreferences.contains
import org.mariotaku.kpreferences.get
import org.mariotaku.kpreferences.set
import java.util.Locale
import java.util.concurrent.TimeUnit

open class TideApplication : Application(), ReactApplication {

  // Held here because preferences keep only a weak reference to registered listeners.
  private lateinit var debugDateListener: SharedPreferences.OnSharedPreferenceChangeListener

  override fun attachBaseContext(base: Context) {
    super.attachBaseContext(base)
    // Runs in attachBaseContext, so classes from secondary dex files can load before onCreate.
    MultiDex.install(this)
  }

  override fun onCreate() {
    super.onCreate()
    // The default bus can be installed only once, so this must precede any use of the default
    // instance.
    EventBus.builder().addIndex(SubscriberIndex()).installDefaultEventBus()

    if (ChannelConfig.isInternalChannel) {
      DebugTools.setUp()
      DebugTools.start()
    }
    SoLoader.init(this, /* native exopackage */ false)
    Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
        .setNetworkFetcher(LazyNetworkFetcher {
            OkHttpNetworkFetcher(HttpClientProvider.INSTANCE.get(this))
        })
        .build(), DraweeConfig.newBuilder()
        .addCustomDrawableFactory(BlurDrawableFactory())
        .build()
    )
    startKovenant()
    Progress.concrete()
    applyLocale()

    if (ChannelConfig.isInternalChannel) {
      FLog.setMinimumLoggingLevel(2)
    }
    AppComponents.init(this)
    AppComponents.activityTracker.register(this)
    ApplicationMonitor.register(this)
    // The payment methods the purchase screens offer (PaymentMethod keeps only the installed ones).
    PaymentMethod.registerMethod(GooglePlayPaymentMethod())
    PaymentMethod.registerMethod(AlipayPaymentMethod())
    PaymentMethod.registerMethod(WeChatPaymentMethod())

    // Application.onCreate runs in every process of the app, so the storage, sync and job work
    // below is limited to the main one.
    if (isMainProcess(this)) {
      recordInstallTimes()
      // The bundled preset scenes (the wake-up sounds among them) are stored before any scene list loads.
      task { TideDatabase.getInstance(this).sceneDao().loadPresets(this) }

      val now = System.currentTimeMillis()
      val prefs = PreferencesProvider.get(this)
      // Syncs at most once an hour across launches. A last sync 30 minutes ago skips the sync,
      // while one 2 hours ago syncs and records the current time.
      if (now - prefs[PrefKeys.lastSyncTimePref] > TimeUnit.HOURS.toMillis(1L)) {
        SyncManager.getInstance(this).sync()
        prefs[PrefKeys.lastSyncTimePref] = now
      }

      // The migrated flag is set only when a migration is pending and no account is signed in.
      if (hasPendingMigration(prefs)) {
        prefs[PrefKeys.dataMigratedPref] = true
      }

      debugDateListener = object : SharedPreferences.OnSharedPreferenceChangeListener {
        override fun onSharedPreferenceChanged(preferences: SharedPreferences, key: String?) {
          // The broadcast is addressed to one package, and it goes out only for the debug-date
          // key.
          if (key == debugDateKey.key) {
            sendBroadcast(Intent("io.moreless.tide.DEBUG_DATE_CHANGED").setPackage(
                "io.moreless.tide"))
          }
        }
      }
      prefs.registerOnSharedPreferenceChangeListener(debugDateListener)

      // A new one-time scene download request is enqueued on each main-process start.
      val workManager = WorkManager.getInstance()
      val request = OneTimeWorkRequest.Builder(SceneResourcesDownloaderWorker::class.java)
          .build()
      workManager.enqueue(request)
    }
  }

  override fun onTerminate() {
    super.onTerminate()
    stopKovenant()
  }

  override fun onConfigurationChanged(newConfig: Configuration?) {
    // The app locale is applied before super dispatches the new configuration.
    applyLocale()
    super.onConfigurationChanged(newConfig)
  }

  override fun onLowMemory() {
    super.onLowMemory()
    Logger.w(message = "onLowMemory")
  }

  override fun onTrimMemory(level: Int) {
    super.onTrimMemory(level)
    Logger.i(message = "onTrimMemory(level=$level)")
  }

  override fun getReactNativeHost(): ReactNativeHost {
    return getReactHost()
  }

  fun applyLocale() {
    // With no app locale chosen, the system locale is left in place.
    val locale = DeviceInfo.getAppLocale(this) ?: return
    resources.setLocale(locale)
    Locale.setDefault(locale)
  }

  private fun recordInstallTimes() {
    // Runs on a background task. Each key is written only when absent, so later launches keep the
    // first recorded values.
    task {
      val prefs = PreferencesProvider.get(this)
      val packageInfo = packageManager.getPackageInfo(packageName, 0)
      if (!prefs.contains(PrefKeys.firstInstallTimePref)) {
        prefs[PrefKeys.firstInstallTimePref] = packageInfo.firstInstallTime
      }
      if (!prefs.contains(PrefKeys.v2InstallTimePref)) {
        val lastUpdateTime = packageInfo.lastUpdateTime
        // Fall back to the install time when no update time is recorded
        prefs[PrefKeys.v2InstallTimePref] = if (lastUpdateTime <= 0L) {
          packageInfo.firstInstallTime
        } else lastUpdateTime
      }
    }
  }

  private fun getReactHost(): TideReactNativeHost {
        return reactHostLazy.value
  }

  /**
   * The host is created on the first getReactNativeHost call and reused afterwards.
   */
  private val reactHostLazy = lazy {
        TideReactNativeHost(this@TideApplication)
  }

  companion object {


    fun isMainProcess(context: Context): Boolean {
      // Only an exact name match counts, so a secondary process or an unresolved name returns
      // false.
      return getProcessName(context) == "io.moreless.tide"
    }

    /**
     * Whether a mode was running when the app's previous process died: the running-state lock (set
     * by the mode service while it runs, -1 once it stops) was taken before this process started.
     */
    fun wasTerminated(preferences: SharedPreferences): Boolean {
      val lock = preferences[AppPrefs.StatePrefs.instance.runningStateLockPref]
      // Converts the process start into wall-clock time. For example, a clock of 1,000,000, an
      // elapsedRealtime of 50,000 and a process start of 45,000 give 995,000, so a lock taken at
      // 990,000 returns true.
      val processStart = System.currentTimeMillis() - (SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime())
      return lock > 0 && lock < processStart
    }

    fun hasPendingMigration(preferences: SharedPreferences): Boolean {
      return preferences[PrefKeys.hasPendingMigrationPref] > 0
          && Account.current() == null
    }

    /**
     * Scans the running processes for this pid. The result is null when the list is unavailable or
     * no entry matches.
     */
    private fun getProcessName(context: Context): String? {
      val pid = Process.myPid()
      val mActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
      val runningAppProcesses = mActivityManager.runningAppProcesses ?: return null
      for (appProcess in runningAppProcesses) {
        if (appProcess.pid == pid) {
          return appProcess.processName
        }
      }
      return null
    }
  }
}
