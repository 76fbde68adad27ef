package io.moreless.tide2.extension

import android.annotation.TargetApi
import android.app.Activity

/** The activity-level lock-screen calls of API 27, kept apart so older releases never load them. */
@TargetApi(27)
object ActivityWindowFlags {

    fun showOverLockScreen(activity: Activity, show: Boolean) {
        activity.setShowWhenLocked(show)
    }

    fun turnScreenOn(activity: Activity, turnOn: Boolean) {
        activity.setTurnScreenOn(turnOn)
    }
}

/** Shows the activity over the lock screen, by the activity call from API 27 and the window flag below. */
fun Activity.setShowWhenLockedCompat(show: Boolean) = ActivityKt.setShowWhenLocked(this, show)

/** Turns the screen on when the activity shows, by the activity call from API 27 and the window flag below. */
fun Activity.setTurnScreenOnCompat(turnOn: Boolean) = ActivityKt.setTurnScreenOn(this, turnOn)
