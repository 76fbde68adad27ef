/*
 * Builds the app's OkHttpClient for an Application. A fresh builder gets its settings from
 * OkHttpKt.configureClient, then the interceptors from Interceptors, and OkHttpClients.build turns
 * the builder into the client. HttpClientProvider gives this singleton function to its base class.
 */
package io.moreless.tide2.config;

import android.app.Application;

import io.moreless.tide2.Interceptors;
import io.moreless.tide2.common.network.OkHttpClients;
import io.moreless.tide2.extension.OkHttpKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import okhttp3.OkHttpClient;

final class ClientFactory extends Lambda<OkHttpClient> implements Function1<Application, OkHttpClient> {
    public static final ClientFactory INSTANCE = new ClientFactory();

    ClientFactory() {
        super(1);
    }

    @Override
    public final OkHttpClient invoke(Application it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        OkHttpKt.configureClient(builder, it, false);
        Interceptors.INSTANCE.install(builder);
        return OkHttpClients.INSTANCE.build(builder);
    }
}
