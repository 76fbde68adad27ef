/*
 * Function object that, when invoked with an activity, shows a new AppTerminatedDialogFragment in
 * its support fragment manager under the stored tag; HELPER queues it through
 * executeAfterFragmentResumed.
 */
package io.moreless.tide2.fragment.dialog;

import androidx.fragment.app.FragmentActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class AppTerminatedShower extends Lambda implements Function1 {
    private final String tag;

    @Override
    public Object invoke(Object activity) {
        // The argument must be a FragmentActivity, or the cast throws ClassCastException.
        show((FragmentActivity) activity);
        return Unit.INSTANCE;
    }

    public final void show(FragmentActivity it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        (new AppTerminatedDialogFragment()).show(it.getSupportFragmentManager(), this.tag);
    }

    AppTerminatedShower(String tag) {
        // 1 is the number of arguments invoke(Object) takes.
        super(1);
        this.tag = tag;
    }
}
