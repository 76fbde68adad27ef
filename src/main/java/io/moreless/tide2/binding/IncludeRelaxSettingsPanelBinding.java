/*
 * Declares the bindable values and the one exposed view of the relax settings panel, leaving the
 * subclass to implement the three setters that push values into the panel. bind attaches to an
 * existing root, using the default component when none is given.
 */
package io.moreless.tide2.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.common.lifecycle.PaymentState;
import io.moreless.tide2.common.model.VolumeControl;
import io.moreless.tide2.common.view.TideTextView;

public abstract class IncludeRelaxSettingsPanelBinding extends ViewDataBinding {
    public final TideTextView titleText;
    /**
     * The types are fixed here: durationSettings takes a VolumeControl and volumeSettings a
     * PaymentState, so callers must pass those types to the matching setters.
     */
    protected VolumeControl durationSettings;
    protected PaymentState volumeSettings;
    protected boolean enabled;
    protected IncludeRelaxSettingsPanelBinding(DataBindingComponent _bindingComponent, View _root,
        int _localFieldCount, TideTextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
    }

    public abstract void setDurationSettings(VolumeControl durationSettings);

    public abstract void setVolumeSettings(PaymentState volumeSettings);

    public abstract void setEnabled(boolean enabled);

    /**
     * Uses DataBindingUtil's default component; root must have been inflated from
     * include_relax_settings_panel for the cast in the overload below to hold.
     */
    public static IncludeRelaxSettingsPanelBinding bind(View root) {
        return bind(root, DataBindingUtil.getDefaultComponent());
    }

    public static IncludeRelaxSettingsPanelBinding bind(View root,
        DataBindingComponent component) {
        return (IncludeRelaxSettingsPanelBinding)bind(component, root, R.layout.include_relax_settings_panel);
    }
}
