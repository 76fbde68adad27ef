/*
 * Rejects the share-report deferred with the exception from a failed step of the chain, so the
 * caller's promise fails with that cause.
 */
package io.moreless.tide2.task.share;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import nl.komponents.kovenant.Deferred;

final class FailureHandler extends Lambda implements kotlin.jvm.functions.Function1 {
    final Deferred deferred;

    FailureHandler(Deferred deferred) {
        super(1);
        this.deferred = deferred;
    }

    @Override
    public Object invoke(Object o) {
        invoke((Exception) o);
        return Unit.INSTANCE;
    }

    public final void invoke(Exception it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        this.deferred.reject(it);
    }
}
