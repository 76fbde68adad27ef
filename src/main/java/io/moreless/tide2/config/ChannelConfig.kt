package io.moreless.tide2.config

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

/**
 * The distribution channel of this build. The store build is "google"; other stores set their
 * name in the manifest's UMENG_CHANNEL meta-data (the channel Umeng reports too), and "internal"
 * marks test builds, which show debug settings and upload debug records.
 */
object ChannelConfig {
    const val GOOGLE = "google"
    const val INTERNAL = "internal"
    private const val CHANNEL_KEY = "UMENG_CHANNEL"

    /** The Java callers' name for the object. */
    @JvmField
    val instance: ChannelConfig = this

    /** The channel the build was made for (before any manifest override). */
    val defaultChannel: String = GOOGLE

    val isInternalChannel: Boolean get() = defaultChannel == INTERNAL

    /** A short key naming this device, shown over the screens of internal builds. */
    val deviceKey: String get() = Integer.toHexString((Build.MANUFACTURER + Build.MODEL + Build.FINGERPRINT).hashCode())

    /** The manifest's channel, or the default channel when the manifest names none. */
    fun getChannel(context: Context): String {
        val metaData = try {
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
        return metaData?.getString(CHANNEL_KEY)?.takeIf { it.isNotEmpty() } ?: defaultChannel
    }

    /** Test-only behaviour (uploading debug records, the promo switches) is on in internal channels. */
    fun isPromoEnabled(context: Context): Boolean = isInternalChannel || getChannel(context) == INTERNAL

    /** Splash rules with debug overrides (such as the region override) apply in internal channels. */
    fun isSplashEnabled(context: Context): Boolean = isPromoEnabled(context)
}
