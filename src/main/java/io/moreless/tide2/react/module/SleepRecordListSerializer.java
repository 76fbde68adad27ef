/*
 * Converts sleep records loaded by ml_getSleepRecords into Moshi's JSON value tree, which
 * ResolveValue passes to the promise; the singleton INSTANCE is reused by every call.
 */
package io.moreless.tide2.react.module;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import io.moreless.tide2.config.MoshiHolder;
import io.moreless.tide2.model.SleepRecord;

import java.lang.reflect.Type;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

 final class SleepRecordListSerializer extends Lambda implements Function1 {
    public static final SleepRecordListSerializer INSTANCE = new SleepRecordListSerializer();

    SleepRecordListSerializer() {
        super(1);
    }

    @Override
    public Object invoke(Object p1) {
        return serialize((List) p1);
    }

    public final Object serialize(List<SleepRecord> it) {
        Moshi moshi = MoshiHolder.INSTANCE.getMoshi();
        // The parameterized List of SleepRecord lets Moshi choose an adapter that knows the
        // element class, not just a raw list.
        Type listType = Types.newParameterizedType(List.class, SleepRecord.class);
        JsonAdapter adapter = moshi.adapter(listType);
        return adapter.toJsonValue(it);
    }
}
