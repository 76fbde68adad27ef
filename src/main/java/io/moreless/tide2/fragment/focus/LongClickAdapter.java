/*
 * Adapts a one-argument function into a View.OnLongClickListener: the long-pressed view goes to
 * the function, whose result must be a non-null Boolean and is returned as whether the press was
 * consumed.
 */
package io.moreless.tide2.fragment.focus;

import android.view.View;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

final class LongClickAdapter implements View.OnLongClickListener {
    private final Function1 callback;

    LongClickAdapter(Function1 function) {
        this.callback = function;
    }

    @Override
    public final boolean onLongClick(View view) {
        Object result = this.callback.invoke(view);
        Intrinsics.checkExpressionValueIsNotNull(result, "invoke(...)");
        return ((Boolean) result).booleanValue();
    }
}
