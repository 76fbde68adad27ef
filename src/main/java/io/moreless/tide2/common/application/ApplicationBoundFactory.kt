/*
 * Wraps a creator so it always receives the application context, whatever Context the caller
 * passes, and exposes the result through the inherited get(context), which every accessor here
 * delegates to.
 */
package io.moreless.tide2.common.application

import android.app.Application
import android.content.Context

open class ApplicationBoundFactory<T>(
    creator: (context: Application) -> T
) : SynchronizedLazy<T, Context>(
    { context -> creator.invoke(context.applicationContext as Application) }
) {
    // The names callers use for get(context).
    fun getInstance(context: Context): T = get(context)

    fun obtain(context: Context): T = get(context)

    fun forContext(context: Context): T = get(context)

    fun getDatabase(context: Context): T = get(context)

    fun fromContext(context: Context): T = get(context)

    fun getApplication(context: Context): T = get(context)
}
