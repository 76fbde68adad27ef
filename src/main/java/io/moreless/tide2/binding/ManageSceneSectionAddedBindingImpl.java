/*
 * Turns the selected flag into the add button's label and text color. Setters and invalidateAll
 * only record dirty bits under the object's lock and ask for a rebind. executeBindings later takes
 * and clears those bits in one locked step and writes the button only when bit 0x1 (selected
 * changed) or 0x2 (full rebind) is set. A new instance starts with the full-rebind bit, so the
 * button is filled in on the first pass even if setSelected is never called.
 */
package io.moreless.tide2.binding;

import android.content.res.Resources;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view2.ContextKt;

public class ManageSceneSectionAddedBindingImpl extends ManageSceneSectionAddedBinding {

    /**
     * With no included layouts and no id-only views, mapBindings locates both views through their
     * binding tags.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private final android.widget.LinearLayout rootLayout;
    private long dirtyFlags = -1L;

    public ManageSceneSectionAddedBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Slot 0 is the root LinearLayout and slot 1 the add button handed to the superclass.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ManageSceneSectionAddedBindingImpl(DataBindingComponent bindingComponent, View root,
                                               Object[] bindings) {
        super(bindingComponent, root, 0
                , (Button) bindings[1]
        );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.addButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 102 is the only id accepted; any other id returns false. The cast unboxes, so a null
        // value throws.
        if (102 == variableId) {
            setSelected((boolean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setSelected(boolean Selected) {
        this.selected = Selected;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(102);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshot and reset happen together under the lock, so a setter that runs during this
            // pass raises a fresh bit and triggers another pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        boolean Selected = this.selected;
        long selectedFlags = dirtyFlags & 0x3L;
        int textColor = 0;
        String buttonText;

        // Example: after setSelected(true) the flags are 0x1, so the button shows
        // label_scene_manager_save in colorGrayscale0; after setSelected(false) it shows
        // label_scene_manager_edit in colorGrayscale4.
        if (selectedFlags != 0L) {
            if (selectedFlags != 0L) {
                if (Selected) {
                    dirtyFlags = dirtyFlags | 0x8L | 0x20L;
                } else {
                    dirtyFlags = dirtyFlags | 0x4L | 0x10L;
                }
            }
            // read selected ? attr.colorGrayscale0 : attr.colorGrayscale4
            int textColorAttr = Selected ? R.attr.colorGrayscale0 : R.attr.colorGrayscale4;
            Resources resources;
            int textRes;
            // read selected ? @string/label_scene_manager_save : @string/label_scene_manager_edit
            if (Selected) {
                resources = addButton.getResources();
                textRes = R.string.label_scene_manager_save;
            } else {
                resources = addButton.getResources();
                textRes = R.string.label_scene_manager_edit;
            }
            buttonText = resources.getString(textRes);
            textColor = ContextKt.getThemeColor(getRoot().getContext(), textColorAttr, 0);
        } else {
            buttonText = null;
        }

        // buttonText is null and textColor 0 only when neither bit is set, and then this block is
        // skipped, so those fallbacks never reach the button.
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.addButton, buttonText);
            this.addButton.setTextColor(textColor);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count passed up is 0, so nothing is observed and no field change is ever
        // reported.
        return false;
    }
}
