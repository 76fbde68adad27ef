package io.moreless.tide2.common.view.hooks;

import android.view.MotionEvent;
import android.view.View;

/**
 * A view whose touch handling a TouchInterceptor can claim first, and whose size changes go to a
 * SizeChangedListener. Both are optional; without them the view behaves as its base class.
 */
public interface ViewHooks {

  TouchInterceptor getTouchInterceptor();

  void setTouchInterceptor(TouchInterceptor touchInterceptor);

  SizeChangedListener getOnSizeChangedListener();

  void setOnSizeChangedListener(SizeChangedListener listener);

  /** Each hook returns true to consume the event before the view handles it. */
  interface TouchInterceptor {
    default boolean onDispatchTouchEvent(View view, MotionEvent event) {
      return false;
    }

    default boolean onInterceptTouchEvent(View view, MotionEvent event) {
      return false;
    }

    default boolean onTouchEvent(View view, MotionEvent event) {
      return false;
    }
  }

  interface SizeChangedListener {
    void onSizeChanged(View view, int w, int h, int oldw, int oldh);
  }
}
