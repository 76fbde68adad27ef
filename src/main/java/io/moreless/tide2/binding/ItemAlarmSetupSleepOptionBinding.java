/*
 * Fills one option row of the sleep alarm setup with an icon, a title and a value, kept in fields
 * of the AlarmOptionBinding base class. Each of the three setters sets its own dirty bit and
 * requests a rebind. executeBindings updates only the views whose bit, or the everything bit, is
 * set. Only the value can also be set by id through setVariable; the icon and title go through
 * their typed setters.
 */
package io.moreless.tide2.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

/**
 * Binds an option row of the sleep alarm setup. Dirty bits: 0x1 icon, 0x2 title, 0x4 value, 0x8 everything.
 */
public class ItemAlarmSetupSleepOptionBinding extends AlarmOptionBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    private final ConstraintLayout mboundView0;
    // one bit per variable in declaration order, 0x8: everything
    private long mDirtyFlags = -1L;

    public ItemAlarmSetupSleepOptionBinding(DataBindingComponent bindingComponent, View root) {
        // Four slots: the root, then the icon, title and value views in the order the base
        // constructor takes them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ItemAlarmSetupSleepOptionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (TextView) bindings[2]
            , (TextView) bindings[3]);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.iconView.setTag(null);
        this.titleView.setTag(null);
        this.valueView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x8L;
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
        // Only id 30, the value, is accepted here; the icon and title have no id route.
        if (30 == variableId) {
            setValue((String) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setIcon(Drawable icon) {
        this.mIcon = icon;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    @Override
    public void setTitle(String title) {
        this.mTitle = title;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        super.requestRebind();
    }

    @Override
    public void setValue(String value) {
        this.mValue = value;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        // Of the three setters, only the value notifies observers, using property id 30.
        notifyPropertyChanged(30);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Flags are copied and cleared in one locked step, so a setter that runs during the pass
        // marks a fresh bit for the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Drawable icon = this.mIcon;
        String title = this.mTitle;
        String value = this.mValue;
        // Each view has its own mask. For example, after only setTitle the flags are 0x2: 0x9 and
        // 0xc miss, so just the title view is redrawn. After invalidateAll, the 0x8 bit hits all
        // three masks.
        if ((dirtyFlags & 0x9L) != 0) {
            this.iconView.setImageDrawable(icon);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            TextViewBindingAdapter.setText(this.titleView, title);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            TextViewBindingAdapter.setText(this.valueView, value);
        }
    }
}
