package io.moreless.tide2.constant

/** Animation lengths shared by the mode screens, in ms. */
object Durations {

    /** The sleep screen's shade over the daily picture. */
    object Shade {
        const val fadeInDelay = 1000L
        const val fadeInDuration = 3000L
        const val fadeOutDuration = 1000L
    }
}
