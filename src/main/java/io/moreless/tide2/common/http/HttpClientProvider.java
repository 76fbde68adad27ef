package io.moreless.tide2.common.http;

import io.moreless.tide2.HttpClientFactory;

import okhttp3.OkHttpClient;

public class HttpClientProvider {

    public static final Companion companion = new Companion();

    /**
     * Builds directly from the builder, while the companion's createClient goes through
     * HttpClientFactory instead.
     */
    public OkHttpClient build(OkHttpClient.Builder builder) {
        OkHttpClient build = builder.build();
        return build;
    }

    public static final class Companion {
        private Companion() {
        }

        // Builds clients through the app-wide factory.
        public final OkHttpClient createClient(OkHttpClient.Builder builder) {
            return HttpClientFactory.instance.create(builder);
        }
    }
}
