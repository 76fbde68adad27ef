package io.moreless.tide2.api;

import io.moreless.tide2.model.Announcement;

import java.util.List;

import llI.l.lIIll;

public interface NewsApi {
    /**
     * Takes channel before version, the reverse of SplashApi.getSplashes, and since both are
     * String a swap compiles.
     */
    @llI.l.lIl_2(I = "v1/news")
    llI.l_2<List<Announcement>> getNews(
            @lIIll(I = "recent_days") int recentDays,
            @lIIll(I = "android_channel") String androidChannel,
            @lIIll(I = "android_version") String androidVersion,
            @lIIll(I = "region") String region
    );
}
