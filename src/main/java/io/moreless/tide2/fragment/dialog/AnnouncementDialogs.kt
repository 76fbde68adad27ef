/*
 * Shows announcements in a frameless dialog that holds a ViewPager, with one page for each
 * announcement that has a picture for the current activity. The builder sets the list directly on
 * a fragment field rather than in arguments, and onViewCreated turns it into entries and an
 * adapter. The adapter measures one inflated page at window size to get the picture and banner
 * dimensions, then builds each page's image URLs from those sizes. Tapping a page opens its link
 * if it has one and then dismisses the dialog; tapping the pager itself also dismisses it.
 */
package io.moreless.tide2.fragment.dialog

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import io.moreless.tide2.R
import io.moreless.tide2.binding.ItemAnnouncementPageBinding
import io.moreless.tide2.extension.getWindowSize
import io.moreless.tide2.extension.measureExactly
import io.moreless.tide2.extension.support.AnnouncementPictureKt
import io.moreless.tide2.fragment.BaseDialogFragment
import io.moreless.tide2.model.Announcement

/**
 * The home's news dialogs: the announcements not read yet, one page each (picture and banner, at the
 * sizes they were prefetched with). Tapping a page opens its link; tapping outside closes the dialog.
 */
object AnnouncementDialogs {

    /**
     * One shared builder. It keeps no state, so each build gives a new fragment.
     */
    @JvmStatic
    val announcementBuilder = Builder()

    class Builder {
        // The array is copied into a list, so later changes to the array do not reach the dialog.
        fun build(context: Context, announcements: Array<Announcement>): AnnouncementDialogFragment =
            AnnouncementDialogFragment().also { it.announcements = announcements.toList() }
    }

    class AnnouncementDialogFragment : BaseDialogFragment() {

        /**
         * Set by the builder after construction and before the dialog is shown; empty by default.
         */
        internal var announcements: List<Announcement> = emptyList()

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Called in onCreate because a DialogFragment's style must be set before its dialog is
            // created.
            setStyle(STYLE_NO_FRAME, R.style.Theme_Tide_Dialog_NoFrame)
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val pager = ViewPager(inflater.context)
            pager.setOnClickListener { dismiss() }
            return pager
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            // The list is not kept across recreation: a restored dialog has nothing to show.
            val activity = activity ?: return
            // Announcements for which getPicture returns null with this activity are dropped.
            val entries = announcements.mapNotNull { it.getPicture(activity) }
            if (entries.isEmpty()) {
                // With nothing to show, the dialog closes at once; the state-loss variant allows
                // this even after the state has been saved.
                dismissAllowingStateLoss()
                return
            }
            (view as ViewPager).adapter = PageAdapter(activity, entries)
        }

        private inner class PageAdapter(activity: FragmentActivity, private val entries: List<Announcement.Entry>) : PagerAdapter() {

            // Measured as AnnouncementTasks measures for prefetching, so the URLs match the cached pictures.
            private val dimensions = ItemAnnouncementPageBinding.inflate(activity.layoutInflater).root.let {
                // The sample page is measured at exactly the window's width and height, so the
                // dimensions follow the window size at the moment the adapter is created.
                val size = activity.window.getWindowSize()
                it.measureExactly(size.x, size.y)
                AnnouncementPictureKt.getAnnouncementDimensions(it)
            }

            override fun getCount(): Int = entries.size

            /**
             * Each page is keyed by its own root view, which instantiateItem returns.
             */
            override fun isViewFromObject(view: View, item: Any): Boolean = view === item

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val entry = entries[position]
                val binding = ItemAnnouncementPageBinding.inflate(LayoutInflater.from(container.context))
                // A null URL leaves the image view as inflated; nothing is cleared.
                AnnouncementPictureKt.getPictureUrl(entry, dimensions.pictureWidth, dimensions.pictureHeight)?.let {
                    binding.announcementPicture.setImageURI(it)
                }
                AnnouncementPictureKt.getBannerUrl(entry, dimensions.bannerWidth, dimensions.bannerHeight)?.let {
                    binding.announcementBanner.setImageURI(it)
                }
                // The tap dismisses the dialog whether or not there is a link to open.
                binding.root.setOnClickListener {
                    val link = entry.link
                    if (!link.isNullOrBlank()) {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
                    }
                    dismiss()
                }
                container.addView(binding.root)
                return binding.root
            }

            override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
                // Removes the same root view that instantiateItem added and returned.
                container.removeView(item as View)
            }
        }
    }
}
