/*
 * Abstract binding for a payment method row. It exposes the icon and label views handed in by a
 * subclass and offers inflate overloads that build the view tree from the
 * item_dialog_payment_method_selection layout. The model and selected fields hold the row's bound
 * state for subclasses to read.
 */
package io.moreless.tide2.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.fragment.dialog.ActionSheetDialogFragment;

public abstract class ItemDialogPaymentMethodSelectionBinding extends ViewDataBinding {

    @NonNull
    public final ImageView icon;
    @NonNull
    public final TextView label;

    protected ItemDialogPaymentMethodSelectionBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , ImageView icon
        , TextView label
        ) {
        super(bindingComponent, root, localFieldCount);
        this.icon = icon;
        this.label = label;
    }
    @NonNull
    public static ItemDialogPaymentMethodSelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates using the default binding component registered on DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemDialogPaymentMethodSelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The result is whatever binding DataBindingUtil creates for this layout, returned as this
        // abstract type.
        return DataBindingUtil.inflate(inflater, R.layout.item_dialog_payment_method_selection, root, attachToRoot, bindingComponent);
    }

    protected ActionSheetDialogFragment.Action model;

    protected boolean selected;

}
