/*
 * Converts the focus records loaded by ml_getFocusRecords into Moshi's JSON value tree of maps,
 * lists and primitives, which ResolveAny then hands to the promise. The adapter comes from the
 * shared Moshi instance in MoshiHolder, and the singleton INSTANCE is reused by every call.
 */
package io.moreless.tide2.react.module;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import io.moreless.tide2.config.MoshiHolder;
import io.moreless.tide2.model.FocusRecord;

import java.lang.reflect.Type;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

 final class FocusRecordListSerializer extends Lambda implements Function1 {
    public static final FocusRecordListSerializer INSTANCE = new FocusRecordListSerializer();

    FocusRecordListSerializer() {
        super(1);
    }

    @Override
    public Object invoke(Object p1) {
        return serialize((List) p1);
    }

    public final Object serialize(List<FocusRecord> it) {
        Moshi moshi = MoshiHolder.INSTANCE.getMoshi();
        Types.newParameterizedType(List.class, new Type[]{FocusRecord.class});
        JsonAdapter adapter = moshi.adapter(List.class);
        return adapter.toJsonValue(it);
    }
}
