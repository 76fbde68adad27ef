/*
 * Immutable value pairing a progress percent with a force-finished flag, bound by Moshi to the
 * percent and force_finished keys; equals, hashCode and toString all use both fields.
 */
package io.moreless.tide2.common.album;

import com.squareup.moshi.Json;

public final class SectionProgressUpdate {

    @Json(name = "percent")
    private final int percent;

    @Json(name = "force_finished")
    private final boolean forceFinished;

    public SectionProgressUpdate(int percent, boolean forceFinished) {
        this.percent = percent;
        this.forceFinished = forceFinished;
    }

    // forceFinished falls back to false when bit 2 of the mask is set.
    public SectionProgressUpdate(int percent, boolean forceFinished, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // Example: (50, true, 2, null) builds percent 50 with forceFinished false, while mask 0
        // keeps true; percent is always used as passed and the marker is ignored.
        this(percent, (mask & 2) != 0 ? false : forceFinished);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof SectionProgressUpdate) {
            SectionProgressUpdate update = (SectionProgressUpdate) other;
            if (this.percent == update.percent && this.forceFinished == update.forceFinished) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Example: percent 40 with forceFinished true hashes to 40 * 31 + 1 = 1241.
        return this.percent * 31 + (this.forceFinished ? 1 : 0);
    }

    @Override
    public String toString() {
        return "SectionProgressUpdate(percent=" + this.percent + ", forceFinished=" + this.forceFinished + ")";
    }
}
