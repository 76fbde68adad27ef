package io.moreless.tide2.common.view.behavior

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout

/**
 * Slides a mode screen's content between closed (0) and open (a third of its height), telling the listener each
 * step of the slide and each change of state ([STATE_IDLE], [STATE_SETTLING]).
 */
class ModeGestureContentBehavior(context: Context, attrs: AttributeSet?) : CoordinatorLayout.Behavior<View>(context, attrs) {

    interface Listener {
        fun onSlide(position: Int, positionOffset: Float)

        fun onStateChanged(state: Int)
    }

    /** Hears only the changes of state. */
    interface Callback {
        fun onStateChanged(state: Int)
    }

    private var listener: Listener? = null
    private var stateCallback: Callback? = null
    private var swipeEnabled = true
    private var child: View? = null
    private var position = 0
    private var animator: ValueAnimator? = null

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun setStateCallback(callback: Callback?) {
        stateCallback = callback
    }

    /** False keeps the content closed: it no longer opens. */
    fun setSwipeEnabled(enabled: Boolean) {
        swipeEnabled = enabled
    }

    /** How far the content is open, 0 when closed. */
    val currentOffset: Int get() = position

    /** The offset of the content when open. */
    val maxOffset: Int get() = (child?.height ?: 0) / 3

    fun expand() = open()

    /** Closes the content, then runs [then]. */
    fun collapse(then: (() -> Unit)? = null) = slideTo(0, then)

    override fun onLayoutChild(parent: CoordinatorLayout, child: View, layoutDirection: Int): Boolean {
        this.child = child
        return false
    }

    fun open() = if (swipeEnabled) slideTo((child?.height ?: 0) / 3) else Unit

    fun close() = slideTo(0)

    fun toggle() = if (position > 0) close() else open()

    private fun slideTo(target: Int, then: (() -> Unit)? = null) {
        val openOffset = ((child?.height ?: 0) / 3).coerceAtLeast(1)
        listener?.onStateChanged(STATE_SETTLING)
        stateCallback?.onStateChanged(STATE_SETTLING)
        animator?.cancel()
        animator = ValueAnimator.ofInt(position, target).apply {
            addUpdateListener {
                position = it.animatedValue as Int
                child?.translationY = position.toFloat()
                listener?.onSlide(position, position.toFloat() / openOffset)
                if (it.animatedFraction == 1f) {
                    listener?.onStateChanged(STATE_IDLE)
                    stateCallback?.onStateChanged(STATE_IDLE)
                    then?.invoke()
                }
            }
        }.also { it.start() }
    }

    companion object {
        const val STATE_IDLE = 0
        const val STATE_SETTLING = 2
    }
}
