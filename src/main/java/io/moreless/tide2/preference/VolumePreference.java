/*
 * Stores a volume from 0 to 1 as a float preference and edits it in a dialog whose slider runs 0
 * to 100. The dialog fragment places the slider from the preference's volume and reports each
 * slider move and its first start to the preference's hooks. On close it either stores the
 * slider's value through setVolume or calls onVolumeReset, and then onDialogDismissed.
 * onInitialize and onRelease run on attaching to and detaching from the hierarchy.
 */
package io.moreless.tide2.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import androidx.preference.PreferenceDialogFragmentCompat;

import io.moreless.tide2.R;
import io.moreless.tide2.fragment.BasePreferenceDialogFragment;

/**
 * A volume (0 to 1, stored as a float) picked on a slider in a dialog. Subclasses hear the dialog open and close,
 * each slider move, and a cancel (onVolumeReset); OK stores the slider's volume.
 */
public class VolumePreference extends BaseDialogPreference {

    /**
     * Set only by onSetInitialValue and by an accepted setVolume; the dialog reads it to place the
     * slider.
     */
    private float volume;

    public VolumePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDialogLayoutResource(R.layout.dialog_volume_preference);
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        // If a change listener returns false, the field and the stored value stay as they were.
        if (callChangeListener(volume)) {
            this.volume = volume;
            persistFloat(volume);
            notifyChanged();
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getFloat(index, 1f);
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        // Falls back to 1 when the default is not a Float, e.g. when none was declared.
        volume = getPersistedFloat(defaultValue instanceof Float ? (Float) defaultValue : 1f);
    }

    @Override
    public void onAttached() {
        super.onAttached();
        onInitialize();
    }

    @Override
    public void onDetached() {
        onRelease();
        super.onDetached();
    }

    protected void onInitialize() {
    }

    protected void onRelease() {
    }

    protected void onDialogShown(VolumeDialogFragment fragment) {
    }

    protected void onDialogDismissed(VolumeDialogFragment fragment) {
    }

    protected void onVolumeChanged(VolumeDialogFragment fragment, float newVal) {
    }

    protected void onVolumeReset(VolumeDialogFragment fragment) {
    }

    @Override
    public PreferenceDialogFragmentCompat getDialogFragment() {
        return new VolumeDialogFragment();
    }

    public static class VolumeDialogFragment extends BasePreferenceDialogFragment {
        private SeekBar seekBar;
        private boolean shown;

        @Override
        protected void onBindDialogView(View view) {
            super.onBindDialogView(view);
            final VolumePreference preference = (VolumePreference) getPreference();
            seekBar = view.findViewById(R.id.volumeSeekBar);
            seekBar.setMax(100);
            // Truncates, so a volume of 0.257 puts the slider at 25, and OK without moving it
            // stores 0.25.
            seekBar.setProgress((int) (preference.getVolume() * 100));
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                    // Reports every move while the dialog is open, but the stored volume changes
                    // only on OK.
                    preference.onVolumeChanged(VolumeDialogFragment.this, progress / 100f);
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                }
            });
        }

        @Override
        public void onStart() {
            super.onStart();
            // onStart can run more than once in a fragment's life, e.g. after the app returns to
            // the foreground; the flag keeps onDialogShown to the first.
            if (!shown) {
                shown = true;
                ((VolumePreference) getPreference()).onDialogShown(this);
            }
        }

        @Override
        public void onDialogClosed(boolean positiveResult) {
            VolumePreference preference = (VolumePreference) getPreference();
            if (positiveResult) {
                preference.setVolume(seekBar.getProgress() / 100f);
            } else {
                // Any close that is not OK, such as cancel or back, goes here.
                preference.onVolumeReset(this);
            }
            preference.onDialogDismissed(this);
        }
    }
}
