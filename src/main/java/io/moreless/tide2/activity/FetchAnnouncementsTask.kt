/*
 * Loads the announcements to show for the session's current user from the database, filtered by
 * the current time and the given dimensions.
 */
package io.moreless.tide2.activity

import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.extension.WeakReferenceDelegate
import io.moreless.tide2.extension.support.AnnouncementDimensions
import io.moreless.tide2.config.SessionManager
import io.moreless.tide2.model.Announcement
import java.util.Date
import kotlin.reflect.KProperty

internal class FetchAnnouncementsTask(
    private val activityRef: WeakReferenceDelegate<HomeActivity>,
    private val property: KProperty<*>,
    private val dimensions: AnnouncementDimensions
) {
    fun fetchAnnouncements(): List<Announcement> {
        // A home activity that no longer exists throws InterruptedException, so no list is
        // returned.
        val activity = activityRef.getValue(null, property) ?: throw InterruptedException()
        val user = SessionManager.getInstance(activity).user
        return TideDatabase.getInstance(activity).dailyPicRepository()
            .filterPics(activity, user, Date(), dimensions)
    }
}
