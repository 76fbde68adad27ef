/*
 * The predicate given to the region override key: true for any non-null string longer than zero
 * characters. Unlike the cookie filters, it does not test for blank text, so a string of spaces
 * passes.
 */
package io.moreless.tide2.bundle;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.Nullable;

final class RegionNotEmptyFilter extends Lambda implements Function1 {

    public static final RegionNotEmptyFilter instance = new RegionNotEmptyFilter();


    RegionNotEmptyFilter() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        return Boolean.valueOf(isNotEmpty((String) obj));
    }

    public final boolean isNotEmpty(@Nullable String str) {
        return !(str == null || str.length() == 0);
    }
}
