/*
 * ViewPager that lets an external TouchInterceptor consume touch events at the dispatch, intercept
 * and touch stages before the paging logic runs, and reports size changes to a listener. When
 * disabled it stops intercepting and handling touches itself, so swiping between pages is off
 * while its children still receive events.
 */
package io.moreless.tide2.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.hooks.ViewHooks;

public class ExtendedViewPager extends ViewPager implements ViewHooks {

  private TouchInterceptor touchInterceptor;
  private SizeChangedListener sizeChangedListener;

  public ExtendedViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);

    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExtendedViewPager);

    // Attribute 0 of the ExtendedViewPager styleable sets the enabled state, defaulting to the
    // current one.
    setEnabled(a.getBoolean(0, isEnabled()));

    a.recycle();
  }

  public TouchInterceptor getTouchInterceptor() {
    return touchInterceptor;
  }

  public void setTouchInterceptor(TouchInterceptor touchInterceptor) {
    this.touchInterceptor = touchInterceptor;
  }

  public SizeChangedListener getOnSizeChangedListener() {
    return sizeChangedListener;
  }

  public void setOnSizeChangedListener(SizeChangedListener listener) {
    this.sizeChangedListener = listener;
  }

  @Override public boolean dispatchTouchEvent(MotionEvent ev) {
    TouchInterceptor touchInterceptor = getTouchInterceptor();
    // A true result from the interceptor consumes the event and skips normal dispatch to the
    // children and the pager.
    if (touchInterceptor != null && touchInterceptor.onDispatchTouchEvent(this, ev)) {
      return true;
    }
    return super.dispatchTouchEvent(ev);
  }

  @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
    TouchInterceptor touchInterceptor = getTouchInterceptor();
    if (touchInterceptor != null && touchInterceptor.onInterceptTouchEvent(this, ev)) {
      return true;
    }
    // Returning false here leaves the gesture with the children.
    if (!isEnabled()) return false;
    try {
      return super.onInterceptTouchEvent(ev);
    } catch (IllegalArgumentException e) {
      return false;
    }
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override public boolean onTouchEvent(MotionEvent ev) {
    TouchInterceptor touchInterceptor = getTouchInterceptor();
    if (touchInterceptor != null && touchInterceptor.onTouchEvent(this, ev)) {
      return true;
    }
    if (!isEnabled()) return false;
    try {
      return super.onTouchEvent(ev);
    } catch (IllegalArgumentException e) {
      return false;
    }
  }

  @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    // The listener runs after super, so the view already holds its new size.
    super.onSizeChanged(w, h, oldw, oldh);
    SizeChangedListener listener = getOnSizeChangedListener();
    if (listener != null) {
      listener.onSizeChanged(this, w, h, oldw, oldh);
    }
  }

  @Override protected int getChildDrawingOrder(int childCount, int i) {
    // Children are always drawn strictly in index order.
    return i;
  }

}
