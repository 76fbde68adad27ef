package io.moreless.tide2.extension

import android.animation.Animator
import android.app.Activity
import android.content.SharedPreferences
import android.graphics.Point
import android.view.View
import io.moreless.tide2.R
import java.util.Date

/** The animator last started on this view (kept in a view tag), so a new one can cancel it. */
fun View.getCurrentAnimator(): Animator? = getTag(R.id.tagCurrentAnimator) as? Animator

fun View.setCurrentAnimator(animator: Animator?) {
    setTag(R.id.tagCurrentAnimator, animator)
}

/** Kotlin form of ActivityKt.getWindowSize. */
fun Activity.getActivityWindowSize(): Point = ActivityKt.getWindowSize(this)!!

/** The day whose picture the mode screens show (the debug date when one is set, else today). */
fun SharedPreferences.getDailyPicRequest(): Date = DateExtensionsKt.readDateFromPreferences(this)

/** Runs [action] on this view after [delay], on the view's thread (View.postDelayed). */
fun <T : View> T.postDelayedAction(delay: Long, unit: java.util.concurrent.TimeUnit, action: (T) -> Unit) {
    postDelayed({ action(this) }, unit.toMillis(delay))
}

/** Runs [action] on this view after [delay]; the returned runnable cancels it through [cancelDeferred]. */
fun <T : View> T.runDelayed(delay: Long, unit: java.util.concurrent.TimeUnit, action: (T) -> Unit): Runnable =
        Runnable { action(this) }.also { postDelayed(it, unit.toMillis(delay)) }

/** Drops a run of [runDelayed] that is still pending. */
fun View.cancelDeferred(runnable: Runnable?) {
    if (runnable != null) removeCallbacks(runnable)
}
