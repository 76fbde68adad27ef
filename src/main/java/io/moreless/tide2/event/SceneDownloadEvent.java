/*
 * Immutable report of a download's progress for one id: a DownloadState, a progress double and an
 * optional Exception, with value equality and hashing over all four. The nested Companion holds
 * helpers: lerp clamps an interpolated value to [0, 1], and resourceKey joins an id with a
 * Resource's hash, also reachable through the static resourceKey wrapper. isFinished combines
 * state and error into a single completion test.
 */
package io.moreless.tide2.event;

import io.moreless.tide2.common.album.Resource;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

public final class SceneDownloadEvent {
    private final String id;
    private final DownloadState state;
    private final double progress;
    private final Exception error;
    /**
     * Single shared Companion instance, built through the marker constructor because the
     * no-argument one is private.
     */
    public static final Companion Companion = new Companion(null);

    // The Companion's resourceKey as a static member (Kotlin callers name it on the class).
    public static String resourceKey(String id, Resource resource) {
        return Companion.resourceKey(id, resource);
    }

    public enum DownloadState {
        PENDING,
        STARTED,
        IN_PROGRESS,
        FINISHED
    }

    public static final class Companion {
        private Companion() {}

        /**
         * Public entry to the private constructor; the marker argument is ignored and only lets
         * the outer class create the instance.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Returns the linear interpolation between {@param startValue} and
         * {@param endValue} using the given {@param fraction}.
         *
         * The returned value is restricted to the range [0, 1] so that no undershoot
         * or overshoot can occur.
         *
         * @param startValue the start value.
         * @param endValue the end value.
         * @param fraction the fraction of progress.
         * @return a linearly interpolated value restricted to [0, 1].
         */
        public final double lerp(double startValue, double endValue, double fraction) {
            // Example: start 0.2, end 1.0, fraction 0.5 gives 0.2 + 0.4 = 0.6; fraction 2 gives
            // 1.8, returned as 1.0. The clamp does not depend on start and end, so start 2, end 4,
            // fraction 0.5 gives 3, returned as 1.0.
            double value = (endValue - startValue) * fraction;
            return RangesKt.coerceIn(startValue + value, 0.0, 1.0);
        }

        public final String resourceKey(String id, Resource resource) {
            Intrinsics.checkParameterIsNotNull(id, "id");
            Intrinsics.checkParameterIsNotNull(resource, "resource");
            // Concatenates id and the text of the resource hash with no separator; id "a" with
            // hash text "bc" gives "abc".
            return "" + id + resource.getHash();
        }
    }

    /**
     * id and state must be non-null; error may be null, which isFinished reads as no failure.
     */
    public SceneDownloadEvent(String id, DownloadState state, double progress, Exception error) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(state, "state");
        this.id = id;
        this.state = state;
        this.progress = progress;
        this.error = error;
    }

    public final String getId() {
        return this.id;
    }

    public final DownloadState getState() {
        return this.state;
    }

    public final Exception getError() {
        return this.error;
    }

    public final double getProgress() {
        return this.progress;
    }

    public final boolean isFinished() {
        // Both conditions must hold, so a FINISHED state with a non-null error returns false.
        return this.state == DownloadState.FINISHED && this.error == null;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof SceneDownloadEvent) {
                SceneDownloadEvent event = (SceneDownloadEvent) other;
                // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike
                // ==; error compares by the exception's own equals.
                if (Intrinsics.areEqual((Object) this.id, (Object) event.id) && Intrinsics.areEqual(this.state, event.state) && Double.compare(this.progress, event.progress) == 0 && Intrinsics.areEqual(this.error, event.error)) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String id = this.id;
        int result = (id != null ? id.hashCode() : 0) * 31;
        DownloadState state = this.state;
        result = (result + (state != null ? state.hashCode() : 0)) * 31;
        long progressBits = Double.doubleToLongBits(this.progress);
        Exception error = this.error;
        // progress is folded as its 64-bit pattern XOR its upper 32 bits, the same value
        // Double.hashCode gives, then chained with 31 like the other fields.
        return (result + (int) (progressBits ^ progressBits >>> 32)) * 31 + (error != null ? error.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "SceneDownloadEvent(id=" + this.id + ", state=" + this.state + ", progress=" + this.progress + ", error=" + this.error + ")";
    }
}
