package io.moreless.tide2.relax.model;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Immutable on/off flag. The no-argument form yields disabled.
 */
public final class Toggle {
    private final boolean enabled;

    public Toggle(boolean enabled) {
        this.enabled = enabled;
    }

    // Default-argument constructor: bit 0 of mask means "use the default for enabled".
    public Toggle(boolean enabled, int mask, DefaultConstructorMarker marker) {
        // Setting mask bit 1 forces false whatever enabled says. The marker is not read.
        this((mask & 1) != 0 ? false : enabled);
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public Toggle() {
        this(false, 1, null);
    }
}
