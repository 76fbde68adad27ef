/*
 * Binding adapter helpers for TimePicker. bindTime pushes a bound TimeOfDay into the picker.
 * bindTimeListener installs one listener that forwards hour and time changes to optional callbacks
 * and to the two-way binding's InverseBindingListener.
 */
package io.moreless.tide2.binding;

import androidx.databinding.InverseBindingListener;

import io.moreless.tide2.common.view.TimePicker;
import io.moreless.tide2.model.time.TimeOfDay;

import kotlin.jvm.internal.Intrinsics;

public final class TimePickerBindingAdaptersKt {
    public static final void bindTime(TimePicker timePicker, TimeOfDay value) {
        // areEqual is a null-safe equals, so an unchanged value, null included, is not set again.
        if (!Intrinsics.areEqual(timePicker.getTime(), value)) {
            timePicker.setTime(value);
        }

    }

    public static final void bindTimeListener(TimePicker timePicker, HourChangedListener hourListener, OnTimeChangedListener timeListener, InverseBindingListener bindingListener) {
        timePicker.setListener((TimePicker.Listener)(new TimePicker.Listener() {
            @Override
            public void onTimeChanged(TimeOfDay time) {
                if (timeListener != null) {
                    timeListener.onTimeChanged(time);
                }

                // onChange tells two-way binding to read the picker's time back. Hour changes do
                // not trigger it.
                if (bindingListener != null) {
                    bindingListener.onChange();
                }

            }

            @Override
            public void onHourChanged(int hour) {
                if (hourListener != null) {
                    hourListener.onHourChanged(hour);
                }

            }
        }));
    }

}
