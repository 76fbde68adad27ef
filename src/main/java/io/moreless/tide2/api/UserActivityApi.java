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

import llI.l.lIIlI;
import llI.l.lIIll;
import llI.l.lllI;
import llI.l.llll;

import okhttp3.ResponseBody;

/**
 * Paths here start with "/", so they resolve from the host root and would drop any path in the
 * base URL. With the current base URLs this equals the relative form.
 */
public interface UserActivityApi {

    @llI.l.lIl_2(I = "/v1/users/self/purchased_scenes/ids")
    llI.l_2<List<String>> getPurchasedSceneIds();

    /**
     * Parameter order is updatedAt, offset, limit, while the sleep, focus and breath getters take
     * from, limit, offset, so swapping positional ints compiles silently.
     */
    @llI.l.lIl_2(I = "/v1/users/self/meditation/records")
    llI.l_2<List<MeditationRecord>> getMeditationRecords(
            @lIIll(I = "updated_at") long updatedAt,
            @lIIll(I = "offset") int offset,
            @lIIll(I = "limit") int limit);

    /**
     * Sends a bare list, while sleep, focus and breath uploads wrap their records in
     * RecordsUploadPayload.
     */
    @llI.l.lIlI(I = "Content-Type: application/json")
    @lllI(I = "/v1/users/self/meditation/records")
    llI.l_2<ResponseBody> uploadMeditationRecords(
            @llI.l.I_2 List<MeditationRecord> records
    );

    @llI.l.lIl_2(I = "/v1/users/self/meditation/albums_progresses")
    llI.l_2<List<AlbumProgress>> getAlbumProgresses(
            @lIIll(I = "offset") int offset,
            @lIIll(I = "limit") int limit
    );

    @llI.l.lIl_2(I = "/v1/users/self/meditation/albums/{albumId}/my_progress")
    llI.l_2<AlbumProgress> getAlbumProgress(
            @lIIlI(I = "albumId") String albumId);

    @llI.l.lIlI(I = "Content-Type: application/json")
    @llll(I = "/v1/users/self/meditation/albums/{albumId}/sections/{sectionId}/progress")
    llI.l_2<AlbumProgress> updateAlbumSectionProgress(
            @lIIlI(I = "albumId") String albumId,
            @lIIlI(I = "sectionId") String sectionId,
            @llI.l.I_2 SectionProgressUpdate update
    );

    /**
     * Uses the singular "record" path, a separate endpoint from the plural batch one above.
     */
    @llI.l.lIlI(I = "Content-Type: application/json")
    @lllI(I = "/v1/users/self/meditation/record")
    llI.l_2<MeditationRecord> uploadMeditationRecord(
            @llI.l.I_2 MeditationRecord record);

    @llI.l.lIl_2(I = "/v1/users/self/sleep/records")
    llI.l_2<List<SleepRecord>> getSleepRecords(@lIIll(I = "from") long from,
                                         @lIIll(I = "limit") int limit,
                                         @lIIll(I = "offset") int paginationOffset);

    /**
     * Typed Object, so the response is decoded without a model class.
     */
    @llI.l.lIlI(I = "Content-Type: application/json")
    @lllI(I = "/v1/users/self/sleep/records")
    llI.l_2<Object> uploadSleepRecords(
            @llI.l.I_2 RecordsUploadPayload<SleepRecord> records);

    @llI.l.lIl_2(I = "/v1/users/self/focus/records")
    llI.l_2<List<FocusRecord>> getFocusRecords(@lIIll(I = "from") long from,
                                         @lIIll(I = "limit") int limit,
                                         @lIIll(I = "offset") int paginationOffset);

    @llI.l.lIlI(I = "Content-Type: application/json")
    @lllI(I = "/v1/users/self/focus/records")
    llI.l_2<Object> uploadFocusRecords(
            @llI.l.I_2 RecordsUploadPayload<FocusRecord> records);

    @llI.l.lIl_2(I = "/v1/users/self/breath/records")
    llI.l_2<List<BreathRecord>> getBreathRecords(@lIIll(I = "from") long from,
                                           @lIIll(I = "limit") int limit,
                                           @lIIll(I = "offset") int paginationOffset);

    @llI.l.lIlI(I = "Content-Type: application/json")
    @lllI(I = "/v1/users/self/breath/records")
    llI.l_2<Object> uploadBreathRecords(
            @llI.l.I_2 RecordsUploadPayload<BreathRecord> records);

    @llI.l.lIl_2(I = "/v1/users/self/activities/{type}/status")
    llI.l_2<IntStatus> getActivityStatus(
            @lIIlI(I = "type") String type);

    /**
     * Returns lI.lIIlI, which ApiClient routes to ResponseBodyValidator.
     */
    @lllI(I = "/v1/users/self/activities/{type}/take")
    llI.l_2<lI.lIIlI> takeActivity(@lIIlI(I = "type") String type);

    @llI.l.lIl_2(I = "/v1/users/self/scenes/{id}/resources_urls")
    llI.l_2<List<SceneMediaGroup>> getSceneResourceUrls(@lIIlI(I = "id") String id);
}
