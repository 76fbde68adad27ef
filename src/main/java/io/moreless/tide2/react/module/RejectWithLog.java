/*
 * Fail handler for the week and month focus charts: the exception is first passed to Logger and
 * only then used to reject the captured promise with code data_error, so every such failure is
 * logged as well as returned.
 */
package io.moreless.tide2.react.module;

import com.facebook.react.bridge.Promise;

import io.moreless.tide2.config.Logger;
import io.moreless.tide2.react.extension.PromiseKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

 final class RejectWithLog extends Lambda implements Function1 {
    final Promise promise;

    RejectWithLog(Promise promise) {
        super(1);
        this.promise = promise;
    }

    @Override
    public Object invoke(Object p1) {
        reject((Exception) p1);
        return Unit.INSTANCE;
    }

    public final void reject(Exception it) {
        Logger.log(Logger.INSTANCE, null, null, it, 3, null);
        PromiseKt.reject(this.promise, "data_error", it);
    }
}
