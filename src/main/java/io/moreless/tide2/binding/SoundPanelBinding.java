/*
 * Abstract binding for a sound panel that has no view fields and one variable, a VolumeControl,
 * which the implementation binds to a sound button and a volume seek bar.
 */
package io.moreless.tide2.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.common.model.VolumeControl;

public abstract class SoundPanelBinding extends ViewDataBinding {
    protected VolumeControl soundSetting;

    protected SoundPanelBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
            ) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setSoundSetting(VolumeControl soundSetting);
}
