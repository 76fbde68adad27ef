/*
 * Failure handler for the scene-name lookup in BedtimeSettings: it rejects a null exception, then
 * calls the wrapped callback with null, so a failed lookup ends with a null scene name.
 */
package io.moreless.tide2.sleep.settings;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class BedtimeFailureCallback extends Lambda implements Function1 {
    final Function1 callback;

    public final void onError(Exception it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        this.callback.invoke(null);
    }

    @Override
    public Object invoke(Object obj) {
        onError((Exception) obj);
        return Unit.INSTANCE;
    }


    BedtimeFailureCallback(Function1 callback) {
        super(1);
        this.callback = callback;
    }
}
