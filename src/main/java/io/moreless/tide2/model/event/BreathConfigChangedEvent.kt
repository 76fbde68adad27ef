package io.moreless.tide2.model.event

import io.moreless.tide.core.config.BreathConfig

/** The breath settings changed: the new ones and the ones before. */
data class BreathConfigChangedEvent(val config: BreathConfig, val oldConfig: BreathConfig)
