@file:JvmName("PromiseExtensions")

package io.moreless.tide2.extension

import nl.komponents.kovenant.Deferred

/** Resolves the deferred unless it is already settled (an SDK callback may fire more than once). */
fun <V, E> Deferred<V, E>.tryResolve(value: V) {
    if (!promise.isDone()) resolve(value)
}

fun <E> Deferred<Unit, E>.tryResolveUnit() = tryResolve(Unit)

/** Rejects the deferred unless it is already settled. */
fun <V, E> Deferred<V, E>.tryReject(error: E) {
    if (!promise.isDone()) reject(error)
}
