package io.moreless.tide2.extension.media

import com.google.android.exoplayer2.SimpleExoPlayer
import io.moreless.tide2.extension.player.PlayerExtensionsKt

/** The player's volume in percent (0-100), through the app's volume curve. */
var SimpleExoPlayer.volumePercent: Int
  get() = PlayerExtensionsKt.getVolumeLevel(this)
  set(value) = PlayerExtensionsKt.setVolumeLevel(this, value.coerceIn(0, 100))
