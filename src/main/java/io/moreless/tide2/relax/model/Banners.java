/*
 * Wraps a list of Banner values in one immutable holder with value equality, so two holders
 * compare equal exactly when their lists do under List.equals.
 */
package io.moreless.tide2.relax.model;

import io.moreless.tide2.common.album.Banner;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Banners {
    @NotNull
    private final List<Banner> list;

    /**
     * Fails fast on a null list and keeps the caller's reference as is, so later changes to that
     * list show through getList, equals and hashCode.
     */
    public Banners(@NotNull List<Banner> list) {
        Intrinsics.checkParameterIsNotNull(list, "list");
        this.list = list;
    }

    @NotNull
    public final List<Banner> getList() {
        return this.list;
    }

    public boolean equals(@Nullable Object other) {
        if (this != other) {
            return (other instanceof Banners) && Intrinsics.areEqual(this.list, ((Banners) other).list);
        } else {
            return true;
        }
    }

    public int hashCode() {
        List list = this.list;
        return list != null ? list.hashCode() : 0;
    }

    @NotNull
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Banners(list=");
        return sb.append(this.list).append(")").toString();
    }
}
