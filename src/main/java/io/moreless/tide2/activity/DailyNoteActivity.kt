/*
 * Shows one daily picture per day in a horizontal note pager, with a week calendar pager that a
 * coordinator gesture can slide open above it. Days come from DayPagingSource, built from the
 * picture API, two database DAOs and an anchor date, and load in pages of 7 into LiveData. Each
 * list is pushed into a CalendarCache that both pager adapters read. The cache's change listener
 * rebinds the note and week pages that are on screen. Selecting a note page moves the calendar,
 * and selecting a calendar week or day moves the note pager. Like and unlike requests update the
 * database first, then the shown note.
 */
package io.moreless.tide2.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import androidx.viewpager.widget.ViewPager
import io.moreless.tide2.R
import io.moreless.tide2.activity.share.DailyNoteShareActivity
import io.moreless.tide2.adapter.calendar.WeekCalendarAdapter
import io.moreless.tide2.adapter.pager.NotePagerAdapter
import io.moreless.tide2.api.ApiClient
import io.moreless.tide2.api.DailyApi
import io.moreless.tide2.api.DailyPicApi
import io.moreless.tide2.common.blur.DailyPicDrawable
import io.moreless.tide2.common.blur.OverlayDrawable
import io.moreless.tide2.common.graphics.drawable.TodayDateDrawable
import io.moreless.tide2.common.view.behavior.ModeGestureContentBehavior
import io.moreless.tide2.common.view.behavior.VerticalDragTriggerBehavior
import io.moreless.tide2.common.view.holder.DailyNoteViewHolder
import io.moreless.tide2.common.view.holder.WeekViewHolder
import io.moreless.tide2.common.view.hooks.ViewHooks
import io.moreless.tide2.constant.PreferenceKeys
import io.moreless.tide2.constant.dailyPic
import io.moreless.tide2.constant.date
import io.moreless.tide2.paging.DayPagingSource
import io.moreless.tide2.paging.cache.CalendarCache
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.extension.animateButtonVisibility
import io.moreless.tide2.extension.animateVisibility
import io.moreless.tide2.extension.coordinatorBehavior
import io.moreless.tide2.extension.dpToPx
import io.moreless.tide2.extension.enableEdgeToEdge
import io.moreless.tide2.extension.formatGregorianDate
import io.moreless.tide2.extension.getWindowSize
import io.moreless.tide2.extension.localeListCompat
import io.moreless.tide2.extension.navigateUp
import io.moreless.tide2.extension.retrofit.executeOrThrow
import io.moreless.tide2.extension.setCurrentItemIfChanged
import io.moreless.tide2.extension.setLightStatusBar
import io.moreless.tide2.extension.setMenuItemIcon
import io.moreless.tide2.extension.setMenuItemIconTint
import io.moreless.tide2.extension.setMenuItemVisible
import io.moreless.tide2.extension.startOfDay
import io.moreless.tide2.extension.toPromise
import io.moreless.tide2.extension.view.applyScrim
import io.moreless.tide2.extension.visiblePageRange
import io.moreless.tide2.extension.weakReferenceOf
import io.moreless.tide2.model.DailyPic
import io.moreless.tide2.model.DailyPicState
import io.moreless.tide2.model.dailynote.DayInfo
import io.moreless.tide2.util.AppFeatures
import io.moreless.tide2.config.Logger
import io.moreless.tide2.config.SharedPreferencesHolder
import io.moreless.tide2.util.UserManager
import kotlinx.android.synthetic.main.activity_day_note.*
import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.task
import nl.komponents.kovenant.then
import nl.komponents.kovenant.ui.successUi
import org.mariotaku.kpreferences.get
import org.mariotaku.kpreferences.set
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class DailyNoteActivity : BaseActivity() {

    /**
     * Observed in onCreate; each emitted list replaces the cache contents rather than adding to
     * them.
     */
    private lateinit var liveDailyPics: LiveData<PagedList<DailyPic>>
    /**
     * Window background. The note pager's scroll drives offsetX and the mode gesture drives
     * offsetY. Its controller is set when the activity is launched with today's note and cleared
     * once today's image has loaded.
     */
    private lateinit var windowBackgroundDrawable: OverlayDrawable

    /**
     * Shared by both adapters. Its change listener is the only place where newly paged days reach
     * pages that are already bound.
     */
    private lateinit var dayInfoPool: CalendarCache
    private lateinit var calendarPagerAdapter: WeekCalendarAdapter
    private lateinit var notePagerAdapter: NotePagerAdapter

    /**
     * Full month name, formatted with the first locale of the current configuration; used for the
     * calendar title.
     */
    private lateinit var titleDateFormat: SimpleDateFormat

    /**
     * Set to false when the note pager leaves the idle state and back to true when it returns to
     * idle.
     */
    private var allowPageSwitch = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.enableEdgeToEdge()
        val sp = SharedPreferencesHolder.INSTANCE.get(this)

        val user = ApiClient.get(this).create(DailyPicApi::class.java)
        val historyDao = TideDatabase.get(this).historyDao()
        val dailyPicDao = TideDatabase.get(this).dailyPicDao()

        val today = Calendar.getInstance()
        // For legacy users the anchor date is moved one month past the current date.
        if (AppFeatures.isLegacyUser(this)) {
            today.add(Calendar.MONTH, 1)
        }
        // Truncated to the start of the day, so the paging source and both adapters share the same
        // midnight anchor.
        today.startOfDay()

        val dataFactory = DayPagingSource.Companion.create(user, historyDao, dailyPicDao, today.time)
        // Page size 7, so each load brings in one week's worth of days.
        liveDailyPics = LivePagedListBuilder(dataFactory, 7).build()

        // White shows behind everything until a picture controller is set.
        windowBackgroundDrawable = OverlayDrawable(resources, null).apply { hierarchy.setBackgroundImage(ColorDrawable(Color.WHITE)) }
        window.setBackgroundDrawable(windowBackgroundDrawable)

        titleDateFormat = SimpleDateFormat("MMMM", resources.configuration.localeListCompat[0])

        dayInfoPool = CalendarCache()
        notePagerAdapter = NotePagerAdapter(dayInfoPool, visibilityAnimator)
        calendarPagerAdapter = WeekCalendarAdapter(dayInfoPool)

        // Adapters receive the anchor date and window size before setContentView attaches them to
        // the pagers.
        notePagerAdapter.setCalendar(today)
        notePagerAdapter.setAnchor(window.getWindowSize())
        calendarPagerAdapter.setSelectedCalendar(today)

        dayInfoPool.addListener(DayPoolListener())
        notePagerAdapter.listener = NoteDayListener()
        calendarPagerAdapter.setDayListener(CalendarBindListener())
        // Holds the stored noteGuideShown flag. It becomes true after the first calendar toggle or
        // touch on the notes.
        notePagerAdapter.isGuideEnabled = sp[PreferenceKeys.Daily.noteGuideShown]
        notePagerAdapter.selectedNote = intent.extras?.dailyPic

        // Must run before any synthetic view property below is used.
        setContentView(R.layout.activity_day_note)

        // Runs for every emitted list. On a fresh start with the flag unset, each emission posts
        // another delayed reveal.
        liveDailyPics.observe(this, Observer { pics ->
            dayInfoPool.submitList(pics)
            if (savedInstanceState == null && !notePagerAdapter.isGuideEnabled) {
                scheduleNoteRevealDelayed()
            }
        })

        visibilityAnimator.animateButtonVisibility(dailyToolbar)
        setupCalendarPager()
        setupNotePager()
        noOp()

        dailyToolbar.setNavigationOnClickListener {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            navigateUp()
        }

        setupToolbarMenu()
        setupCalendarToolbar()
        // Runs after the window background exists, because it may replace that drawable's
        // controller.
        animateIntentNote()
        dailyToolbar.post { dailyToolbar.animateVisibility(true, visibilityAnimator) }

        // Only a fresh start jumps to today; after recreation the pager keeps its restored
        // position.
        if (savedInstanceState == null) {
            scrollToCurrentPage()
        }
    }

    override fun onPause() {
        super.onPause()
        // Today's page is deactivated only when the activity is really finishing, not on every
        // pause.
        if (isFinishing) {
            deactivateCurrentPage()
        }
    }

    /**
     * When this activity is the task root, navigating up rebuilds the parent task instead of
     * simply finishing.
     */
    override fun shouldUpRecreateTask(targetIntent: Intent?) = isTaskRoot

    override fun finish() {
        super.finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The background drawable is attached after the window and detached before it, bracketing
        // the window's lifetime.
        windowBackgroundDrawable.onAttach()
    }

    override fun onDetachedFromWindow() {
        windowBackgroundDrawable.onDetach()
        super.onDetachedFromWindow()
    }

    /**
     * Acts only when the intent carries a note dated today, comparing Gregorian-formatted strings.
     * It builds a default-parameter picture controller for the window size unless the current one
     * is already compatible, and passes the old controller into create.
     */
    private fun animateIntentNote() {
        val bundle = intent.extras ?: return
        val note = bundle.dailyPic ?: return
        val todayStr = Date().formatGregorianDate()
        if (todayStr != note.date) return
        val windowSize = window.getWindowSize()
        if (!DailyPicDrawable.DEFAULT_PARAMS_HOLDER.isCompatible(windowSize, note, windowBackgroundDrawable.controller)) {
            windowBackgroundDrawable.controller = DailyPicDrawable.DEFAULT_PARAMS_HOLDER.create(this, windowSize, note,
                    windowBackgroundDrawable.controller)
        }
    }

    private fun setupToolbarMenu() {
        dailyToolbar.inflateMenu(R.menu.menu_daily_main)
        dailyToolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                // Days without a picture are ignored but still consume the click. Otherwise the
                // picture and date are passed to the share screen in one bundle.
                R.id.dailyShareBtn -> {
                    val pager = noteViewPager
                    val dayInfo = notePagerAdapter.getDayInfoAt(pager.currentItem)
                    if (dayInfo.dailyPic == null) return@setOnMenuItemClickListener true
                    startActivity(Intent(this, DailyNoteShareActivity::class.java).apply {
                        val bundle = Bundle()
                        bundle.dailyPic = dayInfo.dailyPic
                        bundle.date = dayInfo.date
                        putExtras(bundle)
                    })
                    true
                }
                else -> true
            }
        }

        menuInflater.inflate(R.menu.menu_daily_action_calendar, actionCalenderMenu.menu)
        // The icon is a fresh layered drawable from todayIcon.
        actionCalenderMenu.menu.setMenuItemIcon(R.id.calendarBtn, todayIcon)
        actionCalenderMenu.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.calendarBtn -> {
                    // Passing true refreshes the calendar toolbar first and then toggles the
                    // calendar, rather than only opening it.
                    toggleCalendarMode(true)
                    true
                }
                else -> false
            }
        }
    }

    private fun setupCalendarToolbar() {
        dailyCalendarToolbar.inflateMenu(R.menu.menu_daily_calendar)
        // The back_today item's visibility is managed later by updateCalendarToolbar.
        dailyCalendarToolbar.menu.setMenuItemIconTint(R.id.back_today, ContextCompat.getColor(this, R.color.B0))
        dailyCalendarToolbar.setNavigationOnClickListener {
            toggleCalendarMode(false)
        }
        dailyCalendarToolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.back_today -> {
                    scrollToCurrentPage()
                    true
                }
                else -> false
            }
        }
    }

    private fun setupCalendarPager() {
        with(calendarViewPager) {
            // Pages run against the layout direction
            layoutDirection = if (this@DailyNoteActivity.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                View.LAYOUT_DIRECTION_LTR
            } else {
                View.LAYOUT_DIRECTION_RTL
            }
            // Keeps the current page and one page on each side alive; the refresh loops below only
            // look at pages in that window.
            offscreenPageLimit = 1
            adapter = calendarPagerAdapter

            addOnPageChangeListener(CalendarPageChangeListener())
        }

        // The title starts from the current system date. After that it follows the selected note
        // day, which can be a month ahead for legacy users.
        refreshCalendarRange(Date())
    }

    private fun refreshCalendarRange(time: Date) {
        selectedMonthTv.text = titleDateFormat.format(time)
    }

    private fun setupNotePager() {
        with(noteViewPager) {
            // Pages run against the layout direction
            layoutDirection = if (this@DailyNoteActivity.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                View.LAYOUT_DIRECTION_LTR
            } else {
                View.LAYOUT_DIRECTION_RTL
            }
            offscreenPageLimit = 1
            pageMargin = this@DailyNoteActivity.resources.getDimensionPixelOffset(R.dimen.margin_daily_note)
            // The gap between note pages is drawn in black.
            setPageMarginDrawable(ColorDrawable(Color.BLACK))
            adapter = notePagerAdapter
            // Never consumes touches. It only marks the guide flag on touch-down.
            touchInterceptor = NoteTouchInterceptor()
            addOnPageChangeListener(NotePageChangeListener())
        }

        // Casts the layout's coordinator behaviors and throws if the layout attaches other
        // behavior types.
        val behavior = noteViewPager.coordinatorBehavior as ModeGestureContentBehavior
        val dragTriggerBehavior = verticalDragCloseSpace.coordinatorBehavior as VerticalDragTriggerBehavior
        behavior.setListener(object : ModeGestureContentBehavior.Listener {
            private var lastState = 0

            override fun onSlide(position: Int, positionOffset: Float) {
                // A position above zero means the calendar is showing. Drag-to-close works only
                // while it is closed, and the status bar turns light while it is open.
                dragTriggerBehavior.setEnabled(position <= 0)
                applyPagerOffset(position.toFloat())
                window.setLightStatusBar(position > 0)
                calendarStatusBarSpace.applyScrim(position > 0)
            }

            override fun onStateChanged(state: Int) {
                // Refreshes the calendar toolbar on every transition out of state 0, whatever the
                // new state is.
                if (lastState == 0) {
                    updateCalendarToolbar()
                }
                lastState = state
            }
        })
        dragTriggerBehavior.setListener(object : VerticalDragTriggerBehavior.Listener {
            override fun onOffsetChanged(percent: Float, position: Float) {
                // The drag position sets both note content alpha and toolbar alpha, in opposite
                // directions.
                setPagerOffset(position)
            }

            override fun onStateChanged(state: Int) {
                // Reaching state 3 leaves the screen with the same fade used by the toolbar's up
                // button.
                if (state == 3) {
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                    navigateUp()
                }
            }
        })
    }

    /**
     * Both callers stop today's page and record the guide flag. True (from the menu) syncs the
     * toolbar and then toggles; false (from a note tap or the calendar's back arrow) only calls
     * open.
     */
    private fun toggleCalendarMode(immediately: Boolean) {
        if (immediately) {
            updateCalendarToolbar()
        }
        markPageSwitchShownOnce()

        val behavior = noteViewPager.coordinatorBehavior as ModeGestureContentBehavior
        if (immediately) {
            behavior.toggle()
        } else {
            behavior.open()
        }
    }

    private fun scrollToCurrentPage() {
        // Moves to today's page; does nothing if the pager is already there.
        noteViewPager.setCurrentItemIfChanged(notePagerAdapter.todayPosition)
    }

    /**
     * Rebinds the note pages kept by the pager that fall inside the changed range.
     */
    private fun refreshNoteRange(position: Int, count: Int, force: Boolean = false) {
        // Example: position 10 and count 3, with getPositionOfDay(12) returning 5 and the current
        // page at 6. Then start = max(6-1, 5) = 5 and endPosition = min(6+1, 5+2) = 7, so pages 5
        // to 7 are checked.
        val end = notePagerAdapter.getPositionOfDay(position + count - 1)
        val current = noteViewPager.currentItem
        val start = kotlin.math.max(
                current - noteViewPager.offscreenPageLimit, end)
        val endPosition = kotlin.math.min(
                current + noteViewPager.offscreenPageLimit, end + count - 1)
        if (endPosition < start) return
        for (i in start..endPosition) {
            // Pages that are not instantiated are skipped.
            val holder = notePagerAdapter.getItemAt(i) as DailyNoteViewHolder? ?: continue
            val dayInfo = notePagerAdapter.getDayInfoAt(i)
            // Unless force is set, pages already showing an equal note are not rebound.
            if (!force && holder.getCurrentNote() == dayInfo.dailyPic) continue
            val anchor = notePagerAdapter.getAnchor()
            // The selected-note look applies only to today's page, and only when the activity was
            // opened with a note.
            val showSelected = dayInfo.isToday && notePagerAdapter.selectedNote != null
            holder.bind(dayInfo, anchor, showSelected)
        }
    }

    /**
     * Returns early when the changed days miss every visible week. Example: the first visible week
     * ends at index 20 and the last starts at 7. Position 25 is skipped (25 > 20), and position 3
     * with count 4 is skipped (7 <= 7). Position 5 with count 5 rebinds every visible week page.
     */
    private fun refreshCalendarsInRange(position: Int, count: Int) {
        val range = calendarViewPager.visiblePageRange
        val firstIndex = calendarPagerAdapter.getWeek(range.start).week.last().index
        if (position > firstIndex || position + count <= calendarPagerAdapter.getWeek(range.endInclusive).week.first().index) {
            return
        }
        for (i in range) {
            val holder = calendarPagerAdapter.findViewHolder(i) as WeekViewHolder? ?: continue
            holder.bindWeekInfo(calendarPagerAdapter.getWeek(i))
        }
    }

    private fun applyPagerOffset(offset: Float) {
        // Stored on the adapter so pages bound later start at the same offset; the pages already
        // on screen are shifted up directly.
        notePagerAdapter.offset = offset
        for (i in noteViewPager.visiblePageRange) {
            val noteViewHolder = notePagerAdapter.getItemAt(i) as DailyNoteViewHolder? ?: continue
            noteViewHolder.setContentTranslationY(-offset)
        }
        windowBackgroundDrawable.offsetY = offset
    }

    private fun setPagerOffset(offset: Float) {
        for (i in noteViewPager.visiblePageRange) {
            val noteViewHolder = notePagerAdapter.getItemAt(i) as DailyNoteViewHolder? ?: continue
            noteViewHolder.setContentAlpha(offset)
        }
        // The toolbar fades out as the note content's alpha rises with the drag position.
        dailyToolbar.alpha = 1 - offset
    }

    private fun updateCalendarToolbar() {
        val currentPager = noteViewPager
        val currentDayInfo = notePagerAdapter.getDayInfoAt(currentPager.currentItem, false)
        // back_today shows only while the current page is not today.
        dailyCalendarToolbar.menu.setMenuItemVisible(R.id.back_today, !currentDayInfo.isToday)
        val calendar = currentDayInfo.date
        // The selection goes to the adapter for future binds and straight to each visible week
        // holder, then the calendar pages to that day's week and the month title follows.
        calendarPagerAdapter.setSelectedDate(calendar)
        for (i in calendarViewPager.visiblePageRange) {
            val holder = calendarPagerAdapter.findViewHolder(i) as WeekViewHolder? ?: continue
            holder.selectDate(calendar)
        }
        calendarViewPager.setCurrentItemIfChanged(calendarPagerAdapter.getPositionOfWeek(currentDayInfo.weekIndex))
        refreshCalendarRange(calendar)
    }

    /**
     * After one second, today's page is activated if it exists by then; otherwise nothing happens.
     */
    private fun scheduleNoteRevealDelayed() {
        noteViewPager.postDelayed({
            val holder = notePagerAdapter.getItemAt(notePagerAdapter.todayPosition) as DailyNoteViewHolder?
            holder?.setActive(true)
        }, 1000L)
    }

    private fun deactivateCurrentPage() {
        // Always targets today's page, not the current one.
        val noteViewHolder = notePagerAdapter.getItemAt(notePagerAdapter.todayPosition) as DailyNoteViewHolder? ?: return
        noteViewHolder.setActive(false)
    }

    /**
     * Called on any touch-down and on calendar toggles. It stops today's page every time, but
     * writes the preference only the first time.
     */
    private fun markPageSwitchShownOnce() {
        deactivateCurrentPage()
        if (!notePagerAdapter.isGuideEnabled) {
            SharedPreferencesHolder.INSTANCE.get(this)[PreferenceKeys.Daily.noteGuideShown] = true
            notePagerAdapter.isGuideEnabled = true
        }
    }

    private fun likeNote(holder: DailyNoteViewHolder, dayInfo: DayInfo, dailyNote: DailyPic) {
        // Held weakly so the network callback does not keep the activity alive. If it is gone,
        // throwing InterruptedException makes the promise fail.
        val weakThis by weakReferenceOf(this)
        applyLikeResult(ApiClient.get(this).create(DailyApi::class.java).like(dailyNote.date).toPromise().then { result ->
            val activity = weakThis ?: throw InterruptedException()
            // The count is the loaded count plus one; the liked flag comes from the server's
            // liked-date list. Both are saved before reaching the UI.
            val state = DailyPicState(dailyNote.date, dailyNote.likeCount + 1L,
                    result.likedDates.contains(dailyNote.date))
            TideDatabase.get(activity).dailyPicDao().insert(state)
            state
        }, dayInfo, dailyNote)
        // The animation starts at once, without waiting for the response.
        holder.playLikeAnimation()
    }

    private fun unlikeNote(holder: DailyNoteViewHolder, dayInfo: DayInfo, dailyNote: DailyPic) {
        val weakThis by weakReferenceOf(this)
        applyLikeResult(ApiClient.get(this).create(DailyApi::class.java).unlike(dailyNote.date).toPromise().then { result ->
            val activity = weakThis ?: throw InterruptedException()
            // The count drops by one and never goes below zero; unlike plays no animation.
            val state = DailyPicState(dailyNote.date, (dailyNote.likeCount - 1L).coerceAtLeast(0L),
                    result.likedDates.contains(dailyNote.date))
            TideDatabase.get(activity).dailyPicDao().insert(state)
            state
        }, dayInfo, dailyNote)
    }

    private fun applyLikeResult(promise: Promise<DailyPicState, Exception>, dayInfo: DayInfo, dailyNote: DailyPic) {
        val weakThis by weakReferenceOf(this)
        // On success, on the UI thread, the new state is set on the same note object and that
        // single day is rebound. force is used so the rebind happens even though the holder shows
        // an equal note.
        promise successUi {
            dailyNote.state = it
            weakThis?.refreshNoteRange(dayInfo.index, 1, true)
        }
    }

    private val todayIcon: Drawable
        get() {
            // A new layered drawable is built on every access: the empty date icon with a started
            // TodayDateDrawable on top, whose dayCount is 2dp in pixels.
            val drawable = ContextCompat.getDrawable(this, R.drawable.ic_action_toolbar_date_empty)!!
            val today = TodayDateDrawable(resources)
            today.dayCount = dpToPx(2f).toInt()
            today.start()
            return LayerDrawable(arrayOf(drawable, today))
        }

    private fun noOp() {}

    private inner class DayPoolListener : CalendarCache.ChangeListener {

        /**
         * Inserts and changes take the same path: rebind visible note pages, then visible week
         * pages.
         */
        override fun onItemsInserted(position: Int, count: Int) {
            refreshNoteRange(position, count)
            refreshCalendarsInRange(position, count)
        }

        override fun onItemsChanged(position: Int, count: Int) {
            refreshNoteRange(position, count)
            refreshCalendarsInRange(position, count)
        }
    }

    private inner class CalendarBindListener : WeekCalendarAdapter.DaySelectionListener {

        override fun onDaySelected(position: Int, dayInfo: DayInfo) {
            // Tapping a calendar day moves the note pager to that day's page.
            noteViewPager.setCurrentItemIfChanged(notePagerAdapter.getPositionOfDay(dayInfo.index))
        }

    }

    inner class NoteDayListener : NotePagerAdapter.Listener {

        override fun onImageLoaded(position: Int, success: Boolean) {
            // Once today's image finishes, whether or not it succeeded, the launch-time picture
            // controller is dropped and the pager gets a white background.
            if (notePagerAdapter.getDayInfoAt(position, false).isToday) {
                windowBackgroundDrawable.controller = null
                noteViewPager.background = ColorDrawable(Color.WHITE)
            }
        }

        override fun onLikeClick(position: Int) {
            // Logged-out users are sent to login and nothing is toggled.
            if (!UserManager.get(this@DailyNoteActivity).isLoggedIn) {
                LoginActivity.start(this@DailyNoteActivity, null)
                return
            }
            val dayInfo = notePagerAdapter.getDayInfoAt(position)

            // Does nothing for days without a picture or pages not yet instantiated.
            val daily = dayInfo.dailyPic ?: return
            val holder = notePagerAdapter.getItemAt(position) as DailyNoteViewHolder? ?: return

            if (daily.isLiked) {
                unlikeNote(holder, dayInfo, daily)
            } else {
                likeNote(holder, dayInfo, daily)
            }
        }

        override fun onNoteClick(position: Int): Boolean {
            toggleCalendarMode(false)
            return true
        }

        /**
         * Double tap only likes. An already-liked note just replays the animation, and false is
         * returned when logged out or nothing can be liked.
         */
        override fun onDoubleTap(position: Int): Boolean {
            if (!UserManager.get(this@DailyNoteActivity).isLoggedIn) return false
            val dayInfo = notePagerAdapter.getDayInfoAt(position)
            val daily = dayInfo.dailyPic ?: return false
            val holder = notePagerAdapter.getItemAt(position) as DailyNoteViewHolder? ?: return false

            if (daily.isLiked) {
                holder.playLikeAnimation()
            } else {
                likeNote(holder, dayInfo, daily)
            }

            return true
        }

        override fun onRequestLikeCount(position: Int) {
            val dayInfo = notePagerAdapter.getDayInfoAt(position)
            val weakActivity by weakReferenceOf(this@DailyNoteActivity)

            // Runs off the UI thread. The server's count overwrites the local one and the record
            // is saved before the UI step.
            task {
                val activity = weakActivity ?: throw InterruptedException()
                val dailyApi = ApiClient.get(activity).create(DailyApi::class.java)
                val dailyPicDao = TideDatabase.get(activity).dailyPicDao()
                val dailyDateStr = dayInfo.date.formatGregorianDate()
                val note = dayInfo.dailyPic
                // Reuse the local record, or start one from the loaded note
                val daily = dailyPicDao.getByDate(dailyDateStr) ?: DailyPicState(dailyDateStr,
                        note?.remoteLikeCount ?: 0L,
                        note != null && note.isLiked)
                daily.likeCount = dailyApi.getLikeCount(dailyDateStr).executeOrThrow().likeCount
                dailyPicDao.insert(daily)
                daily
            } successUi {
                // The note receives a copy, not the instance that was just saved, and then only
                // that day is force-rebound.
                dayInfo.dailyPic?.state = it.copy(it.date, it.likeCount, it.isLiked)
                weakActivity?.refreshNoteRange(dayInfo.index, 1, true)
            }
        }

    }

    private inner class NotePageChangeListener : ViewPager.SimpleOnPageChangeListener() {

        private var lastState = ViewPager.SCROLL_STATE_IDLE

        override fun onPageSelected(position: Int) {
            updateCalendarToolbar()
        }

        override fun onPageScrollStateChanged(state: Int) {
            Logger.debug(message = "NotePager scroll changed to $state, fakeDrag: ${noteViewPager.isFakeDragging}")
            // allowPageSwitch drops only on the first non-idle state after idle, so a settling
            // state that follows a drag leaves it false.
            if (state != ViewPager.SCROLL_STATE_IDLE) {
                if (lastState == ViewPager.SCROLL_STATE_IDLE) {
                    allowPageSwitch = false
                }
            } else {
                allowPageSwitch = true
            }
            lastState = state
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            // Example: page 0 with offset 0.4 gives pos 0.4, so offsetX follows the pixel offset.
            // Page 1 with offset 0.2 gives pos 1.2, so offsetX resets to 0. The background moves
            // only between the first two pages.
            val pos = position + positionOffset
            if (pos >= 0 && pos < 1) {
                windowBackgroundDrawable.offsetX = positionOffsetPixels.toFloat()
            } else {
                windowBackgroundDrawable.offsetX = 0f
            }
        }
    }

    private inner class CalendarPageChangeListener : ViewPager.SimpleOnPageChangeListener() {

        override fun onPageSelected(position: Int) {
            // When a new week page is selected, the note pager jumps to that week's first day,
            // unless the current note already lies in that week.
            val currentNoteDayInfo = notePagerAdapter.getDayInfoAt(noteViewPager.currentItem)
            val targetDayInfo = calendarPagerAdapter.getWeek(position).week.first()
            if (currentNoteDayInfo.weekIndex != targetDayInfo.weekIndex) {
                noteViewPager.setCurrentItemIfChanged(notePagerAdapter.getPositionOfDay(targetDayInfo.index))
            }
        }
    }

    private inner class NoteTouchInterceptor : ViewHooks.TouchInterceptor {

        override fun onInterceptTouchEvent(view: View, event: MotionEvent): Boolean {
            // Only touch-down is checked; the event is never consumed, so the pager still handles
            // every touch.
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    markPageSwitchShownOnce()
                }
            }
            return false
        }
    }

}
