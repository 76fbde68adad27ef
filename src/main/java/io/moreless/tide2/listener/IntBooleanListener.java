/*
 * Adapts a ToggleCallback to an IntBooleanCallback by fixing a position at construction, so each
 * toggle reports that position together with the new checked state to one shared callback.
 */
package io.moreless.tide2.listener;

import io.moreless.tide2.extension.databinding.ToggleCallback;

public final class IntBooleanListener implements ToggleCallback {
    public IntBooleanListener(IntBooleanCallback callback, int position) {
        this.callback = callback;
        this.position = position;
    }
    
    @Override public void onToggled(boolean checked) {
        callback.onChanged(position, checked);
    }
    
    final IntBooleanCallback callback;
    final int position;
    
    public interface IntBooleanCallback {
        void onChanged(int position, boolean value);
    }
}
