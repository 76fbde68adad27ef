/*
 * Pins a join button just above an anchor view and keeps it slid below the parent's bottom edge
 * until an inline join button inside a NestedScrollView scrolls above a bar. Three view ids come
 * from the behavior's styleable attributes: the anchor, the inline button and the bar. Every
 * layout pass positions the child by hand. The first pass also registers a scroll listener and
 * computes the starting state. After that, each scroll event recomputes the state, and
 * animateToState moves translationY only when the state actually changes.
 */
package io.moreless.tide2.member.view.behavior

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.widget.NestedScrollView
import io.moreless.tide2.R
import io.moreless.tide2.common.view2.NestedScrollViewKt
import io.moreless.tide2.extension.animation.withDuration
import io.moreless.tide2.extension.weakReferenceOf
import java.util.concurrent.TimeUnit

class PinnedJoinButtonBehavior(context: Context, attrs: AttributeSet?)
  : androidx.coordinatorlayout.widget.CoordinatorLayout.Behavior<View>(context, attrs) {

  /**
   * STATE_INITIAL is never returned by computeState, so the first computed state always moves the
   * button.
   */
  companion object {
    const val STATE_INITIAL = 0
    const val STATE_SHOWN = 1
    const val STATE_HIDDEN = 2
  }

  private val anchorId:  Int
  private val joinButtonId:  Int
  private val barId: Int

  init {
    context.obtainStyledAttributes(attrs, R.styleable.PinnedJoinButtonBehavior).apply {
      // Attributes are read by index, which assumes the styleable's attribute order. A missing
      // attribute yields 0.
      anchorId = getResourceId(0, 0)
      barId = getResourceId(2, 0)
      joinButtonId = getResourceId(1, 0)
      recycle()
    }
  }

  private var joinButton by weakReferenceOf<View?>()
  private var scrollView by weakReferenceOf<NestedScrollView?>()

  private var state = STATE_INITIAL
  private var animator: ObjectAnimator? = null

  /**
   * Depending on the anchor makes CoordinatorLayout lay the anchor out before this child, so
   * anchor.top is current in onLayoutChild.
   */
  override fun layoutDependsOn(parent: androidx.coordinatorlayout.widget.CoordinatorLayout,
                               child: View,
                               dependency: View): Boolean
      = dependency is NestedScrollView || dependency.id == anchorId

  private fun animateToState(newState: Int) {
    if (state != newState) {
      state = newState
      animator?.cancel()
      when (newState) {
        STATE_SHOWN -> {
          val jb = joinButton ?: return
          // The first state is computed inside onLayoutChild. While layout is in progress the
          // offset is applied directly instead of being animated.
          if (jb.isInLayout) {
            jb.translationY = 0.0f
          } else {
            animator = ObjectAnimator
                    .ofFloat(jb, View.TRANSLATION_Y, 0f)
                    ?.withDuration(300, TimeUnit.MILLISECONDS)
                    ?.also { it.start() }
          }
        }
        STATE_HIDDEN -> {
          val jb = joinButton ?: return
          val pv = jb.parent as View
          if (jb.isInLayout) {
            // The hidden offset moves the button's top to the parent's bottom edge. For example, a
            // parent height of 1920 and a top of 1700 give 220, which puts the button fully out of
            // view.
            jb.translationY = (pv.height - jb.top).toFloat()
          } else {
            animator = ObjectAnimator
                    .ofFloat(jb, View.TRANSLATION_Y, (pv.height - jb.top).toFloat())
                    ?.withDuration(300, TimeUnit.MILLISECONDS)
                    ?.also { it.start() }
          }
        }
      }
    }
  }

  override fun onLayoutChild(parent: androidx.coordinatorlayout.widget.CoordinatorLayout,
                             child: View,
                             layoutDirection: Int): Boolean {
    val scrollView = parent.getDependencies(child).first { it is NestedScrollView } as NestedScrollView
    val lp = child.layoutParams as androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams
    val anchor = parent.findViewById<View>(anchorId)
    // The child's bottom sits a bottom margin above the anchor. For example, an anchor top of 1800
    // and a margin of 16 give a bottom of 1784, and a height of 120 gives a top of 1664.
    val cb = anchor.top - lp.bottomMargin
    val ct = cb - child.measuredHeight
    val cl = lp.leftMargin
    val cr = cl + child.measuredWidth
    child.layout(cl, ct, cr, cb)
    if (joinButton == null) {
      joinButton = child
    }
    if (this.scrollView == null) {

      // The pinned button shows once the inline join button has scrolled above the bar
      class BarPositionResolver {
        /**
         * The inline button's bottom minus scrollY is compared with the bar's bottom. For example,
         * a bottom of 900 with scrollY 500 gives 400, which is less than a bar bottom of 450, so
         * the button is shown.
         */
        fun computeState(v: View)
            = if (v.findViewById<View>(joinButtonId).bottom - v.scrollY < parent.findViewById<View>(barId).bottom) {
          STATE_SHOWN
        } else {
          STATE_HIDDEN
        }
      }
      val tmp = BarPositionResolver()
      NestedScrollViewKt.addOnScrollChangeListener(scrollView, object : NestedScrollView.OnScrollChangeListener {
        override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
          animateToState(tmp.computeState(v))
        }
      })
      this.scrollView = scrollView
      // The state is evaluated once right away, so the button starts in the correct place before
      // any scroll happens.
      animateToState(tmp.computeState(scrollView))
    }
    // Returning true tells CoordinatorLayout that this child has already been laid out here.
    return true
  }
}
