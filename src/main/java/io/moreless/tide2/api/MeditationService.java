/*
 * Declares read-only Retrofit endpoints for meditation markets, albums, recommendations, activity
 * reports and download URLs. Each method returns an unexecuted Call, which the caller must execute
 * or enqueue.
 */
package io.moreless.tide2.api;

import io.moreless.tide2.common.model.ActivityReport;
import io.moreless.tide2.common.album.Album;
import io.moreless.tide2.common.album.Market;
import io.moreless.tide2.common.album.Recommendation;
import io.moreless.tide2.model.UrlResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface MeditationService {
    @GET("/v1/meditation/markets/{region}")
    Call<Market> getMarkets(@Path("region") String str);

    @GET("/v1/meditation/albums/{id}/resources/{hash}/download_url")
    Call<UrlResponse> getAlbumDownloadUrl(@Path("id") String str, @Path("hash") String str2);

    /**
     * requestCount is sent as the header text "true" or "false". limit and offset page through the
     * group's albums as query parameters.
     */
    @GET("/v1/meditation/markets/{region}/groups/{groupId}/albums")
    Call<List<Album>> getGroupAlbums(@Path("region") String str, @Path("groupId") String str2,
                                    @Header("X-Request-Count") boolean requestCount, @Query("limit") int limit,
                                    @Query("offset") int offset);

    @GET("/v1/meditation/recommends")
    Call<List<Recommendation>> getRecommends(@Query("region") String region);

    @GET("/v1/meditation/albums/{id}")
    Call<Album> getAlbum(@Path("id") String str);

    /**
     * This path has no leading slash, so Retrofit resolves it against the base URL's path rather
     * than the host root.
     */
    @GET("v1/meditation/albums/{id}/activity_report")
    Call<ActivityReport> getAlbumActivityReport(@Path("id") String str);
}
