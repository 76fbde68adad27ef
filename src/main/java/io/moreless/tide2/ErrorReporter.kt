package io.moreless.tide2

import io.moreless.tide2.config.Logger

/**
 * Reports errors that the app recovers from (a failed activity start, a failed download) to the log, so they are
 * seen without stopping the app.
 */
class ErrorReporter private constructor() {

    fun report(throwable: Throwable) {
        Logger.e(TAG, throwable.message, throwable)
    }

    companion object {
        private const val TAG = "ErrorReporter"

        @JvmStatic
        val instance = ErrorReporter()

        @JvmStatic
        fun get(): ErrorReporter = instance
    }
}
