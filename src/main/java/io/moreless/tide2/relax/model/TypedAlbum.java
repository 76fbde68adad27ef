/*
 * Tags an Album2 with an integer type and a count of finished sections for a RecyclerView list.
 * The nested callback lets DiffUtil match old and new rows by type and album id, and then decide
 * whether a matched row needs rebinding by full equality of all three fields.
 */
package io.moreless.tide2.relax.model;

import androidx.recyclerview.widget.DiffUtil;

import io.moreless.tide2.common.album.Album2;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TypedAlbum {
    @NotNull
    private final Album2 album;
    private final int finishedSections;
    private final int type;

    public static final class TypedAlbumDiffCallback extends DiffUtil.ItemCallback<TypedAlbum> {
        /**
         * The callback is stateless, so one shared instance serves every list.
         */
        public static final TypedAlbumDiffCallback INSTANCE = new TypedAlbumDiffCallback();

        private TypedAlbumDiffCallback() {
        }

        @Override
        public boolean areItemsTheSame(@NotNull TypedAlbum oldItem, @NotNull TypedAlbum newItem) {
            Intrinsics.checkParameterIsNotNull(oldItem, "oldItem");
            Intrinsics.checkParameterIsNotNull(newItem, "newItem");
            // The same album under two different types counts as two separate items; ids are
            // compared null-safely.
            return oldItem.getType() == newItem.getType() && Intrinsics.areEqual(oldItem.getAlbum().getId(), newItem.getAlbum().getId());
        }

        @Override
        public boolean areContentsTheSame(@NotNull TypedAlbum oldItem, @NotNull TypedAlbum newItem) {
            Intrinsics.checkParameterIsNotNull(oldItem, "oldItem");
            Intrinsics.checkParameterIsNotNull(newItem, "newItem");
            // DiffUtil calls this only for pairs already judged to be the same item, so here a
            // change in finishedSections or in any album field marks the row as changed.
            return Intrinsics.areEqual(oldItem, newItem);
        }
    }

    public TypedAlbum(int type, @NotNull Album2 album, int finishedSections) {
        Intrinsics.checkParameterIsNotNull(album, "album");
        this.type = type;
        this.album = album;
        this.finishedSections = finishedSections;
    }

    public final int getType() {
        return this.type;
    }

    @NotNull
    public final Album2 getAlbum() {
        return this.album;
    }

    public final int getFinishedSections() {
        return this.finishedSections;
    }

    public boolean equals(@Nullable Object other) {
        if (this != other) {
            return (other instanceof TypedAlbum)
                    && this.type == ((TypedAlbum) other).type
                    && Intrinsics.areEqual(this.album, ((TypedAlbum) other).album)
                    && this.finishedSections == ((TypedAlbum) other).finishedSections;
        } else {
            return true;
        }
    }

    public int hashCode() {
        int hashCode = this.type * 31;
        Album2 album2 = this.album;
        // The hash is (type * 31 + album hash) * 31 + finishedSections; for example, type 1 with
        // an album hashing to 0 and 2 finished sections gives 963.
        return ((hashCode + (album2 != null ? album2.hashCode() : 0)) * 31) + this.finishedSections;
    }

    @NotNull
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("TypedAlbum(type=");
        sb.append(this.type).append(", album=");
        sb.append(this.album).append(", finishedSections=");
        sb.append(this.finishedSections).append(")");
        return sb.toString();
    }
}
