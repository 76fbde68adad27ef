/*
 * Shows a daily picture in a two-page preview pager and hosts a share card, acting as that card's
 * share source, with extra flows to set the picture as wallpaper or save it to shared storage.
 * onCreate builds the pager from the intent's dailyPic extra, embeds ShareCardFragment and wires
 * the QR toggle, which only shows on the square page. When the share card picks the wallpaper
 * target, VIP users get an action sheet: setting the wallpaper goes either to the system crop
 * screen or to a home/lock/both sheet, and downloading first asks for the storage permission, then
 * saves a file. Image fetching and disk work run in kovenant tasks that hold the activity only
 * through a weak reference. A temporary image Uri made for the crop screen is kept in sharedUri
 * and deleted in onDestroy.
 */
package io.moreless.tide2.activity.share

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.WallpaperManager
import android.content.Context
import android.content.pm.PackageManager
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.facebook.datasource.DataSources
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.image.CloseableBitmap
import com.facebook.imagepipeline.request.ImageRequest
import io.moreless.tide2.AppSettings
import io.moreless.tide2.R
import io.moreless.tide2.activity.BaseActivity
import io.moreless.tide2.activity.member.MemberLandingActivity
import io.moreless.tide2.constant.dailyPic
import io.moreless.tide2.common.image.resize.ResizeMode
import io.moreless.tide2.config.Logger
import io.moreless.tide2.config.ManufacturerPolicy
import io.moreless.tide2.config.SessionManager
import io.moreless.tide2.extension.enableEdgeToEdge
import io.moreless.tide2.extension.getWindowSize
import io.moreless.tide2.extension.mkdirsIfAbsent
import io.moreless.tide2.extension.fresco.writeTo
import io.moreless.tide2.extension.getFragmentAt
import io.moreless.tide2.extension.view.applyScrim
import io.moreless.tide2.extension.picture.imageUri
import io.moreless.tide2.extension.setLightNavigationBar
import io.moreless.tide2.extension.setLightStatusBar
import io.moreless.tide2.extension.setVisibilityOr
import io.moreless.tide2.extension.visiblePageRange
import io.moreless.tide2.extension.weakReferenceOf
import io.moreless.tide2.fragment.dialog.ActionSheetDialogFragment
import io.moreless.tide2.fragment.dialog.GuideDialog
import io.moreless.tide2.fragment.share.ShareCardFragment
import io.moreless.tide2.model.DailyPic
import io.moreless.tide2.task.share.ShareTask
import kotlinx.android.synthetic.main.activity_share_daily_note.*
import nl.komponents.kovenant.task
import nl.komponents.kovenant.then
import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Serves as the ShareSource for the embedded share card, which calls back into queryAvailability,
 * styleFor, supportsTarget and getUri, and as the listener for GuideDialog events.
 */
class DailyNoteShareActivity : BaseActivity(),
        GuideDialog.GuideDialogListener,
        ShareCardFragment.ShareSource {

    /**
     * Assigned in onCreate before the pager or updateQrToggle uses it; updateQrToggle reads its
     * page indices.
     */
    private lateinit var previewAdapter: PreviewAdapter
    /**
     * Set only by the crop flow in launchWallpaperCrop, so it stays null unless that flow reached
     * its then step.
     */
    private var sharedUri: Uri? = null

    /**
     * HOME maps to WallpaperManager.FLAG_SYSTEM and LOCK to FLAG_LOCK; ALL applies both, one after
     * the other.
     */
    private enum class WallpaperTarget {
        HOME, LOCK, ALL
    }

    val pageName: String
        get() = "daily_note"

    /**
     * Looked up in the container on each access, so it is null until the replace transaction in
     * onCreate has run.
     */
    private val shareCardFragment: ShareCardFragment?
        get() = supportFragmentManager.findFragmentById(R.id.shareCardFragment) as? ShareCardFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.run {
            enableEdgeToEdge()
            setLightStatusBar(true)
            setLightNavigationBar(true)
        }
        setContentView(R.layout.activity_share_daily_note)

        val context = this
        val fragmentManager = supportFragmentManager

        // The activity requires a dailyPic extra; launching it without extras or without that
        // value throws a NullPointerException here.
        previewAdapter = PreviewAdapter(
                context,
                fragmentManager,
                intent.extras!!.dailyPic!!
        )
        statusBarSpace.applyScrim(true)

        noteSharePreviewPager.adapter = previewAdapter
        sharePagerIndicator.setupWithViewPager(noteSharePreviewPager)

        // commitAllowingStateLoss lets the commit go through even after state is saved; the card
        // is told to share PNG images.
        supportFragmentManager.beginTransaction().replace(
                R.id.shareCardFragment,
                ShareCardFragment.newInstance(context, null, mimeType = "image/png")
        ).commitAllowingStateLoss()
        cancelButton.setOnClickListener { finish() }
        // QR toggle visibility depends on the current page, so it is recomputed whenever the user
        // swipes.
        noteSharePreviewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                updateQrToggle()
            }
        })
        // With the resource flag true the pager opens on secondPageIndex (1, the
        // DailyNoteWideFragment page); otherwise it opens on firstPageIndex (0, the square page).
        noteSharePreviewPager.currentItem = if (resources.getBoolean(R.bool.default_daily_note_square)) {
            previewAdapter.secondPageIndex
        } else {
            previewAdapter.firstPageIndex
        }

        // Only pages inside the pager's visible range are updated, and only those whose
        // isQrEnabled is true, so pages without QR support are left alone.
        qrToggle.setOnCheckedChangeListener { _, isChecked ->
            // update the visible pages for real time feedback
            noteSharePreviewPager.visiblePageRange.forEach {
                (noteSharePreviewPager.getFragmentAt(it) as? DailyNoteShareFragmentPage)
                        ?.apply {
                            if (isQrEnabled) {
                                setQrVisible(isChecked)
                            }
                        }
            }
        }
        // Sets the first visibility directly, so it does not depend on whether the currentItem
        // assignment above fired onPageSelected.
        updateQrToggle()

        // Tracked only on a fresh start, so recreation after a configuration change does not log
        // the event again.
        if (savedInstanceState == null) {
            AppSettings.get().track("share_dailypic_opened", mapOf("vip" to "${
            SessionManager.get(this).user?.isVipActive ?: false
            }"))
        }
    }

    /**
     * Asks the share card to refresh its WALLPAPER target whenever the user comes back to this
     * activity, for example from the member landing screen or the crop screen.
     */
    override fun onRestart() {
        super.onRestart()

        shareCardFragment?.refreshTarget(ShareCardFragment.ShareTarget.WALLPAPER)
    }

    /**
     * If the manufacturer policy is disabled, the system crop-and-set screen is used; otherwise
     * the user chooses home, lock or both screens.
     */
    private fun onSetWallpaperClicked() {
        if (!ManufacturerPolicy.get(this).isEnabled()) {
            launchWallpaperCrop()
            return
        }

        WallpaperTargetOptionsFragment()
            .show(supportFragmentManager, "set_wallpaper_options")
    }

    /**
     * Casts its host to DailyNoteShareActivity, so it must only be shown from this activity.
     */
    class WallpaperOptionsFragment : ActionSheetDialogFragment() {
        override fun getTitle(): CharSequence =
            getString(R.string.title_set_wallpaper_options)

        override fun getActions(): List<Action> =
            listOf(
                Action(0, getString(R.string.label_set_wallpaper), this::setWallpaper),

                Action(0, getString(R.string.label_download_wallpaper), this::saveWallpaper)
            )

        /**
         * Dismisses after delegating, so the next sheet or screen replaces this one.
         */
        private fun setWallpaper() {
            (activity as DailyNoteShareActivity).onSetWallpaperClicked()
            dismiss()
        }

        /**
         * Saving only starts once permission request 201 comes back granted.
         */
        private fun saveWallpaper() {
            (activity as DailyNoteShareActivity).requestWritePermission()
            dismiss()
        }

    }

    /**
     * Uses the application context so the background delete does not keep the activity alive;
     * sharedUri is read inside the task, when it runs.
     */
    override fun onDestroy() {
        val app = applicationContext
        task {
            val uri = sharedUri
            if (uri != null) {
                app.contentResolver.delete(
                        uri,
                        null,
                        null
                )
            }
        }
        super.onDestroy()
    }

    /**
     * Fetches the encoded image at window size as JPEG, saves it as a temp image through
     * ShareTask, and builds the system crop-and-set intent. On failure it shows a toast and falls
     * back to the save flow by requesting the write permission.
     */
    private fun launchWallpaperCrop() {
        val dailyPic = intent.extras?.dailyPic ?: return
        val windowSize = window.getWindowSize()
        // The task holds only a weak reference; if the activity is gone, InterruptedException
        // sends the chain to failUi, where weakThis is also null, so nothing is shown.
        val weakThis by weakReferenceOf(this)
        task {
            val activity = weakThis ?: throw InterruptedException()
            val dataSource = Fresco.getImagePipeline().fetchEncodedImage(
                    ImageRequest.fromUri(dailyPic.imageUri(windowSize.x, windowSize.y, ResizeMode.fill(), 0.8f, format = "jpeg")),
                    null
            )!!
            // use closes the encoded image reference once the temp file is written.
            DataSources.waitForFinalResult(dataSource)!!.use {
                ShareTask.saveTempImage(activity, it.get())
            }
        } then {
            // The Uri is stored before the intent is built so onDestroy can delete the temp image
            // even if starting the crop screen fails.
            val activity = weakThis ?: throw InterruptedException()
            activity.sharedUri = it
            (activity.getSystemService(Context.WALLPAPER_SERVICE) as WallpaperManager).getCropAndSetWallpaperIntent(it)
        } successUi {
            weakThis?.startActivity(it)
        } failUi {
            weakThis?.run {
                Logger.e(throwable = it)
                Toast.makeText(this, R.string.toast_message_wallpaper_set_failed_saved, Toast.LENGTH_SHORT).show()
                requestWritePermission()
            }
        }
    }

    /**
     * Request code 201 is the same value that onRequestPermissionsResult matches to start
     * saveWallpaperImage.
     */
    private fun requestWritePermission() {
        ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                201
        )
    }

    /**
     * Its actions reach setWallpaper, which uses the setBitmap overload with flags and the
     * FLAG_SYSTEM/FLAG_LOCK constants introduced in API 24.
     */
    @TargetApi(24)
    class WallpaperTargetOptionsFragment : ActionSheetDialogFragment() {
        override fun getTitle(): CharSequence =
            getString(R.string.label_set_wallpaper)

        override fun getActions(): List<Action> =
            listOf(
                Action(0, getString(R.string.label_set_wallpaper_home), this::setHomeScreenWallpaper),

                Action(0, getString(R.string.label_set_wallpaper_lock), this::setLockScreenWallpaper),

                Action(0, getString(R.string.label_set_wallpaper_all), this::setWallpaper)
            )

        private fun setHomeScreenWallpaper() {
            (activity as DailyNoteShareActivity).setWallpaper(WallpaperTarget.HOME)
            dismiss()
        }

        private fun setLockScreenWallpaper() {
            (activity as DailyNoteShareActivity).setWallpaper(WallpaperTarget.LOCK)
            dismiss()
        }

        private fun setWallpaper() {
            (activity as DailyNoteShareActivity).setWallpaper(WallpaperTarget.ALL)
            dismiss()
        }
    }

    /**
     * Requests other than 201 go to the superclass. Note that all() is true for an empty
     * grantResults array, which Android can deliver when the request is interrupted.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == 201) {
            if (grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                saveWallpaperImage()
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Reports WALLPAPER as available and returns null for every other target.
     */
    override fun queryAvailability(target: ShareCardFragment.ShareTarget): Boolean? =
            when (target) {
                ShareCardFragment.ShareTarget.WALLPAPER -> true
                else -> null
            }

    /**
     * Gives custom labels and icons only to WALLPAPER (with a plus overlay) and SAVE; other
     * targets get null.
     */
    override fun styleFor(target: ShareCardFragment.ShareTarget): ShareCardFragment.TargetStyle? =
            when (target) {
                ShareCardFragment.ShareTarget.WALLPAPER -> ShareCardFragment.TargetStyle(
                        R.string.action_wallpaper,
                        R.drawable.ic_action_share_wallpaper,
                        android.R.color.transparent,
                        android.R.color.transparent,
                        R.drawable.ic_share_item_overlay_plus
                )
                ShareCardFragment.ShareTarget.SAVE -> ShareCardFragment.TargetStyle(
                        R.string.action_share_download,
                        R.drawable.ic_action_share_download,
                        android.R.color.transparent,
                        R.color.tide_quinary_text_dark
                )
                else -> null
            }

    /**
     * Only WALLPAPER is handled here, and it always returns true; every other target returns
     * false. VIP users get the options sheet once the activity is resumed, so the dialog is not
     * shown during a state transition, and everyone else is sent to the member landing screen.
     */
    override fun supportsTarget(target: ShareCardFragment.ShareTarget): Boolean =
            when (target) {
                ShareCardFragment.ShareTarget.WALLPAPER -> {
                    val user = SessionManager.get(this).user
                    if (user != null && user.isVipActive) {
                        executeAfterFragmentResumed(false) { a ->
                            WallpaperOptionsFragment().show(a.supportFragmentManager, "set_wallpaper")
                        }
                    } else {
                        AppSettings.get().track("member_landing_wallpaper_opened", emptyMap())
                        MemberLandingActivity.startActivity(
                                this,
                                intentFrom = "daily_wallpaper_save",
                                targetOnly = true,
                        )
                    }
                    true
                }
                else -> false
            }

    /**
     * GuideDialog events need no handling here; only actions matter, in onFragmentAction.
     */
    override fun onGuideDialogEvent(f: GuideDialog) {}

    /**
     * FragmentStatePagerAdapter destroys off-screen pages and keeps only their saved state, so
     * each page is recreated from the dailyPic argument.
     */
    private class PreviewAdapter(private val context: Context,
                                 fm: FragmentManager,
                                 private val dailyPic: DailyPic)
        : FragmentStatePagerAdapter(fm) {
        private val fragmentClasses = arrayOf(
                DailyNoteSquareFragment::class.java,
                DailyNoteWideFragment::class.java
        )
        /**
         * With the array order shown, firstPageIndex is 0 (square) and secondPageIndex is 1
         * (wide).
         */
        val firstPageIndex = fragmentClasses.indexOf(DailyNoteSquareFragment::class.java)
        val secondPageIndex = fragmentClasses.indexOf(DailyNoteWideFragment::class.java)

        /**
         * Each page is created by class name with a fresh Bundle carrying the dailyPic, which
         * survives page recreation.
         */
        override fun getItem(i: Int): Fragment {
            val name = fragmentClasses[i].name
            return Fragment.instantiate(
                    context,
                    name,
                    Bundle().apply { dailyPic = this@PreviewAdapter.dailyPic }
            )
        }

        override fun getCount(): Int = fragmentClasses.size
    }

    /**
     * Shares whatever Uri the current page exposes; the result is null if that page is not a
     * DailyNoteShareFragmentPage or is not attached.
     */
    override fun getUri(): Uri? =
        noteSharePreviewPager.let {
            (it.getFragmentAt(it.currentItem) as? DailyNoteShareFragmentPage)?.uri
        }

    /**
     * Sends the user to the same member landing screen as the non-VIP wallpaper path, then
     * dismisses the dialog and reports the action as handled.
     */
    override fun onFragmentAction(f: GuideDialog, which: Int): Boolean {
        AppSettings.get().track("member_landing_wallpaper_opened", emptyMap())
        MemberLandingActivity.startActivity(
                this,
                intentFrom = "daily_wallpaper_save",
                targetOnly = true,
        )
        f.dismiss()
        return true
    }

    /**
     * For example, with the config on and page 1 (wide) selected, the condition is false and the
     * toggle is hidden.
     */
    private fun updateQrToggle() {
        qrToggle.setVisibilityOr(
                // show if config enabled for square pic & keep hidden for wide pic
                resources.getBoolean(R.bool.value_share_qr_enabled)
                        && (noteSharePreviewPager.currentItem == previewAdapter.firstPageIndex),
        )
    }

    /**
     * Decodes a bitmap sized to the window and hands it to WallpaperManager with allowBackup true
     * and no crop rectangle.
     */
    @SuppressLint("WrongConstant")
    @TargetApi(24)
    private fun setWallpaper(
            target: WallpaperTarget,
    ) {
        val dailyPic = intent.extras?.dailyPic ?: return
        val windowSize = window.getWindowSize()
        val weakThis by weakReferenceOf(this)

        // The explicit Unit type gives the success value no result, since only a toast is shown.
        task<Unit> {
            val activity = weakThis ?: throw InterruptedException()
            val dataSource = Fresco.getImagePipeline().fetchDecodedImage(
                    ImageRequest.fromUri(dailyPic.imageUri(windowSize.x, windowSize.y, ResizeMode.fill(), 0.8f, 0f)),
                    null
            )!!
            val wallpaperManager = activity.getSystemService(Context.WALLPAPER_SERVICE) as WallpaperManager
            DataSources.waitForFinalResult(dataSource)!!.use {
                // The bitmap is used while the reference is still open; use closes it after
                // setBitmap returns.
                val bitmap = (it.get() as CloseableBitmap).underlyingBitmap
                when (target) {
                    WallpaperTarget.HOME -> {
                        wallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM)
                    }
                    WallpaperTarget.LOCK -> {
                        wallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK)
                    }
                    // ALL makes two separate setBitmap calls, so if the lock-screen call throws,
                    // the home screen may already have changed.
                    WallpaperTarget.ALL -> {
                        wallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM)
                        wallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK)
                    }
                }
            }
        } successUi {
            weakThis?.let { activity ->
                Toast.makeText(activity, R.string.toast_message_wallpaper_set, Toast.LENGTH_SHORT).show()
            }
        } failUi {
            weakThis?.let { activity ->
                Logger.e(throwable = it)
                Toast.makeText(activity, R.string.toast_message_wallpaper_set_failed, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Writes the JPEG to Pictures/Tide as tide_wallpaper_<id>.jpg, replacing any earlier file with
     * that name, then runs the media scanner so the file shows up in galleries.
     */
    private fun saveWallpaperImage() {
        val dailyPic = intent.extras?.dailyPic ?: return
        val windowSize = window.getWindowSize()
        val weakThis by weakReferenceOf(this)

        task {
            val directory = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Tide")
            // A directory that cannot be created aborts the task with IOException before any fetch
            // happens.
            if (!directory.mkdirsIfAbsent(true)) {
                throw IOException()
            }
            val dataSource = Fresco.getImagePipeline().fetchEncodedImage(
                    ImageRequest.fromUri(dailyPic.imageUri(windowSize.x, windowSize.y, ResizeMode.fill(), 0.8f, 0f, "jpeg")),
                    null
            )!!
            // The block returns the written file, which becomes the success value passed to
            // successUi.
            DataSources.waitForFinalResult(dataSource)!!.use { ref ->
                val file = File(directory, "tide_wallpaper_" + dailyPic.id + ".jpg")
                FileOutputStream(file).use { stream ->
                    ref.get().writeTo(stream)
                    stream.flush()
                }
                file
            }
        } successUi {
            // Failures are only logged, through a plain fail handler, so unlike the wallpaper
            // flows the user sees no toast.
            weakThis?.let { activity ->
                MediaScannerConnection.scanFile(activity, arrayOf(it.path), arrayOf("image/jpeg"), null)
                Toast.makeText(activity, R.string.toast_message_wallpaper_saved, Toast.LENGTH_SHORT).show()
            }
        } fail { Logger.e(throwable = it) }
    }

    companion object

}
