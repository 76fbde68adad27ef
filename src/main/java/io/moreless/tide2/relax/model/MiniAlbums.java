/*
 * Holds a list of Album2 entries as one value with list-based equality and hashing.
 */
package io.moreless.tide2.relax.model;

import io.moreless.tide2.common.album.Album2;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MiniAlbums {
    @NotNull
    private final List<Album2> albums;

    public MiniAlbums(@NotNull List<? extends Album2> items) {
        Intrinsics.checkParameterIsNotNull(items, "items");
        // Accepts a list of any Album2 subtype and keeps the same reference through an unchecked
        // cast, so no copy is made and the caller's later edits show through getAlbums.
        this.albums = (List) items;
    }

    @NotNull
    public final List<Album2> getAlbums() {
        return this.albums;
    }

    public boolean equals(@Nullable Object other) {
        if (this != other) {
            return (other instanceof MiniAlbums) && Intrinsics.areEqual(this.albums, ((MiniAlbums) other).albums);
        } else {
            return true;
        }
    }

    public int hashCode() {
        List list = this.albums;
        return list != null ? list.hashCode() : 0;
    }

    @NotNull
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The text form labels the list as items, matching the constructor parameter rather than
        // the field.
        sb.append("MiniAlbums(items=");
        return sb.append(this.albums).append(")").toString();
    }
}
