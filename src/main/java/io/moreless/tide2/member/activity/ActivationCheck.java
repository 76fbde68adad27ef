/*
 * Singleton one-argument function that takes an IntStatus, throws unless its status is 1, and
 * otherwise returns Unit. MembershipUpgradeActivity chains it after the status request, so a
 * rejected status fails the promise.
 */
package io.moreless.tide2.member.activity;

import io.moreless.tide2.model.IntStatus;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ActivationCheck extends Lambda implements Function1 {
    public static final ActivationCheck INSTANCE = new ActivationCheck();

    @Override
    public Object invoke(Object status) {
        this.check((IntStatus) status);
        return Unit.INSTANCE;
    }

    // Fails unless the reported status is 1
    public final void check(IntStatus it) {
        try {
            // A null argument throws here, and the catch below passes that exception on as well.
            Intrinsics.checkParameterIsNotNull(it, "it");
            if (it.getStatus() != 1) {
                throw new Exception();
            }
        } catch (Throwable thrown) {
            // rethrowUnchecked throws the caught Throwable itself, so the plain Exception leaves
            // without being wrapped or declared.
            throw rethrowUnchecked(thrown);
        }
    }

    ActivationCheck() {
        super(1);
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
