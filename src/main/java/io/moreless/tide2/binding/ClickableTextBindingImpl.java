/*
 * Shows a duration entry's name in a single label and forwards clicks on that label to a handler,
 * along with the row index and the entry. Three setters store the handler, the entry and the
 * index, and each sets its own dirty bit. executeBindings rewrites the text when the entry changes
 * and attaches the click listener only on a full invalidation. The click path reads the current
 * fields at click time, so it needs no rebind to see a new handler or index.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import io.moreless.tide2.adapter.DurationPickerAdapter;
import io.moreless.tide2.listener.IntClickListener;

public class ClickableTextBindingImpl extends IntValuePickerItemBinding implements IntClickListener.IntClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    // listeners
    private final View.OnClickListener mCallback;
    // runtime
    private long mDirtyFlags = -1L;

    public ClickableTextBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private ClickableTextBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TextView) bindings[0]
        );
        this.valueLabel.setTag(null);
        setRootTag(root);
        // listeners
        mCallback = new IntClickListener(this, 0x1);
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Ids 75, 98 and 30 select the handler, the entry and the index; any other id returns
        // false.
        if (75 == variableId) {
            setPickerModel((DurationPickerAdapter.ItemClickHandler) variable);
        } else if (98 == variableId) {
            setViewModel((DurationPickerAdapter.DurationEntry) variable);
        } else if (30 == variableId) {
            // The value is unboxed into setIndex, so it must be a non-null Integer.
            setIndex((Integer) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setPickerModel(@Nullable DurationPickerAdapter.ItemClickHandler PickerModel) {
        this.mPickerModel = PickerModel;
        synchronized (this) {
            // executeBindings has no branch for bit 0x1, because the click path reads the handler
            // directly.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(75);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable DurationPickerAdapter.DurationEntry ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(98);
        super.requestRebind();
    }

    @Override
    public void setIndex(int Value) {
        this.mIndex = Value;
        synchronized (this) {
            // The index also feeds only the click path, so bit 0x4 triggers a pass that rewrites
            // no view.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        String entryName = null;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DurationPickerAdapter.ItemClickHandler pickerModel = this.mPickerModel;
        DurationPickerAdapter.DurationEntry viewModel = this.mViewModel;
        int value = this.mIndex;

        // 0xa is 0x2 or 0x8, so the name is read when the entry changed or everything was
        // invalidated; a null entry leaves the text null.
        if ((dirtyFlags & 0xaL) != 0) {

            if (viewModel != null) {
                // read viewModel.getName()
                entryName = viewModel.getName();
            }
        }
        // Attaching the listener once is enough because mCallback is final.
        if ((dirtyFlags & 0x8L) != 0) {
            this.valueLabel.setOnClickListener(this.mCallback);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            TextViewBindingAdapter.setText(this.valueLabel, entryName);
        }
    }

    // Listener Stub Implementations
    @Override
    public final void onClicked(int position, View view) {
        // localize variables for thread safety
        // clickHandler
        DurationPickerAdapter.ItemClickHandler clickHandler = this.mPickerModel;
        // index
        int componentIndex = this.mIndex;
        // entry
        DurationPickerAdapter.DurationEntry entry = this.mViewModel;

        boolean clickHandlerNotNull = false;

        // With no handler the click is dropped; otherwise the handler gets the index and the entry
        // as they are at click time, and the entry may be null.
        clickHandlerNotNull = (clickHandler) != (null);
        if (clickHandlerNotNull) {
            clickHandler.onItemClick(componentIndex, entry);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
