/*
 * Declares a single show operation that displays a preference's dialog from a given preference
 * fragment.
 */
package io.moreless.tide2.preference;

import androidx.preference.PreferenceFragmentCompat;

public interface DialogDisplayable {
    void show(PreferenceFragmentCompat fragment);
}
