/*
 * Holds the typed view references for the nap alarm setup layout, one public final field per view,
 * plus a NapSettings model slot that a concrete subclass fills through setModel. Instances come
 * from the static bind methods. They hand an already inflated view and a binding component to the
 * data binding library with the fragment_alarm_setup_nap layout id, and cast the result to this
 * type. The protected constructor only stores views that were found before it runs.
 */
package io.moreless.tide2.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;

public abstract class AlarmSetupNapBinding extends ViewDataBinding {

    // views
    public final io.moreless.tide2.common.view.TideButton sleepButton;
    public final android.widget.TextView label;
    public final io.moreless.tide2.common.view.TideTextView alarmTimeText;
    public final androidx.constraintlayout.widget.ConstraintLayout container;
    public final android.widget.TextView quickSet15;
    public final android.widget.TextView quickSet30;
    public final android.widget.TextView quickSet45;
    public final io.moreless.tide2.common.view.ValuePicker napTimePicker;
    public final androidx.constraintlayout.widget.ConstraintLayout durationContainer;
    public final android.widget.TextView hintText;
    public final android.widget.TextView valueText;
    public final android.widget.TextView unitText;
    public final android.widget.TextView footerText;
    public final io.moreless.tide2.common.view.constraint.WindowInsetsSpace topSpace;
    public final io.moreless.tide2.common.view.TideTextView sceneText;
    public final android.widget.Space spaceStart;
    public final io.moreless.tide2.common.view.constraint.WindowInsetsSpace bottomSpace;
    public final android.widget.Space spaceEnd;
    // variables
    protected io.moreless.tide2.sleep.settings.NapSettings model;

    /**
     * Called by a concrete subclass once it has located the views, and localFieldCount is passed
     * to ViewDataBinding unchanged. Several parameter names differ from the fields they fill:
     * button becomes sleepButton, title becomes alarmTimeText and durationPicker becomes
     * napTimePicker. Match arguments by position, not by name.
     */
    protected AlarmSetupNapBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , io.moreless.tide2.common.view.TideButton button
        , android.widget.TextView label
        , io.moreless.tide2.common.view.TideTextView title
        , androidx.constraintlayout.widget.ConstraintLayout container
        , android.widget.TextView hourLabel
        , android.widget.TextView minuteLabel
        , android.widget.TextView secondLabel
        , io.moreless.tide2.common.view.ValuePicker durationPicker
        , androidx.constraintlayout.widget.ConstraintLayout durationContainer
        , android.widget.TextView hintText
        , android.widget.TextView valueText
        , android.widget.TextView unitText
        , android.widget.TextView footerText
        , io.moreless.tide2.common.view.constraint.WindowInsetsSpace topSpace
        , io.moreless.tide2.common.view.TideTextView sceneText
        , android.widget.Space spaceStart
        , io.moreless.tide2.common.view.constraint.WindowInsetsSpace bottomSpace
        , android.widget.Space spaceEnd
    ) {
        super(bindingComponent, root, localFieldCount);
        this.sleepButton = button;
        this.label = label;
        this.alarmTimeText = title;
        this.container = container;
        // hourLabel, minuteLabel and secondLabel land in quickSet15, quickSet30 and quickSet45 in
        // that order. Reordering these arguments in a caller would swap the quick-set labels.
        this.quickSet15 = hourLabel;
        this.quickSet30 = minuteLabel;
        this.quickSet45 = secondLabel;
        this.napTimePicker = durationPicker;
        this.durationContainer = durationContainer;
        this.hintText = hintText;
        this.valueText = valueText;
        this.unitText = unitText;
        this.footerText = footerText;
        this.topSpace = topSpace;
        this.sceneText = sceneText;
        this.spaceStart = spaceStart;
        this.bottomSpace = bottomSpace;
        this.spaceEnd = spaceEnd;
    }
    /**
     * Implemented by the concrete subclass, for which the protected model field above is the
     * storage slot.
     */
    public abstract void setModel(io.moreless.tide2.sleep.settings.NapSettings model);

    /**
     * Binds an already inflated view using the default binding component.
     */
    public static AlarmSetupNapBinding bind(android.view.View view) {
        // The one-argument form supplies the library's default component, so callers without a
        // custom component need not fetch one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The layout id tells the library which binding to build for this view, and the returned
     * ViewDataBinding is cast to this type.
     */
    public static AlarmSetupNapBinding bind(android.view.View view, androidx.databinding.DataBindingComponent bindingComponent) {
        return (AlarmSetupNapBinding)bind(bindingComponent, view, R.layout.fragment_alarm_setup_nap);
    }

}
