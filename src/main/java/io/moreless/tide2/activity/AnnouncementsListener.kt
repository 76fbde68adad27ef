/*
 * Shows loaded announcements in a dialog on the home activity, which is held by weak reference,
 * once that activity's fragments have resumed.
 */
package io.moreless.tide2.activity

import io.moreless.tide2.extension.WeakReferenceDelegate
import io.moreless.tide2.fragment.dialog.AnnouncementDialogs
import io.moreless.tide2.model.Announcement
import kotlin.reflect.KProperty

internal class AnnouncementsListener(
    private val activityRef: WeakReferenceDelegate<HomeActivity>,
    private val property: KProperty<*>
) {
    fun onAnnouncementsLoaded(announcements: List<Announcement>) {
        // An empty list or a home activity that no longer exists ends the call without a dialog.
        if (announcements.isEmpty()) return
        val activity = activityRef.getValue(null, property) ?: return
        activity.executeAfterFragmentResumed(false) {
            AnnouncementDialogs.announcementBuilder
                .build(it, announcements.toTypedArray())
                .show(it.supportFragmentManager, "tide.home.announcements")
        }
    }
}
