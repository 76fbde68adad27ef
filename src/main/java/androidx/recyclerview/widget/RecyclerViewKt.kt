package androidx.recyclerview.widget

import android.graphics.Rect
import android.view.View

/**
 * Declared in this package so it can read the package-private field of the layout manager.
 */
internal fun RecyclerView.LayoutManager.getRecyclerView(): RecyclerView {
  return mRecyclerView
}

internal fun <VH : RecyclerView.ViewHolder> VH.getAdapterOfHolder(): RecyclerView.Adapter<VH> {
  // Throws if the item view is detached or its parent is not a RecyclerView.
  return (itemView.parent as RecyclerView).adapter as RecyclerView.Adapter<VH>
}

internal fun RecyclerView.LayoutManager.checkLayoutParams(v: View, pos: Int, index: Int,
    lp: RecyclerView.LayoutParams): Boolean {
  return l(v, pos, index, lp)
}

internal fun RecyclerView.getItemDecorInsets(v: View): Rect {
  return getItemDecorInsetsForChild(v)
}

internal fun LinearLayoutManager.scrollToPositionCentered(position: Int,
    smooth: Boolean = true) {
  if (smooth) {
    val linearSmoothScroller = lII_2(getRecyclerView().context)
    linearSmoothScroller.lI(position)
    I(linearSmoothScroller)
  } else {
    // No scroll happens when findViewByPosition returns null.
    val view = findViewByPosition(llIl()) ?: return
    val scrollTo = position
    val dy = lllII() / 2 - paddingStart - lIl(view) / 2
    l(scrollTo, dy)
  }
}

internal val LinearLayoutManager.visibleRange: IntRange get() = IntRange(lllI(), lIIII())
