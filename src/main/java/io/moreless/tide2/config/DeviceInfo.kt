/*
 * Reads device and locale facts from Android system services, secure settings and app preferences.
 * The Android ID is queried once and kept in memory for the process. The country and locale
 * lookups fall back from a preference or override to telephony data, then to system resources.
 */
package io.moreless.tide2.config

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import androidx.core.app.ActivityManagerCompat
import io.moreless.tide2.bundle.AppPrefs
import io.moreless.tide2.extension.getLocale
import io.moreless.tide2.extension.localesCompat
import org.mariotaku.kpreferences.get
import java.util.Locale

object DeviceInfo {

	val isHuawei: Boolean
		get() = Build.BRAND.toLowerCase(Locale.US) == "huawei"

	/**
	 * An empty result is cached too, because "" is non-null, so a blank ID is never queried again.
	 */
	private var cachedAndroidId: String? = null

	@SuppressLint("HardwareIds")
	fun getAndroidId(context: Context): String = cachedAndroidId ?: run {
		val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
		cachedAndroidId = androidId
		androidId
	}

	fun getCountryCode(context: Context): String {
		// The debug region override is consulted only when ChannelConfig.isSplashEnabled is true,
		// and only a non-empty value wins.
		if (ChannelConfig.isSplashEnabled(context)) {
			val override = PreferencesProvider.getPreferences(context)[AppPrefs.instance.debugOverrideRegionPref]
			if (!override.isNullOrEmpty()) {
				return override
			}
		}
		val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
		val countryCode = when {
			// CDMA phones skip the network ISO, so a CDMA device with system locale en_US ends up
			// returning "US" from the fallback below.
			tm.phoneType != TelephonyManager.PHONE_TYPE_CDMA -> tm.networkCountryIso.orEmpty()
			else -> ""
		}
		return (countryCode.ifBlank { getSystemCountry() }).toUpperCase(Locale.US)
	}

	fun getSystemCountry(): String = getSystemLocale().country

	fun isLowRamDevice(context: Context): Boolean {
		// Devices below Lollipop count as low-RAM without asking ActivityManager.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return true
		}
		val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
		return ActivityManagerCompat.isLowRamDevice(am)
	}


	fun getAppLocale(context: Context): Locale {
		// A null language preference falls back to the system resources' locale, not the app's
		// current configuration.
		return PreferencesProvider.getPreferences(context)[AppPrefs.instance.languagePref] ?: getLocale(Resources.getSystem())
	}

	fun getInstallerPackage(context: Context): String? {
		val appContext = context.applicationContext
		return try {
			val packageManager = appContext.packageManager
			packageManager.getInstallerPackageName(appContext.packageName)
		} catch (e: Exception) {
			null
		}
	}
	fun isEmulator(context: Context): Boolean {
		return false
	}

	fun getSystemLocale(): Locale {
		val systemConfig = Resources.getSystem().configuration
		return when {
			// An empty system locale list falls back to the JVM default locale.
			systemConfig.localesCompat.isEmpty -> Locale.getDefault()
			else -> systemConfig.localesCompat[0]
		}
	}
}
