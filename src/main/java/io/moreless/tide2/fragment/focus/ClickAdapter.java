/*
 * Adapts a one-argument function into a View.OnClickListener: each click passes the clicked view
 * to the function, whose result must be non-null and is then discarded.
 */
package io.moreless.tide2.fragment.focus;

import android.view.View;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

final class ClickAdapter implements View.OnClickListener {
    private final Function1 callback;

    ClickAdapter(Function1 function) {
        this.callback = function;
    }

    @Override
    public final void onClick(View view) {
        Object result = this.callback.invoke(view);
        Intrinsics.checkExpressionValueIsNotNull(result, "invoke(...)");
    }
}
