/*
 * Context extensions for localization, toasts, battery state, activity lookup, intent resolution
 * and permission checks. Battery readings come from the sticky ACTION_BATTERY_CHANGED broadcast,
 * obtained by registering a null receiver. Overlay checks use Settings on M and later; before that
 * they try a reflective AppOpsManager call and fall back to a manifest permission check.
 */
package io.moreless.tide2.extension

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.BatteryManager
import android.os.Binder
import android.os.Build
import android.provider.Settings
import android.widget.Toast
import androidx.core.content.ContextCompat
import io.moreless.tide2.config.Logger
import io.moreless.tide2.extension.ActivityKt.isTrustedActivity
import java.util.Locale

fun Context.createLocalizedContext(withLocale: Locale): Context {
    // This also changes the receiver's own resources, so the new locale is not limited to the
    // returned context.
    resources.setLocale(withLocale)
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        createConfigurationContext(resources.configuration)
    } else this
}

fun Context.showToast(res: Int) {
    Toast.makeText(this, getString(res), Toast.LENGTH_SHORT).show()
}

fun Context.getBatteryLevel(): Float {
    val batteryIntent = registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
    return if (batteryIntent != null) {
        val level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
        val scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 0)
        // Level is scaled to 0..1, so 45 of 100 gives 0.45. A missing or zero scale reports 1.0,
        // and a missing broadcast reports 0.0.
        if (scale <= 0) 1.0f else level / scale.toFloat()
    } else 0.0f
}

fun Context.isCharging(): Boolean {
    try {
        val batteryStatus = registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        return if (batteryStatus != null) {
            val status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
            // A full battery counts as charging, and any failure to read the broadcast reports
            // false.
            status == BatteryManager.BATTERY_STATUS_CHARGING
                    || status == BatteryManager.BATTERY_STATUS_FULL
        } else false
    } catch (e: Exception) {
        return false
    }
}

/**
 * Unwraps ContextWrapper layers recursively until an Activity is found, and returns null if the
 * chain ends without one.
 */
fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> this.baseContext.findActivity()
    else -> null
}

fun Context.canResolveIntent(intent: Intent): Boolean {
    // A failure during resolution counts as unresolvable, and a resolved target must also pass
    // isTrustedActivity.
    val targetActivityInfo = try {
        intent.resolveActivityInfo(packageManager, 0)
    } catch (e: Exception) {
        null
    }

    return targetActivityInfo != null && isTrustedActivity(targetActivityInfo)
}

fun Context.isPackageInstalled(packageName: String): Boolean {
    return try {
        packageManager.getPackageInfo(packageName, 0) != null
    } catch (ignore: PackageManager.NameNotFoundException) {
        false
    }
}

fun Context.canDrawOverlays(): Boolean {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        return Settings.canDrawOverlays(this)
    }

    try {
        // 24 is the hidden AppOpsManager.OP_SYSTEM_ALERT_WINDOW op code
        return checkOpReflective(24)
    } catch (e: Exception) {
        Logger.e(t = e)
        // If reflection fails, the manifest SYSTEM_ALERT_WINDOW grant is used as the answer
        // instead.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.SYSTEM_ALERT_WINDOW) == PackageManager.PERMISSION_GRANTED
    }
}

private fun Context.checkOpReflective(op: Int): Boolean {
    val appOpsManager = getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
    val checkOpMethod = AppOpsManager::class.java.getDeclaredMethod("checkOp", Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, String::class.java)
    val result = checkOpMethod.invoke(appOpsManager, op, Binder.getCallingUid(), packageName)
    // The reflective call returns a boxed value, so it is compared with MODE_ALLOWED by equality.
    return AppOpsManager.MODE_ALLOWED == result
}

fun Context.hasUsageStatsPermission(): Boolean {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        // Before Lollipop this op is not checked, and access is assumed.
        return true
    }
    val appOps = getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
    val mode = appOps.checkOpNoThrow(
            "android:get_usage_stats",
            android.os.Process.myUid(), packageName)
    return mode == AppOpsManager.MODE_ALLOWED
}
