/*
 * Wraps an existing absolute property so it can be animated in another unit: get reads the
 * absolute value and passes it through toRelative, and set passes the new value through toAbsolute
 * before writing it to the wrapped property.
 */
package io.moreless.tide2.common.animation2;

import android.util.Property;

import kotlin.jvm.internal.Intrinsics;

/**
 * Convert [Absolute] to [Relative].
 *
 * e.g. convert PX to Relative Percentage.
 */
public abstract class RelativeProperty<T, Relative, Absolute> extends Property<T, Relative> {
    private final Property<T, Absolute> absoluteProperty;

    public RelativeProperty(Class<Relative> type, String name, Property<T, Absolute> absolute) {
        super(type, name);
        Intrinsics.checkParameterIsNotNull(type, "type");
        Intrinsics.checkParameterIsNotNull(absolute, "absolute");

        this.absoluteProperty = absolute;
    }

    /**
     * Both conversions receive the target object so they can use its size or display metrics, and
     * they should invert each other so that get after set returns the value that was set.
     */
    protected abstract Relative toRelative(T obj, Absolute absolute);

    protected abstract Absolute toAbsolute(T obj, Relative relative);

    @Override
    public Relative get(T obj) {
        return toRelative(obj, absoluteProperty.get(obj));
    }

    @Override
    public void set(T obj, Relative relative) {
        absoluteProperty.set(obj, toAbsolute(obj, relative));
    }
}
