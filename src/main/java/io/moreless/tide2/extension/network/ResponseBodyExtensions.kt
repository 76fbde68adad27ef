package io.moreless.tide2.extension.network

import retrofit2.Response

/** The body of a successful response; otherwise throws the response's ApiException or HttpException. */
fun <T> Response<T>.bodyOrThrow(): T = ResponseExtensionsKt.getOrThrow(this)
