/*
 * Fades a toolbar's background between transparent and opaque white, depending on whether a
 * sibling NestedScrollView has scrolled away from the top. Every NestedScrollView is declared a
 * dependency. On the first layout pass the behavior captures the toolbar, sets its starting color
 * and registers one scroll listener. The listener feeds animateToolbarColor, which remembers the
 * last requested state, so repeated scroll events in the same state start no new animation.
 */
package io.moreless.tide2.member.view.behavior

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import androidx.core.graphics.ColorUtils
import androidx.core.widget.NestedScrollView
import androidx.vectordrawable.graphics.drawable.ArgbEvaluator
import io.moreless.tide2.common.animation.BackgroundColorProperty
import io.moreless.tide2.common.view2.NestedScrollViewKt
import io.moreless.tide2.extension.animation.withDuration
import io.moreless.tide2.extension.animation.AnimatorUtilsKt
import io.moreless.tide2.extension.weakReferenceOf
import java.util.concurrent.TimeUnit

class LandingToolbarBehavior(context: Context, attrs: AttributeSet?)
  : androidx.coordinatorlayout.widget.CoordinatorLayout.Behavior<View>(context, attrs) {

  private var scrollView by weakReferenceOf<NestedScrollView?>()
  private var toolbarView by weakReferenceOf<View?>()

  private var toolbarVisible = false
  private var colorAnimator: ObjectAnimator? = null

  override fun layoutDependsOn(parent: androidx.coordinatorlayout.widget.CoordinatorLayout,
                               child: View,
                               dependency: View)
      = dependency is NestedScrollView

  @SuppressLint("RestrictedApi")
  private fun animateToolbarColor(visible: Boolean) {
    // Only a change of state restarts the animation. For example, scrolling from 40 to 80 calls
    // this with true twice, and the second call returns without touching the animator.
    if (toolbarVisible != visible) {
      toolbarVisible = visible
      // The running fade is cancelled first so that two animators never write the same background
      // at once.
      colorAnimator?.cancel()
      toolbarView?.let {
        colorAnimator = AnimatorUtilsKt.withEvaluator(ObjectAnimator.ofInt(it,
                BackgroundColorProperty.INSTANCE,
                ColorUtils.setAlphaComponent(Color.WHITE, if (visible) 255 else 0)),
                ArgbEvaluator.getInstance())
                .withDuration(300, TimeUnit.MILLISECONDS)?.also {
                  it.start()
                }
      }
    }
  }

  override fun onLayoutChild(parent: androidx.coordinatorlayout.widget.CoordinatorLayout,
                             child: View,
                             layoutDirection: Int): Boolean {
    // Kotlin's first throws if no NestedScrollView dependency exists, so the layout must contain
    // one.
    val scrollView = parent.getDependencies(child).first { it is NestedScrollView } as NestedScrollView
    if (toolbarView == null) {
      toolbarView = child
    }
    // A null scrollView means the listener has not been registered yet. This check keeps later
    // layout passes from adding another listener.
    if (this.scrollView == null) {
      NestedScrollViewKt.addOnScrollChangeListener(scrollView, object : NestedScrollView.OnScrollChangeListener {
        override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
          animateToolbarColor(scrollY != 0)
        }
      })
      // The starting color is set without animation to match the current scroll offset. For
      // example, a restored scrollY of 120 shows opaque white at once.
      child.setBackgroundColor(ColorUtils.setAlphaComponent(Color.WHITE,
              if (scrollView.scrollY != 0) 255 else 0))
      this.scrollView = scrollView
    }
    // Returning false leaves positioning of the toolbar to CoordinatorLayout itself.
    return false
  }
}
