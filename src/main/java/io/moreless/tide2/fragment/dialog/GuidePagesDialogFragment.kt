/*
 * Shows a frameless dialog whose only view is a ViewPager built in code, with one page per
 * GuideItem from the arguments. The adapter wires each page's button: it advances the pager, and
 * on the last page it dismisses the dialog. Every dismissal, however it happens, reaches the
 * callback through onDismiss.
 */
package io.moreless.tide2.fragment.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import io.moreless.tide2.R
import io.moreless.tide2.binding.GuidePageItemBinding
import io.moreless.tide2.fragment.BaseDialogFragment
import io.moreless.tide2.model.GuideItem

/**
 * A mode's first-run guide (relax, sleep): swipeable pages, each with its image, title, subtitle and button
 * (item_guide_page). A page's button goes to the next page, the last page's button closes the guide. The callback
 * (target fragment, parent fragment or activity implementing [Callback]) hears when the guide is closed.
 */
class GuidePagesDialogFragment : BaseDialogFragment() {

    interface Callback {
        fun onGuidePagesFinished(fragment: GuidePagesDialogFragment)
    }

    /**
     * Reread from the arguments on each access. Entries that aren't GuideItem are dropped, and
     * missing arguments give an empty list, which leaves the pager with no pages.
     */
    private val pages: List<GuideItem>
        get() = arguments?.getParcelableArray(EXTRA_PAGES)?.filterIsInstance<GuideItem>().orEmpty()

    /**
     * Looked up at each call. The parent fragment is tried only when there is no target fragment,
     * and the activity is tried only when that fragment isn't a Callback.
     */
    private val callback: Callback?
        get() = (targetFragment ?: parentFragment) as? Callback ?: activity as? Callback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.Theme_Tide_Dialog_NoFrame)
        // Cancelable defaults to true both when the flag is absent and when there are no arguments
        // at all.
        isCancelable = arguments?.getBoolean(EXTRA_CANCELABLE, true) ?: true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val pager = ViewPager(inflater.context)
        // The adapter gets the pager so that a page's button can move it to the next page.
        pager.adapter = PagesAdapter(pager, pages)
        return pager
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after the last page's button and also when a cancelable guide is cancelled, since
        // cancelling a dialog also dismisses it.
        callback?.onGuidePagesFinished(this)
    }

    private inner class PagesAdapter(private val pager: ViewPager, private val pages: List<GuideItem>) : PagerAdapter() {

        override fun getCount(): Int = pages.size

        /**
         * instantiateItem returns the page's root view itself, so identity is the match.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // attachToParent is true, so the page is added to the container here, and destroyItem
            // must remove it.
            val binding = GuidePageItemBinding.inflate(LayoutInflater.from(container.context), container, true)
            binding.setItem(pages[position])
            binding.actionButton.setOnClickListener {
                // With three pages, the button on page 0 goes to page 1 and the button on page 1
                // goes to page 2. On page 2, the last index, it closes the guide.
                if (position < pages.lastIndex) pager.currentItem = position + 1 else dismiss()
            }
            // Applies the bindings now so the page shows its item before the first frame.
            binding.executePendingBindings()
            return binding.root
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }

    companion object {
        private const val EXTRA_PAGES = "pages"
        private const val EXTRA_CANCELABLE = "cancelable"

        @JvmStatic
        fun newInstance(context: Context, pages: Array<GuideItem>, cancelable: Boolean): GuidePagesDialogFragment {
            return GuidePagesDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArray(EXTRA_PAGES, pages)
                    putBoolean(EXTRA_CANCELABLE, cancelable)
                }
            }
        }
    }
}
