/*
 * Binds one action-sheet row: the action's title and icon go into a single text view, and a click
 * on the root frame runs the action's callback. setItem or setVariable stores the action, marks
 * its dirty bit and requests a rebind. executeBindings later reads and clears the flags under the
 * object lock and pushes the values into the views. The static inflate and bind methods build the
 * binding from the item_action_sheet layout.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import io.moreless.tide2.R;
import io.moreless.tide2.fragment.dialog.ActionSheetDialogFragment;

/**
 * One action of an action sheet: its icon at the start of its title; a click runs the action. Dirty bits: 0x1 item,
 * 0x2 everything.
 */
public class ItemActionSheetBinding extends ViewDataBinding {
    /**
     * There are no included layouts and no id-only views, so mapBindings finds both views by their
     * binding tags.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    public final TextView titleView;
    /**
     * The click listener reads this field at click time, so a click after setItem runs the newest
     * action even before the rebind happens.
     */
    protected ActionSheetDialogFragment.Action mItem;

    private final FrameLayout mboundView0;
    // one bit per variable in declaration order, 0x2: everything
    private long mDirtyFlags = -1L;

    public ItemActionSheetBinding(DataBindingComponent bindingComponent, View root) {
        // Two slots: slot 0 is the root frame and slot 1 is the title view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ItemActionSheetBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.titleView = (TextView) bindings[1];
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        // With no item set, a click does nothing.
        this.mboundView0.setOnClickListener(v -> {
            if (mItem != null) mItem.getAction().invoke();
        });
        this.titleView.setTag(null);
        setRootTag(root);
        // The flags start at -1L and are replaced by the everything bit here, so the first
        // executeBindings fills the row.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The flag is written under the object lock so it cannot interleave with executeBindings
        // reading and clearing it.
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts as pending, including the everything bit set by invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only id 18 is accepted. Any other id returns false, so the caller can tell the variable
        // does not belong to this binding.
        if (18 == variableId) {
            setItem((ActionSheetDialogFragment.Action) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(ActionSheetDialogFragment.Action item) {
        this.mItem = item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(18);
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
        ActionSheetDialogFragment.Action item = this.mItem;
        // 0x3 is the item bit or the everything bit. For example, setItem right after construction
        // leaves 0x2 | 0x1 = 0x3, so the row is filled once in that pass.
        if ((dirtyFlags & 0x3L) != 0) {
            CharSequence title = null;
            // With a null item, the icon stays 0 and the title stays null. This clears both the
            // drawable and the text instead of leaving a previous row's values.
            int icon = 0;
            if (item != null) {
                title = item.getTitle();
                icon = item.getIcon();
            }
            TextViewBindingAdapter.setText(this.titleView, title);
            // The icon sits at the start edge, so it moves to the right side in right-to-left
            // layouts.
            this.titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0);
        }
    }

    public static ItemActionSheetBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ItemActionSheetBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent component) {
        return DataBindingUtil.inflate(inflater, R.layout.item_action_sheet, root, attachToRoot, component);
    }

    public static ItemActionSheetBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ItemActionSheetBinding bind(View view, DataBindingComponent component) {
        return (ItemActionSheetBinding) bind(component, view, R.layout.item_action_sheet);
    }
}
