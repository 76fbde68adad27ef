/*
 * Wraps one entry of a market's content_blocks list, pairing a type string with an article and a
 * group as Moshi reads them from JSON; equality, hashing and toString cover all three fields.
 */
package io.moreless.tide2.common.album;

import kotlin.jvm.internal.Intrinsics;

public final class MarketContentBlock {
    /**
     * type has no getter, so outside this class it is seen only through equals, hashCode and
     * toString.
     */
    @com.squareup.moshi.Json(name = "type") private String type;
    @com.squareup.moshi.Json(name = "article") private Article article;
    @com.squareup.moshi.Json(name = "group") private Group2 group;

    public final Article getArticle() {
        return this.article;
    }

    public final Group2 getGroup() {
        return this.group;
    }

    @Override
    public boolean equals(Object obj) {
        boolean z = false;
        if (this == obj) {
            return true;
        }
        if (obj instanceof MarketContentBlock) {
            MarketContentBlock marketContentBlock = (MarketContentBlock) obj;
            if (Intrinsics.areEqual(this.type, marketContentBlock.type)) {
                if (Intrinsics.areEqual(this.article, marketContentBlock.article)) {
                    if (Intrinsics.areEqual(this.group, marketContentBlock.group)) {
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

    @Override
    public int hashCode() {
        // Folds type, article and group as h = 31 * h + fieldHash, with nulls adding 0. With only
        // type set, the result is type.hashCode() times 961; with all three null it is 0.
        int hashCode;
        String str = this.type;
        int i = 0;
        if (str != null) {
            hashCode = str.hashCode();
        } else {
            hashCode = 0;
        }
        hashCode *= 31;
        Article article = this.article;
        if (article != null) {
            hashCode += article.hashCode();
        }
        hashCode *= 31;
        Group2 group2 = this.group;
        if (group2 != null) {
            i = group2.hashCode();
        }
        return hashCode + i;
    }

    @Override
    public String toString() {
        return "MarketContentBlock(type=" + this.type + ", article=" + this.article + ", group=" + this.group + ")";
    }
}
