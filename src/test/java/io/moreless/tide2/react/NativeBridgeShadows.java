/*
 * Robolectric shadows that let React Native's native maps and arrays work on the JVM, keeping
 * their contents in Java collections. Each writable shadow extends its readable shadow, so the put
 * and push calls fill the same `values` collection that `toHashMap` and `toArrayList` later read.
 * Those readers run nested maps and arrays through `plain`, so a whole tree comes out as `HashMap`
 * and `ArrayList` objects. `NoBridgeLibrary` stubs out the bridge's static setup. A test enables
 * the shadows by listing them in its `@Config`.
 */
package io.moreless.tide2.react;

import com.facebook.jni.HybridData;
import com.facebook.react.bridge.ReactBridge;
import com.facebook.react.bridge.ReadableNativeArray;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The JVM has no React Native JNI library: these shadows keep the bridge's native maps and arrays in
 * Java collections, so a test reads what a module hands to JS as the bridge would carry it.
 */
public final class NativeBridgeShadows {

    /**
     * Only a holder for the nested shadow classes, so it is never instantiated.
     */
    private NativeBridgeShadows() {
    }

    /**
     * Turns a nested native map or array into a plain collection through its shadowed reader,
     * which calls back here for deeper levels; any other value, including null, is returned as it
     * is. Example: a map holding "user" mapped to a map with "id" gives {user={id=...}}.
     */
    private static Object plain(Object value) {
        if (value instanceof ReadableNativeMap) return ((ReadableNativeMap) value).toHashMap();
        if (value instanceof ReadableNativeArray) return ((ReadableNativeArray) value).toArrayList();
        return value;
    }

    /**
     * `ReactBridge`'s static setup is replaced by an empty method, so no native library has to
     * load.
     */
    @Implements(ReactBridge.class)
    public static class NoBridgeLibrary {
        @Implementation
        protected static void staticInit() {
        }
    }

    @Implements(ReadableNativeMap.class)
    public static class ShadowReadableMap {
        /**
         * The map's contents: a second put on the same key replaces the earlier value, so the last
         * write wins.
         */
        final Map<String, Object> values = new LinkedHashMap<>();

        @Implementation
        protected HashMap<String, Object> toHashMap() {
            HashMap<String, Object> map = new HashMap<>();
            // A fresh copy is built on each call, and nested maps and arrays are held by
            // reference, so a later write to a child shows in the next read.
            for (Map.Entry<String, Object> entry : values.entrySet()) map.put(entry.getKey(), plain(entry.getValue()));
            return map;
        }
    }

    @Implements(WritableNativeMap.class)
    public static class ShadowWritableMap extends ShadowReadableMap {
        @Implementation
        protected static HybridData initHybrid() {
            // No native peer is created; every shadowed put writes only to `values`.
            return null;
        }

        @Implementation protected void putBoolean(String key, boolean value) { values.put(key, value); }
        @Implementation protected void putDouble(String key, double value) { values.put(key, value); }
        @Implementation protected void putInt(String key, int value) { values.put(key, value); }
        /**
         * The key is kept with a null value, so the copy still contains the key.
         */
        @Implementation protected void putNull(String key) { values.put(key, null); }
        @Implementation protected void putString(String key, String value) { values.put(key, value); }
        @Implementation protected void putNativeMap(String key, WritableNativeMap value) { values.put(key, value); }
        @Implementation protected void putNativeArray(String key, WritableNativeArray value) { values.put(key, value); }
    }

    @Implements(ReadableNativeArray.class)
    public static class ShadowReadableArray {
        /**
         * Kept in push order, with duplicates and nulls.
         */
        final ArrayList<Object> values = new ArrayList<>();

        @Implementation
        protected ArrayList<Object> toArrayList() {
            ArrayList<Object> list = new ArrayList<>();
            for (Object value : values) list.add(plain(value));
            return list;
        }
    }

    @Implements(WritableNativeArray.class)
    public static class ShadowWritableArray extends ShadowReadableArray {
        @Implementation
        protected static HybridData initHybrid() {
            return null;
        }

        @Implementation protected void pushNull() { values.add(null); }
        @Implementation protected void pushBoolean(boolean value) { values.add(value); }
        @Implementation protected void pushDouble(double value) { values.add(value); }
        @Implementation protected void pushInt(int value) { values.add(value); }
        @Implementation protected void pushString(String value) { values.add(value); }
        @Implementation protected void pushNativeArray(WritableNativeArray value) { values.add(value); }
        @Implementation protected void pushNativeMap(WritableNativeMap value) { values.add(value); }
    }
}
