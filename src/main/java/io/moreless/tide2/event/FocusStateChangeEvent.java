/*
 * Immutable event holding a new PlayState and the one it replaced, with value equality and hashing
 * over both.
 */
package io.moreless.tide2.event;

import io.moreless.tide.core.Playback.PlayState;
import kotlin.jvm.internal.Intrinsics;

public final class FocusStateChangeEvent {
    private final PlayState state;
    private final PlayState oldState;

    /**
     * Rejects null for either state, so both final fields are set.
     */
    public FocusStateChangeEvent(PlayState state, PlayState oldState) {
        Intrinsics.checkParameterIsNotNull(state, "state");
        Intrinsics.checkParameterIsNotNull(oldState, "oldState");
        this.state = state;
        this.oldState = oldState;
    }

    /**
     * Only the new state has a getter; oldState is read only by equals, hashCode and toString.
     */
    public final PlayState getState() {
        return this.state;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof FocusStateChangeEvent) {
                FocusStateChangeEvent event = (FocusStateChangeEvent) other;
                if (Intrinsics.areEqual(this.state, event.state) && Intrinsics.areEqual(this.oldState, event.oldState)) {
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
        PlayState state = this.state;
        // Combined as hash(state) * 31 + hash(oldState), so swapping the two states usually yields
        // a different hash.
        int result = (state != null ? state.hashCode() : 0) * 31;
        PlayState oldState = this.oldState;
        return result + (oldState != null ? oldState.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "FocusStateChangeEvent(state=" + this.state + ", oldState=" + this.oldState + ")";
    }
}
