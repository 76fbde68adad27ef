/*
 * Wraps a single Group2 in a holder whose equality, hash and text form all delegate to that group.
 */
package io.moreless.tide2.relax.model;

import io.moreless.tide2.common.album.Group2;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GroupDescription {
    @NotNull
    private final Group2 group;

    /**
     * Rejects a null group up front; the holder never changes afterwards, so equals and hashCode
     * stay stable as long as the Group2 itself does.
     */
    public GroupDescription(@NotNull Group2 group) {
        Intrinsics.checkParameterIsNotNull(group, "group");
        this.group = group;
    }

    @NotNull
    public final Group2 getGroup() {
        return this.group;
    }

    public boolean equals(@Nullable Object other) {
        if (this != other) {
            // Two holders match when they are the same object or when their groups are equal under
            // Group2.equals.
            return (other instanceof GroupDescription) && Intrinsics.areEqual(this.group, ((GroupDescription) other).group);
        } else {
            return true;
        }
    }

    public int hashCode() {
        Group2 group2 = this.group;
        return group2 != null ? group2.hashCode() : 0;
    }

    @NotNull
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("GroupDescription(group=");
        return sb.append(this.group).append(")").toString();
    }
}
