/*
 * Concrete binding for the emoji alert dialog. Each typed setter stores its value, sets its dirty
 * bit under the object lock and asks for a rebind. executeBindings then takes and clears the flags
 * and updates only the views whose bit, or the everything bit, is set. Nothing is observed, so a
 * view changes only through these setters or invalidateAll.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import io.moreless.tide2.R;

/**
 * Binds the emoji alert dialog: the icon above the title, the title, the message. Dirty bits: 0x1 title, 0x2 message,
 * 0x4 icon, 0x8 everything.
 */
public class DialogEmojiAlertBinding2 extends DialogEmojiAlertBinding {
    /**
     * The dialog includes no other layouts, so nothing nested is mapped.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The OK button is found by id at slot 3; the title and message are found through their
        // binding tags at slots 1 and 2.
        sViewsWithIds.put(R.id.emojiAlertOk, 3);
    }

    private final LinearLayout mboundView0;
    // one bit per variable in declaration order, 0x8: everything
    private long mDirtyFlags = -1L;

    public DialogEmojiAlertBinding2(DataBindingComponent bindingComponent, View root) {
        // The 4 slots are the root (0), title (1), message (2) and OK button (3).
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private DialogEmojiAlertBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount 0 means no observable field is watched, which is why onFieldChange
        // returns false.
        super(bindingComponent, root, 0
            , (Button) bindings[3]
            , (TextView) bindings[1]
            , (TextView) bindings[2]);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the tags mapBindings used to find these views.
        this.mboundView0.setTag(null);
        this.titleView.setTag(null);
        this.messageView.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first pass writes the title, message and icon.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, since the everything bit 0x8 already falls inside each mask
            // executeBindings tests.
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
        // Every variable id is refused; values come in only through the typed setters.
        variableSet = false;
        return variableSet;
    }

    @Override
    public void setTitleText(CharSequence titleText) {
        this.titleText = titleText;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Several setter calls before the next pass merge into one executeBindings.
        super.requestRebind();
    }

    @Override
    public void setMessageText(CharSequence messageText) {
        this.messageText = messageText;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        super.requestRebind();
    }

    @Override
    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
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
            // Reading and clearing under one lock means a setter that runs during the pass sets
            // its bit again for the next pass and does not lose it.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        CharSequence titleText = this.titleText;
        CharSequence messageText = this.messageText;
        int iconResId = this.iconResId;
        // Each mask is the view's bit plus 0x8. After only setMessageText the flags are 0x2:
        // 0x2&0x9 is 0, so the title is skipped, and 0x2&0xa is 2, so the message updates.
        if ((dirtyFlags & 0x9L) != 0) {
            TextViewBindingAdapter.setText(this.titleView, titleText);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            TextViewBindingAdapter.setText(this.messageView, messageText);
        }
        // 0xc is the icon bit 0x4 plus everything; the relative setter puts the resource in the
        // top slot.
        if ((dirtyFlags & 0xcL) != 0) {
            // the emoji sits above the title; 0 shows none
            this.titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, iconResId, 0, 0);
        }
    }
}
