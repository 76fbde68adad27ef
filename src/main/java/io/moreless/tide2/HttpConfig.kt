package io.moreless.tide2

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/** Settings of the clients for third-party APIs (ApiClient2's WeChat client): the app's timeouts, without its cache or headers. */
object HttpConfig {
    fun configure(builder: OkHttpClient.Builder) {
        builder.connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
    }
}
