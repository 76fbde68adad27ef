/*
 * Callback that receives the full TimeOfDay when a time picker's time changes.
 */
package io.moreless.tide2.binding;

import io.moreless.tide2.model.time.TimeOfDay;

public interface OnTimeChangedListener {
    void onTimeChanged(TimeOfDay time);
}
