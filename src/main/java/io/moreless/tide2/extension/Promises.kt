package io.moreless.tide2.extension

import io.moreless.tide2.extension.retrofit.executeOrThrow
import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.deferred
import nl.komponents.kovenant.task
import retrofit2.Call
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicBoolean

/** Runs the call in the background; the promise holds its body, or fails with its error. */
fun <T> Call<T>.toPromise(): Promise<T, Exception> = task { executeOrThrow() }

private val timeouts = Executors.newSingleThreadScheduledExecutor { Thread(it, "promise-timeout").apply { isDaemon = true } }

/** Settles as this promise does, or fails with a TimeoutException when it has not settled within [time]. */
fun <V> Promise<V, Exception>.withTimeout(time: Long, unit: TimeUnit): Promise<V, Exception> {
    val deferred = deferred<V, Exception>()
    val settled = AtomicBoolean()
    val timeout = timeouts.schedule({ if (settled.compareAndSet(false, true)) deferred.reject(TimeoutException()) }, time, unit)
    success { if (settled.compareAndSet(false, true)) { timeout.cancel(false); deferred.resolve(it) } }
    fail { if (settled.compareAndSet(false, true)) { timeout.cancel(false); deferred.reject(it) } }
    return deferred.promise
}
