/*
 * Holds typed references to the views of the meditation screen layout and the values that layout
 * displays, so fragment code reaches views through fields instead of lookups. The concrete
 * subclass passes in each view through the constructor and implements the abstract setters, which
 * decide how a stored value reaches the views. The getters here only read back the stored fields.
 * A binding is obtained by handing an already inflated root to one of the static factories, which
 * resolve it against R.layout.fragment_meditation with the default or a supplied
 * DataBindingComponent.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.ModeScenesListView;
import io.moreless.tide2.common.view.ProgressIndicator;
import io.moreless.tide2.common.view.SnackbarContainer;
import io.moreless.tide2.common.view.TideButton;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.common.view.ValuePicker;
import io.moreless.tide2.common.view.constraint.WindowInsetsSpace;
import io.moreless.tide2.relax.model.PlaybackState;
import io.moreless.tide2.relax.view.ZenRippleView;
import io.moreless.tide2.relax.viewmodel.RelaxPresetViewModel;
import io.moreless.tide2.relax.viewmodel.RelaxSettingsViewModel;

/**
 * Abstract so that only the subclass decides how stored values reach the views; callers work with
 * this type, its public final view fields and its setters.
 */
public abstract class FragmentMeditationBinding extends ViewDataBinding {
    /**
     * View references are public and final: each is assigned once in the constructor and never
     * replaced, so a field keeps pointing at the same view for the lifetime of this binding.
     */
    public final TextView titleText;
    public final WindowInsetsSpace statusInsetsSpace;
    public final WindowInsetsSpace navigationInsetsSpace;
    public final Space spacer;
    public final ProgressIndicator progressIndicator;
    public final ConstraintLayout rootLayout;
    public final CoordinatorLayout coordinatorLayout;
    public final ImageButton closeButton;
    public final Guideline guideline;
    public final ZenRippleView rippleView;
    public final TideButton primaryButton;
    public final TideTextView subtitleText;
    public final TideButton secondaryButton;
    public final TideTextView hintText;
    public final ImageButton backButton;
    public final TideTextView statusText;
    public final FrameLayout contentFrame;
    public final TideTextView durationText;
    public final WindowInsetsSpace bottomInsetsSpace;
    public final TextView tipText;
    public final TextView messageText;
    public final FrameLayout topContainer;
    public final FrameLayout bottomContainer;
    public final ModeScenesListView scenesList;
    public final ImageButton menuButton;
    public final ConstraintLayout contentLayout;
    public final ValuePicker valuePicker;
    public final TextView counterText;
    public final ConstraintLayout footerLayout;
    public final View divider;
    public final TideTextView leftText;
    public final TideTextView rightText;
    public final SnackbarContainer snackbarContainer;
    public final WindowInsetsSpace topInsetsSpace;
    public final androidx.appcompat.widget.Toolbar toolbar;
    /**
     * Bound variables are protected so subclass setters can write them directly. settings, session
     * and progress hold view-model and state objects that the layout reads, while volume, visible
     * and expanded hold plain values. Until a setter runs they keep the Java defaults: null, 0f
     * and false.
     */
    protected RelaxPresetViewModel settings;
    protected PlaybackState session;
    protected RelaxSettingsViewModel progress;
    protected float volume;
    protected boolean visible;
    protected boolean expanded;
    /**
     * Stored for the layout's click handling; no getter exists here, so outside code can set it
     * but only subclasses can read it.
     */
    protected View.OnClickListener clickListener;
    /**
     * No setter or getter is declared for this flag in this class, so only subclass code can
     * change or read it; otherwise it stays false.
     */
    protected boolean inited;
    /**
     * Takes the binding component, the root view and the number of observable local fields for the
     * base class, followed by one view per public field in the same order as the field
     * declarations.
     */
    protected FragmentMeditationBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , TextView titleText, WindowInsetsSpace statusInsetsSpace,
        WindowInsetsSpace navigationInsetsSpace, Space spacer, ProgressIndicator progressIndicator,
        ConstraintLayout rootLayout, CoordinatorLayout coordinatorLayout, ImageButton closeButton,
        Guideline guideline, ZenRippleView rippleView, TideButton primaryButton,
        TideTextView subtitleText, TideButton secondaryButton, TideTextView hintText,
        ImageButton backButton, TideTextView statusText, FrameLayout contentFrame,
        TideTextView durationText, WindowInsetsSpace bottomInsetsSpace, TextView tipText,
        TextView messageText, FrameLayout topContainer, FrameLayout bottomContainer,
        ModeScenesListView scenesList, ImageButton menuButton, ConstraintLayout contentLayout,
        ValuePicker valuePicker, TextView counterText, ConstraintLayout footerLayout, View divider,
        TideTextView leftText, TideTextView rightText, SnackbarContainer snackbarContainer,
        WindowInsetsSpace topInsetsSpace, Toolbar toolbar) {
        // The base class must be set up first: it records the root and the number of observable
        // fields it will track before any view field is assigned.
        super(_bindingComponent, _root, _localFieldCount);
        // Plain assignments with no checks: each field ends up holding exactly the view object the
        // subclass passed in.
        this.titleText = titleText;
        this.statusInsetsSpace = statusInsetsSpace;
        this.navigationInsetsSpace = navigationInsetsSpace;
        this.spacer = spacer;
        this.progressIndicator = progressIndicator;
        this.rootLayout = rootLayout;
        this.coordinatorLayout = coordinatorLayout;
        this.closeButton = closeButton;
        this.guideline = guideline;
        this.rippleView = rippleView;
        this.primaryButton = primaryButton;
        this.subtitleText = subtitleText;
        this.secondaryButton = secondaryButton;
        this.hintText = hintText;
        this.backButton = backButton;
        this.statusText = statusText;
        this.contentFrame = contentFrame;
        this.durationText = durationText;
        this.bottomInsetsSpace = bottomInsetsSpace;
        this.tipText = tipText;
        this.messageText = messageText;
        this.topContainer = topContainer;
        this.bottomContainer = bottomContainer;
        this.scenesList = scenesList;
        this.menuButton = menuButton;
        this.contentLayout = contentLayout;
        this.valuePicker = valuePicker;
        this.counterText = counterText;
        this.footerLayout = footerLayout;
        this.divider = divider;
        this.leftText = leftText;
        this.rightText = rightText;
        this.snackbarContainer = snackbarContainer;
        this.topInsetsSpace = topInsetsSpace;
        this.toolbar = toolbar;
    }

    /**
     * Setters are left to the subclass, which decides how a new value is stored and pushed to the
     * views.
     */
    public abstract void setSettings(RelaxPresetViewModel settings);

    public abstract void setSession(PlaybackState session);

    public abstract void setProgress(RelaxSettingsViewModel progress);

    public abstract void setVolume(float volume);

    public abstract void setVisible(boolean visible);

    public abstract void setExpanded(boolean expanded);

    /**
     * Getters return the stored field as is; none are declared for settings, progress, the click
     * listener or inited.
     */
    public PlaybackState getSession() {
        return session;
    }

    public float getVolume() {
        return volume;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public abstract void setClickListener(View.OnClickListener clickListener);

    /**
     * Inflates nothing: it binds the given, already inflated root using DataBindingUtil's default
     * component, so root must already come from the fragment_meditation layout.
     */
    public static FragmentMeditationBinding inflate(View root) {
        return bind(root, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Resolves the binding for root under R.layout.fragment_meditation and casts the result to
     * this type; the cast relies on root having been inflated from that layout.
     */
    public static FragmentMeditationBinding bind(View root, DataBindingComponent component) {
        return (FragmentMeditationBinding)bind(component, root, R.layout.fragment_meditation);
    }
}
