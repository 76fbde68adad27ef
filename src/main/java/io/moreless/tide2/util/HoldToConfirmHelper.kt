package io.moreless.tide2.util

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View

/**
 * Hold to confirm: holding a view down for the whole duration confirms (e.g. ending a sleep); letting go earlier
 * cancels. The callback hears the progress on each frame of the hold.
 */
object HoldToConfirmHelper {

    interface Callback {
        /** Time already held (a cancelled hold winds it back) that a new hold continues from; -1 for none. */
        var startTime: Long

        /** False refuses the hold. */
        fun onHoldStart(): Boolean

        fun onHoldProgress(time: Long, duration: Long)

        fun onHoldComplete()

        fun onHoldCancel()
    }

    /** With [consume] the view keeps every touch; without, only the touches of a hold (a page's swipes go on). */
    fun attach(view: View, duration: Long, consume: Boolean, callback: Callback) {
        view.setOnTouchListener(object : View.OnTouchListener, Runnable {
            private var downTime = -1L

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> if (callback.onHoldStart()) {
                        downTime = SystemClock.uptimeMillis() - callback.startTime.coerceAtLeast(0L)
                        v.postOnAnimation(this)
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (downTime >= 0L) {
                        downTime = -1L
                        v.removeCallbacks(this)
                        callback.onHoldCancel()
                    }
                }
                return consume || downTime >= 0L
            }

            override fun run() {
                if (downTime < 0L) return
                val time = SystemClock.uptimeMillis() - downTime
                if (time >= duration) {
                    downTime = -1L
                    callback.onHoldComplete()
                } else {
                    callback.onHoldProgress(time, duration)
                    view.postOnAnimation(this)
                }
            }
        })
    }
}
