/*
 * Drives one CoordinatorLayout child as a drag panel that rests either collapsed, with its top at
 * collapsedOffset, or full, shifted up by expandedOffset, which is how far the child overhangs the
 * parent after being measured at twice the parent's height. Touches reach the panel through
 * onInterceptTouchEvent and onTouchEvent, which feed a ViewDragHelper whose callback decides
 * capture, clamps movement and settles the panel on release. Nested scrolls from the first
 * nested-scrolling descendant move the panel in onNestedPreScroll and settle it in
 * onStopNestedScroll. Every path reports through setStateInternal and dispatchSlide, which share
 * the state field, the offsets and the weak view references. onLayoutChild must run first, because
 * it computes the offsets, creates dragHelper and sets viewRef, and the later paths dereference
 * all three.
 */
package io.moreless.tide2.common.view.behavior;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Attached to one child. The int codes 1 to 4 below are the values reported to
 * BottomPanelCallback.onStateChanged, and setState acts only on the resting codes 3 and 4.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class ModeBottomPanelBehavior extends CoordinatorLayout.Behavior<View> {
    // Listener set through setCallback. onStateChanged fires only on a real change, because
    // setStateInternal drops repeats. onSlide fires from dispatchSlide on every drag step, settle
    // step and nested pre-scroll.
    public abstract static class BottomPanelCallback {
        /**
         * Called when the bottom panel changes its state.
         *
         * @param bottomPanel The bottom panel view.
         * @param newState The new state: 1 dragging, 2 settling, 3 expanded or 4 collapsed.
         */
        public abstract void onStateChanged(View bottomPanel, int newState);

        /**
         * Called when the bottom panel is being dragged.
         *
         * @param bottomPanel The bottom panel view.
         * @param slideOffset The new offset of this bottom panel. From 0 to 1 the panel is between
         *     collapsed and expanded states; negative values mean it is below the collapsed position.
         */
        public abstract void onSlide(View bottomPanel, float slideOffset);
    }

    // DRAGGING and SETTLING are transient: they are never restored and settleTo rejects them. FULL
    // and COLLAPSED are the two resting positions.
    private static final int STATE_DRAGGING = 1;
    private static final int STATE_SETTLING = 2;
    private static final int STATE_FULL = 3;
    private static final int STATE_COLLAPSED = 4;

    // Top of the panel when collapsed. It is never reassigned, so every position runs from
    // expandedOffset up to 0.
    int collapsedOffset = 0;

    boolean draggable = true;
    // Starts collapsed. Calling setState before the first layout, or restoring saved state, only
    // changes this value, and onLayoutChild then applies it.
    int state = STATE_COLLAPSED;
    // Parent height from the last layout. dispatchSlide divides by it when the panel is below the
    // collapsed position.
    int parentHeight;

    int halfExpandedOffset;
    // Top of the panel when full: the negative overhang of the child past the parent, or 0 when
    // the child is not taller, in which case full and collapsed coincide. With parentHeight 1000
    // and a 2000 pixel child it is -1000.
    int expandedOffset;

    // Created lazily in the first onLayoutChild, so touch paths before layout find it null.
    androidx.customview.widget.ViewDragHelper dragHelper;
    // Fed every intercepted and handled event, and recycled and cleared on each ACTION_DOWN by
    // resetVelocityTracker.
    private VelocityTracker velocityTracker;
    // True from an ACTION_DOWN inside the scrolling child until ACTION_UP or ACTION_CANCEL. While
    // it is set, tryCaptureView refuses to capture the panel.
    boolean draggingScrollable;
    // Pointer that went down inside the scrolling child, otherwise INVALID_POINTER_ID. It holds 0
    // until the first ACTION_DOWN resets it.
    int activePointerId;

    // Y of the last ACTION_DOWN. The slop checks in both touch methods measure travel from here,
    // not from the previous move.
    private int lastTouchY;

    // Set when a gesture starts outside the panel or the panel is hidden. While it is set, touches
    // are neither intercepted nor consumed.
    private boolean touchOutside;

    private BottomPanelCallback callback;

    // Marks that onNestedPreScroll ran during the current nested scroll, so onStopNestedScroll
    // only settles after real movement.
    private boolean nestedScrolled;
    // Both references are refreshed on every layout. viewRef stays null until the first layout,
    // which setState and updateImportantForAccessibility check.
    WeakReference<View> viewRef;
    WeakReference<View> nestedScrollingChildRef;

    // Last dy passed to onNestedPreScroll. Its sign picks the settle target in onStopNestedScroll.
    private int lastNestedDy;

    // Saved accessibility importance of the panel's siblings while the panel is full, and null
    // otherwise.
    private Map<View, Integer> originalImportance;

    // Connects dragHelper to this behavior. It decides capture, limits movement to the vertical
    // span between the two offsets, and turns a release into a settle toward one of the two
    // resting states.
    private final androidx.customview.widget.ViewDragHelper.Callback dragCallback =
            new androidx.customview.widget.ViewDragHelper.Callback() {
        // Decides whether the given view may be captured for dragging.
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // A drag that is already running keeps its own capture.
            if (state == STATE_DRAGGING)
                return false;

            if (draggingScrollable) {
                // A scrollable child is being dragged.
                return false;
            }

            // When full, a pointer that started in the scrolling child leaves the panel alone
            // while that child can still scroll toward its top, so the content scrolls before the
            // panel moves down.
            if (state == STATE_FULL && activePointerId == pointerId) {
                View scrollingChild = nestedScrollingChildRef.get();
                if (scrollingChild != null && scrollingChild.canScrollVertically(-1)) {
                    // Let the content scroll up
                    return false;
                }
            }

            // Only the laid-out panel itself can be captured.
            return viewRef != null && viewRef.get() == child;
        }

        // Called when the captured view's position changes.
        @Override
        public void onViewPositionChanged(
                View changedView, int left, int top, int dx, int dy) {
            // Reports each drag and settle step as a slide offset and redraws the parent's scrim.
            dispatchSlide(top);
        }

        // Called when the drag state changes; 1 means dragging.
        @Override
        public void onViewDragStateChanged(int newState) {
            // Only the helper's dragging state is mirrored. Settling and idle are handled by
            // onViewReleased and SettleRunnable.
            if (newState == 1) {
                setStateInternal(STATE_DRAGGING);
            }
        }

        // Called when the captured view is released.
        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // An upward fling always expands, and a downward fling that is not mostly horizontal
            // collapses. A still release, or a mostly horizontal one, snaps to the nearer offset,
            // with ties going to collapsed. With offsets -1000 and 0, a still release at top -400
            // is 600 from full and 400 from collapsed, so the panel collapses.
            int top;
            int targetState;
            if (yvel < 0) {
                // Moving up
                top = expandedOffset;
                targetState = STATE_FULL;
            } else if (yvel != 0.f && !(Math.abs(xvel) > Math.abs(yvel))) {
                top = collapsedOffset;
                targetState = STATE_COLLAPSED;
            } else {
                int currentTop = releasedChild.getTop();
                if (Math.abs(currentTop - expandedOffset)
                        < Math.abs(currentTop - collapsedOffset)) {
                    top = expandedOffset;
                    targetState = STATE_FULL;
                } else {
                    top = collapsedOffset;
                    targetState = STATE_COLLAPSED;
                }
            }
            // settleCapturedViewAt returns true while movement is still needed. The state then
            // stays SETTLING until SettleRunnable finishes; otherwise the panel is already at the
            // target.
            if (dragHelper.settleCapturedViewAt(releasedChild.getLeft(), top)) {
                setStateInternal(STATE_SETTLING);
                ViewCompat.postOnAnimation(
                        releasedChild,
                        new SettleRunnable(releasedChild, targetState));
            } else {
                setStateInternal(targetState);
            }
        }

        // Keeps the vertical position between the expanded and collapsed offsets.
        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // expandedOffset is at most 0 and collapsedOffset is 0, so the bounds are always
            // ordered.
            return androidx.core.math.MathUtils.clamp(
                    top, expandedOffset, collapsedOffset);
        }

        // The horizontal position never changes.
        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return child.getLeft();
        }

        // Vertical drag range.
        @Override
        public int getViewVerticalDragRange(View child) {
            // With offsets -1000 and 0 the range is 1000. It is 0 when the child is no taller than
            // the parent.
            return Math.abs(expandedOffset - collapsedOffset);
        }
    };

    public ModeBottomPanelBehavior() {
    }

    public ModeBottomPanelBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Saves the current state.
    @Override
    public Parcelable onSaveInstanceState(CoordinatorLayout parent, View child) {
        // Only state is persisted, because the offsets are recomputed on the next layout.
        return new SavedState(super.onSaveInstanceState(parent, child), state);
    }

    // Restores the saved state.
    @Override
    public void onRestoreInstanceState(CoordinatorLayout parent, View child, Parcelable state) {
        // The cast assumes the Parcelable came from onSaveInstanceState above.
        ModeBottomPanelBehavior.SavedState ss = (ModeBottomPanelBehavior.SavedState) state;
        super.onRestoreInstanceState(parent, child, ss.getSuperState());

        // Intermediate states are restored as collapsed state
        if (ss.state == STATE_DRAGGING || ss.state == STATE_SETTLING) {
            this.state = STATE_COLLAPSED;
        } else {
            this.state = ss.state;
        }
    }

    // Measures the child.
    @Override
    public boolean onMeasureChild(
            CoordinatorLayout parent,
            View child,
            int parentWidthMeasureSpec,
            int widthUsed,
            int parentHeightMeasureSpec,
            int heightUsed) {
        // Width follows the child's layout params within the parent's padding, the child's margins
        // and the used width. Height is forced to exactly twice the parent's measured size,
        // ignoring heightUsed and vertical margins, which creates the overhang that expandedOffset
        // reveals. A 1000 pixel parent yields a 2000 pixel child.
        final ViewGroup.MarginLayoutParams lp =
                (ViewGroup.MarginLayoutParams) child.getLayoutParams();

        // Measure child to twice heights.
        child.measure(
                ViewGroup.getChildMeasureSpec(
                        parentWidthMeasureSpec,
                        parent.getPaddingLeft()
                                + parent.getPaddingRight()
                                + lp.leftMargin
                                + lp.rightMargin
                                + widthUsed,
                        lp.width),
                View.MeasureSpec.makeMeasureSpec(
                        View.MeasureSpec.getSize(parentHeightMeasureSpec) * 2,
                        View.MeasureSpec.EXACTLY));
        // Returning true tells CoordinatorLayout the child is measured, so its default measuring
        // is skipped.
        return true;
    }

    // Lays out the child.
    @Override
    public boolean onLayoutChild(
            CoordinatorLayout parent, View child, int layoutDirection) {
        // Propagates fitsSystemWindows from the parent so that insets reach the panel's content.
        if (ViewCompat.getFitsSystemWindows(parent) && !ViewCompat.getFitsSystemWindows(child)) {
            child.setFitsSystemWindows(true);
        }
        // Top before relayout. It keeps a dragging or settling panel where it is instead of
        // letting it jump to a resting offset.
        int savedTop = child.getTop();
        // First let the parent lay it out
        parent.onLayoutChild(child, layoutDirection);
        // Compute the offsets and move the panel
        parentHeight = parent.getHeight();
        // With parentHeight 1000 and the 2000 pixel child this is -1000, and halfExpandedOffset is
        // 500.
        expandedOffset = Math.min(0, parentHeight - child.getHeight());
        halfExpandedOffset = parentHeight / 2;
        // Offsets are applied relative to where the parent has just placed the child.
        switch (state) {
            case STATE_FULL:
                ViewCompat.offsetTopAndBottom(child, expandedOffset);
                break;
            case STATE_COLLAPSED:
                ViewCompat.offsetTopAndBottom(child, collapsedOffset);
                break;
            case STATE_DRAGGING:
            case STATE_SETTLING:
                // Shifts the child back by the difference so its top equals savedTop again.
                ViewCompat.offsetTopAndBottom(child, savedTop - child.getTop());
                break;
        }
        // Created once; later layouts reuse the helper and its callback.
        if (dragHelper == null) {
            dragHelper = androidx.customview.widget.ViewDragHelper.create(parent, dragCallback);
        }
        viewRef = new WeakReference<>(child);
        // The search is depth-first, so the first nested-scrolling view found, possibly the panel
        // itself, is the one used by nested scrolls and touch checks.
        nestedScrollingChildRef = new WeakReference<>(findScrollingChild(child));
        return true;
    }

    // Intercepts touch events.
    @Override
    public boolean onInterceptTouchEvent(
            CoordinatorLayout parent, View child, MotionEvent event) {
        // When dragging is disabled, nothing is intercepted here.
        if (!draggable) {
            return false;
        }
        // A hidden panel marks the gesture as outside and returns before any tracking.
        if (!child.isShown()) {
            touchOutside = true;
            return false;
        }
        int action = event.getActionMasked();
        // Record the velocity
        if (action == MotionEvent.ACTION_DOWN) {
            // A new gesture forgets the previous pointer and velocity, since resetVelocityTracker
            // also sets activePointerId to INVALID_POINTER_ID.
            resetVelocityTracker();
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        View scroll;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                int initialX = (int) event.getX();
                lastTouchY = (int) event.getY();
                // A press inside the scrolling child records its pointer, so tryCaptureView leaves
                // that gesture to the child.
                if (nestedScrollingChildRef != null) {
                    scroll = nestedScrollingChildRef.get();
                    if (scroll != null && parent.isPointInChildBounds(scroll, initialX, lastTouchY)) {
                        activePointerId = event.getPointerId(event.getActionIndex());
                        draggingScrollable = true;
                    }
                }
                // Outside means the press hit neither the scrolling child nor the panel, so a
                // press in the scrolling child never counts as outside.
                touchOutside = activePointerId == MotionEvent.INVALID_POINTER_ID
                        && !parent.isPointInChildBounds(child, initialX, lastTouchY);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                draggingScrollable = false;
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                // The gesture that began outside ends here, and clearing the flag lets the next
                // gesture start fresh.
                if (touchOutside) {
                    touchOutside = false;
                    return false;
                }
        }
        if (touchOutside) {
            return false;
        }
        if (dragHelper == null)
            return false;
        // The helper intercepts once a drag on the panel passes its slop and tryCaptureView
        // agrees.
        if (dragHelper.shouldInterceptTouchEvent(event)) {
            return true;
        }
        // We have to handle cases that the dragHelper does not capture the bottomPanel because
        // it is not the top most view of its parent. This is not necessary
        // when the touch event is happening over the scrollable view, as this behavior
        // will unintentionally prevent the user from using their scrollable.
        scroll = nestedScrollingChildRef != null ? nestedScrollingChildRef.get() : null;
        if (scroll == null) {
            return false;
        }
        // When expanded, every event outside the scrolling child is intercepted. Otherwise only an
        // upward move outside it, while not already dragging, that exceeds dragHelper.getTouchSlop() is
        // intercepted.
        if (state == STATE_FULL) {
            return !parent.isPointInChildBounds(scroll, (int) event.getX(), (int) event.getY());
        } else {
            // Example: with a touch slop of 24, a press at y 800 that moves to 770 outside the
            // scrolling child travels 30 upward and is intercepted. A move to 790 is not.
            return action == MotionEvent.ACTION_MOVE
                    && state != STATE_DRAGGING
                    && !parent.isPointInChildBounds(scroll,
                        (int) event.getX(),
                        (int) event.getY())
                    && (lastTouchY - event.getY() > (float) dragHelper.getTouchSlop());
        }
    }

    // Handles touch events.
    @SuppressWarnings("ConstantConditions")
    @Override
    public boolean onTouchEvent(
            CoordinatorLayout parent, View child, MotionEvent event) {
        if (!child.isShown()) {
            return false;
        }
        int action = event.getActionMasked();
        // During a running drag, a new press is consumed without reaching the helper.
        if (state == STATE_DRAGGING && action == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (dragHelper != null) {
            // The helper sees every event first, so its drag tracking stays in step with the
            // gestures intercepted above.
            dragHelper.processTouchEvent(event);
        }
        // Record the velocity
        if (action == MotionEvent.ACTION_DOWN) {
            resetVelocityTracker();
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        if (action == MotionEvent.ACTION_MOVE && !touchOutside) {
            // Once vertical travel in either direction exceeds dragHelper.getTouchSlop(), the panel is
            // captured with this event's pointer.
            if (Math.abs(lastTouchY - event.getY()) > dragHelper.getTouchSlop()) {
                // Runs on every qualifying move. Capturing directly makes the helper drag the
                // panel even when shouldInterceptTouchEvent never captured it.
                dragHelper.captureChildView(child, event.getPointerId(event.getActionIndex()));
            }
        }
        // Touches that began outside the panel are not consumed.
        return !touchOutside;
    }

    // Scrim opacity for the current position.
    @Override
    public float getScrimOpacity(CoordinatorLayout parent, View child) {
        // Darkness rises linearly as the panel moves up, reaching 0.64 at full. With offsets -1000
        // and 0, top -500 gives -500 * 0.64 / -1000 = 0.32.
        return child.getTop() * 0.64f / (expandedOffset - collapsedOffset);
    }

    // Scrim color.
    @Override
    public int getScrimColor(CoordinatorLayout parent, View child) {
        // A black scrim, faded by getScrimOpacity.
        return Color.BLACK;
    }

    // Accepts vertical nested scrolling.
    @Override
    public boolean onStartNestedScroll(
            CoordinatorLayout parent,
            View child,
            View directTargetChild,
            View target,
            int axes,
            int type) {
        if (!draggable) {
            return false;
        }
        // Each nested scroll starts with no recorded movement, so a stop without any pre-scroll
        // leaves the panel untouched.
        lastNestedDy = 0;
        nestedScrolled = false;
        // Only vertical nested scrolls are followed.
        return (axes & View.SCROLL_AXIS_VERTICAL) != 0;
    }

    // Moves the panel before the nested scrolling child scrolls.
    @Override
    public void onNestedPreScroll(
            CoordinatorLayout coordinatorLayout,
            View child,
            View target,
            int dx,
            int dy,
            int[] consumed,
            int type) {
        if (type == 1) {
            // Ignore non-touch (fling) scrolling.
            return;
        }
        // Scrolls from any view other than the scrolling child found at layout are ignored.
        if (target != nestedScrollingChildRef.get()) {
            return;
        }
        int currentTop = child.getTop();
        int newTop = currentTop - dy;
        // Upward scrolls move the panel before the content: all of dy is consumed until the panel
        // reaches expandedOffset, then only the distance remaining to that offset. Example: top
        // -950 and dy 80 give newTop -1030, so 50 is consumed, the panel stops at -1000 and 30 is
        // left for the child. Once the panel is full, nothing is consumed.
        if (dy > 0) {
            // Scrolling up
            if (newTop < expandedOffset) {
                consumed[1] = currentTop - expandedOffset;
                ViewCompat.offsetTopAndBottom(child, -consumed[1]);
                setStateInternal(STATE_FULL);
            } else {
                consumed[1] = dy;
                ViewCompat.offsetTopAndBottom(child, -dy);
                setStateInternal(STATE_DRAGGING);
            }
        } else if (dy < 0) {
            // Scrolling down
            if (!target.canScrollVertically(-1)) {
                // Downward scrolls move the panel only once the content is at its top. The panel
                // follows dy fully while it stays above collapsedOffset; otherwise it snaps to
                // collapsed with consumed[1] zero or negative. Example: top -30 and dy -50 give
                // newTop 20, so -30 is consumed, the panel lands at 0 and -20 is left for the
                // child.
                if (newTop <= collapsedOffset) {
                    consumed[1] = dy;
                    ViewCompat.offsetTopAndBottom(child, -dy);
                    setStateInternal(STATE_DRAGGING);
                } else {
                    consumed[1] = currentTop - collapsedOffset;
                    ViewCompat.offsetTopAndBottom(child, -consumed[1]);
                    setStateInternal(STATE_COLLAPSED);
                }
            }
        }
        // Runs even when dy is 0 or nothing moved, and records that a pre-scroll happened.
        dispatchSlide(child.getTop());
        lastNestedDy = dy;
        nestedScrolled = true;
    }

    // Settles the panel when nested scrolling stops.
    @Override
    public void onStopNestedScroll(
            CoordinatorLayout coordinatorLayout,
            View child,
            View target,
            int type) {
        // A panel resting at the expanded offset is marked full for any target, before the
        // nested-scroll checks.
        if (child.getTop() == expandedOffset) {
            setStateInternal(STATE_FULL);
            return;
        }
        if (target != nestedScrollingChildRef.get() || !nestedScrolled) {
            return;
        }
        int top;
        int targetState;
        // The direction of the last step decides: up expands, down collapses, and a zero step
        // snaps to the nearer offset, with ties collapsing.
        if (lastNestedDy > 0) {
            top = expandedOffset;
            targetState = STATE_FULL;
        } else if (lastNestedDy == 0) {
            int currentTop = child.getTop();
            if (Math.abs(currentTop - expandedOffset)
                    < Math.abs(currentTop - collapsedOffset)) {
                top = expandedOffset;
                targetState = STATE_FULL;
            } else {
                top = collapsedOffset;
                targetState = STATE_COLLAPSED;
            }
        } else {
            top = collapsedOffset;
            targetState = STATE_COLLAPSED;
        }
        // smoothSlideViewTo returns true while movement remains, and SettleRunnable then drives
        // the slide frame by frame.
        if (dragHelper.smoothSlideViewTo(child, child.getLeft(), top)) {
            setStateInternal(STATE_SETTLING);
            ViewCompat.postOnAnimation(
                    child,
                    new SettleRunnable(child, targetState));
        } else {
            setStateInternal(targetState);
        }
        // Cleared only after a settle; the early returns above leave the flag as it was.
        nestedScrolled = false;
    }

    // Handles a nested fling.
    @Override
    public boolean onNestedPreFling(
            CoordinatorLayout coordinatorLayout,
            View child,
            View target,
            float velocityX,
            float velocityY) {
        // Returning true consumes the fling, so the scrolling child does not fling while the panel
        // is below full. When the panel is full, the base behavior decides.
        return target == nestedScrollingChildRef.get()
                && (state != STATE_FULL
                || super.onNestedPreFling(
                coordinatorLayout, child, target, velocityX, velocityY));
    }

    // Replaces any earlier callback, and null stops notifications.
    public void setCallback(BottomPanelCallback callback) {
        this.callback = callback;
    }

    // Checked only by onInterceptTouchEvent and onStartNestedScroll.
    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    // Requests a resting state: 3 for full or 4 for collapsed.
    public final void setState(int state) {
        if (state == this.state) {
            return;
        }
        // Before the first layout, only the two resting states are stored and other values are
        // ignored.
        if (viewRef == null) {
            // The view is not laid out yet; modify state and let the layout process it later
            if (state == STATE_COLLAPSED || state == STATE_FULL) {
                this.state = state;
            }
            return;
        }
        // If the panel has been collected, the request is ignored.
        View child = viewRef.get();
        if (child == null) {
            return;
        }
        // Start the animation; wait until a pending layout if there is one.
        ViewParent parent = child.getParent();
        // If a layout is pending on an already laid-out panel, settling is posted so that it uses
        // the offsets from that layout.
        if (parent != null && parent.isLayoutRequested() && ViewCompat.isLaidOut(child)) {
            child.post(() -> postSettle(child, state));
        } else {
            settleTo(child, state);
        }
    }

    // Posted body of setState. Any state other than full or collapsed makes settleTo throw.
    private void postSettle(final View child, final int state){
        settleTo(child, state);
    }

    public final int getState() {
        return state;
    }

    // The single place where state changes outside layout and restore. Repeats are dropped, so
    // callbacks see each transition once. It needs viewRef, which onLayoutChild sets. Full hides
    // the siblings from accessibility and collapsed restores them, while dragging and settling
    // leave accessibility unchanged.
    void setStateInternal(int state) {
        if (this.state == state) {
            return;
        }
        this.state = state;
        View bottomSheet = viewRef.get();
        if (state == STATE_FULL) {
            updateImportantForAccessibility(true);
        } else if (state == STATE_COLLAPSED) {
            updateImportantForAccessibility(false);
        }

        if (bottomSheet != null && callback != null) {
            callback.onStateChanged(bottomSheet, state);
        }
    }

    private void resetVelocityTracker() {
        // Also forgets the scrolling-child pointer, so each new press starts with none recorded.
        activePointerId = MotionEvent.INVALID_POINTER_ID;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    // Returns the view itself if nested scrolling is enabled on it, otherwise the first match in a
    // depth-first walk of its descendants in child order, or null.
    View findScrollingChild(View view) {
        if (ViewCompat.isNestedScrollingEnabled(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0, count = group.getChildCount(); i < count; i++) {
                View scrollingChild = findScrollingChild(group.getChildAt(i));
                if (scrollingChild != null) {
                    return scrollingChild;
                }
            }
        }
        return null;
    }

    // Maps a resting state to its offset and slides there; dragging or settling throw. It requires
    // dragHelper, which exists once viewRef does.
    void settleTo(View child, int state) {
        int top;
        if (state == STATE_COLLAPSED) {
            top = collapsedOffset;
        } else if (state == STATE_FULL) {
            top = expandedOffset;
        } else {
            throw new IllegalArgumentException("Illegal state argument: " + state);
        }
        if (dragHelper.smoothSlideViewTo(child, child.getLeft(), top)) {
            setStateInternal(STATE_SETTLING);
            ViewCompat.postOnAnimation(child, new SettleRunnable(child, state));
        } else {
            setStateInternal(state);
        }
    }

    // Converts the panel top to a slide offset. At or above collapsed, it is the fraction risen
    // toward full: with offsets -1000 and 0, top -250 gives 250 / 1000 = 0.25. Below collapsed it
    // is negative and scaled by parentHeight: top 200 with parentHeight 1000 gives -0.2.
    void dispatchSlide(int top) {
        View bottomSheet = viewRef.get();
        if (bottomSheet == null) {
            return;
        }
        View parent = (View) bottomSheet.getParent();
        // Redraws the parent so the scrim follows the new position.
        parent.invalidate();
        if (callback != null) {
            if (top > collapsedOffset) {
                callback.onSlide(bottomSheet, (float) (collapsedOffset - top) / (parentHeight - collapsedOffset));
            } else {
                callback.onSlide(bottomSheet, (float) (collapsedOffset - top) / (collapsedOffset - expandedOffset));
            }
        }
    }

    // On expand, each sibling's importance is saved and replaced with no-hide-descendants, so
    // accessibility reaches only the panel. On collapse, the saved values are restored and the map
    // is dropped. A second expand without a collapse returns early and keeps the first saved
    // values.
    private void updateImportantForAccessibility(boolean expanded) {
        if (viewRef == null) {
            return;
        }

        final ViewParent viewParent = viewRef.get().getParent();
        // Only siblings under a CoordinatorLayout parent are changed.
        if (!(viewParent instanceof CoordinatorLayout)) {
            return;
        }

        final CoordinatorLayout parent = (CoordinatorLayout) viewParent;
        final int childCount = parent.getChildCount();
        if (expanded) {
            if (originalImportance != null) {
                return;
            }
            originalImportance = new HashMap<>(childCount);
        }
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            // The panel keeps its own importance.
            if (child == viewRef.get()) {
                continue;
            }

            if (!expanded) {
                if (originalImportance != null && originalImportance.containsKey(child)) {
                    ViewCompat.setImportantForAccessibility(
                            child,
                            originalImportance.get(child));
                }
            } else {
                originalImportance.put(child, child.getImportantForAccessibility());
                ViewCompat.setImportantForAccessibility(
                        child,
                        View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            }
        }

        if (!expanded) {
            originalImportance = null;
        }
    }

    // Persists the state int after the parent's saved state.
    protected static class SavedState extends androidx.customview.view.AbsSavedState {
        final int state;

        @TargetApi(Build.VERSION_CODES.N)
        public SavedState(final Parcel source, final ClassLoader loader) {
            super(source, loader);
            // The read order must match writeToParcel.
            state = source.readInt();
        }

        public SavedState(final Parcelable superState, final int state) {
            super(superState);
            this.state = state;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(state);
        }

        /**
         * Both create methods build through the loader constructor, passing null when no loader is
         * given.
         */
        public static final Parcelable.Creator<ModeBottomPanelBehavior.SavedState> CREATOR =
                new Parcelable.ClassLoaderCreator<ModeBottomPanelBehavior.SavedState>() {
                    @Override
                    public ModeBottomPanelBehavior.SavedState createFromParcel(final Parcel in, final ClassLoader loader) {
                        return new ModeBottomPanelBehavior.SavedState(in, loader);
                    }

                    @Override
                    public ModeBottomPanelBehavior.SavedState createFromParcel(final Parcel in) {
                        return new ModeBottomPanelBehavior.SavedState(in, null);
                    }

                    @Override
                    public ModeBottomPanelBehavior.SavedState[] newArray(final int size) {
                        return new ModeBottomPanelBehavior.SavedState[size];
                    }
                };
    }

    // It reposts itself while dragHelper.continueSettling(true) returns true, and applies targetState only when
    // that returns false or the helper is gone.
    private class SettleRunnable implements Runnable {

        /**
         * The view whose animation frames drive the settle.
         */
        private final View view;

        private final int targetState;

        SettleRunnable(View view, int targetState) {
            this.view = view;
            this.targetState = targetState;
        }

        @Override
        public void run() {
            if (dragHelper != null && dragHelper.continueSettling(true)) {
                ViewCompat.postOnAnimation(view, this);
            } else {
                setStateInternal(targetState);
            }
        }
    }
}
