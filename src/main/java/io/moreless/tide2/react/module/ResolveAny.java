/*
 * Success handler for ml_getFocusRecords: resolves the captured promise with whatever
 * FocusRecordListSerializer produced, passing the untyped value straight through without a cast.
 */
package io.moreless.tide2.react.module;

import com.facebook.react.bridge.Promise;

import io.moreless.tide2.react.extension.PromiseKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

 final class ResolveAny extends Lambda implements Function1 {
    final Promise promise;

    ResolveAny(Promise promise) {
        super(1);
        this.promise = promise;
    }

    @Override
    public Object invoke(Object p1) {
        resolveAny(p1);
        return Unit.INSTANCE;
    }

    public final void resolveAny(Object it) {
        PromiseKt.resolve(this.promise, it);
    }
}
