/*
 * Provides two small helpers: a half-open integer range built from a start and a length, and an
 * assertion that the caller is on the main thread.
 */
package io.moreless.tide2.extension;

import android.os.Looper;

import kotlin._Assertions;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

public final class ThreadCheckKt {
    public static final IntRange createRange(int start, int length) {
        // The range covers start to start + length, excluding the end. For example, (3, 4) gives
        // 3..6, and a length of 0 gives an empty range. A very large start + length overflows int.
        return RangesKt.until(start, length + start);
    }

    public static final void assertMainThread() {
        boolean onMainThread = Thread.currentThread() == Looper.getMainLooper().getThread();
        // The comparison is against the main Looper's thread. A mismatch throws only when Kotlin
        // assertions are enabled; otherwise the call does nothing.
        if (_Assertions.ENABLED && !onMainThread) {
            throw new AssertionError("Assertion failed");
        }
    }
}
