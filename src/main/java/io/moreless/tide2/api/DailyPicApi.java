package io.moreless.tide2.api;

import io.moreless.tide2.model.DailyPic;
import io.moreless.tide2.model.DailyPicLikeResult;
import io.moreless.tide2.api.misc.CountResponse;

import java.util.List;

import llI.l.lIIlI;
import llI.l.lIIll;
import llI.l.llll;

public interface DailyPicApi {
    /**
     * Like and unlike share one path and differ only by annotation.
     */
    @llll(I = "v1/dailypics/{date}/like")
    llI.l_2<DailyPicLikeResult> likeDailyPic(
            @lIIlI(I = "date") String date
    );

    @llI.l.l_2(I = "v1/dailypics/{date}/like")
    llI.l_2<DailyPicLikeResult> unlikeDailyPic(
            @lIIlI(I = "date") String date
    );

    @llI.l.lIl_2(I = "v1/dailypics/{date}/like_count")
    llI.l_2<CountResponse> getLikeCount(
            @lIIlI(I = "date") String date
    );

    @llI.l.lIl_2(I = "v1/users/self/like_dailypics/dates")
    llI.l_2<List<String>> getLikedDates();

    /**
     * getDailyPicsUpdatedSince hits the same path with an extra last_updated query value, and both
     * take the date range.
     */
    @llI.l.lIl_2(I = "v1/dailypics")
    llI.l_2<List<DailyPic>> getDailyPics(
            @lIIll(I = "from") String from,
            @lIIll(I = "to") String to
    );

    @llI.l.lIl_2(I = "v1/dailypics")
    llI.l_2<List<DailyPic>> getDailyPicsUpdatedSince(
            @lIIll(I = "from") String from,
            @lIIll(I = "to") String to,
            @lIIll(I = "last_updated") long lastUpdatedTimestamp
    );

    @llI.l.lIl_2(I = "v1/dailypics/{date}")
    llI.l_2<DailyPic> getDailyPic(
            @lIIlI(I = "date") String date
    );
}
