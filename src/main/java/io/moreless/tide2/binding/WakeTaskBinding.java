/*
 * Abstract binding for one row of the item_sleep_preference_wake_task layout. It exposes the row's
 * barrier, two buttons, radio button and two texts as public final fields, and declares three
 * variables: a TaskActions listener, the SleepWakeChallenge shown and a wakeEnabled flag. The
 * inflate methods create the row's views and binding together rather than binding an existing
 * view.
 */
package io.moreless.tide2.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;

import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.api.sleep.SleepWakeChallenge;

public abstract class WakeTaskBinding extends ViewDataBinding {
    public final Barrier barrier;
    public final Button firstButton;
    public final Button secondButton;
    public final RadioButton selectedRadio;
    public final TideTextView titleText;
    public final TideTextView summaryText;
    protected io.moreless.tide2.fragment.sleep.WakeTasksFragment.TaskActions listener;
    protected SleepWakeChallenge challenge;
    /**
     * A primitive, so it reads false until setWakeEnabled is called.
     */
    protected boolean wakeEnabled;

    protected WakeTaskBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
            Barrier barrier, Button firstButton, Button secondButton, RadioButton selectedRadio,
            TideTextView titleText, TideTextView summaryText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.barrier = barrier;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.selectedRadio = selectedRadio;
        this.titleText = titleText;
        this.summaryText = summaryText;
    }

    public abstract void setListener(io.moreless.tide2.fragment.sleep.WakeTasksFragment.TaskActions listener);

    public abstract void setChallenge(SleepWakeChallenge challenge);

    public abstract void setWakeEnabled(boolean wakeEnabled);

    public static WakeTaskBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Uses the default DataBindingComponent. attachToParent keeps LayoutInflater's meaning:
        // when true, the row is added to parent right away.
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    public static WakeTaskBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent, DataBindingComponent bindingComponent) {
        // DataBindingUtil.inflate returns the binding made for this layout id, so the cast holds
        // as long as the id stays item_sleep_preference_wake_task.
        return (WakeTaskBinding) DataBindingUtil.inflate(inflater, R.layout.item_sleep_preference_wake_task, parent,
                attachToParent, bindingComponent);
    }
}
