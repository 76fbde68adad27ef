/*
 * Abstract binding for one reminder row: it keeps references to the row's button, switch and three
 * text views, and inflates the row layout through DataBindingUtil. Callers inflate with one of the
 * two inflate overloads, then pass a Reminder and a listener to the abstract setters, which a
 * concrete subclass implements.
 */
package io.moreless.tide2.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.activity.reminder.RemindersActivity;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.model.Reminder;

public abstract class AdapterItemReminderBinding extends ViewDataBinding {

    protected AdapterItemReminderBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, Button reminderButton, TideTextView reminderTitle, TideTextView reminderTime, SwitchCompat reminderSwitch, TideTextView reminderSubtitle) {
        super(bindingComponent, root, localFieldCount);
        this.reminderButton = reminderButton;
        this.reminderTitle = reminderTitle;
        this.reminderTime = reminderTime;
        this.reminderSwitch = reminderSwitch;
        this.reminderSubtitle = reminderSubtitle;
    }


    public final Button reminderButton;

    public final TideTextView reminderTitle;

    public final TideTextView reminderTime;


    public final SwitchCompat reminderSwitch;


    public final TideTextView reminderSubtitle;

    protected Reminder reminderItemViewModel;

    protected RemindersActivity.ReminderActivityListener reminderActivityListener;

    /**
     * Uses the default DataBindingComponent and leaves the inflation to the four-argument
     * overload.
     */
    @NonNull
    public static AdapterItemReminderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }


    /**
     * With attachToRoot false the row comes back unattached. With a null root, layout parameters
     * from a parent are not applied. The cast holds only if adapter_item_reminder maps to this
     * binding type.
     */
    @NonNull
    public static AdapterItemReminderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        return (AdapterItemReminderBinding) DataBindingUtil.inflate(inflater, R.layout.adapter_item_reminder, root, attachToRoot, component);
    }


    public abstract void setReminder(@Nullable Reminder reminder);


    public abstract void setHandler(@Nullable RemindersActivity.ReminderActivityListener listener);

}
