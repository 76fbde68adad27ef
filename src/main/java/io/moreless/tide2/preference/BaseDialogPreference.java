package io.moreless.tide2.preference;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;
import androidx.preference.lIl_2;
import androidx.preference.llI_2;

public abstract class BaseDialogPreference extends DialogPreference implements DialogDisplayable {

    public BaseDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void show(llI_2 fragment) {
        lIl_2 dialogFragment = getDialogFragment();
        // Creates arguments when there are none, so the key below always has a bundle to go into.
        if (dialogFragment.llII() == null) {
            dialogFragment.llI(new Bundle());
        }
        Bundle args = dialogFragment.llII();
        if (args != null) {
            args.putString(androidx.preference.llII.I(), getKey());
        }
        dialogFragment.I(fragment, 0);
        // The tag includes the key, so every preference's dialog gets its own tag.
        dialogFragment.I(fragment.lIlII(), "tide.dialog.fragment." + getKey());
    }

    public abstract lIl_2 getDialogFragment();
}
