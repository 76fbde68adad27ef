package io.moreless.tide2.common.graphics.drawable

/** The lock screen's name for the focus scene overlay (FocusActivity.createSceneOverlay builds it). */
typealias SceneOverlayDrawable = SceneLayerDrawable
