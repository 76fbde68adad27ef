package io.moreless.tide2.api;

import com.squareup.moshi.Json;

import io.moreless.tide2.model.DailyPic;
import io.moreless.tide2.model.DailyPicLikeResult;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The daily note calendar's calls (DailyNoteActivity, DailyPicDataSource): the same endpoints as DailyPicApi, under
 * the names the note screen uses. Like and unlike share one path and differ only by method.
 */
public interface DailyApi {

    @PUT("v1/dailypics/{date}/like")
    Call<DailyPicLikeResult> like(@Path("date") String date);

    @DELETE("v1/dailypics/{date}/like")
    Call<DailyPicLikeResult> unlike(@Path("date") String date);

    @GET("v1/dailypics/{date}/like_count")
    Call<LikeCount> getLikeCount(@Path("date") String date);

    /**
     * Both dates are yyyy-MM-dd and inclusive; days after today are not published.
     */
    @GET("v1/dailypics")
    Call<List<DailyPic>> getDailyPics(@Query("from") String from, @Query("to") String to);

    @GET("v1/dailypics/{date}")
    Call<DailyPic> getDailyPic(@Path("date") String date);

    final class LikeCount {
        @Json(name = "count")
        private final long likeCount;

        public LikeCount(long likeCount) {
            this.likeCount = likeCount;
        }

        public final long getLikeCount() {
            return likeCount;
        }
    }
}
