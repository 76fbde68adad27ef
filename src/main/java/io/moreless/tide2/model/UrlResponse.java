/*
 * Holds the single url field that Moshi reads from a response's "url" key. With no constructor
 * argument or setter, url stays null unless deserialization sets it.
 */
package io.moreless.tide2.model;

import kotlin.jvm.internal.Intrinsics;
import com.squareup.moshi.Json;

/**
 * Generic target url response
 */
public final class UrlResponse {
    @Json(name = "url")
    private String url;

    public final String getUrl() {
        return this.url;
    }

    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof UrlResponse) {
                UrlResponse response = (UrlResponse) o;

                // Null-safe comparison: two instances with a null url are equal, and hashCode
                // gives 0 for both.
                return Intrinsics.areEqual(this.url, response.url);
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    public int hashCode() {
        String value = this.url;
        return value != null ? value.hashCode() : 0;
    }

    public String toString() {
        return "UrlResponse(url=" + this.url + ")";
    }
}
