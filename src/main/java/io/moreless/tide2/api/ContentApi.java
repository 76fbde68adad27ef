package io.moreless.tide2.api;

import io.moreless.tide2.common.model.meditation.DailyRecommendation;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Relax screen content: the day's meditation recommendations for a BCP 47 language tag (e.g. "zh-Hans"). The caller
 * keeps the first one that is available on the device.
 */
public interface ContentApi {

    @GET("v1/meditation/daily_recommendations")
    Call<List<DailyRecommendation>> getDailyRecommendations(@Query("language") String languageTag);
}
