/*
 * Implements the allowed-app row binding. setFocusItem stores the item, marks bit 0x1 and requests
 * a rebind, and executeBindings then copies the item's icon, label and selected state into the
 * three views. There are no includes and no observed fields, so change tracking rests on
 * mDirtyFlags alone, guarded by the object lock.
 */
package io.moreless.tide2.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ImmersiveAllowedAppBindingImpl extends ImmersiveAllowedAppBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public ImmersiveAllowedAppBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root layout at 0, then the icon, label and checkbox at 1 to 3. Both
        // static tables are null because the layout has no includes and no id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ImmersiveAllowedAppBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0: the item is read once per bind and not observed, so onFieldChange
        // returns false.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.CheckBox) bindings[3]
            );
        this.icon.setTag(null);
        this.label.setTag(null);
        this.checkbox.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 lies inside the mask 0x3, so a full invalidation rebinds all three
                // views.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // 68 is the generated variable id of focusItem
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (68 == variableId) {
            setFocusItem((io.moreless.tide2.fragment.focus.ImmersiveAllowedAppsFragment.AppItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setFocusItem(@Nullable io.moreless.tide2.fragment.focus.ImmersiveAllowedAppsFragment.AppItem _model) {
        this.focusItem = _model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(68);
        super.requestRebind();
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The flags are read and cleared in one locked step, so bits set during the bind wait
            // for the next pass.
            mDirtyFlags = 0;
        }
        boolean focusItemSelected = false;
        android.net.Uri focusItemIcon = null;
        java.lang.CharSequence focusItemLabel = null;
        io.moreless.tide2.fragment.focus.ImmersiveAllowedAppsFragment.AppItem focusItem = this.focusItem;

        if ((dirtyFlags & 0x3L) != 0) {


                // With a null item the views get a null icon URI, a null label and an unchecked
                // box.
                if (focusItem != null) {
                    focusItemLabel = focusItem.getLabel();
                    focusItemSelected = focusItem.isSelected();
                    focusItemIcon = focusItem.getIcon();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            // Example: setFocusItem(item) leaves flags 0x1, and 0x1 & 0x3 is non-zero, so all
            // three views are refreshed from item together.
            io.moreless.tide2.extension.databinding.ImageBindings.setImageUri(this.icon, focusItemIcon);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.label, focusItemLabel);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.checkbox, focusItemSelected);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): focusItem
        flag 1 (0x2L): null
    flag mapping end*/
}
