/*
 * Reports whether a breath record holds any loops, which is true only when its loop count is above
 * zero.
 */
package io.moreless.tide2.extension.support;

import io.moreless.tide2.model.BreathRecord;

import kotlin.jvm.internal.Intrinsics;

public final class CountKt {

    public static final boolean hasEntries(BreathRecord receiver$0) {
        Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
        return receiver$0.getLoops() > 0;
    }

}
