/*
 * Typed binding for the item_immersive_allowed_app row: an icon, a label and a checkbox, all
 * driven by one focusItem variable. The subclass implements setFocusItem and fills the three views
 * from that item. getFocusItem returns the last value set, or null before any is set, and inflate
 * builds a row through DataBindingUtil.
 */
package io.moreless.tide2.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;

public abstract class ImmersiveAllowedAppBinding extends ViewDataBinding {
    // views
    @NonNull public final android.widget.ImageView icon;
    @NonNull public final android.widget.TextView label;
    @NonNull public final android.widget.CheckBox checkbox;
    // variables
    protected io.moreless.tide2.fragment.focus.ImmersiveAllowedAppsFragment.AppItem focusItem;

    protected ImmersiveAllowedAppBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , android.widget.ImageView icon
        , android.widget.TextView label
        , android.widget.CheckBox checkbox
        ) {
        super(bindingComponent, root, localFieldCount);
        this.icon = icon;
        this.label = label;
        this.checkbox = checkbox;
    }
    /**
     * The implementation stores the item and schedules a rebind rather than updating the views at
     * once.
     */
    public abstract void setFocusItem(@Nullable io.moreless.tide2.fragment.focus.ImmersiveAllowedAppsFragment.AppItem newValue);
    @Nullable
    public io.moreless.tide2.fragment.focus.ImmersiveAllowedAppsFragment.AppItem getFocusItem() {
        return focusItem;
    }
    @NonNull
    public static ImmersiveAllowedAppBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ImmersiveAllowedAppBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable androidx.databinding.DataBindingComponent bindingComponent) {

        // With attachToRoot false, root only supplies layout parameters and the returned binding's
        // root is not added to it.
        return androidx.databinding.DataBindingUtil.<ImmersiveAllowedAppBinding>inflate(inflater, R.layout.item_immersive_allowed_app, root, attachToRoot, bindingComponent);
    }

}
