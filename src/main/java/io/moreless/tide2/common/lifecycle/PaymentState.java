/*
 * An observable view-model contract that exposes duration entries, a selected Duration and a delay
 * value that can be read and written, all stored by subclasses.
 */
package io.moreless.tide2.common.lifecycle;

import io.moreless.tide2.adapter.DurationPickerAdapter.DurationEntry;
import io.moreless.tide2.model.time.Duration;

import java.util.List;

public abstract class PaymentState extends ObservableViewModel {

    public abstract Duration getSelectedMethod();

    public abstract void setDelay(long delay);

    public abstract List<DurationEntry> getItems();

    public abstract long getDelay();
}
