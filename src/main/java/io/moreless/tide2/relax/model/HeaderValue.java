/*
 * Pairs a title with a summary as immutable header text, with value equality over both fields in
 * the order title, then summary.
 */
package io.moreless.tide2.relax.model;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HeaderValue {
    @NotNull
    private final CharSequence summary;
    @NotNull
    private final CharSequence title;

    /**
     * The argument order is title then summary, the reverse of the field declarations; both are
     * checked for null before being stored.
     */
    public HeaderValue(@NotNull CharSequence title, @NotNull CharSequence summary) {
        Intrinsics.checkParameterIsNotNull(title, "title");
        Intrinsics.checkParameterIsNotNull(summary, "summary");
        this.title = title;
        this.summary = summary;
    }

    @NotNull
    public final CharSequence getTitle() {
        return this.title;
    }

    @NotNull
    public final CharSequence getSummary() {
        return this.summary;
    }

    public boolean equals(@Nullable Object other) {
        if (this != other) {
            // Equality uses each CharSequence's own equals, so a String and a styled CharSequence
            // with the same characters may not count as equal.
            return (other instanceof HeaderValue)
                    && Intrinsics.areEqual(this.title, ((HeaderValue) other).title)
                    && Intrinsics.areEqual(this.summary, ((HeaderValue) other).summary);
        } else {
            return true;
        }
    }

    public int hashCode() {
        CharSequence charSequence = this.title;
        // Combines the two as title hash times 31 plus summary hash.
        int hashCode = (charSequence != null ? charSequence.hashCode() : 0) * 31;
        CharSequence charSequence2 = this.summary;
        return hashCode + (charSequence2 != null ? charSequence2.hashCode() : 0);
    }

    @NotNull
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("HeaderValue(title=");
        sb.append(this.title).append(", summary=");
        return sb.append(this.summary).append(")").toString();
    }
}
