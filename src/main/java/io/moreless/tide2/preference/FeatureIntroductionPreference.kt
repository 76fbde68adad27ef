/*
 * Shows a preference row holding a swipeable pager of introduction texts with a tab indicator
 * beneath it. On the first bind of a pager view it builds an adapter over a fixed list of two
 * messages, attaches it and links the tab layout to the pager. The nested pager sets its height to
 * that of its tallest page. It does this by binding each introduction in turn into one spare page
 * and measuring it at the pager's width with no height limit. Pages made by the adapter fill the
 * pager's height, so every page gets that tallest height.
 */
package io.moreless.tide2.preference

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import io.moreless.tide2.R
import io.moreless.tide2.adapter.BaseRecyclerAdapter
import io.moreless.tide2.binding.PageFeatureIntroductionBinding
import io.moreless.tide2.common.view.ExtendedViewPager
import io.moreless.tide2.extension.setVisibilityOr

class FeatureIntroductionPreference(context: Context?, attrs: AttributeSet) : Preference(context, attrs) {

    /**
     * Set in init so the preference list inflates this layout for the row.
     */
    init {
        layoutResource = R.layout.preference_feature_introduction
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        val viewPager = holder.findViewById(R.id.viewPager) as ViewPager
        // A recycled holder may already carry a pager with an adapter; building one only when none
        // exists keeps rebinding from replacing it and re-linking the indicator.
        if (viewPager.adapter == null) {
            val introductions = listOf(
                    Introduction("A quick brown fox jumps over the lazy dog\n".repeat(3)),
                    Introduction("All work and no play makes Jack a dull boy\n".repeat(5))
            )

            val adapter = IntroductionsAdapter(introductions)
            viewPager.adapter = adapter
            val pageIndicator = holder.findViewById(R.id.pagerIndicator) as TabLayout
            pageIndicator.setupWithViewPager(viewPager)
            // Passes true only for more than one page; with the two introductions above the count
            // is 2.
            pageIndicator.setVisibilityOr(adapter.count > 1)
        }
    }

    data class Introduction(val message: String)


    class IntroductionPager(context: Context, set: AttributeSet?) : ExtendedViewPager(context, set) {
        /**
         * Spare page used only for measuring: it is inflated against the pager for layout params
         * but never added as a child.
         */
        private val pageMeasureBinding = PageFeatureIntroductionBinding.inflate(LayoutInflater.from(context), this, false)

        init {
            // Wrap-content height makes the measured height the text's natural height instead of
            // filling the pager.
            pageMeasureBinding.root.layoutParams.height = WRAP_CONTENT
        }

        // Sizes the pager to the tallest page, measured with an off-screen binding.
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            // Assumes the adapter set on this pager is an IntroductionsAdapter.
            val adapter = adapter as IntroductionsAdapter

            // Each introduction is bound into the spare page and measured at the pager's exact
            // width with unspecified height, giving one height per page; the 5-line message yields
            // a taller page than the 3-line one.
            adapter.introductions.map {
                pageMeasureBinding.introduction = it
                pageMeasureBinding.executePendingBindings()

                pageMeasureBinding.root.measure(
                        MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
                        MeasureSpec.UNSPECIFIED
                )
                pageMeasureBinding.root.measuredHeight
            }.maxOrNull()?.let {
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(it, MeasureSpec.EXACTLY))
            } ?: super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }


    private class IntroductionsAdapter(val introductions: List<Introduction>) : BaseRecyclerAdapter<IntroductionViewHolder>() {
        override fun onCreateViewHolder(container: ViewGroup, groupPosition: Int, position: Int): IntroductionViewHolder {
            val binding = PageFeatureIntroductionBinding.inflate(LayoutInflater.from(container.context), container, false)
            // Pages fill the pager, whose height onMeasure has already fixed to the tallest page.
            binding.root.layoutParams.height = MATCH_PARENT
            return IntroductionViewHolder(binding)
        }

        override fun onBindViewHolder(holder: IntroductionViewHolder, groupPosition: Int, position: Int) {
            holder.bindIntroduction(introductions[groupPosition])
        }

        /**
         * The page count also decides whether the indicator is shown on bind.
         */
        override fun getCount(): Int {
            return introductions.size
        }
    }


    private class IntroductionViewHolder(private val binding: PageFeatureIntroductionBinding) : BaseRecyclerAdapter.BaseViewHolder(binding.root) {
        fun bindIntroduction(introduction: Introduction) {
            binding.introduction = introduction
        }
    }
}
