/*
 * Typed binding for the reminders screen. It holds the list, the empty-state views, the add
 * button, the title and the coordinator layout, plus two variables: a presenter and the list of
 * reminders. A subclass implements the two setters. This type declares no factory method and no
 * getters.
 */
package io.moreless.tide2.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class RemindersBinding extends ViewDataBinding {
    // views
    @NonNull public final androidx.constraintlayout.widget.Group emptyGroup;
    @NonNull public final androidx.recyclerview.widget.RecyclerView recyclerView;
    @NonNull public final io.moreless.tide2.common.view.TideButton addButton;
    @NonNull public final android.widget.TextView emptyText;
    @NonNull public final android.view.View emptyView;
    @NonNull public final android.widget.TextView titleText;
    @NonNull public final androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorLayout;
    // variables
    protected io.moreless.tide2.activity.reminder.RemindersActivity.Presenter presenter;
    protected java.util.List<io.moreless.tide2.model.Reminder> reminders;

    /**
     * Stores each view passed in by the subclass in the matching final field, in the order given.
     */
    protected RemindersBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , androidx.constraintlayout.widget.Group emptyGroup
        , androidx.recyclerview.widget.RecyclerView recyclerView
        , io.moreless.tide2.common.view.TideButton addButton
        , android.widget.TextView emptyText
        , android.view.View emptyView
        , android.widget.TextView titleText
        , androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorLayout
        ) {
        super(bindingComponent, root, localFieldCount);
        this.emptyGroup = emptyGroup;
        this.recyclerView = recyclerView;
        this.addButton = addButton;
        this.emptyText = emptyText;
        this.emptyView = emptyView;
        this.titleText = titleText;
        this.coordinatorLayout = coordinatorLayout;
    }
    public abstract void setReminders(@Nullable java.util.List<io.moreless.tide2.model.Reminder> newValue);
    /**
     * Both setters take nullable values, so the subclass has to handle a null presenter and a null
     * list when binding.
     */
    public abstract void setPresenter(@Nullable io.moreless.tide2.activity.reminder.RemindersActivity.Presenter newValue);
}
