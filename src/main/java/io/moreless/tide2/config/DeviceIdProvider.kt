/*
 * Builds a per-device identifier from the cached Android ID and the PCBA number read through the
 * getprop tool, hashing the ID with a key cut from that number. getDeviceId returns an empty
 * string when either input is unusable.
 */
package io.moreless.tide2.config

import android.content.Context
import android.os.Build
import okio.ByteString

object DeviceIdProvider {

    fun getDeviceId(context: Context): String {
        val androidId = DeviceInfo.getAndroidId(context)
        if (androidId.isBlank()) return ""
        val pcbaNumber = readPcbaNumber()
        // computeDeviceId takes a seven-character substring, so shorter values are rejected here
        // rather than risking an out-of-range exception.
        if (pcbaNumber.length < 7) return ""
        return computeDeviceId(androidId, pcbaNumber)
    }

    fun computeDeviceId(deviceId: String, pcba: String): String {
        // HMAC-SHA1 of the device id, keyed with the first 7 characters of the PCBA number
        val key = ByteString.encodeUtf8(pcba.substring(0, 7))
        return ByteString.encodeUtf8(deviceId).hmacSha1(key).base64()
    }

    fun isOnePlus(): Boolean = "oneplus".equals(Build.BRAND, ignoreCase = true)

    private fun readPcbaNumber(): String {
        val process = Runtime.getRuntime().exec(arrayOf("getprop", "ro.boot.pcba_number"))
        try {
            process.inputStream.reader().use {
                val content = it.readText()
                // Output before the first '0' is dropped, and output with no '0' gives an empty
                // string, which getDeviceId then rejects.
                val startIndex = content.indexOf('0')
                if (startIndex < 0) return ""
                return content.substring(startIndex)
            }
        } finally {
            process.outputStream.close()
            process.errorStream.close()
            process.destroy()
            process.waitFor()
        }
    }
}
