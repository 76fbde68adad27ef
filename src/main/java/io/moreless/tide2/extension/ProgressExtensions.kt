package io.moreless.tide2.extension

import nl.komponents.progress.OutOfRangeException
import nl.komponents.progress.SingleProgressControl

/** Reports [value] (0.0 to 1.0) to the progress control; a value out of range is dropped. */
fun tryProvideDouble(control: SingleProgressControl, value: Double) {
    try {
        control.value = value
    } catch (e: OutOfRangeException) {
        // Progress only informs the UI; a bad value must not fail the task reporting it.
    }
}
