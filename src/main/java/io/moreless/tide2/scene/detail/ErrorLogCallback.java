/*
 * A single shared callback object. Given an Exception, it rejects null and hands it to the app
 * Logger as a Throwable, then returns Unit so it can stand in wherever a Kotlin one-argument
 * function is expected.
 */
package io.moreless.tide2.scene.detail;

import io.moreless.tide2.config.Logger;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ErrorLogCallback extends Lambda implements Function1 {
   public static final ErrorLogCallback INSTANCE;

   public final void logError(Exception it) {
      Intrinsics.checkParameterIsNotNull(it, "it");
      Logger.log(Logger.INSTANCE, null, null, (Throwable) it, 3, null);
   }

   @Override
   public Object invoke(Object it) {
      // The boxed argument is cast to Exception, so any other value type fails here with
      // ClassCastException.
      this.logError((Exception) it);
      return Unit.INSTANCE;
   }

   ErrorLogCallback() {
      super(1);
   }

   static {
      ErrorLogCallback callback = new ErrorLogCallback();
      INSTANCE = callback;
   }
}
