/*
 * Marks one announcement as read in the database through the weakly held home activity; if the
 * activity no longer exists, nothing is written.
 */
package io.moreless.tide2.activity

import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.extension.WeakReferenceDelegate
import io.moreless.tide2.model.Announcement
import kotlin.reflect.KProperty

internal class UpdateAnnouncementReadAction(
    private val activityRef: WeakReferenceDelegate<HomeActivity>,
    private val property: KProperty<*>,
    private val announcement: Announcement
) {
    fun markRead() {
        activityRef.getValue(null, property)?.apply {
            TideDatabase.getInstance(this).announcementDao().setRead(announcement.id, true)
        }
    }
}
