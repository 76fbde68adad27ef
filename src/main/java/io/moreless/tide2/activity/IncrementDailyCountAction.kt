/*
 * Counts one launch for today in the database record keyed by the formatted current date, reaching
 * the database through the weakly held home activity.
 */
package io.moreless.tide2.activity

import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.extension.WeakReferenceDelegate
import io.moreless.tide2.extension.formatGregorianDate
import io.moreless.tide2.model.DailyRecord
import java.util.Date
import kotlin.reflect.KProperty

internal class IncrementDailyCountAction(
    private val activityRef: WeakReferenceDelegate<HomeActivity>,
    private val property: KProperty<*>
) {
    fun increment() {
        // A home activity that no longer exists throws InterruptedException, so nothing is
        // counted.
        val activity = activityRef.getValue(null, property) ?: throw InterruptedException()
        val dao = TideDatabase.getInstance(activity)
            .focusRecordDao()
        val date = Date()
        // Today's record is created on first launch of the day, then counted up.
        var record = dao.findByDate(date.formatGregorianDate())
        if (record == null) {
            record = DailyRecord(
                0L,
                date.formatGregorianDate(),
                0
            )
        }
        // A new record starts at 0, so the first launch of a day stores 1; a found or new record
        // both go through insert.
        record.launchCount++
        dao.insert(record)
    }
}
