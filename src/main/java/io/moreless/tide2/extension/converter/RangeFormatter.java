/*
 * Formats one FocusRecord.Interruption as start-end, for example 100-200; formatRanges passes the
 * single INSTANCE to joinToString, and parseRanges splits that form back at the first '-'.
 */
package io.moreless.tide2.extension.converter;

import io.moreless.tide2.model.FocusRecord;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class RangeFormatter extends Lambda<String> implements Function1<FocusRecord.Interruption, String> {
    public static final RangeFormatter INSTANCE = new RangeFormatter();

    RangeFormatter() {
        // The argument 1 is the arity Lambda reports for this one-parameter function.
        super(1);
    }

    @Override
    public final String invoke(FocusRecord.Interruption range) {
        Intrinsics.checkParameterIsNotNull(range, "interruption");
        return range.getStartTime() + "-" + range.getEndTime();
    }
}
