/*
 * Success handler for the week and month focus charts: resolves the captured promise with the
 * WritableMap built by FocusChartMapper, returning Unit so it fits Kovenant's success callback
 * type.
 */
package io.moreless.tide2.react.module;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;

import io.moreless.tide2.react.extension.PromiseKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

 final class ResolvePromise extends Lambda implements Function1 {
    final Promise promise;

    ResolvePromise(Promise promise) {
        super(1);
        this.promise = promise;
    }

    @Override
    public Object invoke(Object p1) {
        resolve((WritableMap) p1);
        return Unit.INSTANCE;
    }

    public final void resolve(WritableMap it) {
        PromiseKt.resolve(this.promise, it);
    }
}
