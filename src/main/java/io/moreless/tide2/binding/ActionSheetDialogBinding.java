/*
 * Binds the action-sheet dialog layout, exposing its title text view and its action list as
 * fields, plus a title variable that a subclass applies. Callers pass an already inflated view to
 * bind, which looks up the binding for R.layout.fragment_dialog_action_sheet.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import io.moreless.tide2.R;

public abstract class ActionSheetDialogBinding extends ViewDataBinding {
    @NonNull
    public final TextView titleView;
    /**
     * Protected holder for the title value, readable by subclasses that implement setTitle.
     */
    protected CharSequence mTitle;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView actionList;

    protected ActionSheetDialogBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , TextView titleView
        , RecyclerView actionList
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleView = titleView;
        this.actionList = actionList;
    }

    public abstract void setTitle(@Nullable CharSequence title);

    @NonNull
    public static ActionSheetDialogBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActionSheetDialogBinding bind(@NonNull View view,
        @Nullable DataBindingComponent bindingComponent) {
        // The cast holds only when the view was inflated from the action-sheet layout, because the
        // library's bind resolves the binding class from that layout id.
        return (ActionSheetDialogBinding)bind(bindingComponent, view, R.layout.fragment_dialog_action_sheet);
    }
}
