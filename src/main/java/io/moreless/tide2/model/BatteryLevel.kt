/*
 * Maps an ACTION_BATTERY_CHANGED intent to a lock-screen battery icon. Charging wins over the
 * level. Otherwise the level is turned into a percentage and bucketed into five icons.
 */
package io.moreless.tide2.model

import android.content.Intent
import android.os.BatteryManager
import io.moreless.tide2.R

/** The lock screens' battery icon for an ACTION_BATTERY_CHANGED intent: charging, or the level in five steps. */
object BatteryLevel {

    @JvmStatic
    fun iconOf(intent: Intent): Int {
        val status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
        // Charging returns before the level is read, so a charging battery shows the charging icon
        // at any level.
        if (status == BatteryManager.BATTERY_STATUS_CHARGING) return R.drawable.ic_lock_battery_charging
        val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
        // A missing level or a non-positive scale counts as full. For example, level 45 of scale
        // 50 gives 90 and the full icon.
        val percent = if (level < 0 || scale <= 0) 100 else level * 100 / scale
        return when {
            percent >= 90 -> R.drawable.ic_lock_battery_100
            percent >= 65 -> R.drawable.ic_lock_battery_80
            percent >= 35 -> R.drawable.ic_lock_battery_50
            percent >= 10 -> R.drawable.ic_lock_battery_20
            else -> R.drawable.ic_lock_battery_0
        }
    }

    /** SleepLockActivity's name for iconOf. */
    @JvmStatic
    fun iconFor(intent: Intent): Int = iconOf(intent)
}
