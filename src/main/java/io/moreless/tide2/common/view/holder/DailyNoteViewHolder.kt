/*
 * Binds one DayInfo into a pager page and sends its gestures and load results to
 * NotePagerAdapter.listener, each tagged with the holder's position. bind refreshes the date,
 * quote and like button on every call. It starts a Fresco load and asks for the like count only
 * when the note object differs from currentNote, which serves as its memory between binds. The
 * other public methods let the pager animate the content's offset, alpha and lean, and the like
 * button's pulse.
 */
package io.moreless.tide2.common.view.holder

import android.graphics.Point
import android.net.Uri
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import io.moreless.tide2.R
import io.moreless.tide2.adapter.BaseViewHolder
import io.moreless.tide2.adapter.pager.NotePagerAdapter
import io.moreless.tide2.common.blur.DailyPicDrawable
import io.moreless.tide2.extension.animateVisibility
import io.moreless.tide2.extension.support.PictureUrlKt
import io.moreless.tide2.model.DailyPic
import io.moreless.tide2.model.dailynote.DayInfo
import java.text.DateFormat
import java.util.Locale

/**
 * One page of the note pager: the day's picture, date, quote and like count. A tap asks for the calendar, a double
 * tap likes, the like button likes or unlikes; each goes to the adapter's listener with the page's position.
 */
class DailyNoteViewHolder(itemView: View, private val adapter: NotePagerAdapter) : BaseViewHolder(itemView) {

    private val image: SimpleDraweeView = itemView.findViewById(R.id.noteImage)
    private val content: View = itemView.findViewById(R.id.noteContent)
    private val date: TextView = itemView.findViewById(R.id.noteDate)
    private val text: TextView = itemView.findViewById(R.id.noteText)
    private val likeButton: TextView = itemView.findViewById(R.id.noteLikeButton)
    /**
     * Compared by identity in bind to skip reloading. It is null after a bind that had no note.
     */
    private var currentNote: DailyPic? = null

    init {
        val gestures = GestureDetector(itemView.context, object : GestureDetector.SimpleOnGestureListener() {
            // Consuming the down is what lets the view receive the rest of the gesture, so the tap
            // and double-tap callbacks can fire.
            override fun onDown(e: MotionEvent) = true

            // onSingleTapConfirmed waits until a double tap is ruled out, so a double tap never
            // also reaches onNoteClick. With no listener it returns false.
            override fun onSingleTapConfirmed(e: MotionEvent) = adapter.listener?.onNoteClick(position) ?: false

            override fun onDoubleTap(e: MotionEvent) = adapter.listener?.onDoubleTap(position) ?: false
        })
        itemView.setOnTouchListener { _, event -> gestures.onTouchEvent(event) }
        likeButton.setOnClickListener { adapter.listener?.onLikeClick(position) }
    }

    fun getCurrentNote(): DailyPic? = currentNote

    /** Shows the day's note (or, with [showSelected], the adapter's selected note) with its picture cropped to [anchor]. */
    fun bind(dayInfo: DayInfo, anchor: Point, showSelected: Boolean) {
        val note = if (showSelected) adapter.selectedNote else dayInfo.dailyPic
        date.text = DateFormat.getDateInstance(DateFormat.LONG).format(dayInfo.date)
        // Uses the content for the device language, falls back to the first entry of the map, and
        // gives null when the note or its content is missing.
        val localized = note?.content?.get(Locale.getDefault().language) ?: note?.content?.values?.firstOrNull()
        text.text = localized?.text
        likeButton.animateVisibility(note != null, adapter.visibilityAnimator, View.INVISIBLE)
        // The count in the note's state takes precedence over the note's own likeCount. With
        // neither, 0 is shown.
        likeButton.text = (note?.state?.likeCount ?: note?.likeCount ?: 0L).toString()
        likeButton.isSelected = note?.isLiked == true
        // Same note object: the text above is refreshed, but the image reload and the like-count
        // request are skipped.
        if (note === currentNote) return
        currentNote = note
        if (note == null) {
            // Clearing the controller keeps a recycled page from showing the previous day's
            // picture.
            image.controller = null
            return
        }
        val url = PictureUrlKt.getCroppedUrl(note, anchor.x, anchor.y, DailyPicDrawable.DEFAULT_PARAMS_HOLDER.defaultRectProvider, 0.8f, 0f, null)
        // Passing the old controller lets Fresco reuse it. The listener reports true or false once
        // the final image is set or the load fails.
        image.controller = Fresco.newDraweeControllerBuilder().setUri(Uri.parse(url)).setOldController(image.controller)
            .setControllerListener(object : BaseControllerListener<ImageInfo>() {
                override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: android.graphics.drawable.Animatable?) {
                    adapter.listener?.onImageLoaded(position, true)
                }

                override fun onFailure(id: String?, throwable: Throwable?) {
                    adapter.listener?.onImageLoaded(position, false)
                }
            }).build()
        // Asked only when the note changed, just after its image load is started.
        adapter.listener?.onRequestLikeCount(position)
    }

    fun setContentTranslationY(translationY: Float) {
        content.translationY = translationY
    }

    fun setContentAlpha(alpha: Float) {
        content.alpha = alpha
    }

    /** An active page hints that it can be swiped: its content leans to the side and back. */
    fun setActive(active: Boolean) {
        // Cancelling first makes each call start from the content's current state rather than
        // stacking animations.
        content.animate().cancel()
        if (active && adapter.isGuideEnabled.not()) {
            // Leans right by an eighth of the content width, then the end action slides it back to
            // 0. For example, 800 px of content moves 100 px. The lean is skipped while the
            // adapter's guide is enabled.
            content.animate().translationX(content.width / 8f).withEndAction { content.animate().translationX(0f) }
        } else {
            content.translationX = 0f
        }
    }

    fun playLikeAnimation() {
        likeButton.animate().scaleX(1.3f).scaleY(1.3f).withEndAction { likeButton.animate().scaleX(1f).scaleY(1f) }
    }
}
