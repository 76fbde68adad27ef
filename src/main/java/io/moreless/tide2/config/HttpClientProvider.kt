package io.moreless.tide2.config

import android.content.Context
import io.moreless.tide2.common.application.ApplicationBoundFactory
import okhttp3.OkHttpClient

/**
 * Supplies the OkHttpClient that ClientFactory builds from the Application.
 */
object HttpClientProvider : ApplicationBoundFactory<OkHttpClient>(ClientFactory.INSTANCE) {
    @JvmField val instance = this

    fun getClient(context: Context): OkHttpClient = get(context)
}
