/*
 * Builds one shared Retrofit instance when the class loads and hands out service proxies from it.
 * Every service it creates uses the same Moshi converter, the same OkHttp client and the same
 * fixed base URL.
 */
package io.moreless.tide2.api;

import io.moreless.tide2.HttpConfig;
import io.moreless.tide2.config.MoshiHolder;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

public final class ApiClient2 {
    public static final ApiClient2 INSTANCE = new ApiClient2();
    private static final Retrofit retrofit;

    private ApiClient2() {}

    static {
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .addConverterFactory(MoshiConverterFactory.create(MoshiHolder.INSTANCE.getMoshi()));
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        HttpConfig configurer = HttpConfig.INSTANCE;
        // HttpConfig changes the builder before build() is called, so its settings go into the
        // single client that all services share.
        configurer.configure(builder);
        retrofit = retrofitBuilder.client(builder.build()).baseUrl("https://api.weixin.qq.com/").build();
    }

    public final <T> T createService(Class<T> service) {
        return retrofit.create(service);
    }
}
