// Stand-in for me.drakeet:multitype 3.x (Linker), which no registry serves: picks which of the
// binders registered for one class draws a given item.
package me.drakeet.multitype;

import androidx.annotation.NonNull;

public interface Linker<T> {

    /** The position of the binder in the list given to {@code to(...)}. */
    int index(int position, @NonNull T t);
}
