package io.moreless.tide2.service

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.content.SharedPreferences
import android.os.Build
import android.os.Handler
import android.provider.Settings
import android.util.Log
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.txusballesteros.bubbles.BubbleLayout
import com.txusballesteros.bubbles.BubblesManager
import io.moreless.tide2.R
import io.moreless.tide2.common.player.AudioPlayer
import io.moreless.tide2.common.view.ProgressIndicator

/**
 * Base of the timer services that show a floating mode bubble (breath): one sound player for the
 * sound of each timer stage (playSound / createSoundSource by stage), volume fades, a mute set by
 * noisy audio and lifted by RESTORE_SOUND, and the bubble with the session's progress while the
 * app is not in front. Bound screens report the app's visibility through setAppForeground.
 */
abstract class BubbleTimerService<T : BubbleTimerService<T>> : BinderService<T>() {

  /** Bubble look: its color, the progress indicator style and its icon. */
  data class BubbleStyle(val color: Int, val progressStyle: Int, @DrawableRes val icon: Int)

  private lateinit var player: AudioPlayer
  private lateinit var sourceFactory: ProgressiveMediaSource.Factory
  private var muted = false
  private var foreground = false
  private var bubbleManager: BubblesManager? = null
  private var bubbleLayout: BubbleLayout? = null
  private var bubbleShown = false

  private val noisyReceiver = object : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
      if (intent.action == AudioManager.ACTION_AUDIO_BECOMING_NOISY && player.isPlaying) muteSound()
    }
  }

  /** True while a session runs. */
  abstract val isActive: Boolean

  override fun onCreate() {
    super.onCreate()
    player = AudioPlayer(this)
    sourceFactory = ProgressiveMediaSource.Factory(DefaultDataSourceFactory(this, "Tide"))
    registerReceiver(noisyReceiver, IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
  }

  override fun onDestroy() {
    unregisterReceiver(noisyReceiver)
    hideBubble()
    bubbleManager?.recycle()
    player.release()
    super.onDestroy()
  }

  fun handler(): Handler = handler

  fun preferences(): SharedPreferences = preferences

  /** Player of the stage sounds, volume in percent. */
  fun soundController(): AudioPlayer = player

  fun soundPlayer(): SimpleExoPlayer = player.exoPlayer

  fun mediaSourceFactory(): ProgressiveMediaSource.Factory = sourceFactory

  fun isMuted(): Boolean = muted

  open fun isForeground(): Boolean = foreground

  /** Bound screens call this when the app comes to the front (true) or leaves it. */
  fun setAppForeground(foreground: Boolean) {
    if (this.foreground == foreground) return
    this.foreground = foreground
    onForegroundChanged(foreground)
  }

  open fun onForegroundChanged(foreground: Boolean) {
    notifyListeners { it.onForegroundChanged(foreground) }
  }

  abstract fun startSound(force: Boolean)

  abstract fun stopSound(force: Boolean)

  abstract fun shouldPlaySound(stage: Int): Boolean

  abstract fun createSoundSource(stage: Int): MediaSource?

  open fun isSoundActive(): Boolean = player.isPlaying

  open fun onSoundSettingsChanged() {}

  /** A scene's sound changed (downloaded again). */
  open fun onSceneUpdated(sceneId: String) {}

  /** Loads the sound of the stage and plays it from the full volume. */
  fun playSound(stage: Int) {
    if (muted || !shouldPlaySound(stage)) return
    val source = createSoundSource(stage)
    if (source == null) {
      Log.w("Tide", "No sound for stage $stage")
      return
    }
    player.cancelFade()
    player.volume = 100
    player.prepare(source)
    player.play()
  }

  fun fadeVolume(from: Int, to: Int, duration: Long, onEnd: ((canceled: Boolean) -> Unit)? = null) {
    player.fade(from, to, duration, onEnd)
  }

  fun cancelFade() {
    player.cancelFade()
  }

  /** Before a session: no mute left from the last one, and the service keeps running unbound. */
  fun prepareSession() {
    muted = false
    startService(Intent(this, javaClass))
  }

  /** Plays the stage sound again after noisy audio muted it. */
  fun restoreSound() {
    if (!muted) return
    muted = false
    startSound(true)
  }

  /** Noisy audio (headphones unplugged) mutes the sound until restoreSound. */
  fun muteSound() {
    muted = true
    stopSound(false)
  }

  // Bubble

  open fun createBubbleStyle(): BubbleStyle? = null

  open fun setupBubble(layout: BubbleLayout) {
    val style = createBubbleStyle() ?: return
    val indicator = layout.findViewById<ProgressIndicator>(R.id.modeProgress)
    indicator.indicatorBackgroundColor = style.color
    indicator.indicatorProgressColor = ColorUtils.compositeColors(ContextCompat.getColor(this, R.color.W3), style.color)
    layout.findViewById<ImageView>(R.id.modeIcon).setImageResource(style.icon)
  }

  /** The floating bubble is on, may be drawn, and the app is not in front. */
  fun shouldShowBubble(): Boolean = preferences.getBoolean(FLOATING_BUBBLE_KEY, false) && canDrawOverlays() &&
      !isForeground()

  fun showBubble() {
    if (bubbleShown || !canDrawOverlays()) return
    val bubble = obtainBubble()
    bubbleManager?.addBubble(bubble, 0, 0)
    bubbleShown = true
  }

  fun hideBubble() {
    if (!bubbleShown) return
    bubbleLayout?.let { bubbleManager?.removeBubble(it) }
    bubbleShown = false
  }

  /** Shows the progress (0-1) on the bubble. */
  fun updateProgress(progress: Float) {
    if (!bubbleShown) return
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
    setupBubble(layout)
    return layout
  }

  companion object {
    private const val FLOATING_BUBBLE_KEY = "tide.general.floating_bubble"
  }
}
