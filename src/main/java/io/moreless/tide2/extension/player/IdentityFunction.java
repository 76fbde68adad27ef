/*
 * Kotlin one-argument function that unboxes a Number to float and returns it unchanged.
 * VolumeFader's factory uses the shared INSTANCE as its default interpolator, so fades advance
 * linearly with time.
 */
package io.moreless.tide2.extension.player;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class IdentityFunction extends Lambda implements Function1 {
    public static final IdentityFunction INSTANCE = new IdentityFunction();

    @Override
    public Object invoke(Object value) {
        return this.identity(((Number)value).floatValue());
    }

    IdentityFunction() {
        super(1);
    }

    public final float identity(float value) {
        return value;
    }
}
