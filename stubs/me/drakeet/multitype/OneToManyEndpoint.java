// Stand-in for me.drakeet:multitype 3.x (OneToManyEndpoint), which no registry serves: finishes a
// one-to-many registration with the Linker that chooses among its binders.
package me.drakeet.multitype;

import androidx.annotation.NonNull;

public final class OneToManyEndpoint<T> {

    private final MultiTypeAdapter adapter;
    private final Class<? extends T> clazz;
    private final ItemViewBinder<T, ?>[] binders;

    OneToManyEndpoint(MultiTypeAdapter adapter, Class<? extends T> clazz, ItemViewBinder<T, ?>[] binders) {
        this.adapter = adapter;
        this.clazz = clazz;
        this.binders = binders;
    }

    public void withLinker(@NonNull final Linker<T> linker) {
        for (ItemViewBinder<T, ?> binder : binders) {
            adapter.register(clazz, binder, linker);
        }
    }
}
