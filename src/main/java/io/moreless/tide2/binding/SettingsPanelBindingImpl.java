/*
 * Binds a settings panel to a title label and an observable PaymentState. setItem registers the
 * state as observed slot 0, so later property changes on that state arrive in onFieldChange and
 * set narrower dirty bits than replacing the whole state does. executeBindings then refreshes only
 * the views whose bits are set: the title, the count view's duration and override text, and the
 * duration picker.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.friendnew.natr.R;

import io.moreless.tide2.common.lifecycle.PaymentState;
import io.moreless.tide2.common.view.CountTextView;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.common.view.settingspanel.DurationPickerItemLayout;
import io.moreless.tide2.model.time.Duration;

public class SettingsPanelBindingImpl extends SettingsPanelBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.durationPicker, 3);
        sViewsWithIds.put(R.id.durationItem, 4);
    }

    @NonNull
    private final DurationPickerItemLayout durationPicker;
    // runtime
    private long mDirtyFlags = -1L;

    public SettingsPanelBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private SettingsPanelBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The single local field is the PaymentState observed through updateRegistration slot 0.
        super(bindingComponent, root, 1
                , (LinearLayout) bindings[4]
                , (TideTextView) bindings[1]
                , (RecyclerView) bindings[3]
                , (CountTextView) bindings[2]
        );
        this.titleView.setTag(null);
        this.countView.setTag(null);
        this.durationPicker = (DurationPickerItemLayout) bindings[0];
        this.durationPicker.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x10L;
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
        // 121 sets the item and 119 the label; any other id returns false.
        if (121 == variableId) {
            setItem((PaymentState) variable);
        } else if (119 == variableId) {
            setLabel((String) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setLabel(@Nullable String Label) {
        this.label = Label;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(119);
        super.requestRebind();
    }

    @Override
    public void setItem(@Nullable PaymentState Item) {
        // Registering before storing moves the observer from the previous state to the new one, or
        // removes it when Item is null.
        updateRegistration(0, Item);
        this.item = Item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(121);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeItem((PaymentState) object, fieldId);
        }
        return false;
    }

    private boolean onChangeItem(PaymentState Item, int fieldId) {
        // Field id 0 stands for a change of the whole object and refreshes every item-derived
        // view; 121 and 127 refresh only the selected method or the delay; any other id returns
        // false.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 121) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        } else if (fieldId == 127) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String stringValueRemote0 = null;
        PaymentState item = this.item;
        String label = this.label;
        Duration selectedMethod = null;

        if ((dirtyFlags & 0x1dL) != 0) {

            // 0x15 covers a new item, property 121 or a full invalidation; a null item leaves
            // selectedMethod null.
            selectedMethod = ((dirtyFlags & 0x15L) != 0 && item != null) ? item.getSelectedMethod() : null;

            if ((dirtyFlags & 0x19L) != 0) {
                // read item.delay == -1
                boolean delayEqualsNeg1 = ((item != null) ? item.getDelay() : 0L) == -1L;

                if ((dirtyFlags & 0x19L) != 0) {
                    if (delayEqualsNeg1) {
                        dirtyFlags |= 0x40L;
                    } else {
                        dirtyFlags |= 0x20L;
                    }
                }
                // Example: a delay of -1 sets the override to the unlimited-duration string, while
                // any other delay, such as 300, leaves the override null.
                if (delayEqualsNeg1) {
                    stringValueRemote0 = this.countView.getResources()
                            .getString(io.moreless.tide2.R.string.label_relax_background_duration_unlimited);
                }
            }
        }
        // Only a label change or a full invalidation rewrites the title.
        if ((dirtyFlags & 0x12L) != 0) {
            TextViewBindingAdapter.setText(this.titleView, label);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            this.countView.setDuration(selectedMethod);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            this.countView.setOverrideText(stringValueRemote0);
        }
        // The picker gets the whole state, possibly null, when the item is replaced or everything
        // is invalidated; property-only changes skip it.
        if ((dirtyFlags & 0x11L) != 0) {
            this.durationPicker.setPickerDuration(item);
        }
    }
}
