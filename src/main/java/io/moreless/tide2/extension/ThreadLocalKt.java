/*
 * Wraps a factory in a ThreadLocalProperty, so each thread's value is created on that thread's
 * first read.
 */
package io.moreless.tide2.extension;

import org.jetbrains.annotations.NotNull;

public final class ThreadLocalKt
{
  @NotNull
  public static final <T> ThreadLocalProperty<T> threadLocal(@NotNull final kotlin.jvm.functions.Function0<? extends T> obj) {
    return new ThreadLocalProperty<T>(obj);
  }
}
