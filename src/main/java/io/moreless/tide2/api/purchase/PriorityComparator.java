/*
 * Ranks payment methods for getAvailableMethods by comparing their version codes, each read with
 * the stored Context.
 */
package io.moreless.tide2.api.purchase;

import android.content.Context;

import java.util.Comparator;

// Orders payment methods by descending version code.
public final class PriorityComparator<T> implements Comparator<T> {
    /**
     * This Context is passed to every getVersionCode call.
     */
    final Context context;

    @Override
    public final int compare(T o1, T o2) {
        // Passing o2 first gives descending order: for codes 5 and 3, compareValues(3, 5) is
        // negative, so 5 sorts first.
        return kotlin.comparisons.ComparisonsKt.compareValues((Comparable) Integer.valueOf(((PaymentMethod) o2).getVersionCode(context)),
                (Comparable) Integer.valueOf(((PaymentMethod) o1).getVersionCode(context)));
    }

    public PriorityComparator(Context context) {
        this.context = context;
    }
}
