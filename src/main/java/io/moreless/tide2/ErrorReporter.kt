package io.moreless.tide2

import io.moreless.tide2.config.Logger

/** Reports errors that the app handles but wants on record: they go to the log as errors. */
class ErrorReporter private constructor() {

    fun report(error: Throwable) {
        Logger.error(message = "Reported error", throwable = error)
    }

    companion object {
        @JvmStatic
        val instance = ErrorReporter()

        @JvmStatic
        fun get() = instance
    }
}
