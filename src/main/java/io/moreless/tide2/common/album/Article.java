/*
 * Holds one article entry that Moshi builds from JSON, mapping the keys id, image, url, title and
 * description onto private fields that only getters read. equals, hashCode and toString each walk
 * those five fields in the same declaration order, so two instances built from identical JSON
 * compare equal whenever their TextValue fields do.
 */
package io.moreless.tide2.common.album;

import io.moreless.tide2.model.TextValue;

import kotlin.jvm.internal.Intrinsics;

public final class Article {
    @com.squareup.moshi.Json(name = "id") private String id;
    @com.squareup.moshi.Json(name = "image") private String image;
    @com.squareup.moshi.Json(name = "url") private TextValue url;
    @com.squareup.moshi.Json(name = "title") private TextValue title;
    @com.squareup.moshi.Json(name = "description") private TextValue description;

    public final String getId() {
        return this.id;
    }

    public final String getImage() {
        return this.image;
    }

    public final TextValue getUrl() {
        return this.url;
    }

    public final TextValue getTitle() {
        return this.title;
    }

    public final TextValue getDescription() {
        return this.description;
    }

    @Override
    public boolean equals(Object obj) {
        // Every field is compared with Intrinsics.areEqual, which treats two nulls as equal, and
        // the first mismatching field ends the check with false.
        boolean z = false;
        if (this == obj) {
            return true;
        }
        if (obj instanceof Article) {
            Article article = (Article) obj;
            if (Intrinsics.areEqual(this.id, article.id)) {
                if (Intrinsics.areEqual(this.image, article.image)) {
                    if (Intrinsics.areEqual(this.url, article.url)) {
                        if (Intrinsics.areEqual(this.title, article.title)) {
                            if (Intrinsics.areEqual(this.description, article.description)) {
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
        int hashCode;
        // Combines the fields in declaration order as h = 31 * h + fieldHash, with a null field
        // adding 0. With only id set, the result is id.hashCode() times 31 to the fourth power;
        // with every field null it is 0.
        String str = this.id;
        int i = 0;
        if (str != null) {
            hashCode = str.hashCode();
        } else {
            hashCode = 0;
        }
        hashCode *= 31;
        str = this.image;
        if (str != null) {
            i = str.hashCode();
        }
        i = ((hashCode + i) * 31);
        TextValue textValue = this.url;
        if (textValue != null) {
            i += textValue.hashCode();
        }
        i *= 31;
        textValue = this.title;
        if (textValue != null) {
            i += textValue.hashCode();
        }
        i *= 31;
        textValue = this.description;
        if (textValue != null) {
            i += textValue.hashCode();
        }
        return i;
    }

    @Override
    public String toString() {
        // Null fields print as the word null.
        return "Article(id=" + this.id + ", image=" + this.image + ", url=" + this.url + ", title=" + this.title + ", description=" + this.description + ")";
    }
}
