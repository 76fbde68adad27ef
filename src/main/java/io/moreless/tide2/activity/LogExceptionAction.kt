/*
 * Passes the exception to Logger.error as its throwable argument.
 */
package io.moreless.tide2.activity

import io.moreless.tide2.config.Logger

internal object LogExceptionAction {
    @JvmStatic
    fun logException(exception: Exception) {
        Logger.error(throwable = exception)
    }
}
