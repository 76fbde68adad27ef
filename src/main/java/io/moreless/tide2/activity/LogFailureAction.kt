/*
 * Hands the exception to Logger.error as its throwable argument.
 */
package io.moreless.tide2.activity

import io.moreless.tide2.config.Logger

internal object LogFailureAction {
    @JvmStatic
    fun logError(exception: Exception) {
        Logger.error(throwable = exception)
    }
}
