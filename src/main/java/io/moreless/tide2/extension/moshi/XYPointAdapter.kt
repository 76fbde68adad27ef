/*
 * Moshi adapter reading and writing Point and PointF as "x,y" strings.
 */
package io.moreless.tide2.extension.moshi

import android.graphics.Point
import android.graphics.PointF
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

object XYPointAdapter {

    @FromJson
    fun pointFFromJson(str: String): PointF {
        // Destructuring needs at least two comma-separated parts, so "5" throws; parts after the
        // second are ignored.
        val (x, y) = str.split(',').map { it.trim() }
        return PointF(x.toFloat(), y.toFloat())
    }

    @ToJson
    fun toJson(value: PointF): String = "${value.x},${value.y}"

    @FromJson
    fun pointFromJson(str: String): Point {
        val (x, y) = str.split(',').map { it.trim() }
        return Point(x.toInt(), y.toInt())
    }

    @ToJson
    fun toJson(value: Point): String = "${value.x},${value.y}"
}
