/*
 * Binds a ModeEntry and a selection flag onto a card row. The item supplies the title text and
 * color, the summary and the bubble attributes, and the flag shows or hides the summary. Setters
 * record a dirty bit and request a rebind, and executeBindings snapshots the bits and updates only
 * the views tied to them.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.BubbleView;
import io.moreless.tide2.common.view.TideCardView;
import io.moreless.tide2.mode.preset.ModeEntry;

import java.util.List;

public class ModeEntryBindingImpl extends ModeEntryBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewIdMap;

    static {
        includedLayouts = null;
        // These two views carry ids but no binding expressions, so they are mapped by id into
        // slots 4 and 5 of the six-slot array.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.modeEntryConstraintLayout, 4);
        viewIdMap.put(R.id.entryItemClickView, 5);
    }

    // Bit 0: item, bit 1: selected, bit 2: full rebind.
    private long changedFlags = -1L;

    /**
     * Root card at slot 0; slots 1 to 3 hold the bubble, title and description.
     */
    private final TideCardView cardView;

    public ModeEntryBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includedLayouts, viewIdMap));
    }

    private ModeEntryBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (View) bindings[5]
                , (TextView) bindings[2]
                , (TextView) bindings[3]
                , (ConstraintLayout) bindings[4]
                , (BubbleView) bindings[1]
        );
        this.titleView.setTag(null);
        this.descriptionView.setTag(null);
        this.cardView = (TideCardView) bindings[0];
        this.cardView.setTag(null);
        this.bubbleView.setTag(null);
        setRootTag(root);
        // Sets bit 2 so the first pass fills every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            changedFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (changedFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            case 98:
                setItem((ModeEntry) variable);
                return true;
            case 71:
                // The value is unboxed, so a null here throws NullPointerException.
                setSelected((boolean) variable);
                return true;
        }
        return false;
    }

    @Override
    public void setItem(ModeEntry item) {
        this.mItem = item;
        synchronized (this) {
            changedFlags |= 0x1L;
        }
        notifyPropertyChanged(98);
        super.requestRebind();
    }

    @Override
    public void setSelected(boolean selected) {
        this.mSelected = selected;
        synchronized (this) {
            changedFlags |= 0x2L;
        }
        notifyPropertyChanged(71);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshot and clear under the lock so a setter racing with this pass gets its own
            // later pass.
            dirtyFlags = changedFlags;
            changedFlags = 0L;
        }
        ModeEntry item = mItem;
        boolean selected = mSelected;
        List<BubbleView.BubbleAttr> itemGetBubbleAttrs = null;
        int selectedViewVISIBLEViewGONE = View.VISIBLE;
        int itemGetColor;
        CharSequence itemGetSummary;
        CharSequence itemGetName;

        // Item fields are read only when the item or full-rebind bit is set and the item exists. A
        // null item leaves name, summary and attrs null and color 0, which is fully transparent as
        // a color int.
        if ((dirtyFlags & 0x5L) != 0 && item != null) {
            itemGetColor = item.getColor();
            itemGetBubbleAttrs = item.getBubbleAttrs();
            itemGetSummary = item.getSummary();
            itemGetName = item.getName();
        } else {
            itemGetName = null;
            itemGetSummary = null;
            itemGetColor = 0;
        }
        // Example: setSelected(false) alone gives dirtyFlags 0x2, so the item block is skipped and
        // only the description visibility changes, to GONE.
        if ((dirtyFlags & 0x6L) != 0) {
            if (selected) {
                dirtyFlags |= 0x10L;
            } else {
                dirtyFlags |= 0x8L;
            }
            // Unselected rows hide the summary; selected rows keep the VISIBLE default.
            if (!selected) {
                selectedViewVISIBLEViewGONE = View.GONE;
            }
        }
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.titleView, itemGetName);
            this.titleView.setTextColor(itemGetColor);
            TextViewBindingAdapter.setText(this.descriptionView, itemGetSummary);
            // The bubble view receives the list as returned; for a null item it receives null.
            bubbleView.setBubbleAttrs(itemGetBubbleAttrs);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            this.descriptionView.setVisibility(selectedViewVISIBLEViewGONE);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are watched, so this always reports no change.
        return false;
    }
}
