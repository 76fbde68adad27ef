/*
 * Shows the home menu screen: the signed-in user's header, recent and overall stats, and entries
 * for the diary, reminders, membership and settings. The view binding is created in onViewCreated;
 * onActivityCreated then builds the two summary loaders and wires every click, so those steps must
 * run first. Each onResume rebinds the user and reloads both loaders, and the observers push
 * results into the binding. Between onStart and onStop the fragment listens on the default
 * EventBus for sync and session events, which refresh the stats or the user header.
 */
package io.moreless.tide2.fragment.home

import android.content.Intent
import android.graphics.drawable.Animatable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.TextViewCompat
import androidx.lifecycle.Observer
import io.moreless.tide2.R
import io.moreless.tide2.activity.LoginActivity
import io.moreless.tide2.activity.account.ProfileActivity
import io.moreless.tide2.activity.member.MemberLandingActivity
import io.moreless.tide2.activity.reminder.RemindersActivity
import io.moreless.tide2.activity.stat.DiaryActivity
import io.moreless.tide2.activity.stat.DiaryDetailActivity
import io.moreless.tide2.binding.FragmentHomeMenuBinding
import io.moreless.tide2.constant.PreferenceKeys
import io.moreless.tide2.bundle.setDateStat
import io.moreless.tide2.bundle.setStatSummary
import io.moreless.tide2.common.graphics.drawable.BlurDrawable
import io.moreless.tide2.common.summary.DailySummaryLoader
import io.moreless.tide2.common.summary.RangeSummaryLoader
import io.moreless.tide2.common.view.TideTextView
import io.moreless.tide2.config.SessionManager
import io.moreless.tide2.config.SyncManager
import io.moreless.tide2.extension.getWindowSize
import io.moreless.tide2.extension.pushFragmentOfClass
import io.moreless.tide2.extension.setVisibilityOr
import io.moreless.tide2.fragment.BaseFragment
import io.moreless.tide2.fragment.settings.SettingsFragment
import io.moreless.tide2.model.User
import io.moreless.tide2.model.event.FocusDataSyncEvent
import io.moreless.tide2.event.SessionStatusEvent
import io.moreless.tide2.model.event.SleepDataSyncEvent
import io.moreless.tide2.stat.summary.StatSummary
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.mariotaku.kpreferences.get

class HomeMenuFragment : BaseFragment() {

    private lateinit var viewBinding: FragmentHomeMenuBinding

    /**
     * Feeds the user header through its observer; it is created in onActivityCreated and must
     * exist before onResume calls load().
     */
    private lateinit var overallStatLiveData: RangeSummaryLoader
    private lateinit var recentStatLiveData: DailySummaryLoader

    /**
     * One function reference is shared by the four stat views, so a tap on any of them opens the
     * diary detail for the summary that view reports.
     */
    private val onStatClick: (StatSummary) -> Unit = this::openDiaryDetail

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // context!! is non-null from attach onward, which holds here because onActivityCreated
        // runs after the fragment is attached.
        overallStatLiveData = RangeSummaryLoader(context!!)
        recentStatLiveData = DailySummaryLoader(context!!)

        viewBinding.toolbar.setNavigationOnClickListener {
            activity?.finish()
        }
        overallStatLiveData.observe(this, Observer {
            viewBinding.setUserInfo(it)
        })
        recentStatLiveData.observe(this, Observer {
            viewBinding.setMenuData(it)
            // Each new menu result also rechecks sync state, so the progress indicator matches the
            // data just shown.
            updateTimeProgress()
        })
        viewBinding.loginButton.setOnClickListener {
            startLoginActivity()
        }
        viewBinding.loginContainer.root.setOnClickListener {
            startLoginActivity()
        }
        viewBinding.diaryEntry.setOnClickListener {
            // The diary needs a set-up session; without one the tap sends the user to login
            // instead.
            if (SessionManager.getInstance(context!!).isSetUp) {
                startActivity(Intent(context, DiaryActivity::class.java))
            } else {
                startLoginActivity()
            }
        }
        viewBinding.remindersEntry.setOnClickListener {
            startActivity(Intent(context, RemindersActivity::class.java))
        }
        viewBinding.membershipEntry.setOnClickListener {
            MemberLandingActivity.startFromFragment(this, "profile_plus")
        }
        viewBinding.settingsEntry.setOnClickListener {
            pushFragmentOfClass(SettingsFragment::class.java, "tide.settings")
        }
        // Dot indicator on the settings entry
        if (preferences[PreferenceKeys.Guides.optimizationGuides]) {
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(viewBinding.settingsEntry, 0, 0, R.drawable.ic_indicator_entry_dot, 0)
        } else {
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(viewBinding.settingsEntry, 0, 0, 0, 0)
        }
        viewBinding.userInfo.avatarImage.setOnClickListener {
            startProfileActivity()
        }
        viewBinding.userInfo.userNameText.setOnClickListener { tv ->
            if ((tv as TideTextView).touchingDrawable != null) {
                MemberLandingActivity.startFromFragment(this, "profile_nickname")
            } else {
                startProfileActivity()
            }
        }
        viewBinding.statOne.setStatMap(onStatClick)
        viewBinding.statThree.setStatMap(onStatClick)
        viewBinding.statTwo.setStatMap(onStatClick)
        viewBinding.statFour.setStatMap(onStatClick)
        viewBinding.userInfo.root.background = BlurDrawable(resources)
    }

    override fun onResume() {
        super.onResume()
        // Rebinding on every resume picks up login changes made in other screens and restarts the
        // blur animation that onPause stopped.
        bindUserInfo(SessionManager.getInstance(context!!).user)
        recentStatLiveData.load()
        overallStatLiveData.load()
    }

    override fun onPause() {
        (viewBinding.userInfo.root.background as? Animatable)?.stop()
        super.onPause()
    }

    override fun onStart() {
        super.onStart()
        // Registering here and unregistering in onStop keeps the subscribers from touching views
        // while the fragment is not started.
        EventBus.getDefault().register(this)
        // Sync events sent while the fragment was stopped are missed, so the indicator is
        // refreshed directly.
        updateTimeProgress()
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home_menu, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding = FragmentHomeMenuBinding.bind(view)
    }

    @Subscribe
    fun onFocusDataSyncEvent(event: FocusDataSyncEvent) {
        // isSyncing is passed as force, so stats reload only when the event reports that syncing
        // is not in progress.
        refreshStats(event.isSyncing)
    }

    @Subscribe
    fun onSleepDataSyncEvent(event: SleepDataSyncEvent) {
        refreshStats(event.isSyncing)
    }

    @Subscribe
    fun onSessionChangedEvent(event: SessionStatusEvent) {
        bindUserInfo(event.user)
    }

    private fun openDiaryDetail(stat: StatSummary) {
        val intent = Intent(context!!, DiaryDetailActivity::class.java)
        val bundle = Bundle()
        // The detail screen receives the current menu data together with the chosen summary in one
        // extras bundle.
        bundle.setDateStat(viewBinding.menuData)
        bundle.setStatSummary(stat)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    private fun bindUserInfo(user: User?) {
        viewBinding.setLoginState(user)
        viewBinding.userInfo.root.let {
            // The blurred background animates only while a user is signed in and is stopped when
            // the user is null.
            if (user != null) {
                (it.background as? Animatable)?.start()
            } else {
                (it.background as? Animatable)?.stop()
            }
        }
        // Pending bindings are applied first so the measurement below sees the new login state and
        // text.
        viewBinding.executePendingBindings()
        val size = activity?.window?.getWindowSize()
        size?.let {
            viewBinding.userInfo.root.let { v ->
                v.measure(View.MeasureSpec.makeMeasureSpec(it.x, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(it.y, View.MeasureSpec.AT_MOST))
                v.layout(0, 0, v.measuredWidth, v.measuredHeight)
                // Shrink the text when the count overflows the container
                viewBinding.userInfo.diaryCount.let { countView ->
                    if (countView.right > v.measuredWidth) {
                        // If diaryCount's right edge passes the measured width, for example 420
                        // against 400, the smaller 13f is used; otherwise 17f.
                        viewBinding.setAlpha(13f)
                    } else {
                        viewBinding.setAlpha(17f)
                    }
                }
            }
        }
    }

    private fun refreshStats(force: Boolean) {
        updateTimeProgress()
        // While a sync is running, only the progress indicator changes; both loaders reload once a
        // not-syncing event arrives.
        if (!force) {
            recentStatLiveData.load()
            overallStatLiveData.load()
        }
    }

    private fun updateTimeProgress() {
        val syncManager = SyncManager.getInstance(context!!)
        // The indicator's visibility follows whether a sync is running or one is scheduled.
        viewBinding.recentStatTimeProgress.setVisibilityOr(syncManager.isSyncing || syncManager.isScheduled)
    }

    private fun startLoginActivity() {
        startActivity(Intent(context, LoginActivity::class.java))
    }

    private fun startProfileActivity() {
        // activity!! requires the fragment to be attached, which holds for these click handlers.
        ProfileActivity.launcher.startV2(activity!!)
    }

}
