/*
 * CoordinatorLayout behavior that places a WindowInsetsSpace against the parent edge for its inset
 * code. It runs Gravity.apply on the child's measured size inside the full parent bounds, reusing
 * both rects across layout passes.
 */
package io.moreless.tide2.common.view.constraint;

import android.graphics.Rect;
import android.view.Gravity;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class WindowInsetsSpace$getBehavior$1 extends CoordinatorLayout.Behavior<WindowInsetsSpace> {
    private final Rect parentRect;
    private final Rect layoutRect;

    WindowInsetsSpace$getBehavior$1() {
        this.parentRect = new Rect();
        this.layoutRect = new Rect();
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, WindowInsetsSpace child, int layoutDirection) {
        int gravity = WindowInsetsSpace.Companion.toGravity(child.getWindowInset());
        parentRect.set(0, 0, parent.getWidth(), parent.getHeight());
        Gravity.apply(gravity, child.getMeasuredWidth(), child.getMeasuredHeight(), parentRect, layoutRect,
                layoutDirection);
        child.layout(layoutRect.left, layoutRect.top, layoutRect.right, layoutRect.bottom);
        // Returning true tells CoordinatorLayout the child is already laid out, so its default
        // placement is skipped.
        return true;
    }
}
