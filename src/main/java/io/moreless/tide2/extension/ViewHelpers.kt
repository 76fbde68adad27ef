package io.moreless.tide2.extension

import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View

/** Kotlin form of ThreadCheckKt.assertMainThread. */
fun assertMainThread() = ThreadCheckKt.assertMainThread()

/** Kotlin form of DimensionKt.dpToPx. */
fun DisplayMetrics.dpToPx(dp: Float): Float = DimensionKt.dpToPx(this, dp)

/** True when the event's screen position falls inside the view's bounds on screen. */
fun View.isTouchInside(ev: MotionEvent): Boolean {
    val location = IntArray(2)
    getLocationOnScreen(location)
    val x = ev.rawX
    val y = ev.rawY
    return x >= location[0] && x < location[0] + width && y >= location[1] && y < location[1] + height
}

fun android.content.Context.dpToPx(dp: Float): Float = DimensionKt.dpToPx(this, dp)
