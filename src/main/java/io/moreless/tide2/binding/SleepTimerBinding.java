/*
 * Declares the typed view holder for the sleep timer layout. It covers clock and countdown text, a
 * scene list, a pager with its indicator, a time picker area, action buttons, inset spacers and a
 * sheet that comes from a view stub. The inflate methods build that layout and return the concrete
 * binding, and the constructor stores each found view in a public final field. Three variables,
 * the setup view model, the timer's scene list and a click listener, are held in protected fields.
 * They are set through abstract setters, so the concrete subclass decides how each change reaches
 * the views.
 */
package io.moreless.tide2.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.BezierCircleView;
import io.moreless.tide2.common.view.ExtendedViewPager;
import io.moreless.tide2.common.view.ModeScenesListView;
import io.moreless.tide2.common.view.SnackbarContainer;
import io.moreless.tide2.common.view.TideButton;
import io.moreless.tide2.common.view.TideButtonAnimator;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.common.view.constraint.WindowInsetsSpace;
import io.moreless.tide2.model.Scene;
import io.moreless.tide2.sleep.settings.SleepSetupViewModel;

import java.util.List;

import org.mariotaku.messagebubbleview.library.MessageBubbleView;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

public abstract class SleepTimerBinding extends ViewDataBinding {

    public final TextClock clockView;
    public final TextView titleText;
    public final TextView subtitleText;
    public final MessageBubbleView messageBubble;
    public final Space topSpacer;
    public final TextView hintText;
    public final TextView durationText;
    /**
     * A proxy rather than a view because the sheet comes from a view stub. Its inflated view and
     * binding can be reached through the proxy only after the stub has been inflated; until then
     * only the stub itself is available.
     */
    public final ViewStubProxy sheetLayout;
    public final WindowInsetsSpace statusBarSpace;
    public final FrameLayout sleepFrame;
    public final ModeScenesListView scenesList;
    public final ImageButton closeButton;
    public final TideButtonAnimator startAnimator;
    public final BezierCircleView waveView;
    public final Space bottomSpacer;
    public final TextClock alarmClock;
    public final TextView countdownText;
    public final ConstraintLayout timerLayout;
    public final TideTextView endTimeText;
    public final TideButton pauseButton;
    public final ProgressBar progressBar;
    public final CoordinatorLayout rootLayout;
    public final View divider;
    public final MessageBubbleView tipBubble;
    public final ScrollingPagerIndicator pagerIndicator;
    public final TextView pageLabel;
    public final ExtendedViewPager viewPager;
    public final BezierCircleView ringView;
    public final ConstraintLayout pickerLayout;
    public final TideTextView hourText;
    public final TideTextView minuteText;
    public final TideButton confirmButton;
    public final TideTextView secondText;
    public final TideTextView labelText;
    public final TideTextView valueText;
    public final ConstraintLayout actionLayout;
    public final Toolbar toolbar;
    public final ConstraintLayout contentLayout;
    public final Space middleSpacer;
    public final TideButton resetButton;
    public final SnackbarContainer snackbarHost;
    public final WindowInsetsSpace topInsetsSpaceSleep;
    public final WindowInsetsSpace navInsetsSpace;
    public final WindowInsetsSpace bottomInsetsSpaceSleep;
    public final FrameLayout overlayFrame;
    public final FrameLayout contentFrame;
    /**
     * Held for the concrete subclass, whose setters assign these fields; this class has no getters
     * for them.
     */
    protected SleepSetupViewModel viewModel;
    protected List<Scene> timerItems;
    protected View.OnClickListener clickListener;

    /**
     * The 46 arguments after the field count are stored strictly by position. Many share a type,
     * such as the TextViews, TideTextViews, FrameLayouts and WindowInsetsSpaces, so swapping two
     * of one type still compiles but points fields at the wrong views.
     */
    protected SleepTimerBinding(DataBindingComponent bindingComponent, View view, int i, TextClock textClock, TextView textView, TextView textView2, MessageBubbleView messageBubbleView, Space space, TextView textView3, TextView textView4, ViewStubProxy viewStubProxy, WindowInsetsSpace windowInsetsSpace, FrameLayout frameLayout, ModeScenesListView modeScenesListView, ImageButton imageButton, TideButtonAnimator tideButtonAnimator, BezierCircleView bezierCircleView, Space space2, TextClock textClock2, TextView textView5, ConstraintLayout constraintLayout, TideTextView tideTextView, TideButton tideButton, ProgressBar progressBar2, CoordinatorLayout coordinatorLayout, View view2, MessageBubbleView messageBubbleView2, ScrollingPagerIndicator scrollingPagerIndicator, TextView textView6, ExtendedViewPager extendedViewPager, BezierCircleView bezierCircleView2, ConstraintLayout constraintLayout2, TideTextView tideTextView2, TideTextView tideTextView3, TideButton tideButton2, TideTextView tideTextView4, TideTextView tideTextView5, TideTextView tideTextView6, ConstraintLayout constraintLayout3, Toolbar toolbar2, ConstraintLayout constraintLayout4, Space space3, TideButton tideButton3, SnackbarContainer snackbarContainer, WindowInsetsSpace windowInsetsSpace2, WindowInsetsSpace windowInsetsSpace3, WindowInsetsSpace windowInsetsSpace4, FrameLayout frameLayout2, FrameLayout frameLayout3) {
        // i is passed through unchanged as the count of observed local fields.
        super(bindingComponent, view, i);
        this.clockView = textClock;
        this.titleText = textView;
        this.subtitleText = textView2;
        this.messageBubble = messageBubbleView;
        this.topSpacer = space;
        this.hintText = textView3;
        this.durationText = textView4;
        // The proxy is stored as given; whether the stub is inflated yet is checked through the
        // proxy, not here.
        this.sheetLayout = viewStubProxy;
        this.statusBarSpace = windowInsetsSpace;
        this.sleepFrame = frameLayout;
        this.scenesList = modeScenesListView;
        this.closeButton = imageButton;
        this.startAnimator = tideButtonAnimator;
        this.waveView = bezierCircleView;
        this.bottomSpacer = space2;
        this.alarmClock = textClock2;
        this.countdownText = textView5;
        this.timerLayout = constraintLayout;
        this.endTimeText = tideTextView;
        this.pauseButton = tideButton;
        this.progressBar = progressBar2;
        this.rootLayout = coordinatorLayout;
        this.divider = view2;
        this.tipBubble = messageBubbleView2;
        this.pagerIndicator = scrollingPagerIndicator;
        this.pageLabel = textView6;
        this.viewPager = extendedViewPager;
        this.ringView = bezierCircleView2;
        this.pickerLayout = constraintLayout2;
        this.hourText = tideTextView2;
        this.minuteText = tideTextView3;
        this.confirmButton = tideButton2;
        this.secondText = tideTextView4;
        this.labelText = tideTextView5;
        this.valueText = tideTextView6;
        this.actionLayout = constraintLayout3;
        this.toolbar = toolbar2;
        this.contentLayout = constraintLayout4;
        this.middleSpacer = space3;
        this.resetButton = tideButton3;
        this.snackbarHost = snackbarContainer;
        this.topInsetsSpaceSleep = windowInsetsSpace2;
        this.navInsetsSpace = windowInsetsSpace3;
        this.bottomInsetsSpaceSleep = windowInsetsSpace4;
        this.overlayFrame = frameLayout2;
        this.contentFrame = frameLayout3;
    }

    public static SleepTimerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the default component, so callers that give none get the application-wide binding
        // adapters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static SleepTimerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent component) {
        // The layout id selects which concrete binding DataBindingUtil creates, and the cast
        // assumes that binding extends this class; attachToRoot decides whether the new views are
        // added to root straight away.
        return (SleepTimerBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_sleep_timer, root, attachToRoot, component);
    }

    /**
     * The concrete subclass stores the listener in the protected field and decides which views it
     * is attached to.
     */
    public abstract void setClickListener(View.OnClickListener onClickListener);

    public abstract void setViewModel(SleepSetupViewModel sleepSetupViewModel);

    /**
     * The list is kept in the protected field by the concrete subclass.
     */
    public abstract void setTimerItems(List<Scene> items);
}
