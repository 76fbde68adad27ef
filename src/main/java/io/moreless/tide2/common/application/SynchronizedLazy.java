/*
 * Holds one value built lazily by a creator that takes an argument, using double-checked locking
 * so that concurrent callers of get end up with the same instance.
 */
package io.moreless.tide2.common.application;

import kotlin.jvm.functions.Function1;

public class SynchronizedLazy<T, A> {

    /**
     * Volatile so that the unlocked read at the start of get sees a value fully published by
     * another thread.
     */
    private volatile T value;

    private Function1<? super A, ? extends T> initializer;

    public SynchronizedLazy(Function1<? super A, ? extends T> creator) {
        this.initializer = creator;
    }

    // Creates the value once from the first argument, then drops the creator.
    public final T get(A arg) {
        T _v1 = this.value;
        if (_v1 != null) {
            return _v1;
        }
        synchronized (this) {
            // Read again under the lock, because another thread may have built the value while
            // this one waited.
            _v1 = this.value;
            if (_v1 == null) {
                Function1<? super A, ? extends T> initializer = this.initializer;
                if (initializer == null) {
                    throw new NullPointerException();
                }

                _v1 = initializer.invoke(arg);
                this.value = _v1;
                this.initializer = null;
            }
        }
        return _v1;
    }

}
