/*
 * Lets a CoordinatorLayout child be swiped up or down to dismiss it. Touches go to a
 * ViewDragHelper, created on first interception, whose callback records the child's top at
 * capture, keeps drags within one child height in the allowed directions, and on release picks
 * dismiss or return. SettleRunnable then drives the settle animation frame by frame and hides the
 * child once a dismissing settle ends.
 */
package com.google.android.material.behavior

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper
import kotlin.math.abs

/**
 * The app's vertical form of [SwipeDismissBehavior] (kept beside it): the child is dragged up or down, as
 * [setSwipeDirection] allows; let go past half its height, or flung the way it was dragged, it slides out and is
 * hidden (GONE), otherwise it settles back.
 */
open class VerticalSwipeDismissBehavior<V : View>(context: Context, attrs: AttributeSet?) :
        CoordinatorLayout.Behavior<V>(context, attrs) {

    private var dragHelper: ViewDragHelper? = null
    /**
     * It is read on every clamp; any value other than the two one-way constants allows both
     * directions, like SWIPE_DIRECTION_ANY.
     */
    private var swipeDirection = SWIPE_DIRECTION_ANY

    fun setSwipeDirection(direction: Int) {
        swipeDirection = direction
    }

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: V, ev: MotionEvent): Boolean {
        // A down outside the child returns before the helper is made, so touches elsewhere in the
        // parent are never taken.
        if (ev.actionMasked == MotionEvent.ACTION_DOWN && !parent.isPointInChildBounds(child, ev.x.toInt(), ev.y.toInt())) {
            return false
        }
        val helper = dragHelper ?: ViewDragHelper.create(parent, dragCallback).also { dragHelper = it }
        return helper.shouldInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(parent: CoordinatorLayout, child: V, ev: MotionEvent): Boolean {
        // Until onInterceptTouchEvent has created the helper, touches are not consumed.
        val helper = dragHelper ?: return false
        helper.processTouchEvent(ev)
        return true
    }

    private val dragCallback = object : ViewDragHelper.Callback() {
        private var originalTop = 0

        override fun tryCaptureView(child: View, pointerId: Int) = true

        override fun onViewCaptured(capturedChild: View, activePointerId: Int) {
            originalTop = capturedChild.top
        }

        override fun getViewVerticalDragRange(child: View) = child.height

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int) = child.left

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            // Example: originalTop 100, height 40 gives the range 100..140 for TOP_TO_BOTTOM and
            // 60..140 for ANY.
            val min = if (swipeDirection == SWIPE_DIRECTION_TOP_TO_BOTTOM) originalTop else originalTop - child.height
            val max = if (swipeDirection == SWIPE_DIRECTION_BOTTOM_TO_TOP) originalTop else originalTop + child.height
            return top.coerceIn(min, max)
        }

        override fun onViewReleased(child: View, xvel: Float, yvel: Float) {
            val distance = child.top - originalTop
            // Example, height 40: a drag of 15 released with an opposite fling returns, while a
            // drag of -25 dismisses toward originalTop - 40. A zero drag never dismisses, however
            // fast the fling.
            val dismiss = distance != 0 && (abs(distance) >= child.height / 2 || yvel * distance > 0)
            val target = when {
                !dismiss -> originalTop
                distance > 0 -> originalTop + child.height
                else -> originalTop - child.height
            }
            // A false result means no animation was started, so a dismissal hides the child at
            // once.
            if (dragHelper?.settleCapturedViewAt(child.left, target) == true) {
                ViewCompat.postOnAnimation(child, SettleRunnable(child, dismiss))
            } else if (dismiss) {
                child.visibility = View.GONE
            }
        }
    }

    private inner class SettleRunnable(private val view: View, private val dismiss: Boolean) : Runnable {
        override fun run() {
            // Reposts itself each frame while the helper is still moving the view.
            if (dragHelper?.continueSettling(true) == true) {
                ViewCompat.postOnAnimation(view, this)
            } else if (dismiss) {
                view.visibility = View.GONE
            }
        }
    }

    companion object {
        const val SWIPE_DIRECTION_TOP_TO_BOTTOM = 0
        const val SWIPE_DIRECTION_BOTTOM_TO_TOP = 1
        const val SWIPE_DIRECTION_ANY = 2
    }
}
