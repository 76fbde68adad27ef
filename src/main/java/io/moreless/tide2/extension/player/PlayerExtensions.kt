package io.moreless.tide2.extension.player

import android.content.Context
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import io.moreless.tide2.extension.auth.HeaderInterceptor

// Kotlin forms of the player helpers in PlayerExtensionsKt.

fun createHttpDataSourceFactory(context: Context, userAgent: String = HeaderInterceptor.userAgent): DefaultDataSourceFactory =
        PlayerExtensionsKt.createHttpDataSourceFactory(context, userAgent)
