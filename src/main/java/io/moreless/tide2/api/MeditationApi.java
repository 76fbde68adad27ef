package io.moreless.tide2.api;

import io.moreless.tide2.common.album.AlbumProgress;
import io.moreless.tide2.common.album.SectionProgressUpdate;
import io.moreless.tide2.model.meditation.MeditationRecord;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * What RelaxService sends when a meditation ends: the section's progress, then the finished record. The paths are
 * UserActivityApi's (updateAlbumSectionProgress, uploadMeditationRecord) and resolve from the host root.
 */
public interface MeditationApi {

    @Headers("Content-Type: application/json")
    @PUT("/v1/users/self/meditation/albums/{albumId}/sections/{sectionId}/progress")
    Call<AlbumProgress> updateProgress(@Path("albumId") String albumId,
                                       @Path("sectionId") String sectionId,
                                       @Body SectionProgressUpdate progress);

    /**
     * The server answers with the stored record, which carries the server id.
     */
    @Headers("Content-Type: application/json")
    @POST("/v1/users/self/meditation/record")
    Call<MeditationRecord> uploadRecord(@Body MeditationRecord record);
}
