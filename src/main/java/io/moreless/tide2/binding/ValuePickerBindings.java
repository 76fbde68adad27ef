package io.moreless.tide2.binding;

import androidx.databinding.InverseBindingListener;

import com.shawnlin.numberpicker.NumberPicker;

import io.moreless.tide2.common.album.Resource;
import io.moreless.tide2.common.view.ValuePicker;
import io.moreless.tide2.extension.TimeFormatKt;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Binding adapters of ValuePicker: its selected index, and the listeners told when the user picks another one (the
 * two-way binding's listener after the plain one).
 */
public final class ValuePickerBindings {
    private ValuePickerBindings() {
    }

    public static void setValue(ValuePicker picker, int value) {
        if (picker.getValue() != value) {
            picker.setValue(value);
        }
    }

    public static void setValueListeners(ValuePicker picker, NumberPicker.OnValueChangeListener listener,
            InverseBindingListener valueChanged) {
        picker.setOnValueChangedListener((p, oldValue, newValue) -> {
            if (listener != null) {
                listener.onValueChange(p, oldValue, newValue);
            }
            if (valueChanged != null) {
                valueChanged.onChange();
            }
        });
    }

    /** The picker's entries: the durations (in minutes) of a meditation section's resources; none for null. */
    public static void setDurationEntries(ValuePicker picker, List<Resource> resources) {
        String[] entries = null;
        if (resources != null) {
            entries = new String[resources.size()];
            for (int i = 0; i < entries.length; i++) {
                entries[i] = TimeFormatKt.formatMediumAbbrev(TimeUnit.MINUTES, picker.getResources(),
                        resources.get(i).getDuration(), false);
            }
        }
        picker.setEntries(entries);
    }
}
