package io.moreless.tide2.extension.record

import android.content.Context
import io.moreless.tide2.model.FocusRecord
import io.moreless.tide2.model.SleepRecord

// Which saved records SyncManager uploads when promo is not enabled: none made by a debug build,
// and only finished sessions.

fun FocusRecord.canUploadFocus(context: Context): Boolean = !skipUpload && endTime.time > startTime.time

fun SleepRecord.canUploadSleep(context: Context): Boolean = !skipUpload && isComplete
