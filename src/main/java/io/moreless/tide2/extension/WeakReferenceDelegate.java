/*
 * Wraps a value in a WeakReference for use as a property delegate, so the held object can be
 * collected and reads then return null. Null input stores no reference at all, and setValue swaps
 * in a fresh WeakReference each time.
 */
package io.moreless.tide2.extension;

import java.lang.ref.WeakReference;

import kotlin.reflect.KProperty;

public final class WeakReferenceDelegate<T> {
    private WeakReference<T> referent;

    public WeakReferenceDelegate(T t) {
        this.referent = t != null ? new WeakReference<>(t) : null;
    }

    /**
     * Returns null both when nothing was stored and when the referent has already been collected.
     */
    public final T getValue(Object obj, KProperty<?> property) {
        WeakReference<T> weakReference = this.referent;
        return weakReference != null ? weakReference.get() : null;
    }

    public final void setValue(Object obj, KProperty<?> property, T t) {
        this.referent = t != null ? new WeakReference<>(t) : null;
    }
}
