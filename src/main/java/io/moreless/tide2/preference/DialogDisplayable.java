package io.moreless.tide2.preference;

import androidx.preference.llI_2;

/**
 * Implemented by preferences that show their own dialog from the given fragment.
 */
public interface DialogDisplayable {
    void show(llI_2 fragment);
}
