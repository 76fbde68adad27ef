/*
 * Wraps a TidePlayer so scene audio starts and stops with volume fades. A player listener
 * schedules progressTask on the shared handler so playback fades out just before the track ends.
 * playScene and stop both first fade the current volume to zero over 500 ms, then switch or stop
 * playback in the fade's completion callback.
 */
package io.moreless.tide2.config

import android.content.Context
import android.media.AudioManager
import android.os.Handler
import io.moreless.tide2.common.player.TidePlayer
import io.moreless.tide2.extension.player.PlayerListener
import io.moreless.tide2.extension.player.createHttpDataSourceFactory
import io.moreless.tide2.extension.player.PlayerExtensionsKt.mapPlaybackState
import io.moreless.tide2.extension.support.toImageSource
import io.moreless.tide2.model.Scene

class PlayerController(
        val context: Context,
        val handler: Handler = Handler()
) {

    private val controller = TidePlayer(context, handler)
    /**
     * A progressive media source factory over the app's HTTP data source, handed to toImageSource
     * to build each scene's media.
     */
    private val exoPlayer = com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory(
        createHttpDataSourceFactory(context = context) as com.google.android.exoplayer2.upstream.DataSource.Factory
    )

    val player get() = controller.player

	private val progressTask = Runnable {
		controller.fadeVolume(controller.playerVolume, 0, 500)
	}

    init {
        controller.streamVolume = 0
        controller.player.addListener(PlayerListener())
        controller.player.addListener(object : com.google.android.exoplayer2.Player.EventListener {
            // Each state change replaces the pending fade. stop() removes every pending
            // post.
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                handler.removeCallbacks(progressTask)
                // 3 is the ready state; fade out 500 ms before the end
                if (!playWhenReady || playbackState != 3) return
                // For example, a duration of 60000 ms at position 10000 ms posts the fade 49500 ms
                // from now.
                handler.postDelayed(progressTask, player.duration - player.currentPosition - 500)
            }
        })
    }

    fun playScene(scene: Scene, useCache: Boolean = true, adjustVolume: Boolean = false) {
        controller.fadeVolume(controller.playerVolume, 0, 500) {
            // If toImageSource returns null, the callback returns early and no new media is played
            // after the fade.
            controller.playMedia(scene.toImageSource(SceneFileManager.fromContext(context), exoPlayer, useCache) ?: return@fadeVolume)
        }
        if (adjustVolume) {
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // ADJUST_SAME with FLAG_SHOW_UI leaves the volume unchanged and only shows the system
            // volume panel for the stream mapped from the player's audio attributes.
            audioManager.adjustStreamVolume(mapPlaybackState(player.audioAttributes), AudioManager.ADJUST_SAME,
                    AudioManager.FLAG_SHOW_UI)
        }
    }

    fun stop(release: Boolean) {
	    handler.removeCallbacks(progressTask)
        controller.fadeVolume(controller.playerVolume, 0, 500) {
            controller.stopPlayback()
            // Release happens only inside the fade callback, after playback has stopped, so the
            // player is never released mid-fade.
            if (release) {
                controller.release()
            }
        }

    }

    enum class PlaybackState {
        IDLE, DOWNLOADING, PLAYING
    }

}
