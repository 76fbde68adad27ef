package io.moreless.tide2.util

import android.content.Context
import io.moreless.tide2.common.application.ApplicationBoundFactory
import io.moreless.tide2.config.SyncManager

/**
 * Hands newly saved records to sync: requestSync uploads the breath records through SyncManager
 * (which skips a run while one is going on).
 */
class DataSyncManager private constructor(private val context: Context) {

  companion object : ApplicationBoundFactory<DataSyncManager>(::DataSyncManager)

  fun requestSync() {
    SyncManager.getInstance(context).syncBreath()
  }
}
