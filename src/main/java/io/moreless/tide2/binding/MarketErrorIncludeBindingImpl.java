/*
 * Implements the error panel binding with dirty flags. setError stores the exception, marks bit
 * 0x1 and requests a rebind. executeBindings later reads and clears the flags under the object
 * lock and writes the message text. invalidateAll marks bit 0x2, so construction triggers one full
 * bind. The text comes from ExceptionKt.getErrorMessage with the root view's context, and is
 * computed only for a non-null error.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view2.ExceptionKt;

public class MarketErrorIncludeBindingImpl extends io.moreless.tide2.binding.MarketErrorIncludeBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only the reload button is located by its id and put in slot 2; the other views are found
        // through their binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.errorReload, 2);
    }

    public MarketErrorIncludeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root and fills an array of 3 views: slot 0 is the root layout, 1
        // the message and 2 the reload button.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private MarketErrorIncludeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.Button) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        // Clearing the tags on the bound views removes the markers mapBindings used to find them.
        this.messageView.setTag(null);
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 1 is the only one this layout accepts; any other id is ignored and reported
        // by returning false.
        if (1 == variableId) {
            setError((Exception) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setError(@Nullable Exception Error) {
        this.mError = Error;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Exception error = mError;
        boolean errorNotNull = false;
        java.lang.String errorMessage = null;
        java.lang.String errorText = null;

        // Mask 0x3 covers the error bit and the invalidate-all bit, so either one triggers the
        // null check; bit 0x8 then records a non-null error and 0x4 a null one.
        if ((dirtyFlags & 0x3L) != 0) {
            errorNotNull = error != null;
            if ((dirtyFlags & 0x3L) != 0) {
                dirtyFlags |= errorNotNull ? 0x8L : 0x4L;
            }
        }
        // The message is computed only on the non-null branch. For example, setError(null) leaves
        // errorText null, and the text view is cleared.
        if ((dirtyFlags & 0x8L) != 0) {
            errorMessage = ExceptionKt.getErrorMessage(error, getRoot().getContext());
        }
        if ((dirtyFlags & 0x3L) != 0 && errorNotNull) {
            errorText = errorMessage;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.messageView, errorText);
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): error
        flag 1 (0x2L): null
    flag mapping end*/
}
