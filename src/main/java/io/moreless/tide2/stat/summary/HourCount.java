/*
 * Immutable pair of an hour and a count with value equality over both fields, so pairs that are
 * equal collapse into one entry in hash-based collections.
 */
package io.moreless.tide2.stat.summary;

public final class HourCount {
    private final int hour;
    private final int count;

    public HourCount(int hour, int count) {
        this.hour = hour;
        this.count = count;
    }

    public final int getHour() {
        return hour;
    }

    public final int getCount() {
        return count;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if ((o instanceof HourCount)) {
            HourCount hourCount = (HourCount) o;
            if (this.hour == hourCount.hour && this.count == hourCount.count) {
                return true;
            }
        }
        return false;
    }

    public int hashCode() {
        // For hour 3 and count 5 this gives 3*31+5 = 98; it stays consistent with equals because
        // both use only hour and count.
        return (this.hour * 31) + this.count;
    }

    /**
     * Returns the same value as getHour, and getCountValue likewise mirrors getCount.
     */
    public final int getHourIndex() {
        return this.hour;
    }

    public final int getCountValue() {
        return this.count;
    }

    public String toString() {
        return "HourCount(hour=" + this.hour + ", count=" + this.count + ")";
    }
}
