/*
 * Logs any exception at warning level under the Tide tag.
 */
package io.moreless.tide2.service

import android.util.Log

internal object ExceptionLogger : (Exception) -> Unit {
    override fun invoke(exception: Exception) {
        Log.w("Tide", exception)
    }
}
