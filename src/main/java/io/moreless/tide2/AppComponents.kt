package io.moreless.tide2

import android.app.Application
import io.moreless.tide2.umeng.NoopInitializer

/**
 * App-wide components, set up once from TideApplication.onCreate: the application itself, the
 * activity tracker and the analytics initializer (Umeng's SDK can't be had here, so the no-op one).
 */
object AppComponents {

    lateinit var application: Application
        private set

    val activityTracker = ActivityTracker()

    var initializer: AppInitializer = NoopInitializer()

    fun init(application: Application) {
        this.application = application
        initializer.init(application)
    }
}
