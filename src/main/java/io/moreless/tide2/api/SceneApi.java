/*
 * Retrofit calls for scenes: market listing, lookups by id, paged listing and an activity report.
 * Paths with a leading slash resolve from the host root, while the activity-report path, lacking
 * one, is appended to the base URL's path.
 */
package io.moreless.tide2.api;

import io.moreless.tide2.common.model.ActivityReport;
import io.moreless.tide2.common.model.SceneUpdateRequest;
import io.moreless.tide2.model.Scene;

import java.util.List;

import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.POST;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface SceneApi {

    @GET("/v1/market/scenes")
    Call<List<Scene>> getMarketScenes(@Query("types") String... types);

    @GET("/v1/market/scenes/{id}")
    Call<Scene> getMarketScene(@Path("id") String id);

    @GET("/v1/scenes/{id}")
    Call<io.moreless.tide2.common.model.SceneDetail> getScene(@Path("id") String id);

    @POST("/v1/scenes/get_by_ids")
    Call<List<Scene>> getScenesByIds(
            @Body SceneUpdateRequest body);

    @GET("/v1/scenes")
    Call<List<Scene>> getScenes(
            @Header("X-Request-Count") boolean xRequestCount,
            @Query("offset") int offset,
            @Query("limit") int limit);

    @GET("v1/scenes/{id}/activity_report")
    Call<ActivityReport> getSceneActivityReport(@Path("id") String sceneId);
}
