/*
 * Immutable event value carrying the MeditationInfo of a stopped meditation, its MeditationRecord,
 * and whether it ran to the end. Equality, hashing and the text form cover all three fields, so
 * two events with the same info and record but different finished flags are distinct.
 */
package io.moreless.tide2.relax.model;

import io.moreless.tide2.model.meditation.MeditationRecord;
import io.moreless.tide2.service.RelaxService;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MeditationStoppedEvent {
    private final boolean finished;
    @NotNull
    private final RelaxService.MeditationInfo info;
    @NotNull
    private final MeditationRecord record;

    /**
     * Both object arguments are checked for null before anything is stored; finished is a plain
     * flag with no default.
     */
    public MeditationStoppedEvent(@NotNull RelaxService.MeditationInfo info, @NotNull MeditationRecord record, boolean finished) {
        Intrinsics.checkParameterIsNotNull(info, "info");
        Intrinsics.checkParameterIsNotNull(record, "record");
        this.info = info;
        this.record = record;
        this.finished = finished;
    }

    @NotNull
    public final RelaxService.MeditationInfo getInfo() {
        return this.info;
    }

    @NotNull
    public final MeditationRecord getRecord() {
        return this.record;
    }

    public final boolean isFinished() {
        return this.finished;
    }

    public boolean equals(@Nullable Object other) {
        if (this != other) {
            // Compares info and record with their own equals and compares finished directly; an
            // object of a different class never matches.
            return (other instanceof MeditationStoppedEvent)
                    && Intrinsics.areEqual(this.info, ((MeditationStoppedEvent) other).info)
                    && Intrinsics.areEqual(this.record, ((MeditationStoppedEvent) other).record) && this.finished == ((MeditationStoppedEvent) other).finished;
        } else {
            return true;
        }
    }

    public int hashCode() {
        RelaxService.MeditationInfo meditationInfo = this.info;
        // The hash is (info * 31 + record) * 31, plus 1 when finished, so two events differing
        // only in that flag hash exactly one apart.
        int hashCode = (meditationInfo != null ? meditationInfo.hashCode() : 0) * 31;
        MeditationRecord meditationRecord = this.record;
        int hashCode2 = (hashCode + (meditationRecord != null ? meditationRecord.hashCode() : 0)) * 31;
        return hashCode2 + (this.finished ? 1 : 0);
    }

    @NotNull
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("MeditationStoppedEvent(info=");
        sb.append(this.info).append(", record=");
        sb.append(this.record).append(", finished=");
        sb.append(this.finished).append(")");
        return sb.toString();
    }
}
