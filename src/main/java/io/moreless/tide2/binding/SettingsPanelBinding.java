/*
 * Declares the views of a settings panel (container, title, list and a count label) and two bound
 * variables, a label string and a PaymentState, and leaves their binding to a subclass.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import io.moreless.tide2.common.lifecycle.PaymentState;
import io.moreless.tide2.common.view.CountTextView;
import io.moreless.tide2.common.view.TideTextView;

public abstract class SettingsPanelBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final TideTextView titleView;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final CountTextView countView;
    // variables
    protected String label;
    protected PaymentState item;

    /**
     * The four views arrive already located; localFieldCount tells the base class how many
     * observed objects the subclass registers.
     */
    protected SettingsPanelBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
            , LinearLayout container
            , TideTextView titleView
            , RecyclerView recyclerView
            , CountTextView countView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.titleView = titleView;
        this.recyclerView = recyclerView;
        this.countView = countView;
    }

    /**
     * SettingsPanelBindingImpl shows this label in the title view, and null clears the title.
     */
    public abstract void setLabel(@Nullable String label);

    /**
     * Implementations accept a null state and schedule a rebind.
     */
    public abstract void setItem(@Nullable PaymentState item);
}
