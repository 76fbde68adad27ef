/*
 * Shows a bottom-sheet grid of share targets for one image or stream and carries out the share the
 * user taps. The grid is built from a configured order, then filtered by installed apps or by an
 * optional ShareSource found on the parent fragment or activity. The source can override the URI,
 * MIME type, availability, style and handling of each target. Taps go through shareWithTarget,
 * which returns a Kovenant promise: it sends to WeChat through IWXAPI, sends an intent to a
 * specific app or the system chooser, or saves into the public Pictures folder. Every failure is
 * logged and shown as a toast.
 */
package io.moreless.tide2.fragment.share

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.app.ShareCompat
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.gridlayout.widget.GridLayout
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import io.moreless.tide2.AppSettings
import io.moreless.tide2.R
import io.moreless.tide2.binding.LayoutItemShareCardBinding
import io.moreless.tide2.config.Logger
import io.moreless.tide2.extension.createRange
import io.moreless.tide2.extension.dpToPx
import io.moreless.tide2.extension.isPackageInstalled
import io.moreless.tide2.extension.minus
import io.moreless.tide2.extension.mkdirsIfAbsent
import io.moreless.tide2.extension.weakReferenceOf
import io.moreless.tide2.fragment.BottomSheetFragment
import io.moreless.tide2.wechat.WxApiFactory
import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.deferred
import nl.komponents.kovenant.task
import nl.komponents.kovenant.then
import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi
import java.io.File
import java.io.IOException
import java.util.UUID

class ShareCardFragment : BottomSheetFragment() {
    /**
     * Each target's persistent flag marks the SAVE, WALLPAPER and SYSTEM actions; onCreateView
     * always keeps these in the grid and trims only the non-persistent app targets to fit.
     */
    enum class ShareTarget(
            val key: String,
            val style: TargetStyle,
            val persistent: Boolean = false
    ) {
        WECHAT_FRIENDS("wechat_friends", TargetStyle(
                R.string.action_share_wechat_friends,
                R.drawable.ic_action_share_wechat,
                R.color.bg_share_wechat,
                android.R.color.transparent
        )),
        WECHAT_MOMENTS("wechat_moments", TargetStyle(
                R.string.action_share_wechat_moments,
                R.drawable.ic_action_share_moments,
                R.color.bg_share_wechat,
                android.R.color.transparent
        )),
        WEIBO("weibo", TargetStyle(
                R.string.action_share_weibo,
                R.drawable.ic_action_share_weibo,
                R.color.bg_share_weibo,
                android.R.color.transparent
        )),
        QQ("qq", TargetStyle(
                R.string.action_share_qq,
                R.drawable.ic_action_share_qq,
                R.color.bg_share_qq,
                android.R.color.transparent
        )),
        FACEBOOK("facebook", TargetStyle(
                R.string.action_share_facebook,
                R.drawable.ic_action_share_facebook,
                R.color.bg_share_facebook,
                android.R.color.transparent
        )),
        INSTAGRAM("instagram", TargetStyle(
                R.string.action_share_instagram,
                R.drawable.ic_action_share_instagram,
                R.color.bg_share_instagram,
                android.R.color.transparent
        )),
        TWITTER("twitter", TargetStyle(
                R.string.action_share_twitter,
                R.drawable.ic_action_share_twitter,
                R.color.bg_share_twitter,
                android.R.color.transparent
        )),
        SAVE("save", TargetStyle(
                R.string.action_save,
                R.drawable.ic_action_share_download,
                android.R.color.transparent,
                R.color.tide_quinary_text_dark
        ), true),
        WALLPAPER("wallpaper", TargetStyle(
                R.string.action_wallpaper,
                R.drawable.ic_action_share_wallpaper_unlock,
                android.R.color.transparent,
                R.color.tide_quinary_text_dark
        ), true),
        SYSTEM("system", TargetStyle(
                R.string.action_more,
                R.drawable.ic_action_share_more,
                android.R.color.transparent,
                R.color.tide_quinary_text_dark
        ), true)
    }

    /**
     * Default look of one grid button; a ShareSource may return a different TargetStyle per
     * target, and refreshTarget re-applies it later.
     */
    data class TargetStyle(
            @StringRes val labelRes: Int,
            @DrawableRes val iconRes: Int,
            @ColorRes val backgroundColorRes: Int,
            @ColorRes val borderColorRes: Int,
            @DrawableRes val overlayRes: Int = 0
    ) {
        /**
         * Builds an oval filled with the background colour and outlined with a 1dp stroke in the
         * border colour; transparent values hide either part.
         */
        fun createBackground(context: Context): Drawable =
                GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    val borderColor = ContextCompat.getColor(context, borderColorRes)
                    setColor(ContextCompat.getColor(context, backgroundColorRes))
                    setStroke(dpToPx(context, 1f).toInt(), borderColor)
                }
    }

    /**
     * Optional hook implemented by the parent fragment or the activity; a null return from its
     * nullable methods means "fall back to the fragment's own behaviour".
     */
    interface ShareSource {
        fun getUri(): Uri?
        fun getMimeType(): String? = null
        /**
         * Returning null defers to the installed-package check in isTargetAvailable; true or false
         * overrides it entirely.
         */
        fun queryAvailability(target: ShareTarget): Boolean?
        fun styleFor(target: ShareTarget): TargetStyle?
        fun supportsTarget(target: ShareTarget): Boolean
    }

    /**
     * Kept as a Lazy so onDestroy can detach only when the API was actually created, instead of
     * creating it just to detach it.
     */
    private val wxApiLazy: Lazy<IWXAPI> = lazy {
        WxApiFactory.createWxApi(context!!, "", true).also {
            it.registerApp("")
        }
    }
    private val wxApi by wxApiLazy

    private var uri: Uri? = null
    private var mimeType: String? = null

    /**
     * The URI from the arguments is only a fallback: setUri can replace it, and a ShareSource's
     * getUri wins over both in resolveUri.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments!!
        if (bundle.containsKey(EXTRA_STREAM)) {
            uri = bundle.getParcelable(EXTRA_STREAM)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_share_card, container, false)
        // Config keys are matched case-insensitively and unknown keys are dropped; every target
        // not in the config follows, after the subtraction by minus.
        val shareOrder = resources.getStringArray(R.array.conf_share_order)

        val orderedTargets = shareOrder
                .mapNotNull { key -> ShareTarget.values().find { it.key.equals(key, true) } }
        val targets = (orderedTargets + ShareTarget.values().minus(orderedTargets))
                .filter(::isTargetAvailable)
        (view as GridLayout).also { gridLayout ->
            gridLayout.columnCount = arguments!!.getInt(EXTRA_COLUMN_COUNT, gridLayout.columnCount)
            val columnCount = gridLayout.columnCount
            val inflater = LayoutInflater.from(gridLayout.context)

            val nonPersistent = targets.filterNot { it.persistent }
            val persistent = targets.filter { it.persistent }
            // Caps the grid at two rows. For example, with 4 columns and SAVE and SYSTEM
            // available, at most 4*2-2 = 6 app targets are shown, then the 2 persistent ones,
            // giving 8 cells.
            val displayTargets = nonPersistent.subList(0, nonPersistent.size.coerceAtMost(columnCount * 2 - persistent.size)) + persistent

            displayTargets.forEachIndexed { index, target ->
                val binding = LayoutItemShareCardBinding.inflate(inflater, gridLayout, false).apply {
                    item = target
                    presenter = findSource()?.styleFor(target) ?: target.style
                    root.setOnClickListener {
                        // Held weakly so a share that fails after the fragment is gone shows no
                        // toast and does not keep the fragment alive.
                        val weakThis by weakReferenceOf(this@ShareCardFragment)
                        // Tracking happens before the share starts, so it is recorded even if the
                        // share later fails.
                        trackShare(target)
                        shareWithTarget(target)
                                .failUi { error ->
                                    Logger.e(error = error)
                                    weakThis?.context?.let {
                                        Toast.makeText(it, R.string.toast_share_error, Toast.LENGTH_SHORT).show()
                                    }
                                }
                    }
                }
                gridLayout.addView(binding.root, createLayoutParams(gridLayout, index))
            }
            // Fill the last row with invisible placeholders so the grid stays aligned
            val spareSlots = displayTargets.size
            if (gridLayout.childCount % columnCount != 0) {
                (spareSlots.createRange(columnCount - gridLayout.childCount % columnCount)).forEach { index ->
                    val layout = inflater.inflate(R.layout.layout_item_share_card, gridLayout, false)
                    layout.visibility = View.INVISIBLE
                    gridLayout.addView(layout, createLayoutParams(gridLayout, index))
                }
            }
        }
        return view
    }

    override fun onDestroy() {
        if (wxApiLazy.isInitialized()) {
            wxApi.detach()
        }
        super.onDestroy()
    }

    /**
     * Maps a linear index to a cell; with 4 columns index 5 goes to column 1, row 1. The column
     * weight of 1 spreads the columns evenly across the width.
     */
    private fun createLayoutParams(gridLayout: GridLayout, index: Int): GridLayout.LayoutParams =
            GridLayout.LayoutParams().apply {
                columnSpec = GridLayout.spec(index % gridLayout.columnCount, 1f)
                rowSpec = GridLayout.spec(index / gridLayout.columnCount)
            }

    /**
     * The parent fragment takes precedence over the activity as the source.
     */
    private fun findSource(): ShareSource? = parentFragment as? ShareSource ?: activity as? ShareSource

    fun setUri(uri: Uri?) { this.uri = uri }
    fun setMimeType(mimeType: String?) { this.mimeType = mimeType }

    private fun resolveUri(): Uri? = findSource()?.getUri() ?: uri
    private fun resolveMimeType(): String? = findSource()?.getMimeType() ?: mimeType

    private fun getText(): CharSequence? = arguments!!.getCharSequence(EXTRA_TEXT)
    /**
     * Requires the MIME type argument that newInstance always writes; it throws if the fragment
     * was created without it.
     */
    private fun getBundleMimeType(): String = arguments!!.getString(EXTRA_MIME_TYPE)!!

    private fun isTargetAvailable(target: ShareTarget): Boolean {
        // A non-null answer from the source is final; only null falls through to the package
        // checks below.
        findSource()?.queryAvailability(target)?.let { return it }
        val pm = context!!.packageManager
        return when (target) {
            // WeChat needs the app installed and a nonzero supported API level reported by the
            // WeChat SDK. This is the only check that forces the lazy IWXAPI to be created.
            ShareTarget.WECHAT_FRIENDS, ShareTarget.WECHAT_MOMENTS -> pm.isPackageInstalled("com.tencent.mm") && wxApi.wxAppSupportAPI != 0
            ShareTarget.FACEBOOK -> facebookPackages.any { pm.isPackageInstalled(it) }
            ShareTarget.QQ -> qqPackages.any { pm.isPackageInstalled(it) }
            ShareTarget.WEIBO -> weiboPackages.any { pm.isPackageInstalled(it) }
            ShareTarget.INSTAGRAM -> pm.isPackageInstalled("com.instagram.android")
            ShareTarget.TWITTER -> pm.isPackageInstalled("com.twitter.android")
            ShareTarget.SYSTEM, ShareTarget.SAVE -> true
            // WALLPAPER can appear only when a ShareSource reports it as available.
            ShareTarget.WALLPAPER -> false
        }
    }

    private fun trackShare(target: ShareTarget) {
        // Falls back to "unknown" when neither the source nor setMimeType supplied a type.
        val type = resolveMimeType() ?: "unknown"
        AppSettings.instance.track("share", mapOf("type" to type, "target" to target.name))
    }

    /**
     * The promise resolves to whether the share was dispatched; a failure reaches the click
     * handler's failUi, which logs it and shows the error toast.
     */
    private fun shareWithTarget(target: ShareTarget): Promise<Boolean, Exception> {
        // A source that supports the target gets success at once, and nothing below runs for that
        // target.
        findSource()?.takeIf {
            it.supportsTarget(target)
        }?.let { return Promise.ofSuccess(true) }
        // Without a URI from the source, setUri or the arguments, there is nothing to share, so
        // the promise fails straight away.
        val uri = resolveUri() ?: return Promise.ofFail(IOException())
        val pm = context!!.packageManager

        when (target) {
            ShareTarget.WECHAT_FRIENDS ->
                return shareImage(uri, getText(), SendMessageToWX.Req.WXSceneSession)
            ShareTarget.WECHAT_MOMENTS ->
                return shareImage(uri, getText(), SendMessageToWX.Req.WXSceneTimeline)
            ShareTarget.QQ ->
                return qqPackages.first { pm.isPackageInstalled(it) }.let {
                    buildIntent(activity!!, it, getBundleMimeType(), uri).let(::startActivity)
                    Promise.ofSuccess(true)
                }
            ShareTarget.WEIBO ->
                return weiboPackages.first { pm.isPackageInstalled(it) }.let {
                    buildIntent(activity!!, it, getBundleMimeType(), uri).let(::startActivity)
                    Promise.ofSuccess(true)
                }
            ShareTarget.FACEBOOK ->
                return facebookPackages.first { pm.isPackageInstalled(it) }.let {
                    buildIntent(activity!!, it, getBundleMimeType(), uri).let(::startActivity)
                    Promise.ofSuccess(true)
                }
            ShareTarget.INSTAGRAM -> {
                buildIntent(activity!!, "com.instagram.android", getBundleMimeType(), uri)
                        .let(::startActivity)
                return Promise.ofSuccess(true)
            }
            ShareTarget.TWITTER -> {
                buildIntent(activity!!, "com.twitter.android", getBundleMimeType(), uri)
                        .let(::startActivity)
                return Promise.ofSuccess(true)
            }
            ShareTarget.SYSTEM -> {
                // The system chooser gets both the optional text and the stream, unlike the
                // app-specific intents, which carry only the stream.
                ShareCompat.IntentBuilder.from(activity!!)
                        .setType(getBundleMimeType())
                        .setText(getText())
                        .also {
                            it.addStream(uri)
                        }.startChooser()
                return Promise.ofSuccess(true)
            }
            ShareTarget.SAVE -> {
                // The later steps run off the main thread. Each checks the weak reference and
                // fails with InterruptedException if the fragment or its context is gone, so no
                // work continues for a detached fragment.
                val weakThis by weakReferenceOf(this)
                return requestPermissions()
                        .then {
                            weakThis.let {
                                it ?: throw InterruptedException()
                                val context = it.context ?: throw InterruptedException()
                                // The URI is resolved again inside the chain, so it reflects any
                                // source or setUri change made while permissions were being
                                // requested.
                                saveImage(context, it.resolveUri()!!, it.getBundleMimeType())
                            }
                        }
                        .then { file ->
                            weakThis.let {
                                it ?: throw InterruptedException()
                                // Registers the new file with the media scanner so it shows in
                                // gallery apps; the null callback means completion is not awaited.
                                MediaScannerConnection.scanFile(it.context, arrayOf(file.path), arrayOf(getBundleMimeType()), null)
                            }
                            true
                        }
                        .successUi {
                            weakThis?.also {
                                Toast.makeText(it.context, R.string.toast_image_saved, Toast.LENGTH_SHORT).show()
                            }
                        }
            }
            ShareTarget.WALLPAPER -> return Promise.ofSuccess(true)
        }
        return Promise.ofSuccess(false)
    }

    /**
     * Re-reads the style for one target and pushes it into each matching item binding. Children
     * with no binding are skipped, so calling this before or after the grid is built is harmless.
     */
    fun refreshTarget(target: ShareTarget) {
        (view as GridLayout).run {
            (0.until(childCount)).forEach { i ->
                val binding: LayoutItemShareCardBinding = DataBindingUtil.getBinding(getChildAt(i)) ?: return@forEach
                if (binding.item == target) {
                    binding.presenter = findSource()?.styleFor(target) ?: target.style
                }
            }
        }
    }

    /**
     * Reads and decodes the image on a background task, builds the WeChat request, then sends it
     * on the UI thread; scene selects a chat session or the timeline.
     */
    private fun shareImage(uri: Uri, text: CharSequence?, scene: Int): Promise<Boolean, Exception> {
        val weakThis by weakReferenceOf(this)
        val deferred = deferred<Boolean, Exception>()
        task {
            weakThis.let {
                it ?: throw InterruptedException()
                val context = it.context ?: throw InterruptedException()
                // A stream that does not decode yields a null bitmap, and the !! turns that into a
                // failure that rejects the promise.
                context.contentResolver.openInputStream(uri).use(BitmapFactory::decodeStream)!!
            }
        }
                .then { bitmap ->
                    val wxObject = WXImageObject(bitmap)
                    val msg = WXMediaMessage(wxObject)
                    // A null text becomes the string "null" here through toString.
                    msg.description = text.toString()
                    SendMessageToWX.Req()
                            .also {
                                // A random UUID suffix gives each request a distinct transaction
                                // value.
                                it.transaction = "tide_share_${UUID.randomUUID()}"
                                it.message = msg
                                it.scene = scene
                            }
                }
                .successUi {
                    // Resolves false, not a failure, when the fragment is gone or sendReq reports
                    // that it did not send.
                    if (weakThis?.wxApi?.sendReq(it) == true) {
                        deferred.resolve(true)
                    } else {
                        deferred.resolve(false)
                    }
                }
                .fail(deferred::reject)
        return deferred.promise
    }

    companion object {
        private const val EXTRA_TEXT = Intent.EXTRA_TEXT
        private const val EXTRA_STREAM = Intent.EXTRA_STREAM
        private const val EXTRA_MIME_TYPE = "tide.share.mime_type"
        private const val EXTRA_COLUMN_COUNT = "tide.share.column_count"

        private val weiboPackages = arrayOf("com.sina.weibo", "com.weibo.international")
        private val facebookPackages = arrayOf("com.facebook.katana", "com.facebook.lite")
        /**
         * Checked in array order by both isTargetAvailable and shareWithTarget, so an earlier
         * entry wins when several are installed.
         */
        private val qqPackages = arrayOf("com.tencent.mobileqq", "com.tencent.mobileqqi", "")

        /**
         * The URI is optional here because a ShareSource or setUri can supply it later; mimeType
         * is required because getBundleMimeType asserts on it.
         */
        fun newInstance(context: Context, uri: Uri?, text: CharSequence? = null, mimeType: String, columnCount: Int = 4): ShareCardFragment {
            val name = ShareCardFragment::class.java.name
            val bundle = Bundle().apply {
                if (uri != null) {
                    putParcelable(EXTRA_STREAM, uri)
                }
                putCharSequence(EXTRA_TEXT, text)
                putString(EXTRA_MIME_TYPE, mimeType)
                putInt(EXTRA_COLUMN_COUNT, columnCount)
            }
            return Fragment.instantiate(context, name, bundle) as ShareCardFragment
        }

        /**
         * Copies the content at uri into Pictures/Tide and returns the target file; the caller
         * must already hold storage permission.
         */
        fun saveImage(context: Context, uri: Uri, mimeType: String): File {
            // The file name comes from the URI's last path segment; a URI without one fails with
            // IOException.
            val title = uri.lastPathSegment?.replace("".toRegex(), "_") ?: throw IOException()
            val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Tide")
            if (!dir.mkdirsIfAbsent(force = true)) throw IOException()
            // The type reported by the content resolver is preferred, and the given mimeType is
            // used only when the resolver reports none.
            val type = context.contentResolver.getType(uri) ?: mimeType
            val ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(type)
            val newFile = File(dir, title).let {
                // An extension is added only when the name has none and the type maps to one. For
                // example, "abc" with image/jpeg becomes "abc.jpg", while "abc.png" is kept as is.
                if (ext != null && it.extension.isEmpty()) File(dir, "$title.$ext") else it
            }
            // An existing file with the same name is overwritten, since outputStream truncates it.
            context.contentResolver.openInputStream(uri)?.use { input ->
                newFile.outputStream().use { output -> input.copyTo(output) }
            }
            return newFile
        }

        /**
         * The intent is tied to pkg with setPackage, then wrapped in a chooser with no title,
         * which shows only that app's matching activities.
         */
        private fun buildIntent(activity: Activity, pkg: String, mimeType: String, uri: Uri): Intent =
                ShareCompat.IntentBuilder.from(activity)
                        .setType(mimeType)
                        .also {
                            it.addStream(uri)
                        }.intent.setPackage(pkg).let {
                            Intent.createChooser(it, null)
                        }
    }
}
