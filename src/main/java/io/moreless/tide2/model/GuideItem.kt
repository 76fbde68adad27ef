package io.moreless.tide2.model

import android.content.Context
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import androidx.core.content.ContextCompat
import io.moreless.tide2.R
import io.moreless.tide2.common.button.ButtonInfo
import io.moreless.tide2.config.UriHelper

/**
 * One page of a guide dialog: an image on top, a title, an optional subtitle and an optional
 * button. Parcelable so a list of them can go into the dialog's arguments.
 */
class GuideItem(
        val image: ReportContent?,
        val title: CharSequence,
        val subtitle: CharSequence?,
        val button: ButtonInfo?
) : Parcelable {

    /** An image and its dimension ratio ("H,w:h"); a null ratio lets the layout use its default. */
    class ReportContent(val uri: Uri, val ratio: String?) : Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(uri, flags)
            parcel.writeString(ratio)
        }

        override fun describeContents(): Int = 0

        companion object {
            /** The drawable resource as an image, with the ratio of its intrinsic size. */
            @JvmStatic
            fun fromDrawable(context: Context, drawableRes: Int): ReportContent {
                val drawable = ContextCompat.getDrawable(context, drawableRes)
                val ratio = drawable?.takeIf { it.intrinsicWidth > 0 && it.intrinsicHeight > 0 }
                        ?.let { "H,${it.intrinsicWidth}:${it.intrinsicHeight}" }
                return ReportContent(UriHelper.uriForResourceId(context, drawableRes), ratio)
            }

            @JvmStatic
            fun create(context: Context, drawableRes: Int): ReportContent = fromDrawable(context, drawableRes)

            @JvmField
            val CREATOR = object : Parcelable.Creator<ReportContent> {
                override fun createFromParcel(source: Parcel): ReportContent =
                        ReportContent(source.readParcelable(Uri::class.java.classLoader)!!, source.readString())

                override fun newArray(size: Int): Array<ReportContent?> = arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(image, flags)
        TextUtils.writeToParcel(title, parcel, flags)
        TextUtils.writeToParcel(subtitle, parcel, flags)
        parcel.writeParcelable(button, flags)
    }

    override fun describeContents(): Int = 0

    companion object {
        /** The main call to action: light text on the green button. */
        @JvmStatic
        fun createButton(context: Context, text: CharSequence): ButtonInfo = ButtonInfo(text,
                ContextCompat.getColorStateList(context, R.color.tide_primary_text_light)!!,
                ContextCompat.getColorStateList(context, R.color.TideGreen), null, 6f, 2, 4f)

        /** A quieter action, e.g. "done": outlined, no fill. */
        @JvmStatic
        fun createAction(context: Context, text: CharSequence): ButtonInfo {
            val color = ContextCompat.getColorStateList(context, R.color.tide_primary_text_light)!!
            return ButtonInfo(text, color, null, color, 0f, 2, 4f)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<GuideItem> {
            override fun createFromParcel(source: Parcel): GuideItem = GuideItem(
                    source.readParcelable(ReportContent::class.java.classLoader),
                    TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(source),
                    TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(source),
                    source.readParcelable(ButtonInfo::class.java.classLoader))

            override fun newArray(size: Int): Array<GuideItem?> = arrayOfNulls(size)
        }
    }
}
