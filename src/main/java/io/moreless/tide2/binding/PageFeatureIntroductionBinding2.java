/*
 * Pushes the bound introduction's message into the page's text view. setIntroduction records a
 * dirty bit and requests a rebind. executeBindings later takes and clears the flags under the
 * lock, and it writes the text when either the introduction bit or the everything bit is set. The
 * constructor maps the two tagged views, clears their binding tags and calls invalidateAll so the
 * first frame binds.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import io.moreless.tide2.preference.FeatureIntroductionPreference;

/**
 * Shows the introduction's message. Dirty bits: 0x1 introduction, 0x2 everything.
 */
public class PageFeatureIntroductionBinding2 extends PageFeatureIntroductionBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    private final FrameLayout mboundView0;
    /**
     * Starts at -1, but the constructor's invalidateAll replaces it with 0x2 before any binding
     * runs.
     */
    private long mDirtyFlags = -1L;

    public PageFeatureIntroductionBinding2(DataBindingComponent bindingComponent, View root) {
        // Two slots: index 0 is the root frame and index 1 the message text.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private PageFeatureIntroductionBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (TextView) bindings[1]);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.messageText.setTag(null);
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
        // Returns false for every id, so the introduction can only be set through setIntroduction.
        return false;
    }

    @Override
    public void setIntroduction(FeatureIntroductionPreference.Introduction introduction) {
        this.mIntroduction = introduction;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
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
            // Snapshot and reset happen together under the lock, so a setter called during binding
            // raises fresh bits and a new rebind instead of being lost.
            mDirtyFlags = 0;
        }
        FeatureIntroductionPreference.Introduction introduction = this.mIntroduction;
        if ((dirtyFlags & 0x3L) != 0) {
            String message = null;
            if (introduction != null) {
                message = introduction.getMessage();
            }
            TextViewBindingAdapter.setText(this.messageText, message);
        }
    }
}
