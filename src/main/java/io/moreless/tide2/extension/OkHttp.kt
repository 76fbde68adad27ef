@file:JvmName("OkHttpKt")

package io.moreless.tide2.extension

import android.content.Context
import android.net.Uri
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Timeouts shared by every client of the app; with [useCache] responses are also kept in an HTTP
 * cache under the app's cache directory.
 */
fun OkHttpClient.Builder.configureClient(context: Context, useCache: Boolean): OkHttpClient.Builder {
    connectTimeout(15, TimeUnit.SECONDS)
    readTimeout(30, TimeUnit.SECONDS)
    writeTimeout(30, TimeUnit.SECONDS)
    if (useCache) {
        cache(Cache(File(context.cacheDir, "http"), 10L * 1024 * 1024))
    }
    return this
}

/**
 * Header values must be ASCII; device names and the like may not be, so the value is URL-encoded.
 */
fun Request.Builder.addEncodedHeader(name: String, value: String): Request.Builder =
    addHeader(name, Uri.encode(value, " ;/()._-+"))
