/*
 * Forwards any exception to the app Logger under the Tide tag.
 */
package io.moreless.tide2.service

import io.moreless.tide2.config.Logger

internal object SleepErrorReporter : (Exception) -> Unit {
    override fun invoke(exception: Exception) {
        Logger.log("Tide", throwable = exception)
    }
}
