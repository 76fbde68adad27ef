/*
 * Picks the next splash picture on a background task whenever a view's bounds change, records the
 * pick, then shows it on the home activity. The activity is looked up again through its weak
 * reference at each stage, so any stage that finds it gone skips its work. A failed pick,
 * including when none is found, shows the fallback with the saved state instead.
 */
package io.moreless.tide2.activity

import android.os.Bundle
import android.view.View
import io.moreless.tide2.config.SessionManager
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.extension.WeakReferenceDelegate
import io.moreless.tide2.extension.support.measureSplashDimensions
import io.moreless.tide2.model.SplashRecord
import nl.komponents.kovenant.task
import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi
import java.io.FileNotFoundException
import java.util.Date
import kotlin.reflect.KProperty

internal class LayoutChangeHandler(
    private val activityRef: WeakReferenceDelegate<HomeActivity>,
    private val property: KProperty<*>,
    private val savedState: Bundle?
) {
    fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Only reload the splash when the bounds actually changed.
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
            // Measured on the calling thread, before the background task starts.
            val dimensions = v.measureSplashDimensions()

            task {
                val activity = activityRef.getValue(null, property) ?: throw InterruptedException()
                val database = TideDatabase.getInstance(activity)
                val user = SessionManager.getInstance(activity).user
                // A null pick fails the task with FileNotFoundException, which leads to failUi and
                // the fallback.
                database
                    .albumPicker()
                    .pickNext(activity, user, Date(), dimensions)
                    ?: throw FileNotFoundException()
            }.success {
                // The show is recorded in success, separately from successUi, which shows the splash.
                activityRef.getValue(null, property)?.apply {
                    val records = TideDatabase.getInstance(this).meditationDao()
                    // The stored count is the previous count plus one, or 1 when none is stored;
                    // for example, 3 becomes 4.
                    records
                        .insert(SplashRecord(it.id, (records.getById(it.id)?.showCount ?: 0) + 1, Date()))
                }
            }.successUi {
                activityRef.getValue(null, property)?.apply { showSplash(it) }
            }.failUi {
                activityRef.getValue(null, property)?.apply { showFallback(savedState) }
            }
        }
    }
}
