/*
 * Declares the wake-scenes settings binding: seven views from fragment_sleep_settings_wake_scenes,
 * the listener and adapter variables, and inflate helpers. Only setAdapter is declared abstract
 * here; the listener setter exists only on the concrete binding. The three-argument inflate uses
 * the default binding component and delegates to the four-argument form, whose cast assumes
 * DataBindingUtil returns this type for that layout.
 */
package io.moreless.tide2.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.constraint.WindowInsetsSpace;
import io.moreless.tide2.fragment.sleep.SleepWakeFragment;

public abstract class SleepSettingsWakeScenesBinding extends ViewDataBinding {

    @NonNull
    public final WindowInsetsSpace navigationBarSpace;

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final Toolbar preferencesToolbar;

    @NonNull
    public final ViewPager viewPager;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final Space soundCardPlaceholder;

    @NonNull
    public final WindowInsetsSpace statusBarSpace;

    /**
     * Stored by the concrete binding but not read by its binding pass.
     */
    @Bindable
    protected SleepWakeFragment.SceneActions mListener;

    /**
     * Set on viewPager by the concrete binding's pass; may be null.
     */
    @Bindable
    protected SleepWakeFragment.SceneAdapter mAdapter;

    protected SleepSettingsWakeScenesBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
        WindowInsetsSpace navigationBarSpace, ConstraintLayout rootLayout, Toolbar preferencesToolbar,
        ViewPager viewPager, TabLayout tabLayout, Space soundCardPlaceholder, WindowInsetsSpace statusBarSpace) {
        super(_bindingComponent, _root, _localFieldCount);
        this.navigationBarSpace = navigationBarSpace;
        this.rootLayout = rootLayout;
        this.preferencesToolbar = preferencesToolbar;
        this.viewPager = viewPager;
        this.tabLayout = tabLayout;
        this.soundCardPlaceholder = soundCardPlaceholder;
        this.statusBarSpace = statusBarSpace;
    }

    public abstract void setAdapter(@Nullable SleepWakeFragment.SceneAdapter adapter);

    @NonNull
    public static SleepSettingsWakeScenesBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SleepSettingsWakeScenesBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        return (SleepSettingsWakeScenesBinding)DataBindingUtil.inflate(inflater, R.layout.fragment_sleep_settings_wake_scenes, root, attachToRoot, component);
    }
}
