/*
 * Describes a market that Moshi reads from JSON: banners, content blocks, an id, a list of region
 * strings, a status and two integer timestamps. Getters expose only banners, content blocks and
 * id. Regions, status, createdAt and updatedAt are read only by equals, hashCode and toString,
 * which together cover all seven fields.
 */
package io.moreless.tide2.common.album;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class Market {
    @com.squareup.moshi.Json(name = "banners") private List<Banner> banners;
    @com.squareup.moshi.Json(name = "content_blocks") private List<MarketContentBlock> contentBlocks;
    @com.squareup.moshi.Json(name = "id") private String id;
    @com.squareup.moshi.Json(name = "regions") private List<String> regions;
    @com.squareup.moshi.Json(name = "status") private String status;
    /**
     * createdAt and updatedAt are primitive ints, so unlike the other fields they cannot be null,
     * and equals compares them with ==.
     */
    @com.squareup.moshi.Json(name = "created_at") private int createdAt;
    @com.squareup.moshi.Json(name = "updated_at") private int updatedAt;

    public final List<Banner> getBanners() {
        return this.banners;
    }

    public final List<MarketContentBlock> getContentBlocks() {
        return this.contentBlocks;
    }

    public final String getId() {
        return this.id;
    }

    @Override
    public boolean equals(Object obj) {
        // List fields go through Intrinsics.areEqual, so two lists match when both are null or
        // when List.equals holds, which needs the same elements in the same order.
        boolean z = false;
        if (this == obj) {
            return true;
        }
        if (obj instanceof Market) {
            Market market = (Market) obj;
            if (Intrinsics.areEqual(this.banners, market.banners) && Intrinsics.areEqual(this.contentBlocks, market.contentBlocks)) {
                if (Intrinsics.areEqual(this.id, market.id)) {
                    if (Intrinsics.areEqual(this.regions, market.regions)) {
                        if (Intrinsics.areEqual(this.status, market.status) && this.createdAt == market.createdAt) {
                            if (this.updatedAt == market.updatedAt) {
                                z = true;
                            }
                            if (z) {
                                return true;
                            }
                        }
                        return false;
                    }
                }
                return false;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same 31-based fold as the other model classes, with null fields adding 0.
        // Example: with all reference fields null, createdAt 1 and updatedAt 2, the result is (0 *
        // 31 + 1) * 31 + 2 = 33. Overflow wraps around as normal int arithmetic.
        int hashCode;
        List list = this.banners;
        int i = 0;
        if (list != null) {
            hashCode = list.hashCode();
        } else {
            hashCode = 0;
        }
        hashCode *= 31;
        list = this.contentBlocks;
        if (list != null) {
            i = list.hashCode();
        }
        i = ((hashCode + i) * 31);
        String str = this.id;
        if (str != null) {
            i += str.hashCode();
        }
        i *= 31;
        list = this.regions;
        if (list != null) {
            i += list.hashCode();
        }
        i *= 31;
        str = this.status;
        if (str != null) {
            i += str.hashCode();
        }
        return (((i * 31) + this.createdAt) * 31) + this.updatedAt;
    }

    @Override
    public String toString() {
        return "Market(banners=" + this.banners + ", contentBlocks=" + this.contentBlocks + ", id=" + this.id + ", regions=" + this.regions + ", status=" + this.status + ", createdAt=" + this.createdAt + ", updatedAt=" + this.updatedAt + ")";
    }
}
