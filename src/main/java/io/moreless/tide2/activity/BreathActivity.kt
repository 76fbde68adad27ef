package io.moreless.tide2.activity

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import io.moreless.tide.timer.BreathTimer
import io.moreless.tide.timer.model.TimerRecord
import io.moreless.tide.timer.model.TimerRequest
import io.moreless.tide.timer.state.BreathState
import io.moreless.tide2.R
import io.moreless.tide2.model.BreathRecord
import io.moreless.tide2.model.event.BreathConfigChangedEvent
import io.moreless.tide2.service.BinderService
import io.moreless.tide2.service.BreathTimerService
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The breathing screen (Home's breath entry): binds BreathTimerService, hosts BreathFragment and
 * hands the timer's events to the fragments' BreathListeners. The service hears whether the app
 * is in front, so it can alert when the user leaves a session. Screens pushed over the page (report,
 * settings) stack on it; the screen closes once its back stack is empty.
 */
class BreathActivity : BaseFragmentActivity() {

  /** What the breath fragments hear from the bound service's timer. */
  abstract class BreathListener {
    open fun onServiceBound(service: BreathTimerService) {}
    open fun onServiceUnbound(service: BreathTimerService?) {}
    /** A session was accepted; its steps start after request.startDelay. */
    open fun onRequestQueued(request: TimerRequest) {}
    /** Step `index` of loop `laps` started. */
    open fun onCountChanged(laps: Int, index: Int) {}
    /** Step `index` of loop `cycle` ended. */
    open fun onCycleCompleted(cycle: Int, index: Int) {}
    open fun onProgressUpdated(cycle: Int, index: Int, durationMillis: Long, elapsedMillis: Long, progress: Float) {}
    open fun onRemainingChanged(remaining: Long) {}
    open fun onStateChanged(state: BreathState, from: BreathState) {}
    /** The session ended with this record. */
    open fun onRecordChanged(record: BreathRecord) {}
  }

  var service: BreathTimerService? = null
    private set

  /** Alpha of the window's background overlay, 0-1 (the breath guide dims it). */
  var overlayAlpha: Float = 0f
    set(value) {
      field = value.coerceIn(0f, 1f)
      window.decorView.background?.alpha = (field * 255).toInt()
    }

  /** True while the breath report is shown over the exercise (opened from the settings panel). */
  var isShowingReport: Boolean = false

  private val listeners = ArrayList<BreathListener>()
  private val pendingActions = ArrayList<(BreathActivity) -> Unit>()
  private var resumed = false

  private val timerListener = object : BreathTimer.Listener {
    override fun onPrepare(request: TimerRequest) = dispatch { it.onRequestQueued(request) }
    override fun onStateChanged(state: BreathState, oldState: BreathState) = dispatch { it.onStateChanged(state, oldState) }
    override fun onStepStart(loop: Int, step: Int) = dispatch { it.onCountChanged(loop, step) }
    override fun onStepEnd(loop: Int, step: Int) = dispatch { it.onCycleCompleted(loop, step) }
    override fun onStepProgress(loop: Int, step: Int, duration: Long, elapsed: Long, progress: Float) =
        dispatch { it.onProgressUpdated(loop, step, duration, elapsed, progress) }

    override fun onTick(time: Long) {
      val request = service?.currentRequest ?: return
      dispatch { it.onRemainingChanged((request.totalDuration - time).coerceAtLeast(0L)) }
    }

    override fun onComplete(record: TimerRecord, loops: Int) {
      val saved = service?.lastRecord ?: return
      dispatch { it.onRecordChanged(saved) }
    }
  }

  private val connection = object : ServiceConnection {
    override fun onServiceConnected(name: ComponentName, binder: IBinder) {
      @Suppress("UNCHECKED_CAST")
      val bound = (binder as BinderService<BreathTimerService>.ServiceBinder).service
      service = bound
      bound.addTimerListener(timerListener)
      bound.setAppForeground(resumed)
      dispatch { it.onServiceBound(bound) }
    }

    override fun onServiceDisconnected(name: ComponentName) {
      val lost = service
      service = null
      dispatch { it.onServiceUnbound(lost) }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_host)
    if (savedInstanceState == null) {
      // Named, so the activity and the service that opens it build before the fragment's views.
      val fragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, BREATH_FRAGMENT)
      supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment).addToBackStack(null).commit()
    }
    supportFragmentManager.addOnBackStackChangedListener {
      if (supportFragmentManager.backStackEntryCount == 0) finish()
    }
    bindService(Intent(this, BreathTimerService::class.java), connection, Context.BIND_AUTO_CREATE)
  }

  override fun onStart() {
    super.onStart()
    EventBus.getDefault().register(this)
  }

  override fun onStop() {
    EventBus.getDefault().unregister(this)
    super.onStop()
  }

  override fun onResume() {
    super.onResume()
    resumed = true
    service?.setAppForeground(true)
    val actions = pendingActions.toList()
    pendingActions.clear()
    actions.forEach { it(this) }
  }

  override fun onPause() {
    resumed = false
    service?.setAppForeground(false)
    super.onPause()
  }

  override fun onDestroy() {
    service?.let {
      it.removeTimerListener(timerListener)
      dispatch { l -> l.onServiceUnbound(it) }
    }
    service = null
    unbindService(connection)
    super.onDestroy()
  }

  fun addListener(listener: BreathListener) {
    if (listener in listeners) return
    listeners.add(listener)
    service?.let { listener.onServiceBound(it) }
  }

  fun removeListener(listener: BreathListener) {
    if (!listeners.remove(listener)) return
    listener.onServiceUnbound(service)
  }

  /** Runs the action now when resumed, else at the next resume. */
  fun executeAfterResume(action: (BreathActivity) -> Unit) {
    if (resumed) action(this) else pendingActions.add(action)
  }

  /** Shows whether the session's sound plays (the options menu reflects it; the noisy alert while it is muted). */
  fun updatePlaybackState(service: BreathTimerService) {
    invalidateOptionsMenu()
    service.attachFragmentManager(supportFragmentManager)
  }

  /** A sound setting may have changed: the menu and the noisy alert follow whether the session's sound plays. */
  @Subscribe
  fun onBreathConfigChangeEvent(event: BreathConfigChangedEvent) {
    service?.let { updatePlaybackState(it) }
  }

  override fun getContentViewId(): Int = R.id.fragmentContainer

  private fun dispatch(action: (BreathListener) -> Unit) {
    listeners.toList().forEach(action)
  }

  companion object {
    private const val BREATH_FRAGMENT = "io.moreless.tide2.fragment.breath.BreathFragment"
  }
}
