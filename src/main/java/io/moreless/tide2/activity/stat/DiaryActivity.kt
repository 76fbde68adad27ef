/*
 * Shows a paged list of stat summaries read from the local database, grouped under date section
 * headers, with an overall range summary in a collapsing app bar, and opens a detail screen for a
 * tapped entry. onCreate wires the toolbar, the app bar offset listener, the paged list feeding
 * DiaryAdapter and the summary loader, which onStart reloads. colorMode is shared state: the
 * offset listener records whether the header is collapsed and invalidates the menu so
 * onPrepareOptionsMenu can recolor the stats button to match. DiarySectionHeaderDecoration and
 * onItemClick both read neighbouring items through the adapter to find day boundaries and same-day
 * stats.
 */
package io.moreless.tide2.activity.stat

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.format.DateFormat
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import androidx.arch.core.util.Function
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import io.moreless.tide2.R
import io.moreless.tide2.activity.BaseActivity
import io.moreless.tide2.bundle.TideBundleKt.setDateStat
import io.moreless.tide2.bundle.TideBundleKt.setStatSummary
import io.moreless.tide2.common.summary.RangeSummaryLoader
import io.moreless.tide2.common.view.holder.BindingViewHolder
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.extension.booleanToByte
import io.moreless.tide2.extension.isSameDay
import io.moreless.tide2.extension.isSameMonth
import io.moreless.tide2.extension.isSameYear
import io.moreless.tide2.extension.view.findNavigationButton
import io.moreless.tide2.extension.setLightStatusBar
import io.moreless.tide2.extension.setStatusBarColorCompat
import io.moreless.tide2.extension.yesterday
import io.moreless.tide2.extension.recyclerview.decoration.SectionHeaderDecoration
import io.moreless.tide2.extension.recyclerview.decoration.SectionHeaderDecoration.HeaderItem
import io.moreless.tide2.binding.DetailBinding
import io.moreless.tide2.binding.StatSummaryBinding
import io.moreless.tide2.config.SessionManager
import io.moreless.tide2.model.DailySummary
import io.moreless.tide2.paging.DateKeyedDataSource
import io.moreless.tide2.stat.summary.StatSummary
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DiaryActivity : BaseActivity() {

    private lateinit var binding: DetailBinding
    private lateinit var adapter: DiaryAdapter
    private lateinit var overallStatLiveData: RangeSummaryLoader

    /**
     * -1 means no collapse state has been seen yet, which forces the first offset callback to
     * apply colors; afterwards it holds collapsed.booleanToByte(), and onPrepareOptionsMenu reads
     * the value 1 as the dark-text state.
     */
    private var colorMode: Byte = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On Lollipop and later the window must draw its own system bar background for the
        // transparent status bar color below to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
        window.setStatusBarColorCompat(Color.TRANSPARENT)

        overallStatLiveData = RangeSummaryLoader(this)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_diary)
        adapter = DiaryAdapter()

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The adapter reports only a position, so onItemClick reads the item back through
        // adapter.getItem and its neighbours.
        adapter.onItemClick = this::onItemClick
        binding.recyclerList.adapter = adapter
        binding.recyclerList.addItemDecoration(DiarySectionHeaderDecoration(this, adapter))
        // The header counts as collapsed when its visible height (height plus the negative offset)
        // falls below the scrim trigger, e.g. height 600, trigger 200, offset -450 gives 150 <
        // 200, so collapsed.
        binding.appBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->

            val collapsed =
                (verticalOffset + binding.collapsingToolbar.height < binding.collapsingToolbar.scrimVisibleHeightTrigger)
            // Colors are reapplied only on the first callback or when the collapsed state flips,
            // not on every scrolled pixel.
            if (colorMode == (-1).toByte() || colorMode != collapsed.booleanToByte()) {
                window.setLightStatusBar(collapsed)
                val navColor = ContextCompat.getColor(
                    this,
                    if (collapsed) R.color.B0 else R.color.W0
                )
                binding.toolbar.findNavigationButton()?.setColorFilter(navColor)
                binding.toolbar.setTitleTextColor(navColor)
                // Rebuilding the menu makes onPrepareOptionsMenu recolor the stats button from
                // colorMode.
                invalidateOptionsMenu()
            }
            colorMode = collapsed.booleanToByte()
        })

        // Because the content draws behind the transparent status bar, the top inset is turned
        // into padding; returning the insets unconsumed leaves them available to other views.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            binding.rootLayout.setPadding(0, insets.systemWindowInsetTop, 0, 0)
            insets
        }

        // Pages of 3 items are loaded from the stat summary table, and each new PagedList replaces
        // the adapter's list with a diff.
        LivePagedListBuilder(
            DateKeyedDataSource.FACTORY.create(TideDatabase.getInstance(this).statSummaryDao()),
            3
        )
            .build()
            .observe(this, Observer<PagedList<StatSummary>> {
                adapter.submitList(it)
            })

        overallStatLiveData.observe(this, Observer(binding::setSummary))

        val user = SessionManager.getInstance(this).getUser()
        binding.setDetail(user)
    }

    override fun onStart() {
        super.onStart()

        // Reloading on every start refreshes the overall totals each time the screen becomes
        // visible again.
        overallStatLiveData.reload()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_diary, menu)
        // A custom action view does not route its clicks to onOptionsItemSelected, so the click is
        // forwarded by hand.
        menu.findItem(R.id.stats)?.let { item ->
            item.actionView?.setOnClickListener { onOptionsItemSelected(item) }
        }
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val item = menu.findItem(R.id.stats)
        if (item != null) {
            // The stats item's action view in menu_diary must be a Button, or this cast throws.
            val button = item.actionView as Button
            // Before any offset callback colorMode is -1, which counts as not dark, so the button
            // starts with W0.
            val isDark = colorMode == 1.toByte()
            button.setTextColor(
                ContextCompat.getColor(
                    this,
                    if (isDark) R.color.B0 else R.color.W0
                )
            )
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            R.id.stats -> {
                val intent = Intent(this, AnalysisActivity::class.java)
                startActivity(intent)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }

    /**
     * Builds a DailySummary for the tapped entry's day by scanning up to five items on each side,
     * clamped to the list, e.g. index 2 with 4 items scans 0..3. The tapped item is inside the
     * scan, so its own type slot is filled; a later match of the same type overwrites an earlier
     * one, same-day items further than five away are missed, unknown types are ignored, and
     * unloaded items (null) are skipped. Tapping a null item starts nothing.
     */
    private fun onItemClick(index: Int) {
        val intent = Intent(this, DiaryDetailActivity::class.java)
        val item = adapter.getItem(index) ?: return
        var focus: StatSummary? = null
        var nap: StatSummary? = null
        var sleep: StatSummary? = null
        var breath: StatSummary? = null
        // Look at up to five neighbours on each side for other stats of the same day
        ((index - 5).coerceAtLeast(0)..(index + 5).coerceAtMost(adapter.itemCount - 1))
            .forEach {
                adapter.getItem(it)?.takeIf { itd ->
                    itd.time.isSameDay(item.time)
                }?.let { itd ->
                    when (itd.type) {
                        "focus" -> focus = itd
                        "nap" -> nap = itd
                        "sleep" -> sleep = itd
                        "breath" -> breath = itd
                    }
                }
            }
        // The extras carry both the whole day's summary and, via setStatSummary, the tapped entry
        // itself.
        val extras = Bundle().apply {
            setDateStat(
                this,
                DailySummary(
                    item.time,
                    focus,
                    nap,
                    sleep,
                    breath
                )
            )
        }
        setStatSummary(extras, item)
        intent.putExtras(extras)
        startActivity(intent)
    }

    private class DiaryAdapter :
        PagedListAdapter<StatSummary, BindingViewHolder<StatSummaryBinding>>(
            DiaryDiffCallback
        ) {

        /**
         * today and yesterday are fixed when the adapter is created, so both the FAQ flag and the
         * section headers use that moment even if the screen stays open past midnight.
         */
        val today = Date()
        val yesterday = today.yesterday()

        var onItemClick: ((index: Int) -> Unit)? = null

        override fun onCreateViewHolder(
            parent: ViewGroup,
            i: Int
        ): BindingViewHolder<StatSummaryBinding> {
            val binding = StatSummaryBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            binding.showActions = false
            // adapterPosition is read at click time rather than bind time, so the index stays
            // right after list changes; NO_POSITION, while the holder is being removed or rebound,
            // is ignored.
            return BindingViewHolder(binding).apply {
                binding.setStatMap(Function<StatSummary, Unit> {
                    val position = adapterPosition
                    if (position != RecyclerView.NO_POSITION) this@DiaryAdapter.onItemClick?.invoke(position)
                })
            }
        }

        override fun onBindViewHolder(
            holder: BindingViewHolder<StatSummaryBinding>,
            i: Int
        ) {
            holder.run {
                val stat = getItem(i)
                // Entries older than yesterday show the FAQ; for a null placeholder item showFaq
                // keeps whatever the previous binding set.
                stat?.let { binding.showFaq = !it.time.isSameDay(today) && !it.time.isSameDay(yesterday) }
                binding.setStat(stat)
            }
        }

        /**
         * Widened to public so the activity and the header decoration can read items by position.
         */
        public override fun getItem(i: Int): StatSummary? = super.getItem(i)
    }

    private class DiarySectionHeaderDecoration(
        context: Context,
        adapter: DiaryAdapter
    ) : SectionHeaderDecoration<DiaryAdapter>(context, adapter) {

        /**
         * Both header formats come from string resources and use the default locale.
         */
        private val monthFormat =
            SimpleDateFormat(
                context.getString(R.string.date_format_diary_section_month),
                Locale.getDefault()
            )
        private val monthYearFormat =
            SimpleDateFormat(
                context.getString(R.string.date_format_diary_section_month_year),
                Locale.getDefault()
            )

        /**
         * Text size, header height, left margin and offset are given in sp or dp and converted to
         * pixels; height and offset are truncated to Int.
         */
        init {
            textPaint.setTextSize(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP,
                    15f,
                    context.resources.displayMetrics
                )
            )
            textPaint.setColor(ContextCompat.getColor(context, R.color.tide_quaternary_text_dark))
            textPaint.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL))
            setHeaderHeight(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                48f,
                context.resources.displayMetrics
            )
                .toInt())
            setLeftMargin(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                24f,
                context.resources.displayMetrics
            ))
            setOffset(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                8f,
                context.resources.displayMetrics
            )
                .toInt())
        }

        // Future entries get a full date, today and yesterday get labels, older ones month or month-year headers
        override fun getHeaderItem(
            adapter: DiaryAdapter,
            index: Int
        ): HeaderItem? {
            // An unloaded item gets an empty header rather than a guessed one.
            val item = adapter.getItem(index) ?: return HeaderItem.EmptyHeader
            // Compares against the instant the adapter was created, so future entries and entries
            // later today than that instant get a full localized date.
            if (item.time >= adapter.today) {
                return HeaderItem.TextHeader(
                    DateFormat.getDateFormat(context).format(item.time)
                )
            }
            // The first item needs no header in the current month, since today and yesterday
            // labels only start at a day boundary below it.
            if (index == 0) {
                if (item.time.isSameMonth(adapter.today)) {
                    return null
                }
                return HeaderItem.TextHeader(monthFormat.format(item.time))
            }
            val prev = adapter.getItem(index - 1) ?: return HeaderItem.EmptyHeader
            // Headers appear only where the day changes from the previous item.
            if (item.time.isSameDay(prev.time)) return null
            return when {
                item.time.isSameDay(adapter.today) -> {
                    HeaderItem.TextHeader(context.getString(R.string.label_diary_section_today))
                }
                item.time.isSameDay(adapter.yesterday) -> {
                    HeaderItem.TextHeader(context.getString(R.string.label_diary_section_yesterday))
                }
                // Within the current month, only the first day after yesterday's group gets a
                // month header, separating recent labels from older days of this month; e.g.
                // yesterday followed by the 3rd shows the month, the 2nd after the 3rd shows
                // nothing.
                item.time.isSameMonth(adapter.today) -> {
                    if (prev.time.isSameDay(adapter.yesterday)) {
                        HeaderItem.TextHeader(monthFormat.format(item.time))
                    } else null
                }
                // Earlier months of this year show only the month; older years show month and
                // year, each once per month change.
                item.time.isSameYear(adapter.today) -> {
                    if (item.time.isSameMonth(prev.time)) null
                    else HeaderItem.TextHeader(monthFormat.format(item.time))
                }
                else -> {
                    if (item.time.isSameMonth(prev.time)) null
                    else HeaderItem.TextHeader(monthYearFormat.format(item.time))
                }
            }
        }
    }

    /**
     * Rows are identified by time plus type, and changed contents are detected through StatSummary
     * equality.
     */
    private object DiaryDiffCallback : DiffUtil.ItemCallback<StatSummary>() {
        override fun areContentsTheSame(
            oldItem: StatSummary,
            newItem: StatSummary
        ): Boolean = oldItem == newItem

        override fun areItemsTheSame(
            oldItem: StatSummary,
            newItem: StatSummary
        ): Boolean = oldItem.time == newItem.time && oldItem.type == newItem.type
    }
}
