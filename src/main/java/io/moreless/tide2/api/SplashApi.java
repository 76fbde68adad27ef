/*
 * One paged GET for splash entries, plus a helper that fills a default offset and limit.
 */
package io.moreless.tide2.api;

import io.moreless.tide2.model.Splash;

import java.util.List;

import retrofit2.http.Query;
import retrofit2.Call;
import retrofit2.http.GET;

public interface SplashApi {

    /**
     * offset and limit are plain ints, so every direct call must supply both; only the helper
     * below substitutes defaults.
     */
    @GET("v1/splashes")
    Call<List<Splash>> getSplashes(
            @Query("recent_days") int recentDays,
            @Query("android_version") String androidVersion,
            @Query("android_channel") String androidChannel,
            @Query("region") String region,
            @Query("offset") int offset,
            @Query("limit") int limit
    );

    static final class SplashApiDefaults {
        // Bit 0x10 selects the default offset, bit 0x20 the default limit.
        public static Call getSplashes$default(SplashApi splashApi, int recentDays, String androidVersion, String androidChannel, String region, int offset, int limit, int i, Object obj) {
            if (obj == null) {
                return splashApi.getSplashes(recentDays, androidVersion, androidChannel, region, (i & 16) != 0 ? 0 : offset, (i & 32) != 0 ? 100 : limit);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getSplashes");
        }
    }
}
