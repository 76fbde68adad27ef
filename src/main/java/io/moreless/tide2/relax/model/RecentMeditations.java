/*
 * Wraps a list of RecentMeditation items as one value whose equality, hash and text form come from
 * the list.
 */
package io.moreless.tide2.relax.model;

import io.moreless.tide2.model.RecentMeditation;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RecentMeditations {
    @NotNull
    private final List<RecentMeditation> items;

    /**
     * Stores the given list without copying, so equality follows whatever the list holds at the
     * time of comparison; a null list is rejected.
     */
    public RecentMeditations(@NotNull List<RecentMeditation> items) {
        Intrinsics.checkParameterIsNotNull(items, "items");
        this.items = items;
    }

    @NotNull
    public final List<RecentMeditation> getItems() {
        return this.items;
    }

    public boolean equals(@Nullable Object other) {
        if (this != other) {
            return (other instanceof RecentMeditations) && Intrinsics.areEqual(this.items, ((RecentMeditations) other).items);
        } else {
            return true;
        }
    }

    public int hashCode() {
        // Equal lists give equal hashes, since List.hashCode depends only on the elements and
        // their order.
        List list = this.items;
        return list != null ? list.hashCode() : 0;
    }

    @NotNull
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("RecentMeditations(items=");
        return sb.append(this.items).append(")").toString();
    }
}
