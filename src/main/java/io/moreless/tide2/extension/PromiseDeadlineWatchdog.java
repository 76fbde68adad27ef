/*
 * Holds one shared Timer whose single background thread is named promise-deadline-watchdog.
 */
package io.moreless.tide2.extension;

import java.util.Timer;

final class PromiseDeadlineWatchdog extends Timer {
    public static final PromiseDeadlineWatchdog INSTANCE = new PromiseDeadlineWatchdog();

    private PromiseDeadlineWatchdog() {
        super("promise-deadline-watchdog");
    }
}
