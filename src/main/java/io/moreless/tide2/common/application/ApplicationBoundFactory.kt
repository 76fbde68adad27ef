package io.moreless.tide2.common.application

import android.app.Application
import android.content.Context

/**
 * The creator always receives the application context, whatever Context is passed in.
 */
open class ApplicationBoundFactory<out T>(
    creator: (context: Application) -> T
) : SynchronizedLazy<T, Context>(
    creator = { context -> creator.invoke(context.applicationContext as Application) }
)
