/*
 * A CoordinatorLayout behavior that makes its child depend on the navigation bar space view. It
 * measures the child with the dependencies' measured heights counted as already used, so the child
 * gets the parent height that remains.
 */
package io.moreless.tide2.member.view.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import io.moreless.tide2.R;

import java.util.List;

public final class LandingScrollerViewBehavior extends CoordinatorLayout.Behavior<View> {

    public LandingScrollerViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Only views with the navigationBarSpace id become dependencies, and these are what
        // getDependencies returns in onMeasureChild.
        return dependency.getId() == R.id.navigationBarSpace;
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        // Leave room for the heights of all dependencies.
        int parentHeight = 0;
        List<View> dependencies = parent.getDependencies(child);
        for (View dependency : dependencies) {
            parentHeight += dependency.getMeasuredHeight();
        }
        heightUsed += parentHeight;
        parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
        // Returning true tells CoordinatorLayout that the child is measured, so its default
        // measurement is skipped.
        return true;
    }

}
