/*
 * Hosts a two-page pager for choosing between sleep and nap alarm setup, backed by the
 * activity-scoped SleepSetupViewModel. On activity creation it loads the type into the view model
 * and selects the matching page. Paging and the mode indicator depend on whether the playback
 * service is idle. Saving asks the current page for its config, writes it to preferences, pushes
 * its key into the view model and pops the fragment. A minute-tick receiver, registered between
 * onStart and onStop, keeps the binding's gradient colors matched to the time of day.
 */
package io.moreless.tide2.alarm.setup

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders

import io.moreless.tide.timer.model.TimerState as PlaybackState
import io.moreless.tide2.R
import io.moreless.tide2.activity.SleepActivity
import io.moreless.tide2.adapter.TypedFragmentStateAdapter
import io.moreless.tide2.binding.SleepAlarmSetupBinding
import io.moreless.tide2.common.blur.GradientBackgroundDrawable
import io.moreless.tide2.extension.getDayProgress
import io.moreless.tide2.extension.getFragmentAt
import io.moreless.tide2.extension.popBack
import io.moreless.tide2.extension.setVisibilityOr
import io.moreless.tide2.fragment.BaseFragment
import io.moreless.tide2.sleep.settings.SleepSetupViewModel

import java.util.Calendar

import kotlinx.android.synthetic.main.fragment_sleep_alarm_setup.*

class SleepAlarmSetupFragment : BaseFragment() {
    // Refreshes the time display on every minute tick
    private val timeTickReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            updateTimeDisplay()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val ctx = context!!
        val pagerAdapter = SleepPagerAdapter(
            ctx,
            childFragmentManager
        )
        // Scoping to the activity means the save handler below, which fetches the view model from
        // the same activity, gets this same instance.
        val vm = ViewModelProviders.of(activity!!)[SleepSetupViewModel::class.java].apply {
            loadType(type)
        }
        toolbar.setNavigationOnClickListener {
            popBack()
        }
        sleepModePager.adapter = pagerAdapter

        // The config is written only while playback is idle; otherwise the button just closes the
        // screen. It returns without popping if the host is not a SleepActivity or has no service.
        saveAlarm.setOnClickListener {
            val sleepActivity = activity as? SleepActivity
                ?: return@setOnClickListener
            val service = sleepActivity.service
                ?: return@setOnClickListener
            if (service.state == PlaybackState.IDLE) {
                val viewModel = ViewModelProviders.of(sleepActivity)[SleepSetupViewModel::class.java]
                // The cast requires every page fragment to be an AlarmSetupFragment, so both page
                // classes in the adapter must keep that.
                val page = sleepModePager.getFragmentAt(sleepModePager.currentItem) as AlarmSetupFragment<*>
                val config = page.getViewModel()
                config.saveTo(preferences)
                viewModel.setType(config.getKey())
                viewModel.loadType(config.getKey())
            }
            popBack()
        }


        val service = (activity as? SleepActivity)?.service
        // With no service, null never equals IDLE, so the pager is locked as if playback were
        // running.
        val idle = service?.state == PlaybackState.IDLE
        sleepModeIndicator.setVisibilityOr(idle)
        sleepModePager.isEnabled = idle
        sleepModePager.currentItem =
            pagerAdapter.indexOfMode(vm.getType())

        // While playback runs, the title names the active mode, with any type other than "nap"
        // shown as sleep; when idle the title is cleared.
        toolbar.title = when {
            !idle -> when (vm.getType()) {
                "nap" -> getString(R.string.title_alarm_setup_nap)
                else -> getString(R.string.title_alarm_setup_sleep)
            }
            else -> null
        }

    }

    override fun onStart() {
        super.onStart()
        // Refresh at once, because ticks only arrive at minute boundaries and the colors may be
        // stale since the last stop.
        activity?.registerReceiver(timeTickReceiver, IntentFilter(Intent.ACTION_TIME_TICK))
        updateTimeDisplay()
    }

    override fun onStop() {
        // This mirrors the registration in onStart; unregistering a receiver that is not
        // registered throws.
        activity?.unregisterReceiver(timeTickReceiver)
        super.onStop()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_sleep_alarm_setup, container, false)
    }

    private fun updateTimeDisplay() {
        binding.setTabIds(
            GradientBackgroundDrawable.colorsAt(Calendar.getInstance().getDayProgress()))
    }

    // Assigned in onViewCreated, so updateTimeDisplay must not run before the view exists.
    private lateinit var binding: SleepAlarmSetupBinding
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = SleepAlarmSetupBinding.bind(view)
    }

    private class SleepPagerAdapter(private val context: Context, fm: FragmentManager) :
        TypedFragmentStateAdapter(fm) {

        data class Page(
            val mode: String,
            val title: CharSequence,
            val icon: Int,
            val fragment: Class<out Fragment>
        )

        /**
         * Array order fixes the pager positions, and the mode strings are what indexOfMode
         * compares with the view model's type.
         */
        private val pages = arrayOf(
            Page(
                "sleep",
                context.getString(R.string.label_alarm_setup_tab_sleep),
                R.drawable.ic_btn_genie_sleep,
                SleepAlarmSetupFragment2::class.java
            ),
            Page(
                "nap",
                context.getString(R.string.label_alarm_setup_tab_nap),
                R.drawable.ic_btn_genie_nap,
                NapAlarmSetupFragment::class.java
            )
        )

        override fun getItem(position: Int): Fragment {
            /**
             * A new instance is built from the class name on each call, so page fragments need a
             * public no-argument constructor.
             */
            return Fragment.instantiate(
                context,
                getPage(position).fragment.name
            )
        }

        override fun getCount(): Int {
            return pages.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return getPage(position).title
        }

        fun getPage(position: Int) =
            pages[position]

        /**
         * For example, indexOfMode("nap") returns 1, while an unknown mode returns -1.
         */
        fun indexOfMode(mode: String): Int {
            pages.forEachIndexed { index, page ->
                if (page.mode == mode) return index
            }
            return -1
        }
    }
}
