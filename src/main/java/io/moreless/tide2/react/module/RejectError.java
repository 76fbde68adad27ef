/*
 * Fail handler for ml_getSleepRecords: when the query or serialization throws, it rejects the
 * captured React Native promise with code data_error and the exception, returning Unit to fit the
 * callback type.
 */
package io.moreless.tide2.react.module;

import com.facebook.react.bridge.Promise;

import io.moreless.tide2.react.extension.PromiseKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

 final class RejectError extends Lambda implements Function1 {
    final Promise promise;

    RejectError(Promise promise) {
        super(1);
        this.promise = promise;
    }

    @Override
    public Object invoke(Object p1) {
        reject((Exception) p1);
        return Unit.INSTANCE;
    }

    public final void reject(Exception it) {
        PromiseKt.reject(this.promise, "data_error", it);
    }
}
