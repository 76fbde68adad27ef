/*
 * Positions a view inside a CoordinatorLayout so that it sits directly above another view whose id
 * is read from styled attributes once, at construction. On every layout pass the child's bottom
 * edge is pinned to that view's top edge, less the child's bottom margin, and its left edge to its
 * left margin. Swipe-to-dismiss handling comes from VerticalSwipeDismissBehavior.
 */
package io.moreless.tide2.relax.view.behavior

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.behavior.VerticalSwipeDismissBehavior

import io.moreless.tide2.R

class SuggestionsBehavior(
    context: Context,
    attrs: AttributeSet?
) : VerticalSwipeDismissBehavior<View>(context, attrs) {
    private val navBarId: Int

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.SuggestionsBehavior)
        // Index 0 of the SuggestionsBehavior styleable, with 0 as the default when the attribute
        // is absent.
        navBarId = array.getResourceId(0, 0)
        array.recycle()
    }

    override fun onLayoutChild(
        parent: CoordinatorLayout, child: View, layoutDirection: Int
    ): Boolean {
        val navBar = parent.findViewById<View>(navBarId)
        val mlp = child.layoutParams as ViewGroup.MarginLayoutParams
        // Example: the view above which the child sits has its top at 1800 px, and the child has a
        // bottom margin of 16 and a measured height of 200, so the child is laid out from 1584 to
        // 1784.
        val childBottom = navBar.top - mlp.bottomMargin
        child.layout(
            mlp.leftMargin,
            childBottom - child.measuredHeight,
            mlp.leftMargin + child.measuredWidth,
            childBottom
        )
        // Returning true tells CoordinatorLayout that this behavior has laid out the child, so the
        // default layout is skipped.
        return true
    }
}
