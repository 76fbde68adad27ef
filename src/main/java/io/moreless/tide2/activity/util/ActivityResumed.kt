package io.moreless.tide2.activity.util

import androidx.fragment.app.FragmentActivity
import io.moreless.tide2.activity.AfterResumeExecutor

/** Runs [action] once the activity is resumed (at once when it is), through its AfterResumeExecutor queue. */
fun <A : FragmentActivity> AfterResumeExecutor<A>.executeAfterActivityResumed(action: (A) -> Unit) =
        executeAfterFragmentResumed(false, action)
