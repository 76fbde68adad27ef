/*
 * Forwards to SparseIntArray.put, which overwrites any existing value for the key.
 */
package io.moreless.tide2.extension;

import android.util.SparseIntArray;

public final class SparseArrayKt {
    public static final void put(SparseIntArray sparseIntArray, int key, int value) {
        sparseIntArray.put(key, value);
    }
}
