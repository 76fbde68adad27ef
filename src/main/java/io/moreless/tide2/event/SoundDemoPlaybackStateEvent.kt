package io.moreless.tide2.event

/**
 * Posted when a sound demo (a scene preview) starts or stops playing, so running modes can step
 * their own sound aside and bring it back.
 */
data class SoundDemoPlaybackStateEvent(val isPlaying: Boolean)
