/*
 * Immutable event pairing a new TimerConfig with the previous one; equality, hashing and the text
 * form all derive from both configs, so two events match only when both pairs match.
 */
package io.moreless.tide2.event;

import io.moreless.tide.timer.model.TimerConfig;
import kotlin.jvm.internal.Intrinsics;

public final class FocusConfigChangeEvent {
    private final TimerConfig config;
    private final TimerConfig oldConfig;

    /**
     * Both arguments are checked before assignment, so a null config or oldConfig fails here and
     * both stored fields are non-null.
     */
    public FocusConfigChangeEvent(TimerConfig config, TimerConfig oldConfig) {
        Intrinsics.checkParameterIsNotNull(config, "config");
        Intrinsics.checkParameterIsNotNull(oldConfig, "oldConfig");
        this.config = config;
        this.oldConfig = oldConfig;
    }

    public final TimerConfig getConfig() {
        return this.config;
    }

    public final TimerConfig getOldConfig() {
        return this.oldConfig;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof FocusConfigChangeEvent) {
                FocusConfigChangeEvent event = (FocusConfigChangeEvent) other;
                // Intrinsics.areEqual compares with equals after a null check, so equality rests
                // on TimerConfig's own equals.
                if (Intrinsics.areEqual(this.config, event.config) && Intrinsics.areEqual(this.oldConfig, event.oldConfig)) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        TimerConfig config = this.config;
        // Standard 31-multiplier combine: hash(config) * 31 + hash(oldConfig).
        int result = (config != null ? config.hashCode() : 0) * 31;
        TimerConfig oldConfig = this.oldConfig;
        return result + (oldConfig != null ? oldConfig.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "FocusConfigChangeEvent(config=" + this.config + ", oldConfig=" + this.oldConfig + ")";
    }
}
