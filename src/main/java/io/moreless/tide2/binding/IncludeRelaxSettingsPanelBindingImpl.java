/*
 * Implements the relax settings panel binding. Each setter records the changed value as a bit in
 * pendingFlags and requests a rebind; executeBindings later reads and clears those bits and
 * updates only the affected parts. The panel contains two nested bindings, a sound panel and a
 * settings panel, which receive the values and are executed in the same pass. The two object
 * values are registered for observation, so a change reported inside them sets their bit just as a
 * setter call does.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.common.lifecycle.PaymentState;
import io.moreless.tide2.common.model.VolumeControl;
import io.moreless.tide2.common.view.TideTextView;

public class IncludeRelaxSettingsPanelBindingImpl extends IncludeRelaxSettingsPanelBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Four slots: index 0 is the root LinearLayout, 1 and 2 are the included volume and
        // duration items, and 3 is the view with the feedbackLabel id, which becomes titleText.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, new String[] {"item_settings_panel_volume", "item_settings_panel_duration"},
            new int[] {1, 2}, new int[] {R.layout.item_settings_panel_volume, R.layout.item_settings_panel_duration});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.friendnew.natr.R.id.feedbackLabel, 3);
    }

    private final LinearLayout settingsLayout;
    private final SoundPanelBinding volumeBinding;
    private final SettingsPanelBinding durationBinding;
    /**
     * Dirty bits: 0x1 volumeSettings, 0x2 durationSettings, 0x4 enabled, 0x8 full refresh; always
     * read and written inside synchronized(this).
     */
    private long pendingFlags;

    public IncludeRelaxSettingsPanelBindingImpl(DataBindingComponent component,
        View root) {
        this(component, root, mapBindings(component, root, 4, sIncludes, sViewsWithIds));
    }

    private IncludeRelaxSettingsPanelBindingImpl(DataBindingComponent component,
        View root, Object[] bindings) {
        // 2 observable slots: slot 0 for volumeSettings and slot 1 for durationSettings, matching
        // the updateRegistration calls and the onFieldChange cases.
        super(component, root, 2
            , (TideTextView) bindings[3]
        );
        // -1 marks every bit dirty until invalidateAll below replaces it with the full-refresh
        // bit.
        this.pendingFlags = -1;
        this.volumeBinding = (SoundPanelBinding) bindings[1];
        setContainedBinding(this.volumeBinding);
        this.settingsLayout = (LinearLayout) bindings[0];
        // Clears the tag that marked this view for mapping.
        this.settingsLayout.setTag(null);
        this.durationBinding = (SettingsPanelBinding) bindings[2];
        setContainedBinding(this.durationBinding);
        setRootTag(root);
        // Ensures the first pass sets the label and pushes values to the nested bindings even if
        // no setter is ever called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assignment rather than OR: any specific bits are replaced by 0x8, which every mask
            // in executeBindings includes, so the next pass refreshes everything.
            pendingFlags = 8;
        }
        // The nested bindings are invalidated as well, so their own views refresh in the same
        // pass.
        volumeBinding.invalidateAll();
        durationBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports pending work if this binding or either nested binding still has dirty state.
        synchronized(this) {
            if (pendingFlags != 0) {
                return true;
            }
        }
        if (volumeBinding.hasPendingBindings()) {
            return true;
        }
        if (durationBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Dispatches by variable id to the matching setter; an unknown id returns false and
        // changes nothing. A value of the wrong type fails its cast, and a null for the boolean id
        // fails unboxing with a NullPointerException.
        if (40 == variableId) {
            setVolumeSettings((PaymentState) variable);
        }
        else if (100 == variableId) {
            setEnabled((Boolean) variable);
        }
        else if (97 == variableId) {
            setDurationSettings((VolumeControl) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setVolumeSettings(PaymentState VolumeSettings) {
        // Registers the new object in observer slot 0, replacing whatever was registered there,
        // before storing it, so later changes inside it reach onFieldChange.
        updateRegistration(0, VolumeSettings);
        this.volumeSettings = VolumeSettings;
        synchronized(this) {
            pendingFlags |= 0x1L;
        }
        // Notifies property listeners and requests a pass; the views themselves change only later,
        // in executeBindings.
        notifyPropertyChanged(40);
        super.requestRebind();
    }

    @Override
    public void setEnabled(boolean Enabled) {
        // enabled is a plain boolean, so there is nothing to register for observation.
        this.enabled = Enabled;
        synchronized(this) {
            pendingFlags |= 0x4L;
        }
        notifyPropertyChanged(100);
        super.requestRebind();
    }

    @Override
    public void setDurationSettings(VolumeControl DurationSettings) {
        updateRegistration(1, DurationSettings);
        this.durationSettings = DurationSettings;
        synchronized(this) {
            pendingFlags |= 0x2L;
        }
        notifyPropertyChanged(97);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers match the updateRegistration calls: 0 is volumeSettings and 1 is
        // durationSettings; any other slot reports no change.
        switch (localFieldId) {
            case 0:
                return onChangeVolumeSettings((PaymentState) object, fieldId);
            case 1:
                return onChangeDurationSettings((VolumeControl) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVolumeSettings(PaymentState VolumeSettings, int fieldId) {
        // Only field id 0, which data binding uses to signal that the whole object changed, marks
        // the value dirty; any other field id returns false and triggers no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                pendingFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDurationSettings(VolumeControl DurationSettings, int fieldId) {
        // Same rule as for volumeSettings, but it sets bit 0x2, so only the sound panel input is
        // refreshed.
        if (fieldId == 0) {
            synchronized(this) {
                pendingFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear happen under the lock, so a setter that runs during this pass
            // sets its bit again for the next pass instead of being lost.
            dirtyFlags = pendingFlags;
            pendingFlags = 0;
        }
        PaymentState volumeSettings = this.volumeSettings;
        boolean enabled = this.enabled;
        VolumeControl durationSettings = this.durationSettings;
        int durationVisibility = 0;

        // 0xc covers enabled and full refresh. Example: after setEnabled(true) alone, dirtyFlags
        // is 0x4; 0x4 & 0xc is nonzero, so durationVisibility becomes 8 (View.GONE), while 0x4 &
        // 0xa and 0x4 & 0x9 are zero, so neither nested value is pushed again.
        if ((dirtyFlags & 0xcL) != 0) {
            if((dirtyFlags & 0xcL) != 0) {
                if(enabled) {
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }
            // the duration panel is hidden while enabled
            if (enabled) {
                durationVisibility = 8;
            }
        }
        // 0xa means durationSettings changed or full refresh; the VolumeControl is passed to the
        // sound panel binding as its sound setting.
        if ((dirtyFlags & 0xaL) != 0) {
            this.volumeBinding.setSoundSetting(durationSettings);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            // Applies 0 (VISIBLE) when enabled is false and 8 (GONE) when it is true, to the root
            // of the nested duration binding.
            this.durationBinding.getRoot().setVisibility(durationVisibility);
        }
        // 0x9 means volumeSettings changed or full refresh; the PaymentState goes to the settings
        // panel binding as its item.
        if ((dirtyFlags & 0x9L) != 0) {
            this.durationBinding.setItem(volumeSettings);
        }
        // Only the full-refresh bit sets the label, because the string resource does not depend on
        // any bound variable.
        if ((dirtyFlags & 0x8L) != 0) {
            this.durationBinding.setLabel(getRoot().getResources().getString(R.string.label_relax_settings_background_duration));
        }
        // The nested bindings run after their inputs are set, so they apply the new values in this
        // same pass.
        executeBindingsOn(this.volumeBinding);
        executeBindingsOn(this.durationBinding);
    }
}
