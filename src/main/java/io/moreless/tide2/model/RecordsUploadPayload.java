/*
 * Wraps a list of StatusUpdate subtypes so that Moshi writes it as an object under the "records"
 * key. Equality and hashing defer to the list.
 */
package io.moreless.tide2.model;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import com.squareup.moshi.Json;

public final class RecordsUploadPayload<T extends StatusUpdate> {
    @Json(name = "records")
    private final List<T> records;

    public RecordsUploadPayload(List<? extends T> records) {
        super();
        Intrinsics.checkParameterIsNotNull(records, "records");
        // The unchecked cast lets a list of any subtype of T be stored. The caller's list itself
        // is kept, so later changes to it show up in the payload.
        this.records = (List<T>) records;
    }

    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof RecordsUploadPayload) {
                RecordsUploadPayload payload = (RecordsUploadPayload) o;

                return Intrinsics.areEqual(this.records, payload.records);
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    public int hashCode() {
        List<T> list = this.records;
        return list != null ? list.hashCode() : 0;
    }

    public String toString() {
        return "RecordsUploadPayload(records=" + this.records + ")";
    }
}
