package io.moreless.tide2.api;

import io.moreless.tide2.common.model.ActivityReport;
import io.moreless.tide2.common.model.SceneUpdateRequest;
import io.moreless.tide2.model.Scene;

import java.util.List;

import llI.l.lIIlI;
import llI.l.lIIll;
import llI.l.lllI;

public interface SceneApi {

    @llI.l.lIl_2(I = "/v1/market/scenes")
    llI.l_2<List<Scene>> getMarketScenes(@lIIll(I = "types") String... types);

    @llI.l.lIl_2(I = "/v1/market/scenes/{id}")
    llI.l_2<Scene> getMarketScene(@lIIlI(I = "id") String id);

    @lllI(I = "/v1/scenes/get_by_ids")
    llI.l_2<List<Scene>> getScenesByIds(
            @llI.l.I_2 SceneUpdateRequest body);

    /**
     * X-Request-Count is sent as a header built from the boolean, alongside offset and limit
     * paging.
     */
    @llI.l.lIl_2(I = "/v1/scenes")
    llI.l_2<List<Scene>> getScenes(
            @llI.l.lIII(I = "X-Request-Count") boolean xRequestCount,
            @lIIll(I = "offset") int offset,
            @lIIll(I = "limit") int limit);

    /**
     * This path has no leading slash, and it resolves like the others only while the base URL has
     * no path.
     */
    @llI.l.lIl_2(I = "v1/scenes/{id}/activity_report")
    llI.l_2<ActivityReport> getSceneActivityReport(@lIIlI(I = "id") String sceneId);
}
