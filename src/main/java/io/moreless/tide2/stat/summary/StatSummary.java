/*
 * Holds one statistics summary, made of a type string, a time, a Duration, a count, days, a score
 * and an optional extraId, and turns it into display pieces: an icon resource and a localized
 * summary sentence chosen by type, plus a formatted duration. Instances are immutable, ordered by
 * time, and compared by value across all seven fields. They travel between Android components as
 * Parcelables, and the order writeToParcel writes in must match the order StatSummaryCreator reads
 * in. The static copy fills each argument whose mask bit is set from the source object, then
 * delegates to the instance copy.
 */
package io.moreless.tide2.stat.summary;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import io.moreless.tide2.R;
import io.moreless.tide2.extension.TimeFormatKt;
import io.moreless.tide2.extension.support.TimeKt;
import io.moreless.tide2.model.time.Duration;
import io.moreless.tide2.model.time.TimeOfDay;

import java.util.Date;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class StatSummary implements Parcelable, Comparable {
    public static final Companion Companion = new Companion(null);
    public static final Creator CREATOR = new StatSummaryCreator();


    private final String type;
    private final Date time;
    private final Duration duration;//时长
    private final int count;//次数
    private final int days;  //天数
    /**
     * Score feeds only the sleep summary, where it is truncated to a whole percentage.
     */
    private final float score;
    /**
     * extraId is the only reference field the constructor does not check for null, so it may be
     * null; writeString and readString carry a null through a parcel unchanged.
     */
    private final String extraId;//拓展ID

    public StatSummary(String type, Date time, Duration duration, int count, int days, float score, String extraId) {
        Intrinsics.checkParameterIsNotNull(type, "type");
        Intrinsics.checkParameterIsNotNull(time, "time");
        Intrinsics.checkParameterIsNotNull(duration, "duration");
        this.type = type;
        this.time = time;
        this.duration = duration;
        this.count = count;
        this.days = days;
        this.score = score;
        this.extraId = extraId;
    }


    /**
     * The cast is unchecked, so comparing with anything that is not a StatSummary throws
     * ClassCastException. Two summaries with the same time compare as 0 even when their other
     * fields differ and equals is false.
     */
    public int compareTo(Object other) {
        return this.compareByTime((StatSummary) other);
    }

    public final String getType() {
        return this.type;
    }

    public final Date getTime() {
        return this.time;
    }

    public final Duration getDuration() {
        return this.duration;
    }

    public final int getCount() {
        return this.count;
    }

    public final int getDays() {
        return this.days;
    }

    public final float getScore() {
        return this.score;
    }

    public final String getExtraId() {
        return this.extraId;
    }

    public final int getIconRes() {
        byte kind = 0;//图片资源相关
        // Switching on hashCode and then confirming with equals stops a different string that
        // shares a hash from matching. Any type that is not recognised leaves kind at 0 and so
        // gets the focus icon.
        switch (this.type.hashCode()) {
            case -1380923296:
                if (this.type.equals("breath")) {
                    kind = 1;
                }
                break;
            case 108829:
                if (this.type.equals("nap")) {
                    kind = 2;
                }
                break;
            case 109522647:
                if (this.type.equals("sleep")) {
                    kind = 3;
                }
            // The sleep case has no break and runs into this check, but "sleep" does not equal
            // "focus", so kind stays 3.
            case 97604824:
                if (this.type.equals("focus")) {
                    kind = 0;
                }
        }


        int iconRes;
        switch (kind) {
            case 0:
            default:
                iconRes = R.drawable.ic_target_color;//专注
                break;
            case 1:
                iconRes =  R.drawable.ic_daily_breath_32;//呼吸
                break;
            case 2:
                iconRes = R.drawable.ic_eyelash_color;//午睡
                break;
            case 3:
                iconRes = R.drawable.ic_moon_color;//睡眠
        }
        return iconRes;
    }

    public int compareByTime(StatSummary other) {
        Intrinsics.checkParameterIsNotNull(other, "other");
        Date thisTime = this.time;
        Date otherTime = other.time;
        // Orders ascending by time, so an earlier time gives a negative result.
        return thisTime.compareTo(otherTime);
    }


    public final String formatDuration(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Duration duration = this.duration;//时长
        Resources resources = context.getResources();
        Intrinsics.checkExpressionValueIsNotNull(resources, "context.resources");
        // Duration formatting is delegated to TimeFormatKt, using the context's Resources for its
        // strings.
        return TimeFormatKt.formatDuration(duration, resources);
    }

    public final String getSummary(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        String sleptAtLabel;//睡眠标记
        String timesLabel;//次数标记
        String summary;//摘要
        //按类型 sleep、nap、focus、breath 生成摘要，其他类型抛出异常
        switch (this.type.hashCode()) {
            case -1380923296:
                if (!this.type.equals("breath")) {
                    throw new IllegalStateException();
                }

                // count both selects the plural form and fills the format argument, so 1 takes the
                // singular label and 3 the plural. The breath, nap and focus summaries all build
                // this same label.
                timesLabel = context.getResources().getQuantityString(R.plurals.label_num_times, this.count, new Object[]{this.count});
                summary = context.getString(R.string.label_recent_breath_summary, new Object[]{timesLabel});
                Intrinsics.checkExpressionValueIsNotNull(summary, "context.getString(R.stri…eath_summary, timesLabel)");
                return summary;

            case 109522647:
                if (this.type.equals("sleep")) {
                    // The sleep summary ignores count and uses time, reduced to a TimeOfDay, as
                    // the slept-at clock time.
                    sleptAtLabel = context.getString(R.string.label_slept_at, new Object[]{TimeKt.formatClock$default(new TimeOfDay(this.time), context, false, 2, null)});
                    // The int cast truncates rather than rounds, so a score of 87.9 becomes "87%".
                    summary = context.getString(R.string.label_recent_sleep_summary, new Object[]{(int) this.score + "%", sleptAtLabel});
                    Intrinsics.checkExpressionValueIsNotNull(summary, "context.getString(R.stri…toInt()}%\", sleptAtLabel)");
                    return summary;
                }

                // A string that shares the hash of "sleep" but is not equal to it throws here, as
                // an unknown type does in default.
                throw new IllegalStateException();

            case 108829:
                if (!this.type.equals("nap")) {
                    throw new IllegalStateException();
                }

                timesLabel = context.getResources().getQuantityString(R.plurals.label_num_times, this.count, new Object[]{this.count});
                summary = context.getString(R.string.label_recent_nap_summary, new Object[]{timesLabel});
                Intrinsics.checkExpressionValueIsNotNull(summary, "context.getString(R.stri…_nap_summary, timesLabel)");
                return summary;

            case 97604824:
                if (!this.type.equals("focus")) {
                    throw new IllegalStateException();
                }

                timesLabel = context.getResources().getQuantityString(R.plurals.label_num_times, this.count, new Object[]{this.count});
                summary = context.getString(R.string.label_recent_focus_summary, new Object[]{timesLabel});
                Intrinsics.checkExpressionValueIsNotNull(summary, "context.getString(R.stri…ocus_summary, timesLabel)");
                return summary;

            default:
                throw new IllegalStateException();
        }

    }


    /**
     * Every one of the seven values must be supplied here; the null checks mirror the
     * constructor's.
     */
    public final StatSummary copy(String type, Date time, Duration duration, int count, int days, float score, String extraId) {
        Intrinsics.checkParameterIsNotNull(type, "type");
        Intrinsics.checkParameterIsNotNull(time, "time");
        Intrinsics.checkParameterIsNotNull(duration, "duration");
        return new StatSummary(type, time, duration, count, days, score, extraId);
    }

    // 带默认参数的 copy：mask 中置位的参数取当前对象的值
    public static StatSummary copy(StatSummary summary, String type, Date time, Duration duration, int count, int days, float score, String extraId, int mask, Object marker) {
        // Bits follow parameter order, from 1 for type up to 64 for extraId. With mask 119 every
        // bit except 8 is set, so only count takes the passed value and all the other fields come
        // from summary.
        if ((mask & 1) != 0) {
            type = summary.type;
        }

        if ((mask & 2) != 0) {
            time = summary.time;
        }

        if ((mask & 4) != 0) {
            duration = summary.duration;
        }

        if ((mask & 8) != 0) {
            count = summary.count;
        }

        if ((mask & 16) != 0) {
            days = summary.days;
        }

        if ((mask & 32) != 0) {
            score = summary.score;
        }

        if ((mask & 64) != 0) {
            extraId = summary.extraId;
        }

        return summary.copy(type, time, duration, count, days, score, extraId);
    }


    public int describeContents() {
        return 0;
    }

    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof StatSummary) {
                StatSummary other = (StatSummary) o;
                // Float.compare treats two NaN scores as equal and 0.0 and -0.0 as different,
                // which matches floatToIntBits in hashCode and keeps the two methods consistent.
                if (Intrinsics.areEqual((Object) this.type, (Object) other.type) && Intrinsics.areEqual(this.time, other.time) && Intrinsics.areEqual(this.duration, other.duration) && this.count == other.count && this.days == other.days && Float.compare(this.score, other.score) == 0 && Intrinsics.areEqual((Object) this.extraId, (Object) other.extraId)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }


    public int hashCode() {
        String type = this.type;
        int result = (type != null ? type.hashCode() : 0) * 31;
        Date time = this.time;
        result = (result + (time != null ? time.hashCode() : 0)) * 31;
        Duration duration = this.duration;
        // Each field is folded in declaration order by multiplying the running result by 31 and
        // adding that field's hash; the score contributes its raw float bits.
        result = (((result + (duration != null ? duration.hashCode() : 0)) * 31 + this.count) * 31 + this.days) * 31 + Float.floatToIntBits(this.score);
        String extraId = this.extraId;
        return result + (extraId != null ? extraId.hashCode() : 0);
    }


    public String toString() {
        return "StatSummary(type=" + this.type + ", time=" + this.time + ", duration=" + this.duration + ", count=" + this.count + ", days=" + this.days + ", score=" + this.score + ", extraId=" + this.extraId + ")";
    }

    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        // This order is the contract with createFromParcel: type, time, duration, count, days,
        // score, extraId. Reordering either side shifts every later read.
        parcel.writeString(this.type);
        parcel.writeSerializable(this.time);
        // Duration writes itself inline rather than through writeParcelable, so no class name is
        // stored and the reader calls Duration.CREATOR directly.
        this.duration.writeToParcel(parcel, 0);
        parcel.writeInt(this.count);
        parcel.writeInt(this.days);
        parcel.writeFloat(this.score);
        parcel.writeString(this.extraId);
    }

    public static final class StatSummaryCreator implements Creator {
        public final Object createFromParcel(Parcel in) {
            Intrinsics.checkParameterIsNotNull(in, "in");
            // Java evaluates constructor arguments left to right, so the reads happen in the same
            // sequence writeToParcel used. That is what keeps count before days when both are read
            // as ints.
            return new StatSummary(in.readString(), (Date) in.readSerializable(), (Duration) Duration.CREATOR.createFromParcel(in), in.readInt(), in.readInt(), in.readFloat(), in.readString());
        }

        public final Object[] newArray(int size) {
            // Returns a StatSummary array of the requested size with every slot null.
            return new StatSummary[size];
        }
    }

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
