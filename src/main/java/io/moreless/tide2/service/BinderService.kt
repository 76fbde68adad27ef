package io.moreless.tide2.service

import android.content.Intent
import android.os.Binder
import android.os.IBinder

/**
 * A BaseService that binds: its binder hands the service itself to the bound activity, as
 * BubbleModeService's does.
 */
abstract class BinderService<T : BinderService<T>> : BaseService() {

  private val binder = ServiceBinder()

  override fun onBind(intent: Intent?): IBinder? = binder

  inner class ServiceBinder : Binder() {
    @Suppress("UNCHECKED_CAST")
    val service: T
      get() = this@BinderService as T
  }
}
