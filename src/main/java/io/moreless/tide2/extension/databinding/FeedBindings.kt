/*
 * Data-binding helpers for the daily note card. They show or hide a blurred watermark image sized
 * to the note's aspect ratio. They format dates as upper-case month-year text and two-digit day
 * text. They also draw a rounded, coloured label background and reset the card views to full
 * opacity.
 */
package io.moreless.tide2.extension.databinding

import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.facebook.drawee.view.SimpleDraweeView
import io.moreless.tide2.binding.DailyNoteBinding
import io.moreless.tide2.common.view.holder.BlurRequestFactory
import io.moreless.tide2.extension.dpToPx
import io.moreless.tide2.extension.setVisibilityOr
import io.moreless.tide2.model.DailyPic
import io.moreless.tide2.model.StyledString
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The English locale fixes month abbreviations, so a date in March formats as "Mar" plus the year,
 * which bindYearMonth then upper-cases to "MAR".
 */
private val yearMonthFormat = SimpleDateFormat("MMM yyyy", Locale.ENGLISH)
private val dayFormat = SimpleDateFormat("dd", Locale.ENGLISH)

fun SimpleDraweeView.bindBlurImage(note: DailyPic.NoteWatermark?, blurEnabled: Boolean) {
    if (note != null && blurEnabled) {
        setVisibilityOr(true)
        // The ratio is applied before the request is set, so the view takes its final shape before
        // the image loads.
        applyAspectRatio(this, note)
        setImageURI(BlurRequestFactory.create(this, note), null)
    } else {
        setVisibilityOr(false)
    }
}

fun TextView.bindYearMonth(date: Date?) {
    // A null date clears the text.
    text = date?.let(yearMonthFormat::format)?.toUpperCase(Locale.US)
}

fun TextView.bindDay(date: Date?) {
    text = date?.let(dayFormat::format)
}

fun TextView.bindLabel(label: StyledString?) {
    if (label != null) {
        setVisibilityOr(true)
        text = label.text
        setTextColor(label.color)
        // All eight radii, an x and a y value for each of the four corners, use 4dp, so every
        // corner gets the same rounding.
        val corners = FloatArray(8) { dpToPx(context, 4f) }
        val shape = RoundRectShape(corners, null, null)
        val drawable = ShapeDrawable(shape)
        drawable.paint.color = label.backgroundColor
        background = drawable
    } else {
        setVisibilityOr(false)
    }
}

fun DailyNoteBinding.showCardViews() {
    listOf<View>(
        yearMonthTv,
        dayTv,
        authorView,
        lineDaily,
        festivalLabel,
        watermarkBottom,
        likeButton,
        likeCount
    ).forEach {
        // Only alpha is restored here, and visibility is left as it was.
        it.alpha = 1f
    }
    quoteView.setTextVisible(true)
}

private fun applyAspectRatio(view: View, note: DailyPic.NoteWatermark) {
    // A zero height lets the dimension ratio decide the view's height.
    val matchConstraintLayoutParams = (view.layoutParams as ConstraintLayout.LayoutParams).apply {
        height = 0
        // For example, a 1200×800 note gives "1.500". Locale.ROOT keeps the decimal separator a
        // dot whatever the device locale.
        dimensionRatio = String.format(Locale.ROOT, "%.3f", note.width.toDouble() / note.height)
    }
    view.layoutParams = matchConstraintLayoutParams

    val guard = view.parent as ConstraintLayout
    guard.measure(guard.measuredWidth, guard.measuredHeight)
}
