package io.moreless.tide2.activity

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.IBinder
import io.moreless.tide2.extension.ActivityKt
import io.moreless.tide2.extension.ServiceBindingKt
import io.moreless.tide2.extension.ServiceConnectionWithCallback
import io.moreless.tide2.service.BaseSoundService
import io.moreless.tide2.service.BinderService

/**
 * Base of the mode screens whose session runs in a sound service (sleep). Like ServiceBoundActivity it starts and
 * binds the service in onStart and unbinds in onStop, so the session outlives the screen, and tells the service
 * whether the app is on screen while bound. [service] is null while not bound.
 */
abstract class BaseServiceActivity<S : BaseSoundService<S>> : ModeHostActivity<S>() {

    private val serviceConnection = BoundServiceConnection()

    val service: S?
        get() = serviceConnection.service

    abstract val serviceClass: Class<S>

    protected abstract fun onServiceBound(service: S)

    protected abstract fun onServiceUnbound(service: S?)

    protected abstract fun onServiceLost(service: S?)

    override fun getContentViewId(): Int = android.R.id.content

    override fun onStart() {
        super.onStart()
        // The screen can't work without its service, so it closes when the service can't be started and bound.
        if (!ServiceBindingKt.tryStartAndBind(this, Intent(this, serviceClass), serviceConnection, Context.BIND_ABOVE_CLIENT)) {
            finish()
        }
    }

    override fun onStop() {
        ServiceBindingKt.tryUnbind(this, serviceConnection)
        super.onStop()
    }

    override fun shouldUpRecreateTask(targetIntent: Intent): Boolean = isTaskRoot

    override fun finishWithTransition() {
        ActivityKt.navigateUp(this, false)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    private inner class BoundServiceConnection : ServiceConnectionWithCallback {
        var service: S? = null

        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            @Suppress("UNCHECKED_CAST")
            val service = (binder as BinderService<S>.ServiceBinder).service
            this.service = service
            onServiceBound(service)
            service.onAppVisibilityChanged(true)
        }

        override fun onReady() {
            val service = this.service
            service?.onAppVisibilityChanged(false)
            onServiceUnbound(service)
            this.service = null
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            onServiceLost(service)
            service = null
        }
    }
}
