/*
 * Creates WeakReferenceDelegate instances, with a default form that starts the delegate empty.
 */
package io.moreless.tide2.extension;

public final class WeakReferenceDelegateKt {
    /**
     * Bit 1 of mask replaces obj with null, giving a delegate that holds no reference.
     */
    public static WeakReferenceDelegate weakReferenceOf$default(Object obj, int mask, Object marker) {
        if ((mask & 1) != 0) {
            obj = null;
        }
        return weakReferenceOf(obj);
    }

    public static final <T> WeakReferenceDelegate<T> weakReferenceOf(T t) {
        return new WeakReferenceDelegate<>(t);
    }
}
