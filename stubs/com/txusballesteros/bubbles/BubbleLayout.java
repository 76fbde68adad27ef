// Stand-in for com.txusballesteros:bubbles (BubbleLayout), which no registry serves: the content of
// a floating bubble window; dragging moves the window, a tap is a click, and press animators run on
// touch down and up.
package com.txusballesteros.bubbles;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class BubbleLayout extends FrameLayout {

    public interface OnBubbleClickListener {
        void onBubbleClick(BubbleLayout bubble);
    }

    public interface OnBubbleDragListener {
        void onBubbleDragStart(BubbleLayout bubble);

        void onBubbleDragStop(BubbleLayout bubble);
    }

    private final int touchSlop;
    private WindowManager windowManager;
    private OnBubbleClickListener onBubbleClickListener;
    private OnBubbleDragListener onBubbleDragListener;
    private Animator pressDownAnimator;
    private Animator pressUpAnimator;
    private int initialX;
    private int initialY;
    private float initialTouchX;
    private float initialTouchY;
    private boolean dragging;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    void setWindowManager(WindowManager windowManager) {
        this.windowManager = windowManager;
    }

    public void setOnBubbleClickListener(OnBubbleClickListener listener) {
        onBubbleClickListener = listener;
    }

    public void setOnBubbleDragListener(OnBubbleDragListener listener) {
        onBubbleDragListener = listener;
    }

    /** Runs on this layout when a touch goes down. */
    public void setPressDownAnimator(Animator animator) {
        pressDownAnimator = animator;
    }

    /** Runs on this layout when a touch goes up or is cancelled. */
    public void setPressUpAnimator(Animator animator) {
        pressUpAnimator = animator;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The whole bubble is one touch target: drags and taps never reach the children.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!(getLayoutParams() instanceof WindowManager.LayoutParams)) {
            return super.onTouchEvent(event);
        }
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialX = params.x;
                initialY = params.y;
                initialTouchX = event.getRawX();
                initialTouchY = event.getRawY();
                dragging = false;
                play(pressDownAnimator);
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getRawX() - initialTouchX;
                float dy = event.getRawY() - initialTouchY;
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                    if (onBubbleDragListener != null) onBubbleDragListener.onBubbleDragStart(this);
                }
                if (dragging && windowManager != null) {
                    params.x = initialX + (int) dx;
                    params.y = initialY + (int) dy;
                    windowManager.updateViewLayout(this, params);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                play(pressUpAnimator);
                // On release the window stays wherever the drag left it, unlike the library, which
                // animates the bubble over to the nearest side of the screen.
                if (dragging) {
                    dragging = false;
                    if (onBubbleDragListener != null) onBubbleDragListener.onBubbleDragStop(this);
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP && onBubbleClickListener != null) {
                    onBubbleClickListener.onBubbleClick(this);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void play(Animator animator) {
        if (animator != null) {
            animator.setTarget(this);
            animator.start();
        }
    }
}
