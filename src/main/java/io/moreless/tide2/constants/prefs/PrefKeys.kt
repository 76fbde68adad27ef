package io.moreless.tide2.constants.prefs

import org.mariotaku.kpreferences.KBooleanKey
import org.mariotaku.kpreferences.KIntKey
import org.mariotaku.kpreferences.KLongKey
import org.mariotaku.kpreferences.KNullableStringKey

/**
 * The install, sync and migration state the application reads at start (the same keys as
 * bundle.AppPrefs and AppPrefs.StatePrefs).
 */
object PrefKeys {
    val firstInstallTimePref = KLongKey("tide.state.first_install_time", -1)
    val v2InstallTimePref = KLongKey("tide.state.v2_install_time", -1)
    val lastSyncTimePref = KLongKey("tide.state.last_sync_time", -1)
    val dataMigratedPref = KBooleanKey("tide.general.data_migrated", false)

    /** Number of data migrations still to run; above 0 the start runs them. */
    val hasPendingMigrationPref = KIntKey("tide.general.pending_migrations", 0)
}

/** The debug date override (AppPrefs.debugDatePref's key); a change is broadcast to the app. */
val debugDateKey = KNullableStringKey("tide.general.debug_date", null)
