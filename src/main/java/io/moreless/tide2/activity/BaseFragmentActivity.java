/*
 * Hosts one fragment at a time in the container returned by getContentViewId and passes back
 * presses and user-leave hints to it first. Fragments are built from a class or class name with a
 * copied argument bundle that carries the transition config and navigation tag. commitFragment
 * then swaps them in, replacing the container's fragment and pushing the change onto the back
 * stack under the given name. getCurrentFragment, the back handling and commitFragment all rely on
 * whatever fragment currently occupies that container.
 */
package io.moreless.tide2.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import io.moreless.tide2.bundle.TideBundleKt;
import io.moreless.tide2.config.Logger;
import io.moreless.tide2.fragment.BaseFragment;
import io.moreless.tide2.fragment.ConfigurableFragment;
import io.moreless.tide2.model.TransitionConfig;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseFragmentActivity extends BaseActivity {

    /**
     * Returns null when the container holds no fragment, and the back and leave-hint overrides
     * then fall through to the default behaviour.
     */
    public final Fragment getCurrentFragment() {
        FragmentManager supportFragmentManager = this.getSupportFragmentManager();
        return supportFragmentManager.findFragmentById(getContentViewId());
    }

    protected abstract int getContentViewId();

    @Override
    protected void onUserLeaveHint() {
        Fragment currentFragment = this.getCurrentFragment();
        // The default leave-hint handling is skipped only when the current fragment is a
        // BaseFragment whose shouldRestoreState returns true.
        if (!(currentFragment instanceof BaseFragment && ((BaseFragment) currentFragment).shouldRestoreState())) {
            super.onUserLeaveHint();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment currentFragment = this.getCurrentFragment();
        // Passes false here and true from invokeDefaultOnBackPressed, so the fragment can tell the
        // two paths apart. In both cases the activity handles back only when the fragment
        // declines.
        if (!(currentFragment instanceof BaseFragment && ((BaseFragment) currentFragment).shouldInterceptBack(false))) {
            super.onBackPressed();
        }
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        Fragment currentFragment = this.getCurrentFragment();
        if (!(currentFragment instanceof BaseFragment && ((BaseFragment) currentFragment).shouldInterceptBack(true))) {
            // Calls super.onBackPressed directly rather than this.onBackPressed, so the fragment
            // is asked once, with true, instead of a second time with false.
            super.onBackPressed();
        }
    }

    public final int showFragment(Class<? extends Fragment> cls,
                                  String name,
                                  Bundle bundle,
                                  TransitionConfig config,
                                  String navigationTag) {
        Intrinsics.checkParameterIsNotNull(cls, "cls");
        Fragment instantiated = this.instantiateFragmentByClass(cls, bundle, config, navigationTag);
        return this.commitFragment(instantiated, name);
    }

    public final int showFragmentWithTransition(Fragment instantiated, String name, TransitionConfig config) {
        Intrinsics.checkParameterIsNotNull(instantiated, "fragment");
        // The config is applied only to a ConfigurableFragment. A null config leaves the
        // fragment's existing config in place.
        if (instantiated instanceof ConfigurableFragment && config != null) {
            ((ConfigurableFragment) instantiated).setConfig(config);
        }
        return this.commitFragment(instantiated, name);
    }

    /**
     * Mask bits 4 and 8 mark config and navigationTag as omitted and replace them with null. No
     * other mask bits are consulted.
     */
    public static Fragment instantiateFragment$default(BaseFragmentActivity activity,
                                                       String clsName,
                                                       Bundle bundle,
                                                       TransitionConfig config,
                                                       String navigationTag,
                                                       int mask,
                                                       Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: instantiateFragment");
        }
        return activity.instantiateFragment(clsName, bundle, (mask & 4) != 0 ? null : config, (mask & 8) != 0 ? null : navigationTag);
    }

    public final Fragment instantiateFragment(String clsName,
                                              Bundle bundle,
                                              TransitionConfig config,
                                              String navigationTag) {
        Intrinsics.checkParameterIsNotNull(clsName, "clsName");
        Context context = this;
        // A fresh Bundle is filled here, so the values written below go into args and never into
        // the caller's bundle.
        Bundle args = new Bundle();
        if (bundle != null) {
            args.putAll(bundle);
        }

        // These are written after putAll, so they override any entries under the same keys copied
        // from the caller's bundle.
        TideBundleKt.setTransitionConfig(args, config);
        TideBundleKt.setLastNavigationTag(args, navigationTag);

        Fragment fragment = Fragment.instantiate(context, clsName, args);
        Intrinsics.checkExpressionValueIsNotNull(fragment, "Fragment.instantiate(thi\u2026tNavigationTag\n        })");
        return fragment;
    }

    public final Fragment instantiateFragmentByClass(Class<? extends Fragment> cls,
                                                     Bundle bundle,
                                                     TransitionConfig config,
                                                     String navigationTag) {
        Intrinsics.checkParameterIsNotNull(cls, "cls");
        String name = cls.getName();
        Intrinsics.checkExpressionValueIsNotNull(name, "cls.name");
        return this.instantiateFragment(name, bundle, config, navigationTag);
    }

    private final int commitFragment(final Fragment fragment, String tag) {
        Fragment currentFragment = this.getCurrentFragment();

        // If the incoming fragment has transitions disabled and the outgoing one is configurable,
        // the outgoing fragment is reset to its default config before the replace. A null default
        // config is not applied.
        boolean transitionDisabled = (fragment instanceof ConfigurableFragment) &&
                !((ConfigurableFragment) fragment).getIsTransitionEnabled();
        boolean currentFragmentConfigurable = currentFragment instanceof ConfigurableFragment;

        if (transitionDisabled && currentFragmentConfigurable) {
            ConfigurableFragment configurableCurrentFragment = (ConfigurableFragment) currentFragment;
            TransitionConfig config = configurableCurrentFragment.getDefaultConfig();

            if (fragment.getEnterTransition() == null) {

                Logger.INSTANCE.warn(Logger.TAG, fragment.getClass().getSimpleName() +
                        ".enterTransition == null, this is probably a bug", null);
            }

            if (config != null) {
                configurableCurrentFragment.setConfig(config);
            }
        }

        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        Intrinsics.checkExpressionValueIsNotNull(transaction, "supportFragmentManager.beginTransaction()");
        // Using the same tag for replace and addToBackStack lets popBackStack undo this change and
        // bring back the previous fragment.
        transaction.replace(this.getContentViewId(), fragment, tag);
        transaction.addToBackStack(tag);
        // With reordering disallowed, the transaction's operations execute in the order they were
        // added.
        transaction.setReorderingAllowed(false);
        // commit is asynchronous, so getCurrentFragment keeps returning the old fragment until the
        // transaction executes.
        transaction.commit();

        // Always returns 0, whatever the commit does.
        return 0;
    }

    public final void popBackStack() {
        this.getSupportFragmentManager().popBackStack();
    }

    @Override
    public View findViewCached(int viewId) {
        if (viewCache2 == null) {
            viewCache2 = new HashMap();
        }

        View view = (View) viewCache2.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            viewCache2.put(viewId, view);
        }

        return view;
    }

    /**
     * Kept separately from any cache held by superclasses.
     */
    private HashMap viewCache2;
}
