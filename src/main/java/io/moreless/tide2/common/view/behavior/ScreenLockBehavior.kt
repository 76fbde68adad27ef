/*
 * Moves a coordinator child up with a finger drag, as its translationY between 0 and minus its
 * height. onInterceptTouchEvent takes over the gesture only after an upward move larger than the
 * touch slop. onTouchEvent follows the drag and, on release, slides the child off the top or back
 * to 0 in 250 ms. Every offset, whether dragged or animated, reaches both listener forms, and only
 * a slide that finishes sends unlock or release. animateUnlock and reset move the child from code.
 */
package io.moreless.tide2.common.view.behavior

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.coordinatorlayout.widget.CoordinatorLayout

/**
 * The lock screens' swipe-up-to-unlock: the child follows an upward drag; released past a third
 * of its height it slides away and the screen unlocks (Callback.onUnlock / ScreenLockCallback.onClosed),
 * otherwise it slides back. Offsets are the child's translationY (0 down to -height).
 */
class ScreenLockBehavior @JvmOverloads constructor(context: Context? = null, attrs: AttributeSet? = null) :
    CoordinatorLayout.Behavior<View>(context, attrs) {

  /** SleepLockActivity's form. */
  interface Callback {
    fun onUnlock()
    fun onDrag(offset: Int)
    fun onRelease()
  }

  /** FocusLockActivity's form. */
  interface ScreenLockCallback {
    fun onOffsetChanged(offset: Int)
    fun onClosed()
    fun onOpened()
  }

  private var callback: Callback? = null
  private var listener: ScreenLockCallback? = null
  private var child: View? = null
  private var animator: ValueAnimator? = null
  private var downY = 0f
  private var dragging = false
  /**
   * Without a context there is no ViewConfiguration, so 16 px stands in as the slop.
   */
  private val touchSlop = context?.let { ViewConfiguration.get(it).scaledTouchSlop } ?: 16

  fun setCallback(callback: Callback?) {
    this.callback = callback
  }

  fun setListener(listener: ScreenLockCallback?) {
    this.listener = listener
  }

  override fun onLayoutChild(parent: CoordinatorLayout, child: View, layoutDirection: Int): Boolean {
    this.child = child
    return false
  }

  override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: View, ev: MotionEvent): Boolean {
    when (ev.actionMasked) {
      MotionEvent.ACTION_DOWN -> {
        this.child = child
        downY = ev.y
        dragging = false
      }
      // The finger's y falls as it moves up, so a positive downY - ev.y is an upward distance.
      MotionEvent.ACTION_MOVE -> if (!dragging && downY - ev.y > touchSlop) {
        animator?.cancel()
        dragging = true
      }
    }
    return dragging
  }

  override fun onTouchEvent(parent: CoordinatorLayout, child: View, ev: MotionEvent): Boolean {
    when (ev.actionMasked) {
      MotionEvent.ACTION_DOWN -> {
        downY = ev.y
        return true
      }
      MotionEvent.ACTION_MOVE -> {
        dragging = true
        // The offset is clamped to [-height, 0]: for a 900 px child, a finger 1200 px above its
        // start gives -900, and one below its start gives 0.
        setOffset(child, (ev.y - downY).coerceIn(-child.height.toFloat(), 0f).toInt())
      }
      MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
        // A release with no drag, such as a tap, is declined and slides nothing.
        if (!dragging) return false
        dragging = false
        // With a 900 px child, released at -400, 400 > 300, so it slides to -900 and unlocks; at
        // -250 it slides back to 0.
        if (-child.translationY > child.height / 3f) {
          slide(child, -child.height) { notifyUnlocked() }
        } else {
          slide(child, 0) { notifyReleased() }
        }
      }
    }
    return true
  }

  /** Slides the child away and runs [end]; the callbacks hear nothing (SleepLockActivity's launch button). */
  fun animateUnlock(end: () -> Unit) {
    // Before the first layout there is no child, so end runs at once.
    val view = child ?: return end()
    slide(view, -view.height) { end() }
  }

  /** Same as animateUnlock (FocusLockActivity's launch button). */
  fun dismiss(end: () -> Unit) = animateUnlock(end)

  /** Puts the child back in place, e.g. after a cancelled keyguard dismiss. */
  fun reset() {
    animator?.cancel()
    child?.let { setOffset(it, 0) }
  }

  /**
   * Starting a new slide cancels the running one. The flag is needed because onAnimationEnd also
   * fires after a cancel, and without it a cancelled slide would still unlock or release.
   */
  private fun slide(view: View, to: Int, end: () -> Unit) {
    animator?.cancel()
    animator = ValueAnimator.ofInt(view.translationY.toInt(), to).apply {
      duration = 250L
      addUpdateListener { setOffset(view, it.animatedValue as Int) }
      addListener(object : AnimatorListenerAdapter() {
        private var canceled = false
        override fun onAnimationCancel(animation: Animator) {
          canceled = true
        }

        override fun onAnimationEnd(animation: Animator) {
          if (!canceled) end()
        }
      })
      start()
    }
  }

  /**
   * Drag moves, slide frames and reset all go through here, so both listeners see every offset.
   */
  private fun setOffset(view: View, offset: Int) {
    view.translationY = offset.toFloat()
    callback?.onDrag(offset)
    listener?.onOffsetChanged(offset)
  }

  private fun notifyUnlocked() {
    callback?.onUnlock()
    listener?.onClosed()
  }

  private fun notifyReleased() {
    callback?.onRelease()
    listener?.onOpened()
  }
}
