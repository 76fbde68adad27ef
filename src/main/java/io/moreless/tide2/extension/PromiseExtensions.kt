@file:JvmName("PromiseExtensions")

package io.moreless.tide2.extension

import android.util.Log
import nl.komponents.kovenant.Deferred
import nl.komponents.kovenant.Promise

/** Resolves the deferred unless it is already settled (an SDK callback may fire more than once). */
fun <V, E> Deferred<V, E>.tryResolve(value: V) {
    if (!promise.isDone()) resolve(value)
}

fun <E> Deferred<Unit, E>.tryResolveUnit() = tryResolve(Unit)

/** Rejects the deferred unless it is already settled. */
fun <V, E> Deferred<V, E>.tryReject(error: E) {
    if (!promise.isDone()) reject(error)
}

/** Logs the promise's failure, if it fails, so a background task that nobody waits on does not fail silently. */
fun <V, E> Promise<V, E>.reportFailures(): Promise<V, E> = fail { Log.w("PromiseExtensions", "Promise failed: $it", it as? Throwable) }
