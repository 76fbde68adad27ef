/*
 * Binds a Group2 to the section row. setItem stores the group, sets a dirty bit and requests a
 * rebind. executeBindings later resolves the group's name and subtitle against the root view's
 * Context and writes them into the title and time views. A bit field guarded by this object's lock
 * records what changed: 0x1 for a new item and 0x2 for a full invalidation. executeBindings takes
 * and clears it in one step, so an update made during a pass schedules another.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import io.moreless.tide2.R;
import io.moreless.tide2.common.album.Group2;
import io.moreless.tide2.model.TextValue;

public class MeditationSectionAllBinding extends MeditationGroupSectionBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // sectionAll has no binding tag, so mapBindings finds it by id and puts it in slot 3,
        // which the constructor hands on as subtitleText.
        sViewsWithIds.put(R.id.sectionAll, 3);
    }
    /**
     * All bits stay set only until the constructor's invalidateAll replaces the value with 0x2.
     */
    private long dirtyFlags = -1;
    @NonNull
    private final ConstraintLayout sectionLayout;

    public MeditationSectionAllBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private MeditationSectionAllBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            , (TextView) bindings[1] );
        this.sectionLayout = (ConstraintLayout) bindings[0];
        // Binding tags are cleared once mapBindings has read them; slot 3 was found by id and
        // carries none, so it is left alone.
        this.sectionLayout.setTag(null);
        this.timeText.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x2 alone lies inside the 0x3 mask tested in
                // executeBindings, so a pending item bit is not lost.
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
        // Only id 88 is accepted, the same id setItem reports through notifyPropertyChanged; any
        // other id returns false and is ignored.
        if (88 == variableId) {
            setItem((Group2) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable Group2 item) {
        this.item = item;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(88);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable is registered (localFieldCount is 0), so no field change can mark this
        // binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // Taking and clearing the bits under the lock means a setItem call that arrives
            // mid-pass sets a fresh bit for the next pass instead of being lost.
            this.dirtyFlags = 0;
        }
        final Group2 item = this.item;
        java.lang.String itemSubTitleText = null;
        java.lang.String itemNameText;

        if (((dirtyFlags & 0x3L) != 0)) {
                TextValue itemName;
                TextValue itemSubTitle;

                if (item != null) {
                    // read item.name
                    itemName = item.getName();
                    // read item.subTitle
                    itemSubTitle = item.getSubTitle();
                }
                else {
                    itemSubTitle = null;
                    itemName = null;
                }
                // Example: setItem(null) sets 0x1, both texts resolve to null, and both views are
                // cleared; a missing subtitle alone clears only timeText.
                itemNameText = itemName != null ? itemName.resolveString(getRoot().getContext()) : null;
                if (itemSubTitle != null) {
                    itemSubTitleText = itemSubTitle.resolveString(getRoot().getContext());
                }
        }
        else {
                itemNameText = null;
        }
        if (((dirtyFlags & 0x3L) != 0)) {

                // The subtitle goes to timeText and the name to titleText; subtitleText is never
                // written here.
                TextViewBindingAdapter.setText(this.timeText, itemSubTitleText);
                TextViewBindingAdapter.setText(this.titleText, itemNameText);
        }
    }
}
