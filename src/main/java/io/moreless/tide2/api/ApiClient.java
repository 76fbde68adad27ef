/*
 * Builds Retrofit service proxies that share one OkHttpClient and one Moshi converter setup. The
 * constructor prepares a production and a dev Retrofit, and each create call chooses between them
 * at that moment through currentRetrofit, so a service made earlier keeps the host chosen then.
 * create reads the session cookie and goes through createWithAuth, which derives a fresh client
 * carrying a CookieInterceptor; createForCurrentEnv skips the cookie.
 */
package io.moreless.tide2.api;

import android.content.Context;

import io.moreless.tide2.common.application.ApplicationBoundFactory;
import io.moreless.tide2.config.ChannelConfig;
import io.moreless.tide2.config.HttpClientProvider;
import io.moreless.tide2.config.MoshiHolder;
import io.moreless.tide2.config.SessionManager;
import io.moreless.tide2.extension.auth.CookieInterceptor;
import io.moreless.tide2.extension.network.converter.ResponseBodyValidator;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import kotlin.Unit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

public final class ApiClient {

    /**
     * Claims only Unit results and passes them to ResponseBodyValidator, while every other
     * type falls through to super. It is registered ahead of Moshi, so it is asked first.
     */
    private static final class ResponseBodyConverterFactory extends Converter.Factory {
        public static final ResponseBodyConverterFactory INSTANCE = new ResponseBodyConverterFactory();

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            Intrinsics.checkParameterIsNotNull(type, "type");
            Intrinsics.checkParameterIsNotNull(annotations, "annotations");
            Intrinsics.checkParameterIsNotNull(retrofit, "retrofit");
            if (type == Unit.class) {
                return (Converter) ResponseBodyValidator.INSTANCE;
            }
            // The base Converter.Factory returns null here, which tells Retrofit to try the next
            // registered factory, Moshi.
            return super.responseBodyConverter(type, annotations, retrofit);
        }
    }

    /**
     * Hands ApplicationBoundFactory a function that turns a Context into a new ApiClient; when
     * that function runs is decided by the base class.
     */
    public static final class SingletonHolder extends ApplicationBoundFactory<ApiClient> {
        private SingletonHolder() {
            super(new Function1<Context, ApiClient>() {

                @Override
                public ApiClient invoke(Context context) {
                    Intrinsics.checkParameterIsNotNull(context, "p1");
                    return new ApiClient(context);
                }
            });
        }
    }

    private final OkHttpClient client;
    private final Retrofit devRetrofit;
    private final Context context;
    private final Retrofit retrofit;
    public static final SingletonHolder FACTORY = new SingletonHolder();

    // Kotlin callers write ApiClient.get(context).
    public static ApiClient get(Context context) {
        return FACTORY.get(context);
    }

    private ApiClient(Context context) {
        this.context = context;
        // Fetched once per ApiClient; createWithAuth derives per-service clients from it with
        // newBuilder, which shares its connection pool and dispatcher.
        client = HttpClientProvider.instance.getClient(this.context);
        retrofit = new Retrofit.Builder()
                .addConverterFactory((Converter.Factory) ResponseBodyConverterFactory.INSTANCE)
                .addConverterFactory((Converter.Factory) MoshiConverterFactory.create(MoshiHolder.INSTANCE.getMoshi()))
                .client(client)
                .baseUrl(System.getProperty("tide.api.base", "https://api.service.example/"))
                .build();
        // newBuilder keeps the converter factories and client and changes only the base URL; both
        // URLs read the same property key, so when it is set both instances use that one host.
        devRetrofit = retrofit.newBuilder().baseUrl(System.getProperty("tide.api.base", "https://dapi.service.example/")).build();
    }

    // Picks the dev endpoint when the channel config enables it.
    private Retrofit currentRetrofit() {
        Retrofit baseRetrofit;
        String name;
        if (ChannelConfig.instance.isPromoEnabled(context)) {
            baseRetrofit = devRetrofit;
            name = "baseDevRetrofit";
        } else {
            baseRetrofit = retrofit;
            name = "baseRetrofit";
        }
        Intrinsics.checkExpressionValueIsNotNull(baseRetrofit, name);
        return baseRetrofit;
    }

    public final <T> T create(Class<T> cls) {
        Intrinsics.checkParameterIsNotNull(cls, "service");
        // The cookie is read here, at creation, and the string handed to CookieInterceptor is that
        // snapshot.
        return createWithAuth(cls, SessionManager.Companion.getInstance(context).getCookie());
    }

    public final <T> T createForCurrentEnv(Class<T> cls) {
        Intrinsics.checkParameterIsNotNull(cls, "service");
        // Returns a service with no CookieInterceptor, for calls made without the session cookie.
        return currentRetrofit().create(cls);
    }

    public final <T> T createWithAuth(Class<T> cls, String str) {
        Intrinsics.checkParameterIsNotNull(cls, "service");
        // Each call builds a new client and Retrofit; the added interceptor runs after any
        // interceptors already on the base client.
        OkHttpClient client = this.client.newBuilder()
                .addInterceptor(new CookieInterceptor(str))
                .build();
        return currentRetrofit().newBuilder()
                .client(client)
                .build()
                .create(cls);
    }
}
