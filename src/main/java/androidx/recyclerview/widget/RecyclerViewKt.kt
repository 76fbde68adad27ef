/*
 * Package-level helpers that reach RecyclerView internals (the layout manager's host view, the
 * child re-measure check, decoration insets) and add centred scrolling to LinearLayoutManager.
 * Smooth centring hands a CenterSmoothScroller to the layout manager, while the instant path
 * scrolls with an offset from the start edge.
 */
package androidx.recyclerview.widget

import android.graphics.Rect
import android.view.View

internal fun RecyclerView.LayoutManager.getRecyclerView(): RecyclerView {
  return mRecyclerView
}

internal fun <VH : RecyclerView.ViewHolder> VH.getAdapterOfHolder(): RecyclerView.Adapter<VH> {
  // The item view must be attached directly to a RecyclerView, because a detached view has a null
  // parent and the cast fails.
  return (itemView.parent as RecyclerView).adapter as RecyclerView.Adapter<VH>
}

internal fun RecyclerView.LayoutManager.checkLayoutParams(v: View, widthSpec: Int, heightSpec: Int,
    lp: RecyclerView.LayoutParams): Boolean {
  return shouldMeasureChild(v, widthSpec, heightSpec, lp)
}

internal fun RecyclerView.getItemDecorInsets(v: View): Rect {
  return getItemDecorInsetsForChild(v)
}

internal fun LinearLayoutManager.scrollToPositionCentered(position: Int,
    smooth: Boolean = true) {
  if (smooth) {
    val linearSmoothScroller = CenterSmoothScroller(getRecyclerView().context)
    linearSmoothScroller.targetPosition = position
    startSmoothScroll(linearSmoothScroller)
  } else {
    // With no visible item there is nothing to measure, so the call returns without scrolling.
    val view = findViewByPosition(findFirstVisibleItemPosition()) ?: return
    val scrollTo = position
    val dy = width / 2 - paddingStart - getDecoratedMeasuredWidth(view) / 2
    scrollToPositionWithOffset(scrollTo, dy)
  }
}

internal val LinearLayoutManager.visibleRange: IntRange get() = IntRange(findFirstVisibleItemPosition(), findLastVisibleItemPosition())

/** Smooth scroller that stops with the target item centred in the list. */
internal class CenterSmoothScroller(context: android.content.Context) : LinearSmoothScroller(context) {
  override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
    // Returns the shift that puts the view's centre on the box's centre and ignores
    // snapPreference. For a box of 0..1000 and a view of 100..300, that is 500 - 200 = 300.
    return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2)
  }
}
