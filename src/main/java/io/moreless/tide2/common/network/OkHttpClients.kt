package io.moreless.tide2.common.network

import okhttp3.OkHttpClient

/**
 * Builds the app's clients so they all share one connection pool.
 */
object OkHttpClients {
    private val connectionPool = okhttp3.ConnectionPool()

    fun build(builder: OkHttpClient.Builder): OkHttpClient = builder.connectionPool(connectionPool).build()
}
