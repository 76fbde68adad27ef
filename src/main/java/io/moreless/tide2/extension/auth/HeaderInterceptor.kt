/*
 * Rebuilds each outgoing OkHttp request with headers describing the app, the device, the locale,
 * the carrier and the current network, then passes it down the chain. Every value is read again on
 * each call from Build, the default Locale, the resource configuration and ConnectivityManager, so
 * a change of locale or network shows up on the next request. The companion object assembles the
 * User-Agent string from the same kind of device data.
 */
package io.moreless.tide2.extension.auth

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import io.moreless.tide2.R
import io.moreless.tide2.config.DeviceIdProvider
import io.moreless.tide2.config.DeviceInfo
import io.moreless.tide2.extension.addEncodedHeader
import okio.ByteString
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.Version
import java.util.Locale

class HeaderInterceptor(private val context: Context) : Interceptor {

    @SuppressLint("HardwareIds")
    override fun intercept(chain: Interceptor.Chain): Response {
        val androidId = DeviceInfo.getAndroidId(context)

        val deviceProductId = Build.DEVICE.trim()
        val systemVersion = Build.VERSION.RELEASE.trim()

        val locale = Locale.getDefault()
        val systemLanguage = locale.language.trim()
        val systemRegion = locale.country.trim()

        // Accept-Language comes from a localized string resource, so it follows the app's resource
        // locale, while ML-SystemLanguage below comes from Locale.getDefault().
        val acceptLanguage = context.getString(R.string.value_language_key_bcp47)

        // header() replaces any value of the same name already on the request, so values set by
        // the caller for these names are overwritten.
        val request = chain.request().newBuilder()
            .header("Accept-Language", acceptLanguage)
            .addEncodedHeader("User-Agent", UserAgent.userAgent)
            .header("ML-AppID", "2")
            .header("ML-AppVersion", "2.8.0.5")
            .header("ML-VersionCode", 1105.toString())
            .addEncodedHeader("ML-DeviceID", androidId)
            .addEncodedHeader("ML-DeviceProductID", deviceProductId)
            .addEncodedHeader("ML-SystemVersion", systemVersion)
            .addEncodedHeader("ML-SystemLanguage", systemLanguage)
            .addEncodedHeader("ML-SystemRegion", systemRegion)
            .header("ML-Carrier", ByteString.encodeUtf8(getMccMnc()).base64())
            .header("ML-NetworkStatus", getNetworkStatus())

        // The extra identity header is added only on devices that DeviceIdProvider's model check
        // matches; its value comes from DeviceIdProvider.getDeviceId.
        if (DeviceIdProvider.isOnePlus()) {
            request.header(
                "ML-OnePlus-Identity",
                DeviceIdProvider.getDeviceId(context),
            )
        }

        return chain.proceed(request.build())
    }

    /**
     * Joins the configuration's mobile country and network codes, e.g. mcc 310 and mnc 260 give
     * "310-260", which intercept then base64-encodes; when both are 0 the result is "0-0".
     */
    private fun getMccMnc(): String {
        val res = context.resources
        val conf = res.configuration
        return "${conf.mcc}-${conf.mnc}"
    }

    private fun getNetworkStatus(): String {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // Reading the active network can throw SecurityException without the network-state
        // permission, so it is reported as "unknown" and the request still goes out.
        val activeNetworkInfo = try {
            connectivityManager.activeNetworkInfo
        } catch (e: SecurityException) {
            return "unknown"
        }

        // A null active network means no connection and yields "none"; any transport other than
        // Wi-Fi or mobile, such as Ethernet, yields "unknown".
        return activeNetworkInfo?.let {
            when (it.type) {
                ConnectivityManager.TYPE_WIFI -> "wifi"
                ConnectivityManager.TYPE_MOBILE -> "mobile"
                else -> "unknown"
            }
        } ?: "none"
    }

    /**
     * The getter rebuilds the string on every access from the OS release, device model and
     * incremental build, followed by OkHttp's own agent string.
     */
    companion object UserAgent {
        // TideAndroid/{app_version} (Linux; Android {os_release}; {device_model} Build/{incremental}) {okhttp_version}
        val userAgent: String
            get() {
                return "TideAndroid/2.8.0.5 " +
                        "(Linux; " +
                        "Android ${Build.VERSION.RELEASE}; " +
                        "${Build.MODEL} Build/${Build.VERSION.INCREMENTAL}) " +
                        Version.userAgent()
            }
    }
}
