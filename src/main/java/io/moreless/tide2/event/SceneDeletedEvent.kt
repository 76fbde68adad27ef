package io.moreless.tide2.event

/**
 * Posted when a downloaded scene was deleted, so anything playing or set to it can let it go.
 */
data class SceneDeletedEvent(val id: String)
