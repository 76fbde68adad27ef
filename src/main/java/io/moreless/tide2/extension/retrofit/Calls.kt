package io.moreless.tide2.extension.retrofit

import io.moreless.tide2.extension.network.CallExtensionsKt
import retrofit2.Call

/** The call's body; an unsuccessful response throws (see [CallExtensionsKt.execute2]). */
fun <T> Call<T>.executeOrThrow(): T = CallExtensionsKt.execute2(this)
