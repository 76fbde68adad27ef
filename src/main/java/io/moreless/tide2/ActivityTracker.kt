/*
 * Nothing is counted until register is called, so activities started earlier are missed, and one
 * tracker should be registered once per application. isInForeground then tracks started
 * activities.
 */
package io.moreless.tide2

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** Counts the started activities of the app: while one is started, the app is in the foreground. */
class ActivityTracker : Application.ActivityLifecycleCallbacks {

    private var startedCount = 0

    /**
     * Switching screens stays in the foreground, because the next activity starts before the last
     * one stops: A starts (1), B starts (2), A stops (1).
     */
    val isInForeground: Boolean get() = startedCount > 0

    fun register(application: Application) {
        application.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityStarted(activity: Activity) {
        startedCount++
    }

    override fun onActivityStopped(activity: Activity) {
        // The guard keeps the count at zero or above when a stop arrives without a counted start,
        // as for an activity started before register.
        if (startedCount > 0) startedCount--
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
