package io.moreless.tide2.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.moreless.tide2.annotation.FloatTimestamp;

import java.util.Date;

import lI.lll.l.llI_2;
import lI.lll.l.llII;

public final class SleepRecordEvent implements Parcelable {
    /**
     * Being transient keeps these fields out of Java serialization and out of field-based
     * serializers that honour the modifier. The parcel still carries both.
     */
    private transient long rowId;
    private transient String recordId;

    public final long getRowId() {
        return rowId;
    }

    @com.l.I.llI_2(I = "time")
    @FloatTimestamp
    private Date time;

    @com.l.I.llI_2(I = "identify")
    private String identify;

    @com.l.I.llI_2(I = "detail")
    private String detail;

    public final String getRecordId() {
        return this.recordId;
    }

    public final void setRecordId(String recordId) {
        llII.l(recordId, "<set-?>");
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

    public SleepRecordEvent(long rowId, String recordId, Date time, String identify, String detail) {
        llII.l(recordId, "recordId");
        llII.l(time, "time");
        llII.l(identify, "identify");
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
            llI_2 marker) {
        // Mask 3 gives rowId 0 and recordId "". Mask 2 keeps the passed rowId but replaces
        // recordId with "". The marker parameter is not used.
        this((defaultsMask & 1) != 0 ? 0L : rowId, (defaultsMask & 2) != 0 ? "" : recordId, time, identify, detail);
    }

    public final boolean matchesIdentify(String identify) {
        llII.l(identify, "identify");
        return lI.llIl.llII.I(this.identify, identify, true);
    }

    public final boolean matchesIdentifyAndDetail(String identify, String detail) {
        llII.l(identify, "identify");
        llII.l(detail, "detail");
        return lI.llIl.llII.I(this.identify, identify, true) && lI.llIl.llII.I(this.detail, detail, true);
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
            // rowId and recordId take part in equality. Two events with equal time, identify and
            // detail but different rows are therefore not equal.
            if (!(this.rowId == sleepRecordEvent.rowId)
                    || !llII.I((Object) this.recordId, (Object) sleepRecordEvent.recordId)
                    || !llII.I(this.time, sleepRecordEvent.time)
                    || !llII.I((Object) this.identify, (Object) sleepRecordEvent.identify)
                    || !llII.I((Object) this.detail, (Object) sleepRecordEvent.detail)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        long rowId = this.rowId;
        String recordId = this.recordId;
        // rowId is folded as (rowId ^ rowId >>> 32), the same as Long.hashCode. A rowId of 1
        // contributes 1 before the first multiply by 31.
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

    public static final Parcelable.Creator CREATOR = new SleepRecordEventCreator();

    public static final class SleepRecordEventCreator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel in) {
            llII.l(in, "in");
            // Arguments are read left to right and must follow the write order in writeToParcel:
            // long, string, serializable Date, string, string.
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
        llII.l(parcel, "parcel");
        parcel.writeLong(this.rowId);
        parcel.writeString(this.recordId);
        // The Date goes through Java serialization, and createFromParcel casts it back to Date.
        parcel.writeSerializable(this.time);
        parcel.writeString(this.identify);
        parcel.writeString(this.detail);
    }

    public static final class Companion {
        private Companion() {}

        public Companion(llI_2 marker) {
            this();
        }
    }
}
