@file:JvmName("CallExtKt")

package io.moreless.tide2.extension

import io.moreless.tide2.extension.network.CallExtensionsKt
import io.moreless.tide2.extension.network.ResponseExtensionsKt
import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.deferred
import nl.komponents.kovenant.task
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Sends the call on OkHttp's dispatcher; the promise resolves with the response body, or rejects with the API or
 * HTTP error of an unsuccessful response, or with the failure.
 */
fun <T> Call<T>.awaitBody(): Promise<T, Exception> {
    val deferred = deferred<T, Exception>()
    enqueue(object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            try {
                deferred.resolve(ResponseExtensionsKt.getOrThrow(response))
            } catch (e: Exception) {
                deferred.reject(e)
            }
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            deferred.reject(t as? Exception ?: RuntimeException(t))
        }
    })
    return deferred.promise
}

/** As [awaitBody] for calls whose successful response has no body. */
fun <T> Call<T>.awaitNoContent(): Promise<Unit, Exception> {
    val deferred = deferred<Unit, Exception>()
    enqueue(object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            if (response.isSuccessful) {
                deferred.resolve(Unit)
            } else {
                deferred.reject(ResponseExtensionsKt.toError(response))
            }
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            deferred.reject(t as? Exception ?: RuntimeException(t))
        }
    })
    return deferred.promise
}

/** Executes the call in a Kovenant task; the promise resolves with the response body. */
fun <T> Call<T>.bodyAsync(): Promise<T, Exception> = task { CallExtensionsKt.execute2(this) }
