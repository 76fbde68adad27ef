package io.moreless.tide2.api;

import io.moreless.tide2.model.Splash;

import java.util.List;

import llI.l.lIIll;

public interface SplashApi {

    @llI.l.lIl_2(I = "v1/splashes")
    llI.l_2<List<Splash>> getSplashes(
            @lIIll(I = "recent_days") int recentDays,
            @lIIll(I = "android_version") String androidVersion,
            @lIIll(I = "android_channel") String androidChannel,
            @lIIll(I = "region") String region,
            @lIIll(I = "offset") int offset,
            @lIIll(I = "limit") int limit
    );

    static final class SplashApiDefaults {
        // Bit 0x10 selects the default offset, bit 0x20 the default limit.
        public static llI.l_2 getSplashes$default(SplashApi splashApi, int recentDays, String androidVersion, String androidChannel, String region, int offset, int limit, int i, Object obj) {
            // Only offset and limit have defaults. For example, i = 48 sends offset 0 and limit
            // 100 whatever was passed, while i = 0 passes both through.
            if (obj == null) {
                return splashApi.getSplashes(recentDays, androidVersion, androidChannel, region, (i & 16) != 0 ? 0 : offset, (i & 32) != 0 ? 100 : limit);
            }
            // A non-null last argument always throws.
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getSplashes");
        }
    }
}
