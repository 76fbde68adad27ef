package io.moreless.tide2.common.player

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.media.AudioAttributesCompat
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.util.Util
import io.moreless.tide2.extension.player.PlayerExtensionsKt
import io.moreless.tide2.extension.player.VolumeFader

/**
 * The app's sound player: an ExoPlayer that plays one media source at a time, with a volume in
 * percent (0-100, through VolumeCurve), a target volume that playback starts at, and volume fades
 * run on [handler]. Without audio attributes of its own it plays on the stream [streamVolume].
 */
class TidePlayer(val context: Context, val handler: Handler = Handler(Looper.getMainLooper())) {

    val player: SimpleExoPlayer by lazy { SimpleExoPlayer.Builder(context).setLooper(handler.looper).build() }

    /** AudioManager stream type used while no audio attributes were set. */
    var streamVolume: Int = 3

    /** Volume in percent that playMedia starts at and fades come back to. */
    var targetVolume: Int = 100

    var playerVolume: Int
        get() = PlayerExtensionsKt.getVolumeLevel(player)
        set(value) = PlayerExtensionsKt.setVolumeLevel(player, value.coerceIn(0, 100))

    private var audioAttributes: AudioAttributes? = null
    private var fader: VolumeFader? = null

    fun setVolume(volume: Int) {
        cancelFade()
        playerVolume = volume
    }

    fun setAudioAttributes(attributes: AudioAttributesCompat) {
        audioAttributes = AudioAttributes.Builder()
            .setUsage(attributes.usage)
            .setContentType(attributes.contentType)
            .setFlags(attributes.flags)
            .build()
    }

    /** Plays the source from its start at the target volume, replacing what played before. */
    fun playMedia(source: MediaSource) {
        cancelFade()
        player.setAudioAttributes(audioAttributes ?: AudioAttributes.Builder()
            .setUsage(Util.getAudioUsageForStreamType(streamVolume))
            .setContentType(Util.getAudioContentTypeForStreamType(streamVolume))
            .build(), false)
        playerVolume = targetVolume
        player.setMediaSource(source)
        player.prepare()
        player.playWhenReady = true
    }

    /** Fades from one volume to another; onEnd hears true when the fade was cancelled. */
    fun fadeVolume(from: Int, to: Int, duration: Long, onEnd: ((canceled: Boolean) -> Unit)? = null) {
        cancelFade()
        fader = VolumeFader.FACTORY.create(player, handler, intArrayOf(from, to), 1, duration, { it }, { canceled ->
            fader = null
            onEnd?.invoke(canceled)
        }).start()
    }

    fun cancelFade() {
        fader?.stop()
        fader = null
    }

    /** Stops playback; with release the media is dropped as well. */
    fun stop(release: Boolean = false) {
        cancelFade()
        player.playWhenReady = false
        if (release) stopPlayback()
    }

    fun stopPlayback() {
        player.stop(true)
    }

    /** Drops the media and returns the player to idle; the next playMedia prepares it again. */
    fun release() {
        cancelFade()
        stopPlayback()
    }
}
