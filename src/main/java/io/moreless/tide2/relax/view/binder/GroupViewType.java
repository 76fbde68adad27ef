/*
 * Chooses which of the two binders registered for Group2 draws an item: style type 1 picks index
 * 1, and any other style type picks index 0.
 */
package io.moreless.tide2.relax.view.binder;

import io.moreless.tide2.common.album.Group2;

import kotlin.jvm.internal.Intrinsics;

import me.drakeet.multitype.Linker;

final class GroupViewType<T> implements Linker<Group2> {
    public static final GroupViewType INSTANCE = new GroupViewType();

    @Override
    public final int index(int i, Group2 data) {
        Intrinsics.checkParameterIsNotNull(data, "data");
        if (data.getStyle().getType() != 1) {
            return 0;
        }
        return 1;
    }
}
