/*
 * Image view that skips drawing whenever its laid-out height is below its minimum height, while
 * still taking up its space in layout.
 */
package io.moreless.tide2.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public final class HideIfTooSmallImageView extends AppCompatImageView {
  public HideIfTooSmallImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override protected void onDraw(Canvas canvas) {
    if (getHeight() < getMinimumHeight()) return;
    super.onDraw(canvas);
  }
}
