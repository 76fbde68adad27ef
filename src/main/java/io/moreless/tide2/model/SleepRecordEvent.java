/*
 * Holds one timestamped sleep-record event (an identify string, an optional detail and a time)
 * that Moshi reads from JSON under the keys time, identify and detail, and that moves between
 * Android components as a Parcelable. rowId and recordId are transient, so Moshi skips them, but
 * writeToParcel and the creator carry all five fields in the same order, so a parcel round trip
 * keeps them. Lookups go through matchesIdentify and matchesIdentifyAndDetail, which ignore case,
 * while equals and hashCode compare every field exactly.
 */
package io.moreless.tide2.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.moreless.tide2.annotation.FloatTimestamp;

import java.util.Date;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.squareup.moshi.Json;
import kotlin.text.StringsKt;

public final class SleepRecordEvent implements Parcelable {
    /**
     * Transient, so JSON never fills these two; they are set only through the constructors,
     * setRecordId or the parcel.
     */
    private transient long rowId;
    private transient String recordId;

    public final long getRowId() {
        return rowId;
    }

    @Json(name = "time")
    @FloatTimestamp
    private Date time;

    @Json(name = "identify")
    private String identify;

    /**
     * The only field the constructor does not null-check, so detail may be null.
     */
    @Json(name = "detail")
    private String detail;

    public final String getRecordId() {
        return this.recordId;
    }

    public final void setRecordId(String recordId) {
        // Rejects null, which keeps recordId non-null after construction.
        Intrinsics.checkParameterIsNotNull(recordId, "<set-?>");
        this.recordId = recordId;
    }

    public final Date getTime() {
        return time;
    }

    public final String getIdentify() {
        return this.identify;
    }

    public final String getDetail() {
        return this.detail;
    }

    /**
     * recordId, time and identify must be non-null or the checks throw; detail is stored as given,
     * null included.
     */
    public SleepRecordEvent(long rowId, String recordId, Date time, String identify, String detail) {
        Intrinsics.checkParameterIsNotNull(recordId, "recordId");
        Intrinsics.checkParameterIsNotNull(time, "time");
        Intrinsics.checkParameterIsNotNull(identify, "identify");
        this.rowId = rowId;
        this.recordId = recordId;
        this.time = time;
        this.identify = identify;
        this.detail = detail;
    }

    // Bits of defaultsMask select defaults: 1 for rowId, 2 for recordId.
    public SleepRecordEvent(
            long rowId,
            String recordId,
            Date time,
            String identify,
            String detail,
            int defaultsMask,
            DefaultConstructorMarker marker) {
        // Example: a mask of 3 gives rowId 0 and recordId "", so a null recordId argument still
        // passes the non-null check in the main constructor.
        this((defaultsMask & 1) != 0 ? 0L : rowId, (defaultsMask & 2) != 0 ? "" : recordId, time, identify, detail);
    }

    public final boolean matchesIdentify(String identify) {
        Intrinsics.checkParameterIsNotNull(identify, "identify");
        // StringsKt.equals with ignoreCase true, so a stored "Snore" matches "snore".
        return StringsKt.equals(this.identify, identify, true);
    }

    public final boolean matchesIdentifyAndDetail(String identify, String detail) {
        Intrinsics.checkParameterIsNotNull(identify, "identify");
        Intrinsics.checkParameterIsNotNull(detail, "detail");
        // Both parts must match ignoring case; a record whose detail is null never matches,
        // because the argument detail is non-null.
        return StringsKt.equals(this.identify, identify, true) && StringsKt.equals(this.detail, detail, true);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (!(o instanceof SleepRecordEvent)) {
                return false;
            }
            SleepRecordEvent sleepRecordEvent = (SleepRecordEvent) o;
            // Exact comparison on all five fields, unlike the matches methods, so "Snore" and
            // "snore" make two events unequal.
            if (!(this.rowId == sleepRecordEvent.rowId)
                    || !Intrinsics.areEqual((Object) this.recordId, (Object) sleepRecordEvent.recordId)
                    || !Intrinsics.areEqual(this.time, sleepRecordEvent.time)
                    || !Intrinsics.areEqual((Object) this.identify, (Object) sleepRecordEvent.identify)
                    || !Intrinsics.areEqual((Object) this.detail, (Object) sleepRecordEvent.detail)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        long rowId = this.rowId;
        String recordId = this.recordId;
        // The long rowId is folded to an int by xoring its high and low halves, then each field is
        // chained with the multiplier 31; a null field adds 0.
        int result = ((int) (rowId ^ (rowId >>> 32)) * 31 + (recordId != null ? recordId.hashCode() : 0)) * 31;
        Date time = this.time;
        result = (result + (time != null ? time.hashCode() : 0)) * 31;
        String identify = this.identify;
        result = (result + (identify != null ? identify.hashCode() : 0)) * 31;
        String detail = this.detail;
        return result + (detail != null ? detail.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "SleepRecordEvent(rowId="
                + this.rowId
                + ", recordId="
                + this.recordId
                + ", time="
                + this.time
                + ", identify="
                + this.identify
                + ", detail="
                + this.detail
                + ")";
    }

    public static final Companion COMPANION = new Companion(null);

    /**
     * Android looks up this static field by the name CREATOR to rebuild events from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new SleepRecordEventCreator();

    public static final class SleepRecordEventCreator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel in) {
            Intrinsics.checkParameterIsNotNull(in, "in");
            // Reads in the exact order writeToParcel writes (long, string, serializable Date,
            // string, string); a null recordId, time or identify read from the parcel makes the
            // constructor throw.
            return new SleepRecordEvent(
                    in.readLong(),
                    in.readString(),
                    (Date) in.readSerializable(),
                    in.readString(),
                    in.readString());
        }

        @Override
        public final Object[] newArray(int size) {
            return new SleepRecordEvent[size];
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        parcel.writeLong(this.rowId);
        parcel.writeString(this.recordId);
        // The Date travels as a Serializable and is cast back to Date on read.
        parcel.writeSerializable(this.time);
        parcel.writeString(this.identify);
        parcel.writeString(this.detail);
    }

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
