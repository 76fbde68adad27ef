/*
 * Finds the first adapter position holding an item equal to the given one, and returns -1 when
 * none matches.
 */
package io.moreless.tide2.common.view2;

import android.widget.ArrayAdapter;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

public final class ArrayAdapterKt {
    public static <T> int indexOfItem(ArrayAdapter<T> adapter, final T item) {
        Intrinsics.checkParameterIsNotNull(adapter, "receiver$0");
        for (int position : RangesKt.until(0, adapter.getCount())) {
            // areEqual treats two nulls as equal, so a null item matches the first null entry.
            if (Intrinsics.areEqual(adapter.getItem(position), item)) {
                return position;
            }
        }
        return -1;
    }
}
