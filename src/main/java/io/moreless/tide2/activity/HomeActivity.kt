package io.moreless.tide2.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.facebook.drawee.view.SimpleDraweeView
import io.moreless.tide2.R
import io.moreless.tide2.binding.ActivityHomeContentBinding
import io.moreless.tide2.common.data.live.DailyLiveData
import io.moreless.tide2.binding.ItemAnnouncementPageBinding
import io.moreless.tide2.bundle.AppPrefs
import io.moreless.tide2.bundle.TideBundleKt
import io.moreless.tide2.config.SessionManager
import io.moreless.tide2.event.SessionStatusEvent
import io.moreless.tide2.extension.getWindowSize
import io.moreless.tide2.extension.measureExactly
import io.moreless.tide2.extension.onNextLayout
import io.moreless.tide2.extension.removeFromParent
import io.moreless.tide2.extension.support.SplashImagePrefetcher
import io.moreless.tide2.extension.support.measureSplashDimensions
import io.moreless.tide2.extension.support.AnnouncementPictureKt
import io.moreless.tide2.extension.weakReferenceOf
import io.moreless.tide2.mode.preset.BubblePresets
import io.moreless.tide2.mode.preset.ModeEntry
import io.moreless.tide2.model.TideMode
import io.moreless.tide2.model.Mood
import io.moreless.tide2.model.Splash
import io.moreless.tide2.model.User
import io.moreless.tide2.fragment.home.HomeMenuFragment
import io.moreless.tide2.task.AnnouncementTasks
import nl.komponents.kovenant.task
import nl.komponents.kovenant.ui.successUi
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.mariotaku.kpreferences.get
import java.util.Calendar

/**
 * The launcher. Shows the mode entries (focus, sleep, nap, breath, relax), each opening its mode's
 * screen, and a quick-start button for the mode that fits the hour. Tiles and shortcuts start it
 * with "tide.quick_launch" (and "tide.quick_launch_type", else the mode of the hour) to open a mode
 * at once. On a first run it shows the intro; each launch counts toward the day's launch count;
 * splashes, news, daily pictures and update alerts are fetched from the backend, and news not read
 * yet is shown as dialogs and marked read.
 */
class HomeActivity : BaseFragmentActivity() {

    private lateinit var binding: ActivityHomeContentBinding

    // Background steps reach the activity only weakly, as the activity/ helpers expect.
    private val activityRef = weakReferenceOf(this)
    private val weakActivity: HomeActivity? by activityRef

    private var listLoaded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_home_content)
        binding.modeEntriesView.entries = createModeEntries(this)
        binding.modeEntriesView.entryClickListener = { startActivity(it.intent) }
        binding.actionButton.setOnClickListener { quickStart(null) }
        // The avatar (logged out, the icon in its place) opens the menu (user card, statistics, diary, reminders,
        // membership, settings) over Home.
        val openMenu = View.OnClickListener {
            supportFragmentManager.beginTransaction().add(android.R.id.content, HomeMenuFragment()).addToBackStack(null).commit()
        }
        binding.avatarView.setOnClickListener(openMenu)
        binding.iconView.setOnClickListener(openMenu)
        binding.setHomeActivityState(HomeActivityState(binding.modeEntriesView.findEntryByType(moodOfNow())))
        // Today's note titles Home; its title opens the daily note calendar on that picture.
        val dailyPic = DailyLiveData(this)
        dailyPic.observe(this) { result ->
            val pic = result.data ?: return@observe
            binding.setHomeState(pic.getContent(this))
            binding.titleView.setOnClickListener { startActivity(Intent(this, DailyNoteActivity::class.java).putExtra("tide.dailyPic", pic)) }
        }
        dailyPic.load()
        showUser(SessionManager.getInstance(this).user)
        // A login or logout while Home is open (the menu's, say) changes the avatar at once.
        EventBus.getDefault().register(this)

        if (savedInstanceState == null) {
            if (!preferences[AppPrefs.StatePrefs.instance.introShownPref]) {
                startActivityForResult(Intent(this, IntroActivity::class.java).putExtra("tide.intro.fade", true), REQUEST_INTRO)
            } else {
                handleQuickLaunch(intent)
            }
            task { IncrementDailyCountAction(activityRef, ::weakActivity).increment() }
        }

        // The splash view lays out once; the handler then picks a cached splash for its size.
        val splashView = layoutInflater.inflate(R.layout.layout_home_splash, binding.root as ViewGroup, false)
        addContentView(splashView, splashView.layoutParams)
        splashView.onNextLayout(LayoutChangeHandler(activityRef, ::weakActivity, savedInstanceState)::onLayoutChange)

        AnnouncementTasks.loadAnnouncements(this).success { LogSplashFetchedAction.logFetched(it) }
        AnnouncementTasks.loadRecentItems(this) successUi { MarkListLoadedAction(activityRef, ::weakActivity).onListLoaded(it) }
        val dimensions = measureAnnouncementDimensions()
        AnnouncementTasks.loadHomeAds(this).always {
            task {
                FetchAnnouncementsTask(activityRef, ::weakActivity, dimensions).fetchAnnouncements().filter { !it.read }
            } successUi { announcements ->
                AnnouncementsListener(activityRef, ::weakActivity).onAnnouncementsLoaded(announcements)
                // Each shown announcement is marked read, so it shows once.
                announcements.forEach { task { UpdateAnnouncementReadAction(activityRef, ::weakActivity, it).markRead() } }
            }
        }
        AnnouncementTasks.loadFirstItem(this) successUi { alert ->
            executeAfterFragmentResumed(false) { UpdateAlertAction(alert).showUpdateAlert(it) }
        }
    }

    /** The menu and the screens it pushes (settings) take the content container, over Home's own views. */
    override fun getContentViewId() = android.R.id.content

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null && !intent.getBooleanExtra("tide.recreate", false)) {
            handleQuickLaunch(intent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Once the intro is done, a quick launch that came with the first start goes ahead.
        if (requestCode == REQUEST_INTRO && resultCode == Activity.RESULT_OK) {
            handleQuickLaunch(intent)
        }
    }

    fun setListLoaded(loaded: Boolean) {
        listLoaded = loaded
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSessionChangedEvent(event: SessionStatusEvent) {
        event.user?.let { ItemSelectAction(activityRef, ::weakActivity).onItemSelected(it) } ?: showUser(null)
    }

    fun showUser(user: User?) {
        binding.setToolbarState(user)
    }

    /** Shows the splash from Fresco's disk cache for its duration; one that can be skipped closes on a tap. */
    fun showSplash(splash: Splash) {
        val splashView = findViewById<View>(R.id.homeSplash) ?: return
        val dimensions = splashView.measureSplashDimensions()
        val image = splash.resource.image
        if (image != null) {
            splashView.setBackgroundColor(image.backgroundColor)
            image.background?.let {
                splashView.findViewById<SimpleDraweeView>(R.id.splashAdBackground).controller =
                    SplashImagePrefetcher.fetchFromDiskCache(it, dimensions.backgroundWidth, dimensions.backgroundHeight)
            }
            image.layers?.forEach {
                val layer = SimpleDraweeView(this)
                layer.controller = SplashImagePrefetcher.fetchFromDiskCache(it, dimensions.layersWidth, dimensions.layersHeight)
                splashView.findViewById<ViewGroup>(R.id.splashAdLayers).addView(layer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
        }
        if (splash.canSkip) splashView.setOnClickListener { it.removeFromParent() }
        splashView.visibility = View.VISIBLE
        splashView.postDelayed({ splashView.removeFromParent() }, splash.showDuration.millis)
    }

    /** No splash to show: Home shows at once. */
    fun showFallback(savedState: Bundle?) {
        findViewById<View>(R.id.homeSplash)?.removeFromParent()
    }

    private fun handleQuickLaunch(intent: Intent) {
        val extras = intent.extras ?: return
        if (!TideBundleKt.getQuickLaunch(extras)) return
        quickStart(TideBundleKt.getQuickLaunchType(extras))
    }

    /** Starts the entry for type, or for the mode of the hour when type is null, in quick-start. */
    private fun quickStart(type: Mood?) {
        val entry = binding.modeEntriesView.findEntryByType(type ?: moodOfNow())
        val extras = Bundle()
        TideBundleKt.setQuickStart(extras, true)
        startActivity(entry.intent.putExtras(extras))
    }

    private fun moodOfNow(): Mood = Mood.Companion.moodAt(Mood.Companion, this, Calendar.getInstance(), 0, null)

    private fun measureAnnouncementDimensions() = ItemAnnouncementPageBinding.inflate(layoutInflater).root.let {
        val size = window.getWindowSize()
        it.measureExactly(size.x, size.y)
        AnnouncementPictureKt.getAnnouncementDimensions(it)
    }

    /**
     * The quick-start button's look: it names the entry of the mode that fits the hour, in the
     * entry's colour.
     */
    class HomeActivityState(val entry: ModeEntry) {
        fun getTitle(context: Context): CharSequence = context.getString(R.string.home_quick_start, entry.name)

        fun getBackgroundColor(context: Context): Int = entry.color

        fun getTextColor(context: Context): Int = Color.WHITE
    }

    companion object {
        private const val REQUEST_INTRO = 1001

        /** The home's mode entries, in order: focus, sleep, nap, breath, relax. */
        fun createModeEntries(context: Context): List<ModeEntry> {
            val size = context.resources.displayMetrics.widthPixels / 2f
            val presets = BubblePresets.instance
            return listOf(
                ModeEntry(context.getString(R.string.label_focus), context.getString(R.string.home_summary_focus), Color.parseColor("#ff8eac"),
                    listOf(Mood.FOCUS), presets.createWarmBubbles(size), TideMode.FOCUS,
                    Intent(context, FocusActivity::class.java)),
                ModeEntry(context.getString(R.string.label_sleep), context.getString(R.string.home_summary_sleep), Color.parseColor("#9880ff"),
                    listOf(Mood.SLEEP), presets.createLilacBubble(size), TideMode.SLEEP,
                    Intent(context, SleepActivity::class.java).putExtra("tide.sleep_type", "sleep")),
                ModeEntry(context.getString(R.string.home_label_nap), context.getString(R.string.home_summary_nap), Color.parseColor("#ffa4c7"),
                    listOf(Mood.NAP), presets.createWarmBubbles(size), TideMode.NAP,
                    Intent(context, SleepActivity::class.java).putExtra("tide.sleep_type", "nap")),
                ModeEntry(context.getString(R.string.home_label_breath), context.getString(R.string.home_summary_breath), Color.parseColor("#38c6d1"),
                    listOf(Mood.BREATH), presets.createTealBubbles(size), TideMode.BREATH,
                    Intent(context, BreathActivity::class.java)),
                ModeEntry(context.getString(R.string.home_label_relax), context.getString(R.string.home_summary_relax), Color.parseColor("#1ed672"),
                    listOf(Mood.RELAX), presets.createGreenBubbles(size), TideMode.RELAX,
                    Intent(context, RelaxActivity::class.java))
            )
        }
    }
}
