/*
 * Shows a list of device optimization guides between a fixed header row and a feedback footer row,
 * and lets the user open a guide's pages or run its action. loadGuides builds the list in a
 * Kovenant background task: the Doze guide if available, then vendor-specific guides, then the
 * task manager guide, sorted so that guides whose action is not done come first. The result is
 * handed to GuidesAdapter on the UI thread. HeaderDecoration reads the same adapter to draw
 * "pending" and "done" section labels. Every return from a guide page, a guide action or the Doze
 * settings screen reloads the whole list so that done states are read again.
 */
package io.moreless.tide2.activity.faq

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout

import io.moreless.tide2.R
import io.moreless.tide2.activity.BaseActivity
import io.moreless.tide2.adapter.SectionAdapter
import io.moreless.tide2.bundle.AppPrefs
import io.moreless.tide2.bundle.TideBundleKt
import io.moreless.tide2.binding.OptimizationGuideItemBinding
import io.moreless.tide2.common.view.TideTextView
import io.moreless.tide2.common.view.holder.BindingViewHolder
import io.moreless.tide2.common.view.holder.ItemViewHolder
import io.moreless.tide2.config.BatteryWhitelist
import io.moreless.tide2.extension.resolveIntent
import io.moreless.tide2.extension.ActivityKt.safeStartActivityForResult
import io.moreless.tide2.extension.setStatusBarColorCompat
import io.moreless.tide2.extension.recyclerview.decoration.SectionHeaderDecoration
import io.moreless.tide2.guide.OptimizationGuide
import io.moreless.tide2.model.SegmentCounts
import io.moreless.tide2.preference.EmailFeedbackPreference
import io.moreless.tide2.constant.PreferenceKeys

import java.util.Comparator
import java.util.Locale

import kotlinx.android.synthetic.main.activity_optimization_guides.*
import nl.komponents.kovenant.task
import nl.komponents.kovenant.ui.successUi
import org.mariotaku.kpreferences.set

class OptimizationGuidesActivity : BaseActivity() {

    private lateinit var guidesAdapter: GuidesAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS only exists from API 21, and the window must draw the
        // bar background for the transparent status bar color to show the content behind it.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
        window.setStatusBarColorCompat(Color.TRANSPARENT)
        setContentView(R.layout.activity_optimization_guides)
        setSupportActionBar(toolbar)
        val color = ContextCompat.getColor(this, R.color.B0)
        appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                val totalScrollRange = appBarLayout.height
                val boundary = collapsingToolbarLayout.scrimVisibleHeightTrigger
                // The title starts to fade in only once the app bar has scrolled past its height
                // minus the scrim trigger height. For example, with height 300, trigger 120,
                // verticalOffset -200 and toolbar height 56, offset is 20 and p is about 0.36, so
                // the title alpha is about 91 of 255.
                val offset = -verticalOffset - (totalScrollRange - boundary)
                val p = (offset.toFloat() / toolbar.height).coerceIn(0f, 1f)
                toolbar.setTitleTextColor(ColorUtils.setAlphaComponent(color, (Color.alpha(color) * p).toInt()))
            }

        })
        guidesAdapter = GuidesAdapter()
        recyclerView.adapter = guidesAdapter
        // The decoration keeps a reference to the adapter and asks it per position whether a
        // section label goes above that row.
        recyclerView.addItemDecoration(HeaderDecoration(this, guidesAdapter))
        loadGuides()
        if (savedInstanceState == null) {
            // Runs only on first creation, not when the activity is recreated from saved state.
            preferences[PreferenceKeys.Guides.optimizationGuides] = false
        }
    }

    /**
     * Each handled request reloads the guides, because loadGuide refreshes every guide and its
     * done state may have changed while the other screen was open. Unknown codes go to the
     * superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_ACT_FROM_DOZE_GUIDE_PAGE -> {
                loadGuides()
            }
            REQUEST_ACT_FROM_GUIDE -> {
                loadGuides()
            }
            REQUEST_REQUEST_DOZE -> {
                // The reset happens before the reload, so the reload's availability check and
                // refresh come after it.
                BatteryWhitelist.getInstance(this).reset()
                loadGuides()
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun loadGuides() {
        // Loading and refreshing each guide run off the main thread. Only the successUi block
        // touches the adapter, so the list is replaced on the UI thread.
        task {
            val guides = ArrayList<OptimizationGuide>()

            getDozeGuide()?.let { guides.add(it) }

            guides.addAll(buildGuidesForDevice())

            guides.add(loadGuide(R.xml.optimization_guide_taskmanager))

            // sortWith is a stable sort, so within the not-done and done groups the order of
            // insertion is kept: Doze, then vendor guides, then task manager.
            if (guides.size > 1) {
                guides.sortWith(GuideComparator)
            }
            guides
        } successUi { guides ->
            guidesAdapter.setGuides(guides)
        }
    }

    private fun getDozeGuide(): OptimizationGuide? {
        // Do not add Doze guide page on non-Doze phone
        if (!BatteryWhitelist.getInstance(this).isAvailable()) {
            return null
        }
        return loadGuide(R.xml.optimization_guide_doze)
    }

    private fun buildGuidesForDevice(): List<OptimizationGuide> {
        val vendor = Build.MANUFACTURER
        // The fixed US locale keeps the lowercase conversion independent of the user's locale. Any
        // manufacturer not listed falls through to the generic multitask guide.
        val guideIds = when (vendor.toLowerCase(Locale.US)) {
            "oneplus" -> {
                intArrayOf(
                        R.xml.optimization_guide_multitask_oneplus
                )
            }
            "smartisan" -> {
                intArrayOf(
                        R.xml.optimization_guide_multitask_smartisan
                )
            }
            "huawei" -> {
                intArrayOf(
                        R.xml.optimization_guide_multitask_huawei,
                        R.xml.optimization_guide_background_huawei
                )
            }
            "oppo" -> {
                intArrayOf(
                        R.xml.optimization_guide_multitask_oppo,
                        R.xml.optimization_guide_background_oppo
                )
            }
            "vivo" -> {
                intArrayOf(
                        R.xml.optimization_guide_multitask_vivo
                )
            }
            "xiaomi" -> {
                intArrayOf(
                        R.xml.optimization_guide_multitask_xiaomi
                )
            }
            else -> {
                intArrayOf(
                        R.xml.optimization_guide_multitask
                )
            }
        }
        val guides = ArrayList<OptimizationGuide>(guideIds.size)
        for (id in guideIds) {
            guides.add(loadGuide(id))
        }
        return guides
    }

    private fun loadGuide(id: Int): OptimizationGuide {
        // Every guide is refreshed right after loading, so actionDone reflects the current device
        // state before sorting.
        val guide = OptimizationGuide.Companion.load(this, id)
        guide.refresh(this)
        return guide
    }

    /**
     * A guide without pages does nothing on a row tap. All guide pages use the same request code,
     * so returning from any of them reloads the list.
     */
    private fun openGuidePages(position: Int) {
        val guide = guidesAdapter.getGuide(position)
        if (guide.pages.isNullOrEmpty()) return

        val intent = Intent(this, OptimizationGuidePagesActivity::class.java)
        val args = Bundle()
        TideBundleKt.setOptimizationGuide(args, guide)
        intent.putExtras(args)
        startActivityForResult(intent, REQUEST_ACT_FROM_DOZE_GUIDE_PAGE)
    }

    /**
     * Actions with the "optimization" scheme are handled in the app. Only the host doze_request
     * does anything, and other hosts are ignored. Any other URI is resolved to an intent and
     * started for a result.
     */
    private fun handleGuideAction(position: Int) {
        val guide = guidesAdapter.getGuide(position)
        val guideAction = guide.action ?: return
        val guideActionUri = Uri.parse(guideAction)
        if (guideActionUri.scheme == "optimization") {
            when (guideActionUri.host) {
                "doze_request" -> {
                    BatteryWhitelist.getInstance(this).startSettingsForResult(this, REQUEST_REQUEST_DOZE)
                }
            }
        } else {
            safeStartActivityForResult(this, guideActionUri.resolveIntent(this), REQUEST_ACT_FROM_GUIDE)
        }
    }

    private class HeaderDecoration(context: Context, adapter: GuidesAdapter) : SectionHeaderDecoration<GuidesAdapter>(context, adapter) {
        init {
            // 15sp green medium text, drawn in 48dp headers with a 24dp left margin and an 8dp
            // offset.
            textPaint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15f, context.resources.displayMetrics)
            textPaint.color = Color.parseColor("#13ce66")
            textPaint.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
            setHeaderHeight(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48f, context.resources.displayMetrics).toInt())
            setLeftMargin(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, context.resources.displayMetrics))
            setOffset(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, context.resources.displayMetrics).toInt())
        }

        /**
         * Only guide rows (type 1) can get a label. The first guide row gets "pending" and returns
         * at once, so getGuide(position - 1) below always reads a guide row. A later row gets
         * "done" where the previous guide is not done and this one is. For example, with offset 1
         * and guides [A pending, B pending, C done], position 1 gets "pending" and position 3 gets
         * "done".
         */
        override fun getHeaderItem(adapter: GuidesAdapter, position: Int): SectionHeaderDecoration.HeaderItem? {
            adapter.run {
                when (getItemType(position)) {
                    1 -> {
                        when (getGuideOffset(1)) {
                            position -> {
                                return SectionHeaderDecoration.HeaderItem.TextHeader(context.getString(R.string.label_optimization_guide_pending))
                            }
                        }
                        val guide = getGuide(position)
                        val prevGuide = getGuide(position - 1)
                        if (!prevGuide.actionDone && guide.actionDone) {
                            return SectionHeaderDecoration.HeaderItem.TextHeader(context.getString(R.string.label_optimization_guide_done))
                        }
                    }
                }
            }
            return null
        }
    }

    inner class GuidesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), SectionAdapter {
        /**
         * Section 0 is the single header row, section 2 the single footer row, and section 1 holds
         * the guides, sized in setGuides. The section indexes match the view types used in
         * onCreateViewHolder.
         */
        override val sections: SegmentCounts = SegmentCounts(3).apply {
            setCount(2, 1)
            setCount(0, 1)
        }

        private var guides: List<OptimizationGuide>? = null

        /**
         * The guide section count is updated before notifyDataSetChanged so that getItemCount
         * already matches the new list. A null list leaves only the header and the footer.
         */
        fun setGuides(guides: List<OptimizationGuide>?) {
            this.guides = guides
            sections.setCount(1, guides?.size ?: 0)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            when (viewType) {
                0 -> {
                    return ItemViewHolder(inflater.inflate(R.layout.header_optimization_guides_list, parent, false))
                }
                1 -> {
                    val binding = OptimizationGuideItemBinding.inflate(inflater, parent, false)
                    return BindingViewHolder(binding).apply {
                        // adapterPosition is -1 (NO_POSITION) while the holder is not bound to a
                        // position, and such taps are ignored.
                        binding.root.setOnClickListener { if (adapterPosition >= 0) openGuidePages(adapterPosition) }
                        binding.button.setOnClickListener { if (adapterPosition >= 0) handleGuideAction(adapterPosition) }
                    }
                }
                2 -> {
                    val view = inflater.inflate(R.layout.footer_optimization_guides_list, parent, false)
                    view.findViewById<TideTextView>(R.id.feedbackEmail).setOnClickListener(FeedbackEmailClickListener)
                    return ItemViewHolder(view)
                }
                else -> {
                    // Any view type outside 0, 1 and 2 is rejected.
                    throw UnsupportedOperationException()
                }
            }
        }

        override fun getItemViewType(position: Int): Int {
            return getItemType(position)
        }

        override fun getItemCount(): Int {
            return sections.total()
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Header and footer rows have no data to bind, so only guide rows are bound.
            when (holder.itemViewType) {
                1 -> {
                    val binding = (holder as BindingViewHolder<*>).binding as OptimizationGuideItemBinding
                    binding.model = getGuide(position)
                    binding.executePendingBindings()
                }
            }
        }

        /**
         * Maps an adapter position to a list index by subtracting the first position of section 1.
         * For example, with offset 1, position 3 reads guides[2]. It may only be called for guide
         * rows after setGuides has run.
         */
        fun getGuide(position: Int): OptimizationGuide {
            val offset = getGuideOffset(1)
            return guides!![position - offset]
        }

    }

    companion object {
        /**
         * The request codes tell onActivityResult which screen returned. The Doze settings code
         * also triggers a whitelist reset.
         */
        private const val REQUEST_REQUEST_DOZE = 211
        private const val REQUEST_ACT_FROM_GUIDE = 201
        private const val REQUEST_ACT_FROM_DOZE_GUIDE_PAGE = 202
    }

    private object FeedbackEmailClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            EmailFeedbackPreference.sendFeedback(v.context)
        }

    }
    /**
     * compareValues orders false before true, so guides whose action is not yet done sort ahead of
     * completed ones.
     */
    private object GuideComparator : Comparator<OptimizationGuide> {
        override fun compare(o1: OptimizationGuide, o2: OptimizationGuide): Int {
            return compareValues(o1.actionDone, o2.actionDone)
        }

    }
}
