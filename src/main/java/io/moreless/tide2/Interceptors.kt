package io.moreless.tide2

import okhttp3.OkHttpClient

/**
 * The build-variant hook for interceptors every client gets (network inspection in debug variants).
 * This variant adds none: the session cookie is added per service by ApiClient, and signing needs an
 * app key that this tree doesn't carry.
 */
object Interceptors {
    fun install(builder: OkHttpClient.Builder): OkHttpClient.Builder = builder
}
