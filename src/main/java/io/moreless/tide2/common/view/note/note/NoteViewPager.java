/*
 * A RTL-aware ViewPager that lets an outside TouchInterceptor take over each stage of touch
 * handling and passes size changes on to a SizeChangedListener, both set through the ViewHooks
 * accessors. Each of the three touch methods asks the interceptor first and falls back to normal
 * ViewPager behaviour when no interceptor is set or it returns false. A page-change listener
 * registered in the constructor tracks whether paging is idle.
 */
package io.moreless.tide2.common.view.note.note;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.duolingo.open.rtlviewpager.RtlViewPager;

import io.moreless.tide2.common.view.hooks.ViewHooks;

public final class NoteViewPager extends RtlViewPager implements ViewHooks {
    private TouchInterceptor touchInterceptor;
    private SizeChangedListener onSizeChangedListener;

    public NoteViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // The listener is created and registered in the constructor, before any scroll can start,
        // so swipeEnabled follows the scroll state from the start.
        pageListener = new IdleStateListener();
        addOnPageChangeListener(pageListener);
    }

    private final IdleStateListener pageListener;

    /**
     * True while the pager is idle. It starts true because a new pager is not scrolling.
     */
    private boolean swipeEnabled = true;

    private final class IdleStateListener extends SimpleOnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(final int state) {
            // 0 is ViewPager.SCROLL_STATE_IDLE, so dragging or settling sets this to false and
            // returning to idle sets it back to true.
            swipeEnabled = state == 0;
        }
    }

    @Override
    public TouchInterceptor getTouchInterceptor() {
        return touchInterceptor;
    }

    @Override
    public void setTouchInterceptor(final TouchInterceptor touchInterceptor) {
        this.touchInterceptor = touchInterceptor;
    }

    @Override
    public SizeChangedListener getOnSizeChangedListener() {
        return onSizeChangedListener;
    }

    @Override
    public void setOnSizeChangedListener(final SizeChangedListener onSizeChangedListener) {
        this.onSizeChangedListener = onSizeChangedListener;
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        // A true result from the interceptor consumes the event here, so neither the pager nor its
        // pages receive it.
        if (getTouchInterceptor() != null && getTouchInterceptor().onDispatchTouchEvent(this, event)) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        // When the interceptor returns true here, the pager claims the gesture from its child
        // pages, and later events go to onTouchEvent.
        if (getTouchInterceptor() != null && getTouchInterceptor().onInterceptTouchEvent(this, event)) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(final MotionEvent event) {
        if (getTouchInterceptor() != null && getTouchInterceptor().onTouchEvent(this, event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        // The ViewPager handles the new size first, so the listener sees the pager after it has
        // taken the change.
        super.onSizeChanged(w, h, oldw, oldh);
        final SizeChangedListener listener = getOnSizeChangedListener();
        if (listener != null) {
            listener.onSizeChanged(this, w, h, oldw, oldh);
        }
    }
}
