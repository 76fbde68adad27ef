/*
 * Converts density-independent and scaled sizes to pixels. The Context and Resources overloads
 * only step down to the display metrics and call the DisplayMetrics versions, which pass a unit
 * code to TypedValue.applyDimension.
 */
package io.moreless.tide2.extension;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import org.jetbrains.annotations.NotNull;

public final class DimensionKt
{
  /**
   * The result stays a float; callers that need whole pixels round or truncate it themselves, as
   * dpToPxInt does.
   */
  public static final float dpToPx(@NotNull final DisplayMetrics displayMetrics, final float n) {
    return TypedValue.applyDimension(1, n, displayMetrics);
  }

  public static final float spToPx(@NotNull final DisplayMetrics displayMetrics, final float n) {
    return TypedValue.applyDimension(2, n, displayMetrics);
  }

  public static final float dpToPx(@NotNull final Context context, final float n) {
    final Resources resources = context.getResources();
    return dpToPx(resources, n);
  }

  public static final float spToPx(@NotNull final Context context, final float n) {
    final Resources resources = context.getResources();
    return spToPx(resources, n);
  }

  public static final float dpToPx(@NotNull final Resources resources, final float n) {
    final DisplayMetrics displayMetrics = resources.getDisplayMetrics();
    return dpToPx(displayMetrics, n);
  }

  public static final float spToPx(@NotNull final Resources resources, final float n) {
    final DisplayMetrics displayMetrics = resources.getDisplayMetrics();
    return spToPx(displayMetrics, n);
  }

  /**
   * The cast truncates toward zero, so 10.7 px becomes 10.
   */
  public static final int dpToPxInt(@NotNull final Context context, final float n) {
    final Resources resources = context.getResources();
    return (int)dpToPx(resources, n);
  }
}
