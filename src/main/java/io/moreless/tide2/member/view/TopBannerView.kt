/*
 * Shows a fixed set of four membership-privilege banners in a looping pager and keeps a page
 * indicator outside the pager in sync. The indicator's id comes from the styled attributes, and
 * findIndicator looks it up in the parent view. The indicator count is refreshed on attach, on
 * adapter change and whenever the adapter's data changes, through a DataSetObserver moved from the
 * old adapter to the new one. Its selection follows the looping pager's indicator callback and
 * selectByKey. BannerPageTransformer slides pages and fades their backgrounds during a swipe, and
 * the scroll-state listener clears those offsets once the pager is idle.
 */
package io.moreless.tide2.member.view

import android.content.Context
import android.database.DataSetObserver
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.viewpager.widget.ViewPager
import com.rd.PageIndicatorView
import io.moreless.tide2.R
import io.moreless.tide2.binding.PageMemberBannerBinding
import kotlin.math.abs

class TopBannerView(context: Context, attrs: AttributeSet?) :
    com.asksira.loopingviewpager.LoopingViewPager(context, attrs) {

    /**
     * Keeps the indicator's dot count equal to indicatorCount whenever the registered adapter
     * reports a change.
     */
    private val indicatorObserver = object : DataSetObserver() {
        override fun onChanged() {
            findIndicator()?.setCount(indicatorCount)
        }
    }

    /**
     * 0 means no indicator was configured, and findIndicator then returns null.
     */
    private var indicatorId = 0

    init {
        // Lets pages moved by the transformer draw outside their bounds instead of being clipped.
        clipChildren = false
        setPageTransformer(false, BannerPageTransformer)
        addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageScrollStateChanged(state: Int) {
                // State 0 is idle; this resets the translations and alphas the transformer left
                // behind, so resting pages show unshifted and fully opaque.
                if (state == 0) {
                    for (idx in 0 until childCount) {
                        val child = getChildAt(idx)
                        val background: View = child.findViewById(R.id.bannerBackground)
                        val content: View = child.findViewById(R.id.bannerContent)
                        child.translationX = 0f
                        content.translationX = 0f
                        background.alpha = 1f
                    }
                }
            }
        })
        // Moving the observer keeps only the current adapter feeding the indicator count.
        addOnAdapterChangeListener(ViewPager.OnAdapterChangeListener { _, oldAdapter, newAdapter ->
            oldAdapter?.unregisterDataSetObserver(indicatorObserver)
            newAdapter?.registerDataSetObserver(indicatorObserver)
            findIndicator()?.setCount(indicatorCount)
        })
        setIndicatorPageChangeListener(object : com.asksira.loopingviewpager.LoopingViewPager.IndicatorPageChangeListener {
            override fun onIndicatorPageChange(position: Int) {
                findIndicator()?.setSelection(position)
            }

            override fun onIndicatorProgress(position: Int, positionOffset: Float) {
            }
        })
        // In edit mode no adapter is set and no indicator id is read, so the layout preview shows
        // an empty pager.
        context.obtainStyledAttributes(attrs, R.styleable.TopBannerView).also { typedArray ->
            if (!isInEditMode) {
                adapter = BannerAdapter(
                    context,
                    listOf(
                        Banner(
                            key = "unlimited",
                            subtitle = R.string.summary_member_banner_privilege_unlimited,
                            icon = R.drawable.ic_banner_member_privileges_unlimited,
                            background = R.drawable.banner_member_privileges_unlimited
                        ),
                        Banner(
                            key = "scene",
                            subtitle = R.string.summary_member_banner_privilege_scene,
                            icon = R.drawable.ic_banner_member_privileges_scene,
                            background = R.drawable.banner_member_privileges_scene
                        ),
                        Banner(
                            key = "meditation",
                            subtitle = R.string.summary_member_banner_privilege_meditation,
                            icon = R.drawable.ic_banner_member_privileges_meditation,
                            background = R.drawable.banner_member_privileges_meditation
                        ),
                        Banner(
                            key = "wallpaper",
                            subtitle = R.string.summary_member_banner_privilege_wallpaper,
                            icon = R.drawable.ic_banner_member_privileges_wallpaper,
                            background = R.drawable.banner_member_privileges_wallpaper
                        )
                    )
                )
                // Reads the first TopBannerView attribute; a default of 0 leaves the indicator
                // unset.
                indicatorId = typedArray.getResourceId(0, 0)
            }
        }.recycle()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The parent exists only once the view is attached, so the indicator count is set again
        // here.
        findIndicator()?.setCount(indicatorCount)
    }

    fun selectByKey(key: String?) {
        if (key == null) {
            return
        }
        val adapter = adapter as BannerAdapter
        val count = adapter.listCount
        // An unknown key gives position -1.
        val position = (0 until count).firstOrNull { adapter.getItem(it).key == key } ?: -1
        // Since % binds before +, with four banners and key "scene" at position 1 an infinite
        // pager goes to 1 + 1 = 2.
        currentItem = if (isInfinite) position + 1 % adapter.listCount else position
        // Posted so the indicator selection runs after the current message, once the item change
        // has been handled.
        post { findIndicator()?.setSelection(position) }
    }

    private fun findIndicator(): PageIndicatorView? {
        if (indicatorId == 0) {
            return null
        }
        return (parent as? View)?.findViewById(indicatorId)
    }

    private object BannerPageTransformer : ViewPager.PageTransformer {

        override fun transformPage(view: View, position: Float) {
            applyTransform(view, position)
        }

        private fun applyTransform(page: View, position: Float) {
            // Pages that are not laid out yet are left untouched.
            if (page.width == 0) {
                return
            }
            val background: View = page.findViewById(R.id.bannerBackground)
            val content: View = page.findViewById(R.id.bannerContent)
            when {
                // Pages one or more widths away are shifted by a whole page per unit, so -1 gives
                // -width, and their background is hidden.
                position <= -1.0f || position >= 1.0f -> {
                    page.translationX = page.width * position
                    content.translationX = content.width * -position
                    background.alpha = 0f
                }
                position == 0f -> {
                    page.translationX = page.width * position
                    content.translationX = content.width * -position
                    page.alpha = 1f
                }
                else -> {
                    page.translationX = page.width * -position
                    content.translationX = content.width * position
                    background.alpha = 1f - abs(position)
                }
            }
        }
    }

    private class BannerAdapter(context: Context, itemList: List<Banner>) :
        com.asksira.loopingviewpager.LoopingPagerAdapter<Banner>(context, itemList, true) {

        override fun inflateView(position: Int, container: ViewGroup, itemPosition: Int): View {
            val inflater = LayoutInflater.from(container.context)
            val binding = PageMemberBannerBinding.inflate(inflater, container, false)
            return binding.root
        }

        override fun bindView(convertView: View, listPosition: Int, viewType: Int) {
            // getBinding finds the binding because inflateView created the page through
            // PageMemberBannerBinding.
            val binding = DataBindingUtil.getBinding<PageMemberBannerBinding>(convertView)!!
            binding.setBanner(getItem(listPosition))
            binding.executePendingBindings()
        }
    }

    /**
     * Holds a key and three resource ids, and equality and hashing cover all four fields.
     */
    class Banner(
        val key: String,
        val subtitle: Int,
        val icon: Int,
        val background: Int
    ) {
        override fun equals(other: Any?): Boolean {
            return when {
                this === other -> true
                other !is Banner -> false
                else -> key == other.key && subtitle == other.subtitle
                        && icon == other.icon && background == other.background
            }
        }

        override fun hashCode(): Int {
            var result = key.hashCode()
            // Uses the usual multiply-by-31 combination over each field in order.
            result = 31 * result + subtitle
            result = 31 * result + icon
            result = 31 * result + background
            return result
        }

        override fun toString(): String {
            return "Banner(key=$key, subtitle=$subtitle, icon=$icon, background=$background)"
        }
    }
}
