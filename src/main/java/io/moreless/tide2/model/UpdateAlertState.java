/*
 * Holds a stored alert hash, how many times an alert was shown and when it was last shown. Moshi
 * maps these to the alert_hash, show_count and last_shown JSON keys. All fields are final, so
 * recording another showing means building a new instance. Only lastShown is checked against null.
 */
package io.moreless.tide2.model;

import io.moreless.tide2.annotation.IntSecTimestamp;

import java.util.Date;

import kotlin.jvm.internal.Intrinsics;
import com.squareup.moshi.Json;

public final class UpdateAlertState {
    @Json(name = "alert_hash")
    private final int alertHash;

    public final int getAlertHash() {
        return this.alertHash;
    }

    @Json(name = "show_count")
    private final int showCount;

    public final int getShowCount() {
        return this.showCount;
    }

    @Json(name = "last_shown")
    @IntSecTimestamp
    private final Date lastShown;

    public final Date getLastShown() {
        return this.lastShown;
    }

    public UpdateAlertState(int alertHash, int showCount, Date lastShown) {
        super();

        Intrinsics.checkParameterIsNotNull(lastShown, "lastShown");

        this.alertHash = alertHash;
        this.showCount = showCount;
        this.lastShown = lastShown;
    }

    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof UpdateAlertState) {
                UpdateAlertState alertState = (UpdateAlertState) o;

                return this.alertHash == alertState.alertHash
                        && this.showCount == alertState.showCount
                        && Intrinsics.areEqual(this.lastShown, alertState.lastShown);
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    public int hashCode() {
        // For alertHash 2 and showCount 3 this gives (2*31+3)*31 = 2015 before the date's hash is
        // added.
        int result = (this.alertHash * 31 + this.showCount) * 31;

        Date date = this.lastShown;

        return result + (date != null ? date.hashCode() : 0);
    }

    public String toString() {
        return "UpdateAlertState(alertHash=" + this.alertHash + ", showCount=" + this.showCount + ", lastShown=" + this.lastShown + ")";
    }
}
