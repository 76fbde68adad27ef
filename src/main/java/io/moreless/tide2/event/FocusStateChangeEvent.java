package io.moreless.tide2.event;

import io.moreless.tide.focus.model.FocusState;
import kotlin.jvm.internal.Intrinsics;

/**
 * Pairs the new focus state with the one it replaced. Both take part in equality, though only the
 * new state has a getter.
 */
public final class FocusStateChangeEvent {
    private final FocusState state;
    private final FocusState oldState;

    public FocusStateChangeEvent(FocusState state, FocusState oldState) {
        Intrinsics.checkParameterIsNotNull(state, "state");
        Intrinsics.checkParameterIsNotNull(oldState, "oldState");
        this.state = state;
        this.oldState = oldState;
    }

    public final FocusState getState() {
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
        FocusState state = this.state;
        // The hash is 31 * hash(state) + hash(oldState), with null counting as 0, so it covers the
        // same two fields that equals compares.
        int result = (state != null ? state.hashCode() : 0) * 31;
        FocusState oldState = this.oldState;
        return result + (oldState != null ? oldState.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "FocusStateChangeEvent(state=" + this.state + ", oldState=" + this.oldState + ")";
    }
}
