/*
 * Declares the typed view holder for the alarm setup layout. A concrete subclass passes every view
 * found in that layout to the constructor, which stores each one in a public final field. The
 * bedtime settings model is kept in a protected field and is set through the abstract setModel.
 * Four of the views are bindings of included option rows; they are registered as contained
 * bindings so their rebinds are tied to this one. The static bind methods attach to a view that is
 * already inflated rather than inflating a new one.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.Space;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.gridlayout.widget.GridLayout;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.common.view.TimePicker;
import io.moreless.tide2.common.view.constraint.WindowInsetsSpace;
import io.moreless.tide2.sleep.settings.BedtimeSettings;

public abstract class AlarmSetupSleepBinding extends ViewDataBinding {

    public final AlarmOptionBinding alarmSoundOption;
    public final TimePicker timePicker;
    public final WindowInsetsSpace topInsetsSpace;
    public final AlarmOptionBinding bedtimeReminderOption;
    public final TideTextView titleText;
    public final Space spacer;
    public final GridLayout daysGrid;
    public final ConstraintLayout contentLayout;
    public final WindowInsetsSpace bottomInsetsSpace;
    public final Space bottomSpacer;
    public final AlarmOptionBinding lightWakeUpOption;
    public final AlarmOptionBinding wakeTaskOption;
    protected BedtimeSettings model;

    /**
     * Views arrive in a fixed positional order, and several arguments share a type. Swapping two
     * of the same type still compiles but wires the wrong views to the fields.
     */
    protected AlarmSetupSleepBinding(DataBindingComponent bindingComponent, View view, int i, AlarmOptionBinding alarmOptionBinding, TimePicker timePicker2, WindowInsetsSpace windowInsetsSpace, AlarmOptionBinding alarmOptionBinding2, TideTextView tideTextView, Space space, GridLayout gridLayout, ConstraintLayout constraintLayout, WindowInsetsSpace windowInsetsSpace2, Space space2, AlarmOptionBinding alarmOptionBinding3, AlarmOptionBinding alarmOptionBinding4) {
        super(bindingComponent, view, i);
        this.alarmSoundOption = alarmOptionBinding;
        // Registering the included row's binding as contained ties its pending rebinds to this
        // parent binding; the same call follows each of the four option rows.
        setContainedBinding(this.alarmSoundOption);
        this.timePicker = timePicker2;
        this.topInsetsSpace = windowInsetsSpace;
        this.bedtimeReminderOption = alarmOptionBinding2;
        setContainedBinding(this.bedtimeReminderOption);
        this.titleText = tideTextView;
        this.spacer = space;
        this.daysGrid = gridLayout;
        this.contentLayout = constraintLayout;
        this.bottomInsetsSpace = windowInsetsSpace2;
        this.bottomSpacer = space2;
        this.lightWakeUpOption = alarmOptionBinding3;
        setContainedBinding(this.lightWakeUpOption);
        this.wakeTaskOption = alarmOptionBinding4;
        setContainedBinding(this.wakeTaskOption);
    }

    public static AlarmSetupSleepBinding bind(View view) {
        // Uses the default component, so callers without their own component get the same adapters
        // as layouts bound elsewhere.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static AlarmSetupSleepBinding bind(View view, DataBindingComponent component) {
        // The layout id tells the data binding lookup which generated class to bind, and the cast
        // assumes that class extends this one.
        return (AlarmSetupSleepBinding) bind(component, view, R.layout.fragment_alarm_setup_sleep);
    }

    public abstract void setModel(BedtimeSettings bedtimeSettings);
}
