/*
 * Builds the app's Moshi instance with its custom JSON adapters. MoshiHolder passes this function
 * to SynchronizedLazy and calls it with Unit; the function uses that argument only for a null
 * check.
 */
package io.moreless.tide2.config;

import com.squareup.moshi.Moshi;

import io.moreless.tide2.annotation.CoerceToInt;
import io.moreless.tide2.annotation.FloatTimestamp;
import io.moreless.tide2.annotation.IntSecTimestamp;
import io.moreless.tide2.extension.moshi.CronExpressionAdapter;
import io.moreless.tide2.extension.moshi.DoubleSecondsDateAdapter;
import io.moreless.tide2.extension.moshi.FloatAdapter;
import io.moreless.tide2.extension.moshi.LocalizedStringAdapter;
import io.moreless.tide2.extension.moshi.LongSecondsDateAdapter;
import io.moreless.tide2.extension.moshi.PointFAdapterFactory;
import io.moreless.tide2.extension.moshi.RgbaColorAdapter;
import io.moreless.tide2.extension.moshi.SecondsDurationAdapter;
import io.moreless.tide2.extension.moshi.TimeModelsAdapter;

import java.util.Date;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class MoshiFactory extends Lambda<Moshi> implements Function1<Unit, Moshi> {
    public static final MoshiFactory INSTANCE = new MoshiFactory();

    MoshiFactory() {
        super(1);
    }

    @Override
    public final Moshi invoke(Unit it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        // Adapters and factories added here are consulted before Moshi's built-in ones, in the
        // order added. The last three apply only to fields with the named annotation: a float
        // marked CoerceToInt goes through FloatAdapter, a Date marked FloatTimestamp through
        // DoubleSecondsDateAdapter, and a Date marked IntSecTimestamp through
        // LongSecondsDateAdapter. An unannotated Date gets none of these.
        Moshi moshi = new Moshi.Builder()
                .add(PointFAdapterFactory.INSTANCE)
                .add(RgbaColorAdapter.INSTANCE)
                .add(LocalizedStringAdapter.INSTANCE)
                .add(SecondsDurationAdapter.INSTANCE)
                .add(CronExpressionAdapter.INSTANCE)
                .add(TimeModelsAdapter.INSTANCE)
                .add(float.class, CoerceToInt.class, FloatAdapter.INSTANCE)
                .add(Date.class, FloatTimestamp.class, DoubleSecondsDateAdapter.INSTANCE)
                .add(Date.class, IntSecTimestamp.class, LongSecondsDateAdapter.INSTANCE)
                .build();
        Intrinsics.checkExpressionValueIsNotNull(moshi, "Moshi.Builder()\n        \u2026ter)\n            .build()");
        return moshi;
    }
}
