package io.moreless.tide2.fragment.sleep

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import io.moreless.tide2.R
import io.moreless.tide2.fragment.BaseFragment

/**
 * Root of SleepActivity's content: holds the main sleep screen (SleepFragment) as its child, given
 * the activity's extras (e.g. `tide.sleep_type`). The screens pushed over it (setup, report) go on
 * the activity's back stack above this fragment.
 */
class SleepRootFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return FrameLayout(inflater.context).apply { id = R.id.sleepRootContainer }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (savedInstanceState != null || childFragmentManager.findFragmentByTag(TAG_SLEEP) != null) return
        childFragmentManager.beginTransaction()
                .add(R.id.sleepRootContainer, SleepFragment().apply { arguments = this@SleepRootFragment.arguments }, TAG_SLEEP)
                .commit()
    }

    override fun shouldInterceptBack(isDefault: Boolean): Boolean {
        val main = childFragmentManager.findFragmentByTag(TAG_SLEEP) as? BaseFragment ?: return false
        return main.shouldInterceptBack(isDefault)
    }

    companion object {
        const val TAG_SLEEP = "tide:fragment:sleep"
    }
}
