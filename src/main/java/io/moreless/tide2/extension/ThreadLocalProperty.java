/*
 * Holds one value per thread, read through getValue, which has the signature Kotlin expects of a
 * property delegate. A thread's first read runs the factory, and later reads on that thread return
 * the same object.
 */
package io.moreless.tide2.extension;

import kotlin.reflect.KProperty;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ThreadLocalProperty<T>
{
  @NotNull
  private ThreadLocal<T> threadLocal;
  
  public ThreadLocalProperty(@NotNull final kotlin.jvm.functions.Function0<? extends T> initial) {
    super();
    this.threadLocal = new InitialValueThreadLocal<T>(initial);
  }
  
  /**
   * Both arguments are ignored; the result depends only on the calling thread.
   */
  public final T getValue(@Nullable final Object o, @NotNull final KProperty<?> property) {
    return this.threadLocal.get();
  }

  // Thread local whose per-thread value is created by the given factory.
  private static final class InitialValueThreadLocal<T> extends ThreadLocal<T>
  {
    private final kotlin.jvm.functions.Function0<T> initial;

    public InitialValueThreadLocal(@NotNull final kotlin.jvm.functions.Function0<? extends T> initial) {
      super();
      this.initial = (kotlin.jvm.functions.Function0<T>)initial;
    }

    @Override
    protected T initialValue() {
      return this.initial.invoke();
    }
  }
}
