/*
 * Formats a non-null Date as text by delegating to formatGregorianDate; a null date fails the
 * parameter check first.
 */
package io.moreless.tide2.extension.converter.date;

import io.moreless.tide2.extension.DateExtensionsKt;

import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

public final class DateFormatter {
    public final String format(Date date) {
        Intrinsics.checkParameterIsNotNull(date, "date");
        return DateExtensionsKt.formatGregorianDate(date);
    }
}
