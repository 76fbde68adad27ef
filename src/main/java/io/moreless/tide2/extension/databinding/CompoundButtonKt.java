/*
 * Forwards each checked-state change of a CompoundButton to a ToggleCallback as the new boolean
 * state.
 */
package io.moreless.tide2.extension.databinding;

import android.widget.CompoundButton;

public final class CompoundButtonKt {
    public static final void onCheckedChange(CompoundButton button, final ToggleCallback action) {
        // setOnCheckedChangeListener replaces any listener the button already had, so only the
        // latest action is called.
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                action.onToggled(isChecked);
            }
        });
    }
}
