/*
 * Picks one of the four layouts registered for TypedAlbum from the album's type; for example, type
 * 3 yields index 2, the single layout.
 */
package io.moreless.tide2.relax.view.binder;

import io.moreless.tide2.relax.model.TypedAlbum;

import kotlin.jvm.internal.Intrinsics;

import me.drakeet.multitype.Linker;

final class TypedAlbumViewType<T> implements Linker<TypedAlbum> {
    public static final TypedAlbumViewType INSTANCE = new TypedAlbumViewType();

    @Override
    public final int index(int i, TypedAlbum data) {
        Intrinsics.checkParameterIsNotNull(data, "data");
        int viewType = 0;
        switch (data.getType()) {
            case 1:
                viewType = 1;
                break;
            case 3:
                viewType = 2;
                break;
            case 4:
                viewType = 3;
                break;
            // Types other than 1, 3 and 4, including 2, fall back to index 0, the base layout.
            default:
                break;
        }
        return viewType;
    }
}
