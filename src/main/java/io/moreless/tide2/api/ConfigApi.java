/*
 * Retrofit service for static JSON files: allowed-app suggestions, member landing data and update
 * alerts. Factory.create2 builds a fresh Retrofit on each call with the shared client and Moshi
 * converter. In promo mode it appends "debug/" to the base URL, so the same relative paths fetch
 * files from that subfolder.
 */
package io.moreless.tide2.api;

import android.content.Context;

import io.moreless.tide2.config.ChannelConfig;
import io.moreless.tide2.config.HttpClientProvider;
import io.moreless.tide2.config.MoshiHolder;
import io.moreless.tide2.model.AllowedAppsSuggestions;
import io.moreless.tide2.model.UpdateAlert;
import io.moreless.tide2.api.member.MemberLandingData;

import java.util.List;

import retrofit2.http.Path;
import kotlin.jvm.internal.Intrinsics;
import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;
import retrofit2.http.GET;

/**
 * Fetches static JSON from the pics host and is built outside ApiClient, so it gets no
 * CookieInterceptor and no Path converter.
 */
public interface ConfigApi {
    Factory FACTORY = Factory.INSTANCE;

    @GET("config/android/allowed_apps_suggestions.json")
    Call<AllowedAppsSuggestions> getDefaultAllowedApps();

    /**
     * Retrofit URL-encodes the locale into the file name, so "zh-Hans" requests
     * allowed_apps_suggestions_zh-Hans.json.
     */
    @GET("config/android/allowed_apps_suggestions_{bcp47}.json")
    Call<AllowedAppsSuggestions> getAllowedAppsSuggestionsForLocale(@Path("bcp47") String locale);

    @GET("config/member_landing_data.json")
    Call<MemberLandingData> getMemberLandingData();

    /**
     * Moshi parses a top-level JSON array into the List.
     */
    @GET("config/android/update_alerts.json")
    Call<List<UpdateAlert>> getUpdateAlerts();

    final class Factory {
        public static final Factory INSTANCE = new Factory();

        private Factory() {
        }

        public final ConfigApi create2(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Retrofit.Builder builder = new Retrofit.Builder()
                    .addConverterFactory((Converter.Factory) MoshiConverterFactory.create(MoshiHolder.INSTANCE.getMoshi()))
                    .client(HttpClientProvider.instance.getClient(context));
            if (ChannelConfig.instance.isPromoEnabled(context)) {
                // The extra segment takes effect only because every path here is relative; a path
                // with a leading slash would resolve from the host root and skip "debug/".
                builder.baseUrl(System.getProperty("tide.pics.base", "https://pics.service.example/") + "debug/");
            } else {
                builder.baseUrl(System.getProperty("tide.pics.base", "https://pics.service.example/"));
            }
            Object api = builder
                    .build()
                    .create(ConfigApi.class);
            Intrinsics.checkExpressionValueIsNotNull(api, "builder.build().create(S\u2026ticResources::class.java)");
            return (ConfigApi) api;
        }
    }
}
