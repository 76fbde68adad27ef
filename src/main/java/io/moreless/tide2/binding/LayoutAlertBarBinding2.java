/*
 * Shows an AlertBar.Item in the alert bar layout: its icon resource, title and summary, in views
 * held by the LayoutAlertBarBinding base class. setAlertBarViewModel stores the item, marks dirty
 * bit 0x1 and requests a rebind. executeBindings then writes all three views together. No variable
 * is accepted by id, so the item can only be set through that typed setter.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import io.moreless.tide2.common.view.AlertBar;
import io.moreless.tide2.common.view.TideTextView;

/**
 * Binds an alert bar: the item's icon, title and summary. Dirty bits: 0x1 view model, 0x2 everything.
 */
public class LayoutAlertBarBinding2 extends LayoutAlertBarBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    private final ConstraintLayout mboundView0;
    // one bit per variable in declaration order, 0x2: everything
    private long mDirtyFlags = -1L;

    public LayoutAlertBarBinding2(DataBindingComponent bindingComponent, View root) {
        // Four slots: the root, the icon, the title and the message view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private LayoutAlertBarBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is passed to the base class and is also kept here as the root.
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[0]
            , (ImageView) bindings[1]
            , (TideTextView) bindings[2]
            , (TideTextView) bindings[3]);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.alertBarIcon.setTag(null);
        this.alertBarTitle.setTag(null);
        this.alertBarMessage.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Every id is refused, whatever its value.
        variableSet = false;
        return variableSet;
    }

    @Override
    public void setAlertBarViewModel(AlertBar.Item alertBarViewModel) {
        this.mAlertBarViewModel = alertBarViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // No property change is notified for this variable.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AlertBar.Item alertBarViewModel = this.mAlertBarViewModel;
        // The three views share one mask, so a new item or invalidateAll rewrites all of them at
        // once.
        if ((dirtyFlags & 0x3L) != 0) {
            int icon = 0;
            CharSequence title = null;
            CharSequence summary = null;
            // A null item leaves the icon at 0 and both texts null, which clears the image and the
            // two texts.
            if (alertBarViewModel != null) {
                icon = alertBarViewModel.getIcon();
                title = alertBarViewModel.getTitle();
                summary = alertBarViewModel.getSummary();
            }
            this.alertBarIcon.setImageResource(icon);
            TextViewBindingAdapter.setText(this.alertBarTitle, title);
            TextViewBindingAdapter.setText(this.alertBarMessage, summary);
        }
    }
}
