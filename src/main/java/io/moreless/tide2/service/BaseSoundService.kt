package io.moreless.tide2.service

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Build
import android.provider.Settings
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.media.AudioAttributesCompat
import androidx.media.AudioFocusRequestCompat
import androidx.media.AudioManagerCompat
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.txusballesteros.bubbles.BubbleLayout
import com.txusballesteros.bubbles.BubblesManager
import io.moreless.tide2.R
import io.moreless.tide2.common.player.AudioPlayer
import io.moreless.tide2.common.view.ProgressIndicator
import io.moreless.tide2.event.SceneDeletedEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Base of the services that play a sound for a mode (sleep, relax). It owns one AudioPlayer whose
 * sounds are numbered by the subclass (shouldPlay / createMediaSource / audioAttributesFor take the
 * index), holds audio focus while playing, mutes when the audio becomes noisy (headphones
 * unplugged) and offers the sound back through a notification (RESTORE_SOUND), and shows the
 * floating mode bubble while the app is not in front.
 */
abstract class BaseSoundService<T : BaseSoundService<T>> : BinderService<T>() {

    data class BubbleStyle(val color: Int, @DrawableRes val icon: Int)

    lateinit var player: AudioPlayer
        private set

    /** The player of the background sound (the one player of this service). */
    val backgroundPlayer: AudioPlayer get() = player

    val exoPlayer: SimpleExoPlayer get() = player.exoPlayer

    val playback: AudioPlayer get() = player

    lateinit var dataSourceFactory: DataSource.Factory
        private set

    lateinit var sourceFactory: ProgressiveMediaSource.Factory
        private set

    /** Set when the user or the system (noisy audio) stopped the sound; cleared by restoreSound. */
    var isMuted: Boolean = false
        private set

    /** True while the service has something going on. */
    open val isRunning: Boolean get() = isActive()

    private var appVisible = false

    private var audioFocusRequest: AudioFocusRequestCompat? = null

    private var bubbleManager: BubblesManager? = null

    private var bubbleLayout: BubbleLayout? = null

    private var bubbleShown = false

    private val noisyReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == AudioManager.ACTION_AUDIO_BECOMING_NOISY) onBecomingNoisy()
        }
    }

    override fun onCreate() {
        super.onCreate()
        player = AudioPlayer(this)
        dataSourceFactory = DefaultDataSourceFactory(this, "Tide")
        sourceFactory = ProgressiveMediaSource.Factory(dataSourceFactory)
        exoPlayer.addListener(object : Player.EventListener {
            override fun onPlayerError(error: ExoPlaybackException) {
                notifyListeners { it.onPlayerError(error) }
            }
        })
        registerReceiver(noisyReceiver, IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        unregisterReceiver(noisyReceiver)
        hideBubble()
        bubbleManager?.recycle()
        abandonAudioFocus()
        player.release()
        super.onDestroy()
    }

    open fun isActive(): Boolean = false

    open fun isAppInForeground(): Boolean = appVisible

    /** Bound screens report here when the app comes to the front or leaves it. */
    open fun onAppVisibilityChanged(visible: Boolean) {
        appVisible = visible
    }

    /** Whether the sound may be paused by the system (noisy audio); alarms are not. */
    open fun isPausable(): Boolean = true

    /** Whether a muted sound can be played again from the noisy notification. */
    open fun isSoundResumable(): Boolean = false

    open fun onResumeSound(fromUser: Boolean) {}

    open fun onStopSound(fromUser: Boolean) {}

    open fun onSoundSettingsChanged() {}

    open fun onSoundDownloaded(id: String) {}

    open fun onSoundRemoved(id: String) {}

    open fun shouldPlay(index: Int): Boolean = true

    open fun createMediaSource(index: Int): MediaSource? = null

    open fun audioAttributesFor(index: Int): AudioAttributesCompat = AudioAttributesCompat.Builder()
            .setUsage(AudioAttributesCompat.USAGE_MEDIA)
            .setContentType(AudioAttributesCompat.CONTENT_TYPE_MUSIC)
            .build()

    /** False when the service starts and stops foreground itself. */
    open fun isForegroundManaged(): Boolean = true

    open fun updateNotification() {}

    open fun onPlaybackChanged(playing: Boolean) {
        if (isForegroundManaged()) updateNotification()
    }

    open fun isPlaybackActive(): Boolean = player.isPlaying

    open fun playBackground(resume: Boolean) {
        if (resume && player.isPrepared) {
            play(audioAttributesFor(0), AudioManagerCompat.AUDIOFOCUS_GAIN)
        } else {
            prepareBackground(0)
        }
    }

    open fun stopBackground(pause: Boolean) {
        fadeBackground(player.currentVolume, 0, 1000L) {
            if (pause) player.pause() else player.stop()
            onBackgroundStopped()
        }
    }

    /** Loads the sound of the index and plays it. */
    fun prepareBackground(index: Int) {
        if (!prepare(index)) return
        play(audioAttributesFor(index), AudioManagerCompat.AUDIOFOCUS_GAIN)
    }

    /** Loads the sound of the index without playing it; false when there is none to play. */
    fun prepare(index: Int): Boolean {
        if (!shouldPlay(index)) return false
        val source = createMediaSource(index) ?: return false
        player.load(source)
        return true
    }

    /** Takes audio focus (an AudioManagerCompat.AUDIOFOCUS_GAIN* hint) and plays what is loaded. */
    fun play(attributes: AudioAttributesCompat, focusGain: Int) {
        requestAudioFocus(attributes, focusGain)
        player.setAudioAttributes(attributes)
        player.play()
        onPlaybackChanged(true)
    }

    fun fadeVolume(from: Int, to: Int, duration: Long, onEnd: ((canceled: Boolean) -> Unit)? = null) {
        player.fade(from, to, duration, onEnd)
    }

    fun fadeBackground(from: Int, to: Int, duration: Long, onEnd: ((canceled: Boolean) -> Unit)? = null) {
        fadeVolume(from, to, duration, onEnd)
    }

    fun cancelFade() {
        player.cancelFade()
    }

    fun onPlaybackStopped() {
        abandonAudioFocus()
        onPlaybackChanged(false)
    }

    fun onBackgroundStopped() {
        onPlaybackStopped()
    }

    /** Stops what plays and forgets a mute, before a new session. */
    fun resetPlayback() {
        player.stop()
        isMuted = false
        cancelNoisyNotification()
    }

    /** Plays the muted sound again (the noisy notification's RESTORE_SOUND). */
    fun restoreSound() {
        cancelNoisyNotification()
        if (!isMuted) return
        isMuted = false
        onResumeSound(true)
    }

    /** Ends the service: no foreground notification, no bubble. */
    fun shutdown() {
        stopForeground(true)
        hideBubble()
        stopSelf()
    }

    @Subscribe
    fun onSceneDeletedEvent(event: SceneDeletedEvent) {
        onSoundRemoved(event.id)
    }

    private fun onBecomingNoisy() {
        if (!isPausable() || !player.isPlaying) return
        isMuted = true
        onStopSound(false)
        if (isSoundResumable()) showNoisyNotification()
    }

    private fun showNoisyNotification() {
        val builder = NotificationCompat.Builder(this, "main")
                .setSmallIcon(R.drawable.ic_stat_tide)
                .setColor(ContextCompat.getColor(this, R.color.TideRed))
                .setCategory(NotificationCompat.CATEGORY_STATUS)
                .setContentTitle(getString(R.string.stat_title_audio_noisy))
                .setContentText(getString(R.string.stat_message_audio_noisy))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getService(this, 0, Intent(this, javaClass)
                        .setAction("tide.intent.action.mode.RESTORE_SOUND"), PendingIntent.FLAG_CANCEL_CURRENT))
        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(NOTIFICATION_ID_NOISY, builder.build())
    }

    private fun cancelNoisyNotification() {
        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(NOTIFICATION_ID_NOISY)
    }

    private fun requestAudioFocus(attributes: AudioAttributesCompat, focusGain: Int) {
        abandonAudioFocus()
        val request = AudioFocusRequestCompat.Builder(focusGain)
                .setAudioAttributes(attributes)
                .setOnAudioFocusChangeListener { }
                .build()
        audioFocusRequest = request
        AudioManagerCompat.requestAudioFocus(getSystemService(Context.AUDIO_SERVICE) as AudioManager, request)
    }

    private fun abandonAudioFocus() {
        val request = audioFocusRequest ?: return
        AudioManagerCompat.abandonAudioFocusRequest(getSystemService(Context.AUDIO_SERVICE) as AudioManager, request)
        audioFocusRequest = null
    }

    // Bubble

    open fun bubbleStyle(): BubbleStyle? = null

    open fun onBubbleCreated(layout: BubbleLayout) {}

    /** The floating bubble is on, may be drawn, and the app is not in front. */
    fun canShowBubble(): Boolean = preferences.getBoolean(FLOATING_BUBBLE_KEY, false) && canDrawOverlays() &&
            !isAppInForeground()

    fun showBubble() {
        if (bubbleShown || !canDrawOverlays()) return
        val layout = obtainBubble()
        bubbleManager?.addBubble(layout, 0, 0)
        bubbleShown = true
    }

    fun hideBubble() {
        if (!bubbleShown) return
        bubbleLayout?.let { bubbleManager?.removeBubble(it) }
        bubbleShown = false
    }

    fun setBubbleColor(color: Int) {
        val indicator = obtainBubble().findViewById<ProgressIndicator>(R.id.modeProgress)
        indicator.indicatorBackgroundColor = color
        indicator.indicatorProgressColor = ColorUtils.compositeColors(ContextCompat.getColor(this, R.color.W3), color)
    }

    fun setBubbleIcon(@DrawableRes icon: Int) {
        obtainBubble().findViewById<ImageView>(R.id.modeIcon).setImageResource(icon)
    }

    fun setBubbleProgress(progress: Float) {
        val indicator = obtainBubble().findViewById<ProgressIndicator>(R.id.modeProgress)
        indicator.progress = (progress * indicator.max).toInt().coerceIn(0, indicator.max)
    }

    private fun canDrawOverlays(): Boolean =
            Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)

    @SuppressLint("InflateParams")
    private fun obtainBubble(): BubbleLayout {
        bubbleLayout?.let { return it }
        val manager = BubblesManager.Builder(this).build()
        manager.initialize()
        bubbleManager = manager
        val layout = android.view.LayoutInflater.from(androidx.appcompat.view.ContextThemeWrapper(this,
                R.style.Theme_AppCompat_Light)).inflate(R.layout.bubble_mode_arc, null) as BubbleLayout
        bubbleLayout = layout
        bubbleStyle()?.let {
            setBubbleColor(it.color)
            setBubbleIcon(it.icon)
        }
        onBubbleCreated(layout)
        return layout
    }

    companion object {
        private const val NOTIFICATION_ID_NOISY = 3

        private const val FLOATING_BUBBLE_KEY = "tide.general.floating_bubble"
    }
}
