/*
 * Base fragment for a paged report screen, where subclasses supply the pages and the base class
 * handles layout, buttons and the reveal animation. In onViewCreated it measures the root at the
 * window size, stores the measured size of reportContentSpace in contentSize and then calls
 * onContentReady, so subclasses can size content before any page exists. It then reveals the
 * content: animated on a fresh creation, instant on a restore. onActivityCreated wires the finish
 * and share buttons and installs a pager whose pages come from inflatePage and bindPageAt. It also
 * fills mode and title from createPagesResult when that succeeds, and keeps the share button
 * enabled only for pages that isPageEnabled accepts.
 */
package io.moreless.tide2.fragment.report

import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.ViewDataBinding
import androidx.viewpager.widget.ViewPager
import io.moreless.tide2.R
import io.moreless.tide2.adapter.BaseRecyclerAdapter
import io.moreless.tide2.adapter.BaseRecyclerAdapter.BaseViewHolder
import io.moreless.tide2.binding.ModeReportBinding
import io.moreless.tide2.extension.animateVisibility
import io.moreless.tide2.extension.getPageAt
import io.moreless.tide2.extension.getWindowSize
import io.moreless.tide2.extension.measureExactly
import io.moreless.tide2.extension.popBack
import io.moreless.tide2.extension.setVisibilityOr
import io.moreless.tide2.fragment.BaseFragment
import io.moreless.tide2.fragment.mode.ReportModeBinder
import io.moreless.tide2.model.StatisticsReport
import kotlinx.android.synthetic.main.fragment_mode_report.*
import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.ui.successUi

abstract class PagedReportFragment<Binding : ViewDataBinding> : BaseFragment() {
    /**
     * Set in onViewCreated just before onContentReady, so it reads (0, 0) before that point.
     */
    protected val contentSize = Point()

    protected lateinit var fragmentBinding: ModeReportBinding

    protected abstract val pageCount: Int

    protected abstract fun isPageEnabled(position: Int): Boolean
    protected abstract fun inflatePage(inflater: LayoutInflater, parent: ViewGroup, position: Int): Binding
    /**
     * Called by the share button with the binding of the page currently shown.
     */
    protected abstract fun bindPage(page: Binding)
    protected abstract fun bindPageAt(page: Binding, position: Int)
    protected abstract fun onContentReady()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_mode_report, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        fragmentBinding = ModeReportBinding.bind(view)

        val size = activity!!.window.getWindowSize()
        // Measuring the root at the exact window size before layout lets reportContentSpace report
        // its size now, so contentSize can be filled synchronously.
        view.measureExactly(size.x, size.y)
        contentSize.set(reportContentSpace.measuredWidth, reportContentSpace.measuredHeight)

        onContentReady()

        // A fresh creation defers the animated reveal to a later pass of the message loop; a
        // restored state shows the content at once without animation.
        if (savedInstanceState == null) {
            view.post {
                // The view may already be destroyed when the posted runnable runs, and then the
                // synthetic view lookups in animateContent would have nothing to find.
                if (this.view == null) return@post

                animateContent(true)
            }
        } else {
            animateContent(false)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        reportFinish.setOnClickListener { executeAfterFragmentResumed { canFinish() } }

        reportShare.setOnClickListener {
            // The page may be missing or of another holder type, and the safe cast then makes the
            // click do nothing.
            val holder = reportPages.getPageAt(reportPages.currentItem) as? PageHolder<*>
            if (holder != null) {
                // The cast cannot be checked because of erasure, but every holder comes from
                // PagerAdapter, which stores the result of inflatePage.
                @Suppress("UNCHECKED_CAST")
                bindPage(holder.binding as Binding)
            }
        }

        ReportModeBinder.wrapInflater(layoutInflater).run {
            reportPages.adapter = PagerAdapter(this)
        }

        reportPagesIndicator.setupWithViewPager(reportPages)
        reportPagesIndicator.setVisibilityOr(pageCount > 1, View.INVISIBLE)

        // The default implementation fails with UnsupportedOperationException, so mode and title
        // stay unset unless a subclass overrides it.
        createPagesResult()
                .successUi { (stats, title) ->
                    fragmentBinding.mode = stats
                    fragmentBinding.title = title
                }

        // keep the share button in sync with the visible page
        reportPages.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                refreshShareButton()
            }
        })
        // The listener fires only on later selections, so this call sets the state for the initial
        // page.
        refreshShareButton()
    }

    protected open fun createPagesResult(): Promise<Pair<StatisticsReport, String?>, Exception> =
            Promise.ofFail(UnsupportedOperationException())

    override fun shouldInterceptBack(backPressed: Boolean) = canFinish()

    /**
     * Back presses and the finish button both end up here.
     */
    protected open fun canFinish() = popBack()

    protected open fun animateContent(animated: Boolean) {
        // When animated the transition id is 1, otherwise 0.
        reportPages.animateVisibility(true, visibilityAnimator, View.INVISIBLE, transition = if (animated) 1 else 0, animate = animated)
        reportGreeting.animateVisibility(true, visibilityAnimator, transition = if (animated) 1 else 0, animate = animated)
        reportGreetingSubtitle.animateVisibility(true, visibilityAnimator, transition = if (animated) 1 else 0, animate = animated)
        reportShare.animateVisibility(true, visibilityAnimator, View.INVISIBLE, transition = if (animated) 1 else 0, animate = animated)
        reportFinish.animateVisibility(true, visibilityAnimator, View.INVISIBLE, transition = if (animated) 1 else 0, animate = animated)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun refreshShareButton() {
        reportShare.isEnabled = isPageEnabled(reportPages.currentItem)
    }

    private class PageHolder<B : ViewDataBinding>(
            itemView: View,
            val binding: B
    ) : BaseViewHolder(itemView)

    private inner class PagerAdapter(
            private val inflater: LayoutInflater
    ) : BaseRecyclerAdapter<BaseViewHolder>() {
        /**
         * Read again on each call, so the adapter always reflects the subclass's current
         * pageCount.
         */
        override fun getCount(): Int = pageCount

        @Suppress("UNCHECKED_CAST")
        override fun onBindViewHolder(holder: BaseViewHolder, position: Int, extra: Int) {
            bindPageAt((holder as PageHolder<Binding>).binding, position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int, id: Int): BaseViewHolder {
            // The id argument is passed to inflatePage as its position.
            val binding = inflatePage(inflater, parent, id)
            val content = ConstraintLayout(parent.context).apply {
                // square page pinned to every parent edge; 0 is both MATCH_CONSTRAINT and the parent id
                addView(
                        binding.root,
                        ConstraintLayout.LayoutParams(
                                0,
                                0
                        ).apply {
                            // With both dimensions at MATCH_CONSTRAINT, the 1:1 ratio sizes the
                            // page by the smaller parent side, and opposite constraints centre it;
                            // for example, a 1080x1500 parent gives a 1080x1080 page.
                            dimensionRatio = "1:1"
                            leftToLeft = 0
                            topToTop = 0
                            rightToRight = 0
                            bottomToBottom = 0
                        }
                )
            }
            // The wrapper is the item view, and the binding is kept so that onBindViewHolder and
            // the share button can reach it.
            return PageHolder(content, binding)
        }
    }

    companion object
}
