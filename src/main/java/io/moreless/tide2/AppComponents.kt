package io.moreless.tide2

import android.app.Application
import io.moreless.tide2.umeng.UmengInitializer

/**
 * App-wide components, set up once from TideApplication.onCreate: the application itself, the
 * activity tracker and the analytics and push initializer (Umeng's).
 */
object AppComponents {

    lateinit var application: Application
        private set

    val activityTracker = ActivityTracker()

    var initializer: AppInitializer = UmengInitializer()

    fun init(application: Application) {
        this.application = application
        initializer.init(application)
    }
}
