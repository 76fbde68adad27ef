/*
 * Lets property animators drive a ProgressBar's progress as an int, e.g. an ObjectAnimator.ofInt
 * animating it.
 */
package io.moreless.tide2.extension

import android.util.Property
import android.widget.ProgressBar

/** Properties of a ProgressBar for property animators. */
object ProgressBarProperties {
    val Progress: Property<ProgressBar, Int> = object : Property<ProgressBar, Int>(Int::class.java, "progress") {
        override fun get(bar: ProgressBar): Int = bar.progress

        override fun set(bar: ProgressBar, value: Int) {
            // ProgressBar clamps the value to its own range, so animating past max just holds at
            // max.
            bar.progress = value
        }
    }
}
