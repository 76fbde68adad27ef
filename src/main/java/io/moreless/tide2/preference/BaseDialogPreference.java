/*
 * Shows a preference's dialog fragment, which subclasses supply. It stores the preference key in
 * the fragment's arguments, sets the calling preference fragment as its target, and shows it with
 * a tag derived from the key.
 */
package io.moreless.tide2.preference;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;
import androidx.preference.PreferenceDialogArgs;
import androidx.preference.PreferenceDialogFragmentCompat;
import androidx.preference.PreferenceFragmentCompat;

public abstract class BaseDialogPreference extends DialogPreference implements DialogDisplayable {

    public BaseDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void show(PreferenceFragmentCompat fragment) {
        PreferenceDialogFragmentCompat dialogFragment = getDialogFragment();
        // Creates an arguments bundle when the fragment has none, so there is somewhere to store
        // the key.
        if (dialogFragment.getArguments() == null) {
            dialogFragment.setArguments(new Bundle());
        }
        Bundle args = dialogFragment.getArguments();
        if (args != null) {
            // The key goes under PreferenceDialogArgs.argKey().
            args.putString(PreferenceDialogArgs.argKey(), getKey());
        }
        dialogFragment.setTargetFragment(fragment, 0);
        // The tag includes the preference key, so dialogs of different preferences get distinct
        // tags.
        dialogFragment.show(fragment.getParentFragmentManager(), "tide.dialog.fragment." + getKey());
    }

    public abstract PreferenceDialogFragmentCompat getDialogFragment();
}
