package io.moreless.tide2.util

import android.content.Context

/** Tells the system backup that the app's data changed, so it is backed up at its next pass. */
class BackupManager private constructor(context: Context) {

    private val manager = android.app.backup.BackupManager(context.applicationContext)

    fun scheduleBackup() {
        manager.dataChanged()
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context): BackupManager = BackupManager(context)
    }
}
