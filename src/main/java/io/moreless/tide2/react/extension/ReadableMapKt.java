/*
 * Null-safe lookups on a bridge ReadableMap. Each getter checks hasKey first and returns null or
 * the caller's default when the key is absent; otherwise it delegates to the matching typed
 * getter.
 */
package io.moreless.tide2.react.extension;

import com.facebook.react.bridge.ReadableMap;

import kotlin.jvm.internal.Intrinsics;

public final class ReadableMapKt {
    public static final ReadableMap getMapOrNull(ReadableMap $receiver, String key) {
        Intrinsics.checkParameterIsNotNull($receiver, "receiver$0");
        Intrinsics.checkParameterIsNotNull(key, "name");
        // Only absence is covered. A key that is present but holds a value of another type still
        // goes to getMap, and null is not returned for it.
        return $receiver.hasKey(key) ? $receiver.getMap(key) : null;
    }

    public static final boolean getBooleanOrDefault(ReadableMap $receiver, String key, boolean defaultValue) {
        Intrinsics.checkParameterIsNotNull($receiver, "receiver$0");
        Intrinsics.checkParameterIsNotNull(key, "name");
        return $receiver.hasKey(key) ? $receiver.getBoolean(key) : defaultValue;
    }

    public static final String getStringOrNull(ReadableMap $receiver, String key) {
        Intrinsics.checkParameterIsNotNull($receiver, "receiver$0");
        Intrinsics.checkParameterIsNotNull(key, "name");
        return $receiver.hasKey(key) ? $receiver.getString(key) : null;
    }

    public static final int getIntOrDefault(ReadableMap $receiver, String key, int defaultValue) {
        Intrinsics.checkParameterIsNotNull($receiver, "receiver$0");
        Intrinsics.checkParameterIsNotNull(key, "name");
        // For example, getIntOrDefault(map, "count", 0) yields 0 when map lacks count, and
        // map.getInt("count") otherwise.
        return $receiver.hasKey(key) ? $receiver.getInt(key) : defaultValue;
    }

    public static final double getDoubleOrDefault(ReadableMap $receiver, String key, double defaultValue) {
        Intrinsics.checkParameterIsNotNull($receiver, "receiver$0");
        Intrinsics.checkParameterIsNotNull(key, "name");
        return $receiver.hasKey(key) ? $receiver.getDouble(key) : defaultValue;
    }
}
