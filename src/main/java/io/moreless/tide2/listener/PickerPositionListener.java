/*
 * Adapts a NumberPicker value-change listener to a PickerPositionCallback, adding the position
 * fixed at construction to each change, so one callback can serve several pickers and tell them
 * apart by that position.
 */
package io.moreless.tide2.listener;

import com.shawnlin.numberpicker.NumberPicker;

public final class PickerPositionListener implements NumberPicker.OnValueChangeListener {
    public PickerPositionListener(PickerPositionCallback callback, int position) {
        this.callback = callback;
        this.position = position;
    }
    
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        callback.onValueChanged(position, picker, oldVal, newVal);
    }
    
    final PickerPositionCallback callback;
    final int position;
    
    public interface PickerPositionCallback {
        void onValueChanged(int position, NumberPicker picker, int oldVal, int newVal);
    }
}
