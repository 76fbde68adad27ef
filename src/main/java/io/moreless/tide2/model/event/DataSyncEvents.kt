package io.moreless.tide2.model.event

/** Posted by SyncManager when a focus records sync starts (true) and when it ends (false). */
data class FocusDataSyncEvent(val isSyncing: Boolean)

/** Posted by SyncManager when a sleep records sync starts (true) and when it ends (false). */
data class SleepDataSyncEvent(val isSyncing: Boolean)

/** Posted by SyncManager when a breath records sync starts (true) and when it ends (false). */
data class BreathSyncEvent(val isSyncing: Boolean)
