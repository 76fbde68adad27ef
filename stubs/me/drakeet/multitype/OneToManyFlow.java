// Stand-in for me.drakeet:multitype 3.x (OneToManyFlow), which no registry serves: the binders of a
// one-to-many registration.
package me.drakeet.multitype;

import androidx.annotation.NonNull;

public final class OneToManyFlow<T> {

    private final MultiTypeAdapter adapter;
    private final Class<? extends T> clazz;

    OneToManyFlow(MultiTypeAdapter adapter, Class<? extends T> clazz) {
        this.adapter = adapter;
        this.clazz = clazz;
    }

    @NonNull
    @SafeVarargs
    public final OneToManyEndpoint<T> to(@NonNull ItemViewBinder<T, ?>... binders) {
        return new OneToManyEndpoint<>(adapter, clazz, binders);
    }
}
