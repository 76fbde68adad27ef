package io.moreless.tide2.model

/** The apps suggested for the immersive focus allow list (config/android/allowed_apps_suggestions*.json). */
data class AllowedAppsSuggestions(
    val packages: List<String> = emptyList()
)
