/*
 * Provides navigation shortcuts for fragments. Each shortcut works only when the fragment's host
 * activity is a BaseFragmentActivity. Immediate calls look up the activity, then push a fragment
 * instance, push a fragment by class with the current fragment's tag, or pop the back stack. They
 * return false when the fragment has no such activity, including when getActivity() is null. The
 * WhenReady variants wrap these calls, or a dialog's run(), in executeAfterFragmentResumed, so the
 * action is deferred until that helper fires it. The $default methods substitute null for
 * defaulted tag, arguments and transition before delegating.
 */
package io.moreless.tide2.extension;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import io.moreless.tide2.activity.BaseFragmentActivity;
import io.moreless.tide2.fragment.BaseDialogFragment;
import io.moreless.tide2.fragment.BaseFragment;
import io.moreless.tide2.fragment.ConfigurableFragment;
import io.moreless.tide2.model.TransitionConfig;
import kotlin.Unit;

public final class FragmentNavKt {
    public static final boolean popBack(Fragment fragment) {
        // A null activity fails the instanceof test just like a foreign activity type, so a
        // detached fragment returns false.
        FragmentActivity activity = fragment.getActivity();
        if (!(activity instanceof BaseFragmentActivity)) {
            activity = null;
        }
        BaseFragmentActivity baseFragmentActivity = (BaseFragmentActivity) activity;
        if (baseFragmentActivity != null) {
            baseFragmentActivity.popBackStack();
            return true;
        }
        return false;
    }

    // Bits of mask mark the parameters left at their default values.
    public static boolean pushFragment$default(Fragment host, Fragment fragment, String str, TransitionConfig transitionConfig, int mask, Object obj) {
        // Bit 1 would be the fragment itself, which has no default. Only the tag (2) and the
        // transition (4) fall back to null.
        if ((mask & 2) != 0) {
            str = (String) null;
        }
        if ((mask & 4) != 0) {
            transitionConfig = (TransitionConfig) null;
        }
        return pushFragment(host, fragment, str, transitionConfig);
    }

    public static final boolean pushFragment(Fragment host, Fragment fragment, String str, TransitionConfig transitionConfig) {
        FragmentActivity activity = host.getActivity();
        if (!(activity instanceof BaseFragmentActivity)) {
            activity = null;
        }
        BaseFragmentActivity baseFragmentActivity = (BaseFragmentActivity) activity;
        if (baseFragmentActivity != null) {
            // The fragment instance, tag and transition (possibly null) are handed to the activity
            // unchanged.
            baseFragmentActivity.showFragmentWithTransition(fragment, str, transitionConfig);
            return true;
        }
        return false;
    }

    public static boolean pushFragmentOfClass$default(Fragment host, Class cls, String str, Bundle bundle, TransitionConfig transitionConfig, int mask, Object obj) {
        if ((mask & 2) != 0) {
            str = (String) null;
        }
        if ((mask & 4) != 0) {
            bundle = (Bundle) null;
        }
        if ((mask & 8) != 0) {
            transitionConfig = (TransitionConfig) null;
        }
        return pushFragmentOfClass(host, cls, str, bundle, transitionConfig);
    }

    public static final boolean pushFragmentOfClass(Fragment host, Class<? extends Fragment> cls, String str, Bundle bundle, TransitionConfig transitionConfig) {
        FragmentActivity activity = host.getActivity();
        boolean isBaseActivity = activity instanceof BaseFragmentActivity;
        if (!isBaseActivity) {
            activity = null;
        }
        BaseFragmentActivity baseFragmentActivity = (BaseFragmentActivity) activity;
        if (baseFragmentActivity != null) {
            // The tag of the fragment currently shown, or null if there is none, is passed as the
            // last argument to showFragment.
            Fragment currentFragment = baseFragmentActivity.getCurrentFragment();
            baseFragmentActivity.showFragment(cls, str, bundle, transitionConfig, currentFragment != null ? currentFragment.getTag() : null);
            return true;
        }
        return false;
    }

    public static void pushFragmentWhenReady$default(BaseFragment baseFragment, Class cls, String str, Bundle bundle, TransitionConfig transitionConfig, int mask, Object obj) {
        if ((mask & 2) != 0) {
            str = (String) null;
        }
        if ((mask & 4) != 0) {
            bundle = (Bundle) null;
        }
        if ((mask & 8) != 0) {
            transitionConfig = (TransitionConfig) null;
        }
        pushFragmentWhenReady(baseFragment, cls, str, bundle, transitionConfig);
    }

    public static final void pushFragmentWhenReady(BaseFragment baseFragment, Class<? extends Fragment> cls, String str, Bundle bundle, TransitionConfig transitionConfig) {
        // Inside the deferred action, the boolean result of pushFragmentOfClass is discarded. If
        // the activity is not a BaseFragmentActivity by then, nothing happens.
        baseFragment.executeAfterFragmentResumed(false, it -> {
            pushFragmentOfClass((Fragment) baseFragment, cls, str, bundle, transitionConfig);
            return Unit.INSTANCE;
        });
    }

    public static final void runWhenReady(BaseDialogFragment baseDialogFragment) {
        // The same deferral is used for a dialog fragment, running its run() method in place of a
        // navigation call.
        baseDialogFragment.executeAfterFragmentResumed(false, it -> {
            baseDialogFragment.run();
            return Unit.INSTANCE;
        });
    }

    public static final void popBackWhenReady(BaseFragment baseFragment) {
        baseFragment.executeAfterFragmentResumed(false, it -> {
            // popBack's false result, for a missing or unsupported activity, is ignored here.
            popBack((Fragment) baseFragment);
            return Unit.INSTANCE;
        });
    }
}
