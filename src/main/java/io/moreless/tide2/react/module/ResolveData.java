/*
 * Success handler for ml_getFocusRecordsStatsData: casts the mapped result to WritableMap and
 * resolves the captured promise with it, so a mapper returning any other type would throw
 * ClassCastException here.
 */
package io.moreless.tide2.react.module;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;

import io.moreless.tide2.react.extension.PromiseKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

 final class ResolveData extends Lambda implements Function1 {
    final Promise promise;

    ResolveData(Promise promise) {
        super(1);
        this.promise = promise;
    }

    @Override
    public Object invoke(Object p1) {
        resolve((WritableMap) p1);
        return Unit.INSTANCE;
    }

    public final void resolve(WritableMap data) {
        PromiseKt.resolve(this.promise, data);
    }
}
