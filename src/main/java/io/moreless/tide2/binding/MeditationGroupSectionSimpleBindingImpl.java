/*
 * Keeps one text view in step with the text variable by recording changes as dirty bits and
 * applying them on the next rebind. Bit 0x1 marks new text and bit 0x2 a full refresh, and
 * executeBindings pushes the text when either bit is set.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class MeditationGroupSectionSimpleBindingImpl extends MeditationGroupSectionSimpleBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private final TextView textView;
    /**
     * Starts with all bits set and is replaced by 0x2 in invalidateAll during construction; it is
     * read and written only under this object's lock.
     */
    private long mDirtyFlags = -1L;

    public MeditationGroupSectionSimpleBindingImpl(DataBindingComponent bindingComponent, View view) {
        // One slot is enough because the root view is the only view this layout binds.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 1, sIncludes, sViewsWithIds));
    }

    private MeditationGroupSectionSimpleBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0);
        textView = (TextView) bindings[0];
        // Clearing the tag removes the layout marker that mapBindings used to find this view.
        textView.setTag(null);
        setRootTag(view);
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
        // 119 is the only variable id this binding accepts; any other id returns false to report
        // that nothing was set.
        if (119 == variableId) {
            setText((CharSequence) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setText(CharSequence Text) {
        this.text = Text;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(119);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Flags are copied and cleared under the lock, so a setter that runs afterwards marks
            // a fresh rebind instead of being lost.
            mDirtyFlags = 0;
        }
        CharSequence text = this.text;

        // Mask 0x3 covers both bits. After setText alone the flags are 0x1, 0x1 & 0x3 is nonzero,
        // and the text is pushed; with no bit set the view is left alone.
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.textView, text);
        }
    }
}
