/*
 * Exposes the app's OkHttpClient through ApplicationBoundFactory, which is given ClientFactory as
 * the function that makes the client; getClient only forwards to the inherited get.
 */
package io.moreless.tide2.config;

import android.content.Context;

import io.moreless.tide2.common.application.ApplicationBoundFactory;

import kotlin.jvm.functions.Function1;

import okhttp3.OkHttpClient;

public final class HttpClientProvider extends ApplicationBoundFactory<OkHttpClient> {
    public static final HttpClientProvider INSTANCE = new HttpClientProvider();
    /**
     * The same object as INSTANCE, under a second name.
     */
    public static final HttpClientProvider instance = INSTANCE;

    private HttpClientProvider() {
        super((Function1) ClientFactory.INSTANCE);
    }

    public OkHttpClient getClient(Context context) {
        return get(context);
    }
}
