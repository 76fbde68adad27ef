package io.moreless.tide2.common.data.dailypic

import android.content.Context
import io.moreless.tide2.api.ApiClient
import io.moreless.tide2.api.DailyApi
import io.moreless.tide2.extension.DateExtensionsKt
import io.moreless.tide2.model.DailyPic
import java.io.IOException
import java.util.Date

/**
 * Loads the picture and note of a day from the backend (GET v1/dailypics/{date}). Blocking: call it
 * off the main thread. When the day can't be loaded, the preset picture bundled in the assets
 * stands in (marked as placeholder) unless [usePreset] is false, in which case the error is thrown.
 */
class DailyPicProvider private constructor() {

    companion object {
        /** The bundled picture shown for days that can't be loaded. */
        const val PRESET_URL = "asset:///images/preset_daily_pic.webp"

        @JvmStatic
        @JvmOverloads
        fun getDailyPic(context: Context, date: Date, usePreset: Boolean = true): DailyPic {
            val dateString = DateExtensionsKt.formatGregorianDate(date)
            try {
                val api = ApiClient.FACTORY.get(context).create(DailyApi::class.java)
                val response = api.getDailyPic(dateString).execute()
                val body = response.body()
                if (response.isSuccessful && body != null) {
                    return body
                }
                throw IOException("HTTP ${response.code()} for daily pic $dateString")
            } catch (e: IOException) {
                if (!usePreset) throw e
                return preset(dateString)
            }
        }

        /** The preset picture for the given "yyyy-MM-dd" day. */
        @JvmStatic
        fun preset(date: String): DailyPic = DailyPic(date = date, picUrl = PRESET_URL).apply { isPlaceholder = true }
    }
}
