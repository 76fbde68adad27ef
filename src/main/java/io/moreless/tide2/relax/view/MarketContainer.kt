package io.moreless.tide2.relax.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

/**
 * The meditation market panel's page container: the market is its root page, album and other pages go above
 * it. It tells its [Callback] when pages come and go, how many pointers are down (the panel may be dragged
 * only while none are) and when the user goes back a page.
 */
class MarketContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    interface Callback {
        fun onBack()

        fun onPointerCountChanged(pointerCount: Int)

        fun onPageAdded()

        fun onPageRemoved()
    }

    private var callback: Callback? = null

    private var pointerCount = 0

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    /** Leaves the top page (the callback pops it). */
    fun goBack() {
        callback?.onBack()
    }

    /** The root page fades in as the panel opens: 0 closed, 1 open. */
    fun setRootPageSlideOffset(slideOffset: Float) {
        getChildAt(0)?.alpha = slideOffset
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        callback?.onPageAdded()
    }

    override fun onViewRemoved(child: View) {
        super.onViewRemoved(child)
        callback?.onPageRemoved()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val count = when (ev.actionMasked) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> 0
            MotionEvent.ACTION_POINTER_UP -> ev.pointerCount - 1
            else -> ev.pointerCount
        }
        if (count != pointerCount) {
            pointerCount = count
            callback?.onPointerCountChanged(count)
        }
        return super.dispatchTouchEvent(ev)
    }
}
