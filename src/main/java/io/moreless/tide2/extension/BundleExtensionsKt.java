/*
 * Wraps Bundle.putString so a string can be stored under a key in one call.
 */
package io.moreless.tide2.extension;

import android.os.Bundle;

public final class BundleExtensionsKt {
    public static final void putStringValue(Bundle bundle, String key, String value) {
        bundle.putString(key, value);
    }
}
