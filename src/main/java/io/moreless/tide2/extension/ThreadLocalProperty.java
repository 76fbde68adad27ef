package io.moreless.tide2.extension;

import lI.lIll.lll;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Backs a delegated property with one value per thread.
 */
public final class ThreadLocalProperty<T>
{
  @NotNull
  private ThreadLocal<T> threadLocal;
  
  public ThreadLocalProperty(@NotNull final lI.lll.I.I_2<? extends T> initial) {
    super();
    this.threadLocal = new InitialValueThreadLocal<T>(initial);
  }
  
  /**
   * Both arguments are ignored; each thread reads only its own value.
   */
  public final T getValue(@Nullable final Object o, @NotNull final lll<?> property) {
    return this.threadLocal.get();
  }

  // Thread local whose per-thread value is created by the given factory.
  private static final class InitialValueThreadLocal<T> extends ThreadLocal<T>
  {
    private final lI.lll.I.I_2<T> initial;

    public InitialValueThreadLocal(@NotNull final lI.lll.I.I_2<? extends T> initial) {
      super();
      this.initial = (lI.lll.I.I_2<T>)initial;
    }

    @Override
    protected T initialValue() {
      // Runs once per thread, on that thread's first read.
      return this.initial.l_();
    }
  }
}
