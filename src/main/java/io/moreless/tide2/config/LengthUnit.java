/*
 * Turns dimension strings such as "12dp" into pixels. parseDimension splits the text with
 * dimensionRegex, fromSuffix picks the unit whose suffix list holds the letters, and toPixels
 * passes the number and unit code to TypedValue.applyDimension with the display's DisplayMetrics.
 * Each constant pairs its accepted suffixes with a TypedValue unit code.
 */
package io.moreless.tide2.config;

import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.util.List;
import java.util.NoSuchElementException;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.MatchResult;
import kotlin.text.Regex;

public enum LengthUnit {
    DIP(new String[]{"dp", "dip"}, TypedValue.COMPLEX_UNIT_DIP),
    SP(new String[]{"sp"}, TypedValue.COMPLEX_UNIT_SP),
    PX(new String[]{"px"}, TypedValue.COMPLEX_UNIT_PX),
    IN(new String[]{"in"}, TypedValue.COMPLEX_UNIT_IN),
    MM(new String[]{"mm"}, TypedValue.COMPLEX_UNIT_MM);

    /**
     * The whole string must be digits and dots followed by two or three lowercase letters, with no
     * spaces, signs or exponents.
     */
    private static Regex dimensionRegex = new Regex("([\\d.]+)([a-z]{2,3})");
    public static final Companion Companion = new Companion(null);
    private final String[] suffixes;
    private final int unit;

    public static final Regex getDimensionRegex() {
        return dimensionRegex;
    }

    public final String[] getSuffixes() {
        return suffixes;
    }

    LengthUnit(String[] suffixes, int unit) {
        this.suffixes = suffixes;
        this.unit = unit;
    }

    public final float toPixels(float value, DisplayMetrics dm) {
        Intrinsics.checkParameterIsNotNull(dm, "dm");
        return TypedValue.applyDimension(this.unit, value, dm);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Scans the constants in declaration order, so "dp" and "dip" both give DIP, while an
         * unknown suffix such as "pt" ends in NoSuchElementException.
         */
        public final LengthUnit fromSuffix(String suffix) {
            Intrinsics.checkParameterIsNotNull(suffix, "suffix");
            LengthUnit[] units = LengthUnit.values();
            int count = units.length;

            for(int index = 0; index < count; ++index) {
                LengthUnit candidate = units[index];
                if (ArraysKt.contains(candidate.getSuffixes(), suffix)) {
                    return candidate;
                }
            }

            throw new NoSuchElementException("Array contains no element matching the predicate.");
        }

        public final float parseDimension(final String str, DisplayMetrics dm) {
            Intrinsics.checkParameterIsNotNull(str, "str");
            Intrinsics.checkParameterIsNotNull(dm, "dm");
            final MatchResult match = LengthUnit.getDimensionRegex().matchEntire(str);
            // A string that does not match in full, such as "12 dp" or "12DP", ends here in a
            // NullPointerException.
            if (match == null) {
                Intrinsics.throwNpe();
            }
            List<String> groups = match.getGroupValues();
            // Group 1 is the number part; text such as "1.2.3" passes the regex, but
            // Float.parseFloat then throws NumberFormatException.
            float value = Float.parseFloat(groups.get(1));
            LengthUnit unit = LengthUnit.Companion.fromSuffix(groups.get(2));
            // Example: "12.5sp" gives 12.5 and SP, so the result is 12.5 times the display's
            // scaledDensity.
            return unit.toPixels(value, dm);
        }
    }
}
