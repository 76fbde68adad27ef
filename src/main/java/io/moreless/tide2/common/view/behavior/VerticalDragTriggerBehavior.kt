/*
 * A CoordinatorLayout behavior that claims a touch sequence on its down event inside the child,
 * then drives it through onTouchEvent. downY is the only state shared across events: the down
 * stores it, each move turns the distance into an upward fraction for the listener, and the
 * release or cancel resets it before choosing between opening and snapping back to 0.
 */
package io.moreless.tide2.common.view.behavior

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout

/**
 * Turns a vertical drag that starts on its view into a trigger: the listener follows the drag (0 to 1 of the
 * parent's height) and gets [STATE_OPENED] once it passes a third of the way, or when [animateOpen] is called.
 */
class VerticalDragTriggerBehavior(context: Context, attrs: AttributeSet?) : CoordinatorLayout.Behavior<View>(context, attrs) {

    interface Listener {
        fun onOffsetChanged(percent: Float, position: Float)

        fun onStateChanged(state: Int)
    }

    private var listener: Listener? = null
    private var enabled = true
    /**
     * Y of the down that began the current drag; -1 means no drag is under way, so moves arriving
     * without a claimed down report nothing.
     */
    private var downY = -1f

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun animateOpen(animate: Boolean) {
        if (!enabled) return
        listener?.onOffsetChanged(1f, 1f)
        listener?.onStateChanged(STATE_OPENED)
    }

    /**
     * Claiming at the down is what routes the following moves and the release to onTouchEvent.
     */
    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: View, ev: MotionEvent): Boolean =
        enabled && ev.actionMasked == MotionEvent.ACTION_DOWN && parent.isPointInChildBounds(child, ev.x.toInt(), ev.y.toInt())

    override fun onTouchEvent(parent: CoordinatorLayout, child: View, ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> if (enabled) downY = ev.y
            MotionEvent.ACTION_MOVE -> if (enabled && downY >= 0) {
                // Only upward drags count. For example, a down at 900 and a move to 600 on a
                // 1200-high parent gives 0.25, and any downward drag clamps to 0.
                val percent = ((downY - ev.y) / parent.height).coerceIn(0f, 1f)
                listener?.onOffsetChanged(percent, percent)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // This value is not clamped, because it is only compared with one third. For
                // example, a release 450 px above the down on a 1200-high parent gives 0.375 and
                // opens, while 300 px gives 0.25 and reports 0.
                val percent = if (downY >= 0) (downY - ev.y) / parent.height else 0f
                downY = -1f
                if (enabled && percent > 1f / 3) animateOpen(true) else listener?.onOffsetChanged(0f, 0f)
            }
        }
        return true
    }

    companion object {
        const val STATE_OPENED = 3
    }
}
