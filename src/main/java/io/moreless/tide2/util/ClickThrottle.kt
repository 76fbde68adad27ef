package io.moreless.tide2.util

import android.os.SystemClock

/** Lets one click through per interval, so a quick second tap does not open a page twice. */
object ClickThrottle {
    private const val INTERVAL_MS = 500L
    private var lastAcquired = 0L

    /** True when no click was let through within the last [INTERVAL_MS]; that click is then recorded. */
    @JvmStatic
    fun tryAcquire(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (lastAcquired != 0L && now - lastAcquired < INTERVAL_MS) return false
        lastAcquired = now
        return true
    }
}
