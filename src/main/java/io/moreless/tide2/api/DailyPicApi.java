/*
 * Retrofit calls for daily pictures keyed by a date string. Like and unlike share one path and
 * differ only in PUT versus DELETE, and listing takes a from/to range with an optional
 * last-updated filter.
 */
package io.moreless.tide2.api;

import io.moreless.tide2.model.DailyPic;
import io.moreless.tide2.model.DailyPicLikeResult;
import io.moreless.tide2.api.misc.CountResponse;

import java.util.List;

import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.PUT;
import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.GET;

public interface DailyPicApi {
    @PUT("v1/dailypics/{date}/like")
    Call<DailyPicLikeResult> likeDailyPic(
            @Path("date") String date
    );

    @DELETE("v1/dailypics/{date}/like")
    Call<DailyPicLikeResult> unlikeDailyPic(
            @Path("date") String date
    );

    @GET("v1/dailypics/{date}/like_count")
    Call<CountResponse> getLikeCount(
            @Path("date") String date
    );

    @GET("v1/users/self/like_dailypics/dates")
    Call<List<String>> getLikedDates();

    @GET("v1/dailypics")
    Call<List<DailyPic>> getDailyPics(
            @Query("from") String from,
            @Query("to") String to
    );

    /**
     * Same path as getDailyPics plus last_updated, sent as the long's decimal digits; a primitive
     * long cannot be null, so this parameter is always present.
     */
    @GET("v1/dailypics")
    Call<List<DailyPic>> getDailyPicsUpdatedSince(
            @Query("from") String from,
            @Query("to") String to,
            @Query("last_updated") long lastUpdatedTimestamp
    );

    @GET("v1/dailypics/{date}")
    Call<DailyPic> getDailyPic(
            @Path("date") String date
    );
}
