/*
 * Runs a background sound mode and mirrors its state in a floating overlay bubble, leaving
 * subclasses to decide what plays and how. onCreate builds the player, preferences, bubble layout
 * and event/broadcast registrations, and onDestroy releases them. Subclasses implement
 * applySoundState, isSoundPlaying, canPrepareSound and createSoundSource; stopSound and
 * activateSound only flip the shared soundActive flag and then call applySoundState. Clients bind
 * through ServiceBinder to get the concrete service type and register ModeListeners, which are
 * called back on the main thread. An active counter plus a delayed idle check stops the service
 * when nothing plays, and a noisy-output notification (id 3) with a pending flag drives a one-shot
 * alert dialog.
 */
package io.moreless.tide2.service

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.bluetooth.BluetoothA2dp
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.graphics.Point
import android.media.AudioManager
import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.media.AudioAttributesCompat
import androidx.media.AudioFocusRequestCompat
import androidx.media.AudioManagerCompat
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.txusballesteros.bubbles.BubbleLayout
import com.txusballesteros.bubbles.BubblesManager
import io.moreless.tide2.R
import io.moreless.tide2.bundle.AppPrefs
import io.moreless.tide2.common.animation2.ScaleXYProperty
import io.moreless.tide2.common.graphics.drawable.ProgressIndicatorDrawable
import io.moreless.tide2.common.player.TidePlayer
import io.moreless.tide2.common.view.ProgressIndicator
import io.moreless.tide2.common.view.TideTextView
import io.moreless.tide2.config.Logger
import io.moreless.tide2.config.SharedPreferencesHolder
import io.moreless.tide2.config.ViewAnimationManager
import io.moreless.tide2.event.SceneDeletedEvent
import io.moreless.tide2.event.SceneDownloadEvent
import io.moreless.tide2.event.SoundDemoPlaybackStateEvent
import io.moreless.tide2.extension.animateButtonVisibility
import io.moreless.tide2.extension.animateVisibility
import io.moreless.tide2.extension.applyTideStyle
import io.moreless.tide2.extension.buildOrNull
import io.moreless.tide2.extension.canDrawOverlays
import io.moreless.tide2.extension.animation.sequence
import io.moreless.tide2.extension.animation.withDuration
import io.moreless.tide2.extension.animation.withTarget
import io.moreless.tide2.extension.player.createHttpDataSourceFactory
import io.moreless.tide2.fragment.dialog.NoisyAlertDialogFragment
import nl.komponents.kovenant.task
import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.mariotaku.kpreferences.get
import org.mariotaku.kpreferences.set
import java.io.FileNotFoundException
import java.util.LinkedList
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * T is the concrete subclass itself, so ServiceBinder.service hands bound clients the subclass
 * type without a cast at the call site.
 */
abstract class BubbleModeService<T : BubbleModeService<T>> : Service() {
    private lateinit var bubbleLayout: BubbleLayout

    protected lateinit var tidePlayer: TidePlayer
        private set

    private lateinit var bubbleManager: BubblesManager
    protected lateinit var preferences: SharedPreferences
        private set
    private lateinit var visibilityAnimator: ViewAnimationManager
    /**
     * Backing field for isModeEnabled, which subclasses may override with their own storage.
     */
    private var modeEnabled = false

    protected val player: SimpleExoPlayer
        get() {
            return tidePlayer.player
        }

    lateinit var mainHandler: Handler
        private set

    protected lateinit var mediaSourceFactory: ProgressiveMediaSource.Factory
        private set

    protected var audioFocusRequest: AudioFocusRequestCompat? = null
        private set

    private var noisyAlertPending = false

    private val binder = ServiceBinder()

    /**
     * Clients raise and lower this around work that must keep the service alive;
     * stopIfIdleRunnable stops the service only while it is zero or below.
     */
    private val activeCount = AtomicInteger()

    /**
     * Each listener here is also registered on the ExoPlayer instance, so the same object gets
     * player events and the mode callbacks.
     */
    private val listeners = LinkedList<ModeListener>()

    /**
     * True once the bubble manager has been initialized, which only happens with overlay
     * permission; onDestroy recycles the manager only then.
     */
    private var bubbleShown = false
    /**
     * True while bubbleLayout is attached through the manager; showBubble and hideBubble check it
     * so adding or removing happens once.
     */
    private var bubblePositioned = false
    private var soundActive = false

    /**
     * Example: with activeCount at 1, a decrement to 0 schedules this, and after the delay the
     * service stops unless the subclass still reports playback.
     */
    private val stopIfIdleRunnable = Runnable {
        // Fall back to stop service if we haven't any active thing in 5 seconds
        if (!isSoundPlaying() && activeCount.get() <= 0) {
            stopSelf()
        }
    }

    private val headsetReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                Intent.ACTION_HEADSET_PLUG -> {
                    // A state extra of 1 means a wired headset was just plugged in, so sound
                    // stops; unplugging is not handled here but through the becoming-noisy
                    // broadcast.
                    if (intent.getIntExtra("state", 0) == 1) {
                        stopSound()
                    }
                }
                BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED -> {
                    // Only a transition to connected stops sound; other states and the -1 default
                    // fall through.
                    when (intent.getIntExtra(BluetoothA2dp.EXTRA_STATE, -1)) {
                        BluetoothA2dp.STATE_CONNECTED -> {
                            stopSound()
                        }
                    }
                }
                // The system sends this when audio output is about to move back to the speaker.
                AudioManager.ACTION_AUDIO_BECOMING_NOISY -> {
                    onBecomingNoisy()
                }
            }
        }

    }

    /**
     * disableMode, enableMode and shouldAutoStart all go through this property, so an override
     * changes all three.
     */
    protected open var isModeEnabled: Boolean
        get() {
            return modeEnabled
        }
        set(value) {
            modeEnabled = value
        }

    /**
     * A null style makes setupBubble skip colors, icon, drag listener and press animations
     * entirely.
     */
    protected open fun getBubbleStyle(): ModeBubbleStyle? {
        return null
    }

    /**
     * Order matters: the handler and preferences must exist before anything posts or reads them,
     * and bubbleLayout must be inflated before setupBubble, because the setBubble* methods look up
     * views in it.
     */
    override fun onCreate() {
        super.onCreate()
        mainHandler = Handler(Looper.getMainLooper())
        preferences = SharedPreferencesHolder.INSTANCE.get(this)
        tidePlayer = TidePlayer(this)
        tidePlayer.streamVolume = 2
        mediaSourceFactory = ProgressiveMediaSource.Factory(createHttpDataSourceFactory(this))
        visibilityAnimator = ViewAnimationManager()
        bubbleManager = BubblesManager.Builder(this).build()
        bubbleLayout = inflateBubbleLayout()
        setupBubble(bubbleLayout)
        // Without overlay permission the manager is left uninitialized and bubbleShown stays
        // false; showBubble checks the permission again before adding.
        if (canDrawOverlays()) {
            bubbleManager.initialize()
            bubbleShown = true
        }
        // From here until onDestroy, the @Subscribe methods below receive bus events.
        EventBus.getDefault().register(this)
        registerReceiver(headsetReceiver, IntentFilter().also {
            it.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
            if (Build.VERSION.SDK_INT >= 21) {
                it.addAction(Intent.ACTION_HEADSET_PLUG)
            } else {
                it.addAction(Intent.ACTION_HEADSET_PLUG)
            }
            it.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
        })
    }

    /**
     * Teardown mirrors onCreate; an IllegalArgumentException from recycling is logged so the bus
     * unregistration and player release still run.
     */
    override fun onDestroy() {
        unregisterReceiver(headsetReceiver)
        if (bubbleShown) {
            try {
                bubbleManager.recycle()
            } catch (e: IllegalArgumentException) {
                Logger.log(throwable = e)
            }
        }
        EventBus.getDefault().unregister(this)
        tidePlayer.release()
        super.onDestroy()
    }

    /**
     * Pressing scales the bubble to 0.9 and releasing back to 1.0, each over 200 ms; the icon and
     * label are handed to the visibility animator so setBubbleVisible can switch between them.
     */
    protected open fun setupBubble(layout: BubbleLayout) {
        getBubbleStyle()?.also {
            setBubbleColor(it.color)
            setBubbleIcon(it.icon)
            layout.findViewById<ProgressIndicator>(R.id.modeProgress).indicatorStyle = it.progressStyle
            layout.setOnBubbleDragListener(BubbleDragListener())
            layout.setPressDownAnimator(ObjectAnimator.ofFloat(null, ScaleXYProperty.INSTANCE, 0.9f).setDuration(200))
            layout.setPressUpAnimator(ObjectAnimator.ofFloat(null, ScaleXYProperty.INSTANCE, 1.0f).setDuration(200))
            visibilityAnimator.animateButtonVisibility(layout.findViewById<ImageView>(R.id.modeIcon))
            visibilityAnimator.animateButtonVisibility(layout.findViewById<TideTextView>(R.id.modeLabel))
        }
    }

    /**
     * Returns false when the mode is already on; otherwise the stored floating-bubble preference
     * decides.
     */
    protected open fun shouldAutoStart(): Boolean {
        if (isModeEnabled) {
            return false
        } else {
            return preferences[AppPrefs.FloatingBubblePrefs.instance.floatingBubblePref]
        }
    }

    /**
     * Final so every subclass returns the same binder, whose service property is typed as T.
     */
    final override fun onBind(intent: Intent?): IBinder? {
        return binder
    }

    @Subscribe
    fun onSoundDemoPlaybackStateEvent(event: SoundDemoPlaybackStateEvent) {
        // Bus-delivered demo changes always pass true for byDemo.
        if (event.isPlaying) {
            onSoundDemoStarted(true)
        } else {
            onSoundDemoStopped(true)
        }
    }

    @Subscribe
    fun onSceneDownloadEvent(event: SceneDownloadEvent) {
        // Only finished downloads count as a newly available sound; other download states are
        // ignored.
        if (event.state == SceneDownloadEvent.DownloadState.FINISHED) {
            onSoundSelected(event.id)
        }
    }

    @Subscribe
    fun onSceneDeletedEvent(event: SceneDeletedEvent) {
        onSoundReleased(event.id)
    }

    abstract fun onSoundDemoStarted(byDemo: Boolean)

    abstract fun onSoundDemoStopped(byDemo: Boolean)

    protected open fun onSoundSelected(id: String) {

    }

    protected open fun onSoundReleased(id: String) {

    }

    /**
     * This does not cancel a pending idle check; the runnable rereads the count when it fires.
     */
    fun incrementActiveCount() {
        activeCount.incrementAndGet()
    }

    /**
     * Example: going from 2 to 1 still schedules a check, but the runnable then sees 1 and leaves
     * the service running.
     */
    fun decrementActiveCount() {
        activeCount.decrementAndGet()
        scheduleIdleStop()
    }

    /**
     * The layout is inflated through a context themed with Theme.AppCompat.Light and with no
     * parent, because showBubble attaches it to the window through the bubble manager. The cast
     * fails if the layout root is not a BubbleLayout.
     */
    @SuppressLint("InflateParams")
    private fun inflateBubbleLayout()
            = LayoutInflater.from(androidx.appcompat.view.ContextThemeWrapper(this, R.style.Theme_AppCompat_Light))
            .inflate(R.layout.bubble_mode_arc, null) as BubbleLayout

    /**
     * Adding the same listener twice puts it in the list twice, so it would be called twice per
     * forEachListener.
     */
    fun addListener(l: ModeListener) {
        tidePlayer.player.addListener(l)
        listeners.add(l)
    }

    fun removeListener(l: ModeListener) {
        listeners.remove(l)
        tidePlayer.player.removeListener(l)
    }

    /** Starts this service, so that it keeps running when the last client unbinds. */
    protected fun ensureServiceStarted() {
        startService(Intent(this, javaClass))
    }

    fun disableMode() {
        isModeEnabled = false
    }

    fun enableMode() {
        isModeEnabled = true
    }

    /**
     * Clears the flag before the subclass applies it, then removes the noisy notification and
     * tells listeners onPlaybackToggled(false).
     */
    fun stopSound() {
        soundActive = false
        applySoundState()
        clearNoisyAlert()
    }

    protected abstract fun applySoundState()

    fun isSoundActive(): Boolean {
        return soundActive
    }

    protected abstract fun isSoundPlaying(): Boolean

    /**
     * With no pending alert, any leftover "noisy_alert" dialog is dismissed. Otherwise the dialog
     * is shown if allowed, and the pending flag is consumed either way, so each noisy event gives
     * at most one dialog. The dialog gets the concrete service class name under "service_class".
     */
    fun showNoisyAlertDialog(fm: FragmentManager) {
        if (!noisyAlertPending) {
            (fm.findFragmentByTag("noisy_alert") as? DialogFragment)?.dismiss()
            return
        }
        if (shouldShowNoisyAlert()) {
            val serviceClassName = javaClass.name
            NoisyAlertDialogFragment().apply {
                arguments = Bundle().also { it.putString("service_class", serviceClassName) }
            }.show(fm, "noisy_alert")
        }
        noisyAlertPending = false
    }

    /**
     * Unlike stopSound, this does not call applySoundState, so only the flags, notification and
     * listeners change.
     */
    protected fun resetMode() {
        soundActive = false
        noisyAlertPending = false
        clearNoisyAlert()

    }

    /**
     * Removing before posting restarts the five-second window on each call instead of queuing
     * several checks.
     */
    protected fun scheduleIdleStop() {
        mainHandler.removeCallbacks(stopIfIdleRunnable)
        mainHandler.postDelayed(stopIfIdleRunnable, TimeUnit.SECONDS.toMillis(5))
    }

    protected open fun shouldShowNoisyAlert(): Boolean {
        return true
    }

    /**
     * loadSound applies the result per sound; the default is an empty attribute set.
     */
    protected open fun createAudioAttributes(soundId: Int): AudioAttributesCompat {
        return AudioAttributesCompat.Builder().build()
    }

    /**
     * When the subclass agrees, sound is marked active again and the noisy notification is posted,
     * which later lets showNoisyAlertDialog show its dialog.
     */
    protected open fun onBecomingNoisy() {
        if (!shouldResumeSound()) {
            return
        }
        activateSound()
        showNoisyNotification()
    }

    protected abstract fun shouldResumeSound(): Boolean

    protected fun activateSound() {
        soundActive = true
        applySoundState()
    }

    /**
     * The request is kept in audioFocusRequest so abandonAudioFocus can release exactly this one.
     * With setWillPauseWhenDucked(true), the system does not duck automatically and instead
     * delivers the duck change to onAudioFocusChanged. Returns the AudioManager request result
     * code.
     */
    protected fun requestAudioFocus(audioAttributes: AudioAttributesCompat, durationHint: Int): Int {
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val audioFocusRequest = AudioFocusRequestCompat.Builder(durationHint).also {
            it.setAudioAttributes(audioAttributes)
            it.setWillPauseWhenDucked(true)
            it.setOnAudioFocusChangeListener { focusChange -> onAudioFocusChanged(focusChange) }
        }.build().also {
            audioFocusRequest = it
        }
        return AudioManagerCompat.requestAudioFocus(audioManager, audioFocusRequest)
    }

    protected open fun onAudioFocusChanged(focusChange: Int) {

    }

    /**
     * Does nothing when no request is held; clearing the field makes a second call a no-op.
     */
    protected fun abandonAudioFocus() {
        audioFocusRequest?.also { focusRequest ->
            val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
            AudioManagerCompat.abandonAudioFocusRequest(audioManager, focusRequest)
            audioFocusRequest = null
        }
    }

    protected fun pausePlayer() {
        tidePlayer.cancelFade()
    }

    /**
     * onEnd receives true when the fade was cancelled before finishing.
     */
    protected fun beginVolumeFade(fromVolume: Int, toVolume: Int, duration: Long, onEnd: ((canceled: Boolean) -> Unit)? = null) {
        tidePlayer.fadeVolume(fromVolume, toVolume, duration, onEnd)
    }

    /**
     * The source is built on a background task; a null source becomes a FileNotFoundException so
     * it takes the failure path. On success, back on the UI thread, the audio attributes are set
     * before playMedia. Failures are only logged and leave the player as it was.
     */
    protected fun loadSound(soundId: Int) {
        if (!canPrepareSound(soundId)) {
            return
        }
        (task {
                createSoundSource(soundId) ?: throw FileNotFoundException()
            } successUi {
                tidePlayer.setAudioAttributes(createAudioAttributes(soundId))
                tidePlayer.playMedia(it)
            }) failUi {
                Log.w("Tide", "Unable to prepare sound for $soundId", it)
            }
    }

    protected abstract fun canPrepareSound(soundId: Int): Boolean
    protected abstract fun createSoundSource(soundId: Int): MediaSource?

    protected open fun setBubbleColor(color: Int) {
        // The background takes the style color and the progress arc takes R.color.W3 composited
        // over that same color.
        bubbleLayout.findViewById<ProgressIndicator>(R.id.modeProgress).also {
            it.indicatorBackgroundColor = color
            it.indicatorProgressColor = ColorUtils.compositeColors(ContextCompat.getColor(this, R.color.W3),
                    color)
        }
    }

    protected open fun setBubbleIcon(@DrawableRes icon: Int) {
        bubbleLayout.findViewById<ImageView>(R.id.modeIcon).setImageResource(icon)
    }

    /**
     * Text is always set, but the scale-from-0.8 and fade-in animation runs only when animation is
     * requested and the text actually differs, so repeated identical updates don't flicker.
     */
    open fun setBubbleText(text: CharSequence, animation: Boolean = true) {
        val label = bubbleLayout.findViewById<TideTextView>(R.id.modeLabel)
        val changed = !TextUtils.equals(text, label.text)
        label.text = text
        if (!animation || !changed) return
        sequence(ObjectAnimator.ofFloat(null, ScaleXYProperty.INSTANCE, 0.8f, 1.0f),
                ObjectAnimator.ofFloat(null, View.ALPHA, 0.0f, 1.0f)).withDuration(500,
                TimeUnit.MILLISECONDS).withTarget(label).start()
    }

    /**
     * The icon and label are shown alternately: true shows the icon and hides the label, false the
     * reverse.
     */
    protected open fun setBubbleVisible(visible: Boolean) {
        bubbleLayout.findViewById<ImageView>(R.id.modeIcon).animateVisibility(visible, visibilityAnimator)
        bubbleLayout.findViewById<TideTextView>(R.id.modeLabel).animateVisibility(!visible, visibilityAnimator)
    }

    /**
     * Progress is a fraction scaled to the indicator's max and clamped; with max 100, 0.456 gives
     * 45, 1.2 gives 100 and -0.1 gives 0.
     */
    protected open fun setBubbleProgress(progress: Float) {
        val indicator = bubbleLayout.findViewById<ProgressIndicator>(R.id.modeProgress)
        indicator.progress = (progress * indicator.max).toInt().coerceIn(0, indicator.max)
    }

    /**
     * The saved position from the last hideBubble is reused; with none stored, the bubble starts
     * at (0, 0).
     */
    protected fun showBubble() {
        if (!bubblePositioned && canDrawOverlays()) {
            val point = preferences[AppPrefs.StatePrefs.instance.bubblePositionPref]
            if (point != null) {
                bubbleManager.addBubble(bubbleLayout, point.x, point.y)
            } else {
                bubbleManager.addBubble(bubbleLayout, 0, 0)
            }
            bubblePositioned = true

        }
    }

    /**
     * The window position is read from the layout params and saved so the next showBubble restores
     * it.
     */
    protected fun hideBubble() {
        if (bubblePositioned && canDrawOverlays()) {
            bubbleManager.removeBubble(bubbleLayout)
            (bubbleLayout.layoutParams as? WindowManager.LayoutParams)?.also { lps ->
                preferences[AppPrefs.StatePrefs.instance.bubblePositionPref] =
                        Point(lps.x, lps.y)
            }
            bubblePositioned = false
        }
    }

    /**
     * Posting means listeners always run on the main thread and after the current call returns,
     * not synchronously.
     */
    protected fun forEachListener(action: ModeListener.() -> Unit) {
        mainHandler.post {
            for (l in listeners) {
                action(l)
            }
        }
    }

    /**
     * Cancels notification 3, the id showNoisyNotification posts under, and resets the pending
     * flag so showNoisyAlertDialog dismisses rather than shows.
     */
    protected fun clearNoisyAlert() {
        noisyAlertPending = false
        getSystemService(Context.NOTIFICATION_SERVICE).let { it as NotificationManager }.also {
            it.cancel(3)
        }
        forEachListener {
            onPlaybackToggled(false)
        }
    }

    /**
     * Tapping the notification starts this service class with the RESTORE_SOUND action, and
     * FLAG_CANCEL_CURRENT replaces any earlier pending intent. If buildOrNull yields null, nothing
     * is posted, but the pending flag and the listener callback still apply.
     */
    private fun showNoisyNotification(): Boolean {
        noisyAlertPending = true
        NotificationCompat.Builder(this, "main").also { builder ->
            builder.applyTideStyle(this)
            builder.setPriority(0)
            builder.setCategory(Notification.CATEGORY_STATUS)
            builder.setContentIntent(PendingIntent.getService(this, 0, Intent(this, javaClass)
                    .setAction("tide.intent.action.mode.RESTORE_SOUND"),
                    PendingIntent.FLAG_CANCEL_CURRENT))
            builder.setAutoCancel(true)
            builder.setOnlyAlertOnce(true)
            builder.setContentTitle(getString(R.string.stat_title_audio_noisy))
            builder.setContentText(getString(R.string.stat_message_audio_noisy))

            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            builder.buildOrNull()?.also { n ->
                notificationManager.notify(3, n)
            }

            forEachListener { onPlaybackToggled(true) }
        }
        return true
    }

    /**
     * progressStyle falls back to the drawable's default style when a subclass gives only a color
     * and icon.
     */
    data class ModeBubbleStyle(val color: Int, val icon: Int,
            val progressStyle: Int = ProgressIndicatorDrawable.defaultStyle())

    /**
     * Extends Player.EventListener so one registration via addListener covers player events;
     * onStateChanged defaults to a no-op.
     */
    interface ModeListener : Player.EventListener {
        fun onStateChanged(type: String, active: Boolean) {
        }

        /**
         * noisy is true when the noisy notification is posted and false when it is cleared.
         */
        fun onPlaybackToggled(noisy: Boolean)
    }

    /**
     * The unchecked cast holds as long as each subclass passes itself as T.
     */
    inner class ServiceBinder : Binder() {
        @Suppress("UNCHECKED_CAST")
        val service: T
            get() = this@BubbleModeService as T
    }

    /**
     * Dragging gives haptic feedback and half opacity, and full opacity is restored on release.
     */
    inner class BubbleDragListener : BubbleLayout.OnBubbleDragListener {
        override fun onBubbleDragStart(bubble: BubbleLayout) {
            bubble.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
            bubble.alpha = 0.5f
        }

        override fun onBubbleDragStop(bubble: BubbleLayout) {
            bubble.alpha = 1.0f
        }

    }

    companion object {

    }
}
