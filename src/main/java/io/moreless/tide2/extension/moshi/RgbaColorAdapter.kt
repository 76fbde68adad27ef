/*
 * Moshi adapter that maps @RgbaColor ints, single or as int arrays, to and from "r,g,b,a" strings
 * in which alpha is a fraction of 1. Both directions go through formatRgba and parseRgba, so
 * single values and arrays share one format.
 */
package io.moreless.tide2.extension.moshi

import android.graphics.Color
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import io.moreless.tide2.annotation.RgbaColor
import java.util.LinkedList
import java.util.Locale

object RgbaColorAdapter {

    @ToJson
    fun toJson(@RgbaColor color: Int): String = formatRgba(color)

    @FromJson
    @RgbaColor
    fun fromJson(rgba: String?): Int {
        // Null or empty input becomes a transparent color instead of an error.
        if (rgba.isNullOrEmpty()) {
            return Color.TRANSPARENT
        }
        return parseRgba(rgba)
    }

    @ToJson
    fun toJson(jsonWriter: JsonWriter, @RgbaColor colorList: IntArray?) {
        if (colorList == null) {
            jsonWriter.nullValue()
        } else {
            jsonWriter.beginArray()
            for (color in colorList) {
                jsonWriter.value(formatRgba(color))
            }
            jsonWriter.endArray()
        }
    }

    @FromJson
    @RgbaColor
    fun fromJson(jsonReader: JsonReader): IntArray? {
        // A JSON null is consumed and returned as a null array, keeping the reader positioned for
        // the next token.
        if (jsonReader.peek() == JsonReader.Token.NULL) {
            jsonReader.nextNull<Any>()
            return null
        }

        val data = LinkedList<Int>()

        jsonReader.beginArray()
        while (jsonReader.hasNext()) {
            data.add(parseRgba(jsonReader.nextString()))
        }
        jsonReader.endArray()

        return data.toIntArray()
    }

    private fun formatRgba(color: Int): String {
        // Locale.US keeps the decimal point a dot; a comma separator would add a fifth comma-split
        // part, which parseRgba rejects. Alpha 128 gives 128/255 = 0.502, written "0.50", which
        // parses back to (0.50 × 255).toInt() = 127, so a round trip can lose one alpha step.
        val alpha = String.format(Locale.US, "%.2f", Color.alpha(color) / 255.0f)
        return "${Color.red(color)},${Color.green(color)},${Color.blue(color)},$alpha"
    }

    /**
     * Three parts give an opaque color and four parts take alpha as a fraction; any other count
     * throws, and non-numeric parts throw NumberFormatException from toInt or toFloat.
     */
    private fun parseRgba(s: String): Int {
        val parts = s.split(",").map { it.trim() }

        return when (parts.size) {
            3 -> Color.rgb(parts[0].toInt(), parts[1].toInt(), parts[2].toInt())
            4 -> Color.argb((parts[3].toFloat() * 255).toInt(), parts[0].toInt(), parts[1].toInt(), parts[2].toInt())
            else -> throw IllegalArgumentException("Invalid RGBA format `$s`")
        }
    }
}
