/*
 * Data binding for a layout whose root LinearLayout holds a divider and textTwo, plus the flexbox
 * and FAQ views handed to FlexboxTextBinding. Its one variable, id 55, is a boolean set through
 * setDirty. setDirty marks bit 0x1 and asks for a rebind. executeBindings then shows or hides the
 * divider and textTwo together. The constructor ends with invalidateAll, so the first pass applies
 * visibility even if setDirty is never called.
 */
package io.moreless.tide2.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;

public class AboutActionsBinding extends FlexboxTextBinding  {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final android.util.SparseIntArray viewsWithIds;
    static {
        // Views that no expression touches still need a slot: aboutBottomActions goes to index 3
        // and memberFaq to index 4 of the five-entry array the private constructor reads.
        viewsWithIds = new android.util.SparseIntArray();
        viewsWithIds.put(R.id.aboutBottomActions, 3);
        viewsWithIds.put(R.id.memberFaq, 4);
    }
    /**
     * Bit 0x1 marks the visibility variable and 0x2 a full invalidate. The constructor's
     * invalidateAll replaces this all-ones start value with 0x2.
     */
    private long dirtyFlags = -1L;
    // views
    @NonNull
    private final android.widget.LinearLayout actionsLayout;
    @NonNull
    private final android.view.View dividerView;

    public AboutActionsBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
    }
    /**
     * Indexes 0 to 2 are the bound views and 3 to 4 the ids registered above. setTag(null) removes
     * the binding tags that mapBindings used to find each view.
     */
    private AboutActionsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.flexbox.FlexboxLayout) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            );
        this.actionsLayout = (android.widget.LinearLayout) bindings[0];
        this.actionsLayout.setTag(null);
        this.dividerView = (android.view.View) bindings[1];
        this.dividerView.setTag(null);
        this.textTwo.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other id returns false, so the caller knows this layout lacks that variable. The
        // cast unboxes, so a null value throws NullPointerException.
        if (55 == variableId) {
            setDirty((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDirty(boolean Dirty) {
        // The value is stored in mDirty, which executeBindings reads.
        this.mDirty = Dirty;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(55);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // Reading and clearing the flags under the lock means a setDirty call on another
            // thread during this pass sets a fresh bit and causes another rebind instead of being
            // lost.
            this.dirtyFlags = 0;
        }
        // localize variables for thread safety
        // visible
        boolean VISIBLE = mDirty;
        // visible ? android.view.View.VISIBLE : android.view.View.GONE
        int AndroidViewViewVISIBLE = 0;

        // Runs when the variable changed (0x1) or everything was invalidated (0x2). For example,
        // mDirty false yields GONE for both the divider and textTwo.
        if ((dirtyFlags & 0x3L) != 0) {
                if((dirtyFlags & 0x3L) != 0) {
                    if(VISIBLE) {
                            dirtyFlags |= 0x8L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                    }
                }


                    // visible ? android.view.View.VISIBLE : android.view.View.GONE
                    AndroidViewViewVISIBLE = VISIBLE ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            this.dividerView.setVisibility(AndroidViewViewVISIBLE);
            this.textTwo.setVisibility(AndroidViewViewVISIBLE);
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked (local field count 0), so there is never a field change
        // to react to.
        return false;
    }
}
