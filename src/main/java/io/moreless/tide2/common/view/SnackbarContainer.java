package io.moreless.tide2.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import io.moreless.tide2.R;

/**
 * This layout requires two view's id: `statusBarViewId`, below whose bottom it is laid out,
 * and `anchorViewId`. The heights of both views are left free when it is measured.
 */
public final class SnackbarContainer extends CoordinatorLayout implements CoordinatorLayout.AttachedBehavior {
    private final int statusBarViewId;
    private final int anchorViewId;

    /**
     * Index 1 of the styleable is the status bar id and index 0 the anchor id; either is 0 when
     * the attribute is missing.
     */
    public SnackbarContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SnackbarContainer);
        statusBarViewId = a.getResourceId(1, 0);
        anchorViewId = a.getResourceId(0, 0);
        a.recycle();
    }

    @Override
    public CoordinatorLayout.Behavior<?> getBehavior() {
        // Every call returns a new Behavior, which is fine because it keeps no state and reads
        // both ids from the child.
        return new Behavior();
    }

    public static final class Behavior extends CoordinatorLayout.Behavior<SnackbarContainer> {

        // The container depends on the status bar view and the anchor view.
        @Override
        public boolean layoutDependsOn(CoordinatorLayout parent, SnackbarContainer child, View dependency) {
            int id = dependency.getId();
            // Only these two ids count as dependencies; an id left at 0 matches any dependency
            // view whose id is also 0.
            return child.statusBarViewId == id || child.anchorViewId == id;
        }

        // Measures the child with the heights of its dependencies added to the used height.
        @Override
        public boolean onMeasureChild(
                CoordinatorLayout parent,
                SnackbarContainer child,
                int parentWidthMeasureSpec,
                int widthUsed,
                int parentHeightMeasureSpec,
                int heightUsed) {
            // Each listed view's measured height is added to heightUsed, so the child gets that
            // much less height. For example, views of 24px and 56px take 80px from the parent's
            // height.
            int offset = 0;
            for (View v : parent.getDependencies(child)) {
                offset += v.getMeasuredHeight();
            }
            parent.onMeasureChild(child,
                    parentWidthMeasureSpec,
                    widthUsed,
                    parentHeightMeasureSpec,
                    heightUsed + offset);
            return true;
        }

        // Lays the child out right below the status bar view.
        @Override
        public boolean onLayoutChild(CoordinatorLayout parent, SnackbarContainer child, int layoutDirection) {
            // A view with statusBarViewId must exist in the parent when layout runs, because its
            // bottom edge becomes the child's top.
            View statusBar = parent.findViewById(child.statusBarViewId);
            int top = statusBar.getBottom();
            // Left is always 0 whatever the layout direction; width and height come from the
            // earlier measure pass.
            child.layout(0, top, child.getMeasuredWidth(), top + child.getMeasuredHeight());
            return true;
        }
    }
}
