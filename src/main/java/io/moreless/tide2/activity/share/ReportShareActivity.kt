package io.moreless.tide2.activity.share

import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import io.moreless.tide2.R
import io.moreless.tide2.config.Logger
import io.moreless.tide2.extension.weakReferenceOf
import io.moreless.tide2.fragment.share.ShareCardFragment
import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.then
import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi
import java.io.File

/**
 * Base of the report share screens: shows the report's share card, draws it into a PNG in the
 * cache (handed out through the app's file provider) and offers it on the share sheet
 * (ShareCardFragment) below the card.
 */
abstract class ReportShareActivity : AppCompatActivity() {

    /** The report image, once drawn. */
    var shareUri: Uri? = null
        private set

    /** The filled share card; null when the extras hold no report, which closes the screen. */
    protected abstract fun createShareCard(extras: Bundle): View?

    /** Names the image file, e.g. "breath_report". */
    protected abstract val imageName: String

    /** The report image: by default the card as shown, at the screen's width. */
    protected open fun renderImage(card: View): Promise<Bitmap, Exception> {
        val width = resources.displayMetrics.widthPixels
        card.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        card.layout(0, 0, card.measuredWidth, card.measuredHeight)
        val bitmap = Bitmap.createBitmap(card.measuredWidth.coerceAtLeast(1), card.measuredHeight.coerceAtLeast(1),
                Bitmap.Config.ARGB_8888)
        card.draw(Canvas(bitmap))
        return Promise.ofSuccess(bitmap)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val card = createShareCard(intent.extras ?: Bundle())
        if (card == null) {
            finish()
            return
        }
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        layout.addView(card, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        val sheet = FrameLayout(this)
        sheet.id = R.id.shareCardFragment
        layout.addView(sheet, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        setContentView(layout)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.shareCardFragment,
                    ShareCardFragment.newInstance(this, null, null, "image/png", 4)).commit()
        }
        val dir = File(cacheDir, "share")
        val weakThis by weakReferenceOf(this)
        renderImage(card) then { bitmap ->
            dir.mkdirs()
            val file = File(dir, "${imageName}_${System.currentTimeMillis()}.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            file
        } successUi { file ->
            val activity = weakThis ?: return@successUi
            val uri = FileProvider.getUriForFile(activity, "${activity.packageName}.share", file)
            activity.shareUri = uri
            (activity.supportFragmentManager.findFragmentById(R.id.shareCardFragment) as? ShareCardFragment)?.setUri(uri)
        } failUi {
            Logger.e(error = it)
        }
    }
}
