@file:JvmName("NetworkExtensions")

package io.moreless.tide2.extension.network

import retrofit2.Call
import retrofit2.Response

/** Kotlin callers write call.execute2(): the body of the executed call, or the API/HTTP error thrown. */
fun <T> Call<T>.execute2(): T = CallExtensionsKt.execute2(this)

/** Kotlin callers write response.getOrThrow(): the body, or the API/HTTP error thrown. */
fun <T> Response<T>.getOrThrow(): T = ResponseExtensionsKt.getOrThrow(this)

/** The body of a successful response; otherwise throws the response's ApiException or HttpException. */
fun <T> Response<T>.bodyOrThrow(): T = getOrThrow()
