package io.moreless.tide2.model

import android.util.SparseIntArray

/**
 * What a focus session's monitoring saw: phone movements counted per whole elapsed minute, and the
 * scenes that played, each with the time it started and ended.
 */
class SessionLog(
    val minuteCounts: SparseIntArray,
    val scenes: List<FocusRecord.SceneSpan>
)
