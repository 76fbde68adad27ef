package io.moreless.tide2.activity.share

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import io.moreless.tide2.config.Logger
import io.moreless.tide2.constant.dailyPic
import io.moreless.tide2.extension.weakReferenceOf
import io.moreless.tide2.model.DailyPic
import io.moreless.tide2.task.share.DailyShareRenderer
import io.moreless.tide2.task.share.ShareTask
import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.then
import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi

/**
 * One preview page of DailyNoteShareActivity: shows the note's share image as its renderer draws it; [uri] is that
 * image saved for sharing (null until it is drawn).
 */
abstract class DailyNoteShareFragmentPage : Fragment() {
    open val isQrEnabled: Boolean get() = false
    var uri: Uri? = null
        protected set
    private var qrVisible = false
    private var renderId = 0

    protected abstract fun render(context: Context, dailyPic: DailyPic, qrVisible: Boolean): Promise<Bitmap, Exception>

    /** Draws the image again with or without the QR code. */
    fun setQrVisible(visible: Boolean) {
        qrVisible = visible
        if (view != null) show()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        ImageView(inflater.context).apply { adjustViewBounds = true }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        show()
    }

    private fun show() {
        val dailyPic = arguments?.dailyPic ?: return
        val app = requireContext().applicationContext
        val weakThis by weakReferenceOf(this)
        uri = null
        val id = ++renderId
        render(requireContext(), dailyPic, qrVisible) then { it to ShareTask.saveTempImage(app, it) } successUi { (bitmap, uri) ->
            val page = weakThis ?: return@successUi
            if (page.renderId != id) return@successUi
            (page.view as? ImageView)?.setImageBitmap(bitmap)
            page.uri = uri
        } failUi { Logger.e(error = it) }
    }
}

/** The first page: the note card signed with the user's name, the only one that can carry the QR code. */
class DailyNoteSquareFragment : DailyNoteShareFragmentPage() {
    override val isQrEnabled: Boolean get() = true

    override fun render(context: Context, dailyPic: DailyPic, qrVisible: Boolean) =
        DailyShareRenderer.renderDailyNote(context, dailyPic, qrVisible)
}

/** The second page: the note's title and text on the square picture. */
class DailyNoteWideFragment : DailyNoteShareFragmentPage() {
    override fun render(context: Context, dailyPic: DailyPic, qrVisible: Boolean) =
        DailyShareRenderer.renderSquare(context, dailyPic)
}
