/*
 * Reads string or integer array resources that a styled attribute refers to, returning null when
 * the attribute holds no resource reference.
 */
package io.moreless.tide2.extension;

import android.content.res.TypedArray;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TypedArrayKt
{
  @Nullable
  public static final String[] getStringArrayOrNull(@NotNull final TypedArray typedArray, final int n) {
    // getResourceId returns the default 0 when the index has no value or is not a resource
    // reference, and the null branch depends on that.
    final int resourceId = typedArray.getResourceId(n, 0);
    String[] stringArray;
    if (resourceId == 0) {
      stringArray = null;
    }
    else {
      stringArray = typedArray.getResources().getStringArray(resourceId);
    }
    return stringArray;
  }

  @Nullable
  public static final int[] getIntArrayOrNull(@NotNull final TypedArray typedArray, final int n) {
    // Same check as getStringArrayOrNull, loading an int array instead.
    final int resourceId = typedArray.getResourceId(n, 0);
    int[] intArray;
    if (resourceId == 0) {
      intArray = null;
    }
    else {
      intArray = typedArray.getResources().getIntArray(resourceId);
    }
    return intArray;
  }
}
