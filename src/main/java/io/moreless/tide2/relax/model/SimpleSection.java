/*
 * Holds just a section name as text, with equality and hashing taken from that CharSequence.
 */
package io.moreless.tide2.relax.model;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SimpleSection {
    @NotNull
    private final CharSequence name;

    /**
     * A null name is rejected before it is stored.
     */
    public SimpleSection(@NotNull CharSequence name) {
        Intrinsics.checkParameterIsNotNull(name, "name");
        this.name = name;
    }

    @NotNull
    public final CharSequence getName() {
        return this.name;
    }

    public boolean equals(@Nullable Object other) {
        if (this != other) {
            // Uses the name's own equals, so a String name matches another String with the same
            // text, but a String and a Spannable with identical characters need not match.
            return (other instanceof SimpleSection) && Intrinsics.areEqual(this.name, ((SimpleSection) other).name);
        } else {
            return true;
        }
    }

    public int hashCode() {
        CharSequence charSequence = this.name;
        return charSequence != null ? charSequence.hashCode() : 0;
    }

    @NotNull
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SimpleSection(name=");
        return sb.append(this.name).append(")").toString();
    }
}
