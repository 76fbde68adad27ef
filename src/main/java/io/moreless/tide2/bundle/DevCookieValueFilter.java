/*
 * The predicate given to the dev cookies key: invoke casts its argument to String and yields true
 * only for a non-null string containing at least one non-whitespace character.
 */
package io.moreless.tide2.bundle;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.Nullable;

final class DevCookieValueFilter extends Lambda implements Function1 {

    public static final DevCookieValueFilter instance = new DevCookieValueFilter();


    DevCookieValueFilter() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        return Boolean.valueOf(isNotBlank((String) obj));
    }

    public final boolean isNotBlank(@Nullable String str) {
        return str != null && !StringsKt.isBlank(str);
    }
}
