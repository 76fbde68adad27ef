package io.moreless.tide2.extension

import io.moreless.tide2.extension.retrofit.executeOrThrow
import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.task
import retrofit2.Call

/** Runs the call in the background; the promise holds its body, or fails with its error. */
fun <T> Call<T>.toPromise(): Promise<T, Exception> = task { executeOrThrow() }
