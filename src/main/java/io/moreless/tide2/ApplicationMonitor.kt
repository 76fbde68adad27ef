/*
 * Once registered on an Application, it logs each activity's creation and destruction under the
 * tag "ApplicationMonitor". Entries name the activity's runtime class. The object is a single
 * shared callback, so one register call per application is enough.
 */
package io.moreless.tide2

import android.app.Activity
import android.app.Application
import android.os.Bundle
import io.moreless.tide2.config.Logger

/** Writes the app's activity lifecycle to the app log, as a trail for crash and memory reports. */
object ApplicationMonitor : Application.ActivityLifecycleCallbacks {

    fun register(application: Application) {
        application.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // simpleName is the runtime class, so subclasses log their own names. An anonymous
        // activity class has an empty simple name.
        Logger.i(tag = "ApplicationMonitor", message = "created ${activity.javaClass.simpleName}")
    }

    override fun onActivityDestroyed(activity: Activity) {
        Logger.i(tag = "ApplicationMonitor", message = "destroyed ${activity.javaClass.simpleName}")
    }

    /**
     * The start, resume, pause, stop and save callbacks log nothing, so the trail holds only
     * creations and destructions.
     */
    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
