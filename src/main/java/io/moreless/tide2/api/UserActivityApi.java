/*
 * Retrofit calls that sync a user's activity: purchased scene ids, meditation records and album
 * progress, sleep, focus and breath records, activity status and per-scene resource URLs.
 * Downloads page by offset and limit from a timestamp, and uploads post JSON. Every path starts
 * with a slash, so each resolves from the host root whatever path the base URL holds.
 */
package io.moreless.tide2.api;

import io.moreless.tide2.common.album.AlbumProgress;
import io.moreless.tide2.common.album.SectionProgressUpdate;
import io.moreless.tide2.model.BreathRecord;
import io.moreless.tide2.model.FocusRecord;
import io.moreless.tide2.model.IntStatus;
import io.moreless.tide2.model.RecordsUploadPayload;
import io.moreless.tide2.model.SceneMediaGroup;
import io.moreless.tide2.model.SleepRecord;
import io.moreless.tide2.model.meditation.MeditationRecord;

import java.util.List;

import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.POST;
import retrofit2.http.PUT;

import okhttp3.ResponseBody;
import kotlin.Unit;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface UserActivityApi {

    @GET("/v1/users/self/purchased_scenes/ids")
    Call<List<String>> getPurchasedSceneIds();

    /**
     * One call returns one page; reading further takes a new call with a larger offset.
     */
    @GET("/v1/users/self/meditation/records")
    Call<List<MeditationRecord>> getMeditationRecords(
            @Query("updated_at") long updatedAt,
            @Query("offset") int offset,
            @Query("limit") int limit);

    /**
     * The fixed Content-Type header replaces the body type the converter would set on the request.
     */
    @Headers("Content-Type: application/json")
    @POST("/v1/users/self/meditation/records")
    Call<ResponseBody> uploadMeditationRecords(
            @Body List<MeditationRecord> records
    );

    @GET("/v1/users/self/meditation/albums_progresses")
    Call<List<AlbumProgress>> getAlbumProgresses(
            @Query("offset") int offset,
            @Query("limit") int limit
    );

    @GET("/v1/users/self/meditation/albums/{albumId}/my_progress")
    Call<AlbumProgress> getAlbumProgress(
            @Path("albumId") String albumId);

    /**
     * Each id is URL-encoded into its own segment, so an id containing "/" becomes %2F rather than
     * an extra path segment.
     */
    @Headers("Content-Type: application/json")
    @PUT("/v1/users/self/meditation/albums/{albumId}/sections/{sectionId}/progress")
    Call<AlbumProgress> updateAlbumSectionProgress(
            @Path("albumId") String albumId,
            @Path("sectionId") String sectionId,
            @Body SectionProgressUpdate update
    );

    @Headers("Content-Type: application/json")
    @POST("/v1/users/self/meditation/record")
    Call<MeditationRecord> uploadMeditationRecord(
            @Body MeditationRecord record);

    /**
     * The Java parameter order here is from, limit, offset, while getMeditationRecords takes
     * offset before limit; positional calls must follow each signature.
     */
    @GET("/v1/users/self/sleep/records")
    Call<List<SleepRecord>> getSleepRecords(@Query("from") long from,
                                         @Query("limit") int limit,
                                         @Query("offset") int paginationOffset);

    /**
     * RecordsUploadPayload wraps the list, unlike uploadMeditationRecords, which posts a bare
     * List; Call<Object> lets Moshi parse any JSON reply into maps, lists, strings, doubles,
     * booleans or null.
     */
    @Headers("Content-Type: application/json")
    @POST("/v1/users/self/sleep/records")
    Call<Object> uploadSleepRecords(
            @Body RecordsUploadPayload<SleepRecord> records);

    @GET("/v1/users/self/focus/records")
    Call<List<FocusRecord>> getFocusRecords(@Query("from") long from,
                                         @Query("limit") int limit,
                                         @Query("offset") int paginationOffset);

    @Headers("Content-Type: application/json")
    @POST("/v1/users/self/focus/records")
    Call<Object> uploadFocusRecords(
            @Body RecordsUploadPayload<FocusRecord> records);

    @GET("/v1/users/self/breath/records")
    Call<List<BreathRecord>> getBreathRecords(@Query("from") long from,
                                           @Query("limit") int limit,
                                           @Query("offset") int paginationOffset);

    @Headers("Content-Type: application/json")
    @POST("/v1/users/self/breath/records")
    Call<Object> uploadBreathRecords(
            @Body RecordsUploadPayload<BreathRecord> records);

    /**
     * type fills both the status and the take paths, so the same string selects which activity is
     * read or taken.
     */
    @GET("/v1/users/self/activities/{type}/status")
    Call<IntStatus> getActivityStatus(
            @Path("type") String type);

    /**
     * Returns Unit, which ApiClient routes to ResponseBodyValidator.
     */
    @POST("/v1/users/self/activities/{type}/take")
    Call<Unit> takeActivity(@Path("type") String type);

    @GET("/v1/users/self/scenes/{id}/resources_urls")
    Call<List<SceneMediaGroup>> getSceneResourceUrls(@Path("id") String id);
}
