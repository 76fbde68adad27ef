/*
 * Supplies a new SimpleDateFormat with pattern yyyy-MM-dd and Locale.ENGLISH each time invoke
 * runs, and DateExtensionsKt hands INSTANCE to its condensed-format holder as the initializer.
 */
package io.moreless.tide2.extension;

import java.text.SimpleDateFormat;
import java.util.Locale;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class CondensedFormatInitializer extends Lambda implements Function0 {
    public static final CondensedFormatInitializer INSTANCE = new CondensedFormatInitializer();

    public final SimpleDateFormat createFormat() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    }

    CondensedFormatInitializer() {
        // The arity 0 given to Lambda matches Function0, whose invoke takes no arguments.
        super(0);
    }

    @Override
    public Object invoke() {
        return createFormat();
    }
}
