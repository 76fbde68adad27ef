/*
 * Callback that receives the new hour when a time picker's hour changes.
 */
package io.moreless.tide2.binding;

public interface HourChangedListener {
    void onHourChanged(int hour);
}
