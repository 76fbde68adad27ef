/*
 * Binds an ActionSheetDialogFragment.Action and a checked flag to a dialog row made of an icon, a
 * label and a radio button. Each setter stores its value, sets a dirty bit and requests a rebind.
 * executeBindings later takes those bits and pushes only the affected values into the views. A tap
 * on the row goes through an IntClickListener back into onClicked, which runs the current item's
 * action. The dirty bits are 0x1 for the item, 0x2 for checked and 0x4 for a full rebind; 0x8 and
 * 0x10 only record the icon branch.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import io.moreless.tide2.listener.IntClickListener;
import io.moreless.tide2.extension.databinding.ImageBindings;
import io.moreless.tide2.fragment.dialog.ActionSheetDialogFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class ChoiceItemBindingImpl extends ItemDialogPaymentMethodSelectionBinding implements IntClickListener.IntClickCallback {

    /**
     * Both stay null because this layout maps no included layouts and no id-only views, so
     * mapBindings finds views by their binding tags alone.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final RadioButton radioButton;
    /**
     * Created once in the constructor with callback id 1, and attached to the row only when bit
     * 0x4 is set.
     */
    @Nullable
    private final View.OnClickListener clickListener;

    public ChoiceItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects 4 views: index 0 is the row layout, 1 the icon, 2 the label and 3
        // the radio button.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ChoiceItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (TextView) bindings[2]
            );
        // The tags only serve mapBindings to locate the views, so they are cleared once the views
        // are held in fields.
        this.icon.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.radioButton = (RadioButton) bindings[3];
        this.radioButton.setTag(null);
        this.label.setTag(null);

        setRootTag(root);
        this.clickListener = new IntClickListener(this, 1);
        // Marks everything dirty so the first binding pass runs every block, including attaching
        // the click listener.
        invalidateAll();

    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This overwrites instead of ORing, because bit 0x4 alone selects every block:
                // each mask in executeBindings (0x5, 0x4, 0x6) contains it.
                mDirtyFlags = 0x4L;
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
        // Ids this layout does not declare return false, so the caller can tell the variable was
        // not applied.
        if (18 == variableId) {
            setItem((ActionSheetDialogFragment.Action) variable);
        }
        else if (87 == variableId) {
            setChecked((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable ActionSheetDialogFragment.Action Item) {
        this.model = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(18);
        // Only stores and marks the value; the views change when executeBindings runs on the
        // rebind.
        super.requestRebind();
    }
    public void setChecked(boolean Checked) {
        this.selected = Checked;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(87);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Flags are read and cleared under the lock, so a setter that runs during binding
            // marks a fresh bit for the next pass and is not lost.
            mDirtyFlags = 0;
        }
        ActionSheetDialogFragment.Action item = this.model;
        boolean checked = this.selected;

        int itemIconVisible = 0;
        CharSequence it = null;
        int itemIcon = 0;
        boolean hasIcon = false;

        // Icon and title are derived only when the item changed or on a full rebind; a null item
        // leaves icon 0 and title null, which hides the icon and clears the label.
        if ((dirtyFlags & 0x5L) != 0) {



                if (item != null) {
                    // read item.icon
                    itemIcon = item.getIcon();
                    // read item.title
                    it = item.getTitle();
                }


                // read (item.icon)!=(0)
                hasIcon = itemIcon != 0;
                // Records which branch of the icon test was taken: 0x10 when shown, 0x8 when
                // hidden.
                if((dirtyFlags & 0x5L) != 0) {
                    if (hasIcon) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }


                // read (item.icon)!=(0) ? View.VISIBLE : View.GONE
                itemIconVisible = hasIcon ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x5L) != 0) {

            ImageBindings.setImageResource(this.icon, itemIcon);
            this.icon.setVisibility(itemIconVisible);
            TextViewBindingAdapter.setText(this.label, it);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            this.rootLayout.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // Runs when checked changed (0x2) or on a full rebind (0x4).
            CompoundButtonBindingAdapter.setChecked(this.radioButton, checked);
        }
    }

    @Override
    public final void onClicked(int callbackArg_0, android.view.View callbackArg_1) {
        // The item is read at click time, so a row rebound to another item runs that item's
        // action; the callback id is not checked because the row has a single listener, and
        // nothing runs when the item or its action is null.
        ActionSheetDialogFragment.Action item = this.model;
        if (item != null) {
            // run the item's action, if it has one
            Function0<Unit> itemAction = item.getAction();
            if (itemAction != null) {
                itemAction.invoke();
            }
        }
    }
    // bit set of the bindings that still have to be evaluated
    private long mDirtyFlags = 0xffffffffffffffffL;
}
