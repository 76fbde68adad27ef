/*
 * Text view that draws nothing while its height is less than its minimum height, though it still
 * occupies layout space.
 */
package io.moreless.tide2.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public final class HideIfTooSmallTextView extends TideTextView {
  public HideIfTooSmallTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override protected void onDraw(Canvas canvas) {
    if (getHeight() < getMinimumHeight()) return;
    super.onDraw(canvas);
  }
}
