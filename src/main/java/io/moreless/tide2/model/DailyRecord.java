/*
 * Holds one dated record with an id and a launch counter. Only launchCount can change after
 * construction, through its setter. equals, hashCode and toString all cover the three fields.
 */
package io.moreless.tide2.model;

import kotlin.jvm.internal.Intrinsics;

public final class DailyRecord {
    private long id;

    public final long getId() {
        return this.id;
    }

    private String date;

    public final String getDate() {
        return this.date;
    }

    /**
     * This field is mutable and is part of equals and hashCode. Changing it on an instance held as
     * a hash key moves that instance to a different bucket.
     */
    private int launchCount;

    public final void setLaunchCount(int launchCount) {
        this.launchCount = launchCount;
    }

    public final int getLaunchCount() {
        return this.launchCount;
    }

    public DailyRecord(long id, String date, int launchCount) {
        super();
        Intrinsics.checkParameterIsNotNull(date, "date");
        this.id = id;
        this.date = date;
        this.launchCount = launchCount;
    }

    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof DailyRecord) {
                DailyRecord record = (DailyRecord) o;

                return this.id == record.id
                        && Intrinsics.areEqual(this.date, record.date)
                        && this.launchCount == record.launchCount;

            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XOR of its two halves, then mixes in date and
        // launchCount with factor 31. For id 5, a date hashing to 0 and launchCount 2, the result
        // is (5*31+0)*31+2 = 4807.
        return (((int) (this.id ^ (this.id >>> 32)) * 31 +
                (this.date != null ? this.date.hashCode() : 0))
                * 31) + this.launchCount;
    }

    @Override
    public String toString() {
        return "DailyRecord(id=" + this.id + ", date=" + this.date + ", launchCount=" + this.launchCount + ")";
    }
}
