package io.moreless.tide2.react

import android.content.Context
import android.net.ConnectivityManager
import io.moreless.tide2.config.DeviceInfo

/** Values of the device the React Native screens get in their launch options. */
object ReactEnvironment {

    /** The app's language as a BCP 47 tag, e.g. "zh-CN". */
    fun getAppLanguage(context: Context): String = DeviceInfo.getAppLocale(context).toLanguageTag()

    /** "wifi", "cellular" or "none". */
    @Suppress("DEPRECATION")
    fun getNetworkStatus(context: Context): String {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = cm.activeNetworkInfo ?: return "none"
        return when {
            !info.isConnected -> "none"
            info.type == ConnectivityManager.TYPE_WIFI -> "wifi"
            else -> "cellular"
        }
    }
}
