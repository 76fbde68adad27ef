package io.moreless.tide2.activity.share

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.facebook.drawee.view.SimpleDraweeView
import io.moreless.tide2.common.image.resize.ResizeMode
import io.moreless.tide2.constant.dailyPic
import io.moreless.tide2.extension.picture.imageUri

/**
 * One preview page of DailyNoteShareActivity: shows the note's picture; [uri] is the rendered share
 * image once there is one (null until then, so the share card has nothing to share yet).
 */
abstract class DailyNoteShareFragmentPage : Fragment() {
    open val isQrEnabled: Boolean get() = false
    var uri: Uri? = null
        protected set
    private var qrVisible = false

    fun setQrVisible(visible: Boolean) {
        qrVisible = visible
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        SimpleDraweeView(inflater.context)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val dailyPic = arguments?.dailyPic ?: return
        val metrics = resources.displayMetrics
        (view as SimpleDraweeView).setImageURI(dailyPic.imageUri(metrics.widthPixels, metrics.widthPixels, ResizeMode.fill(), 0.8f))
    }
}

/** The square page; the only one that can carry the QR code. */
class DailyNoteSquareFragment : DailyNoteShareFragmentPage() {
    override val isQrEnabled: Boolean get() = true
}

/** The wide page. */
class DailyNoteWideFragment : DailyNoteShareFragmentPage()
