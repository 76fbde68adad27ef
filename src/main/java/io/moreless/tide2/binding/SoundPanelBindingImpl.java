/*
 * Two-way binding between a VolumeControl and a panel made of a sound button and a seek bar. The
 * control is registered as observable slot 0, so its property changes return through onFieldChange
 * as dirty bits. executeBindings then refreshes only what those bits reach: the icon from
 * isAudible and the progress from getEffectiveLevel. In the other direction, dragging the bar
 * calls updateLevel through seekBarListener, and clicking the button flips power through
 * onClicked.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.SeekBarBindingAdapter;

import io.moreless.tide2.R;
import io.moreless.tide2.common.model.VolumeControl;
import io.moreless.tide2.listener.IntClickListener;

public class SoundPanelBindingImpl extends SoundPanelBinding implements IntClickListener.IntClickCallback {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds = null;

    private final LinearLayout rootLayout;
    private final ImageButton soundButton;
    private final SeekBar volumeSeekBar;
    /**
     * Forwards clicks to onClicked with flag 1; onClicked ignores the flag.
     */
    private final View.OnClickListener toggleClickListener;
    // writes the seek bar position back into the sound setting
    private InverseBindingListener seekBarListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            int progress = volumeSeekBar.getProgress();
            VolumeControl soundSetting = SoundPanelBindingImpl.this.soundSetting;
            boolean soundSetting1 = (soundSetting != null);
            if (soundSetting1) {
                // Skipped while no control is set, so bar moves made before setSoundSetting change
                // nothing.
                soundSetting.updateLevel(progress);
            }
        }
    };
    private long mDirtyFlags = -1L;

    private SoundPanelBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
        );
        this.rootLayout = (LinearLayout) bindings[ 0 ];
        this.rootLayout.setTag(null);
        this.soundButton = (ImageButton) bindings[ 1 ];
        this.soundButton.setTag(null);
        this.volumeSeekBar = (SeekBar) bindings[ 2 ];
        this.volumeSeekBar.setTag(null);
        setRootTag(root);
        // listeners
        this.toggleClickListener = new IntClickListener(this, 1);
        // Bit 8 makes the first executeBindings attach both listeners and fill both views.
        invalidateAll();
    }

    public SoundPanelBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, viewsWithIds));
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only id 97 maps to this binding's variable; other ids return false.
        if (97 == variableId) {
            setSoundSetting((VolumeControl) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setSoundSetting(VolumeControl SoundSetting) {
        // Moves the slot-0 observer from the old control to the new one, so only the current
        // control reports changes; passing null just clears the slot.
        updateRegistration(0, SoundSetting);
        this.soundSetting = SoundSetting;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(97);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeSoundSetting((VolumeControl) object, fieldId);
        }
        return false;
    }

    private boolean onChangeSoundSetting(VolumeControl SoundSetting, int fieldId) {
        // fieldId 0 stands for the whole object and sets bit 1, which refreshes both views. 56
        // sets bit 2, which only the icon mask 0xb includes, and 14 sets bit 4, which only the
        // progress mask 0xd includes. Any other id returns false and causes no rebind.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 56) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        } else if (fieldId == 14) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int progress = 0;
        boolean audible = false;
        android.graphics.drawable.Drawable soundButtonAndroidDrawableIdIcBtnSettingsPanelSoundOnSoundButtonAndroidDrawableIdIcBtnSettingsPanelSoundOff = null;
        VolumeControl soundSetting = this.soundSetting;

        // 0xf is bits 1, 2, 4 and 8. 0xd = 1|4|8 gates the level read and 0xb = 1|2|8 the audible
        // read and icon lookup. For example, a change on field 14 leaves only bit 4, so the icon
        // is neither recomputed nor set.
        if ((dirtyFlags & 0xfL) != 0) {
            if ((dirtyFlags & 0xdL) != 0) {
                if (soundSetting != null) {
                    // read soundSetting.effectiveLevel
                    progress = soundSetting.getEffectiveLevel();
                }
            }
            if ((dirtyFlags & 0xbL) != 0) {
                if (soundSetting != null) {
                    // read soundSetting.audible
                    audible = soundSetting.isAudible();
                }
                if ((dirtyFlags & 0xbL) != 0) {
                    if (audible) {
                        dirtyFlags |= 0x20L;
                    } else {
                        dirtyFlags |= 0x10L;
                    }
                }


                // read audible ? R.drawable.ic_btn_settings_panel_sound_on : R.drawable.ic_btn_settings_panel_sound_off
                soundButtonAndroidDrawableIdIcBtnSettingsPanelSoundOnSoundButtonAndroidDrawableIdIcBtnSettingsPanelSoundOff = getDrawableFromResource(this.soundButton, audible ? R.drawable.ic_btn_settings_panel_sound_on : R.drawable.ic_btn_settings_panel_sound_off);
            }
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // Only bit 8, set by invalidateAll, reaches here, so listeners are not attached again
            // on each property change.
            this.soundButton.setOnClickListener(toggleClickListener);
            // Passing seekBarListener as the last argument routes progress changes of the bar back
            // into the VolumeControl.
            SeekBarBindingAdapter.setOnSeekBarChangeListener(this.volumeSeekBar, (SeekBarBindingAdapter.OnStartTrackingTouch) null, (SeekBarBindingAdapter.OnStopTrackingTouch) null, (SeekBarBindingAdapter.OnProgressChanged) null, seekBarListener);
        }
        if ((dirtyFlags & 0xbL) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.soundButton, soundButtonAndroidDrawableIdIcBtnSettingsPanelSoundOnSoundButtonAndroidDrawableIdIcBtnSettingsPanelSoundOff);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // The library's setProgress skips the call when the bar already shows that value,
            // which keeps this write from looping back through seekBarListener.
            SeekBarBindingAdapter.setProgress(this.volumeSeekBar, progress);
        }
    }

    // toggles the sound on or off when the button is clicked
    public final void onClicked(int flag, View callbackArg_0) {
        VolumeControl soundSetting = this.soundSetting;
        boolean soundSetting1 = (soundSetting != null);
        if (soundSetting1) {
            // The new power state is the opposite of isAudible, not of a stored power flag, so a
            // click while inaudible powers on and otherwise powers off.
            soundSetting.setPowered(!soundSetting.isAudible());
        }
    }
}
