/*
 * One GET for announcements; each argument becomes a query parameter, and Retrofit leaves out any
 * String argument passed as null.
 */
package io.moreless.tide2.api;

import io.moreless.tide2.model.Announcement;

import java.util.List;

import retrofit2.http.Query;
import retrofit2.Call;
import retrofit2.http.GET;

public interface NewsApi {
    @GET("v1/news")
    Call<List<Announcement>> getNews(
            @Query("recent_days") int recentDays,
            @Query("android_channel") String androidChannel,
            @Query("android_version") String androidVersion,
            @Query("region") String region
    );
}
