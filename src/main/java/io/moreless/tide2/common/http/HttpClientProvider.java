package io.moreless.tide2.common.http;

import io.moreless.tide2.common.network.OkHttpClients;

import okhttp3.OkHttpClient;

public class HttpClientProvider {

    public static final Companion companion = new Companion();

    /**
     * Builds directly from the builder, while the companion's createClient goes through
     * OkHttpClients instead.
     */
    public OkHttpClient build(OkHttpClient.Builder builder) {
        OkHttpClient build = builder.build();
        return build;
    }

    public static final class Companion {
        private Companion() {
        }

        // Builds clients through the app-wide factory (one shared connection pool).
        public final OkHttpClient createClient(OkHttpClient.Builder builder) {
            return OkHttpClients.INSTANCE.build(builder);
        }
    }
}
