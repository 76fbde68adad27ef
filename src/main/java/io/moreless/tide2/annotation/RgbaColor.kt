package io.moreless.tide2.annotation

import com.squareup.moshi.JsonQualifier

/** A colour sent as an "#RRGGBBAA" string (RgbaColorAdapter). */
@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD, AnnotationTarget.FUNCTION, AnnotationTarget.VALUE_PARAMETER)
annotation class RgbaColor
