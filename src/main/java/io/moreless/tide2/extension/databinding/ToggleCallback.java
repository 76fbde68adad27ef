package io.moreless.tide2.extension.databinding;

/** Receives a switch's new checked state (see CompoundButtonKt.onCheckedChange). */
public interface ToggleCallback {
    void onToggled(boolean checked);
}
