/*
 * Wraps SleepTimerBinding without changing what it binds. Every constructor argument goes to
 * SleepTimerBinding's constructor unchanged and in the same order. Eight of those views are also
 * kept in public final fields, so code typed as this class reaches them by these names. The
 * listener and scene list fields are never set here. They start as null until a subclass or other
 * code in the package assigns them.
 */
package io.moreless.tide2.binding;

import android.view.View;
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
import androidx.databinding.ViewStubProxy;

import io.moreless.tide2.common.view.BezierCircleView;
import io.moreless.tide2.common.view.ExtendedViewPager;
import io.moreless.tide2.common.view.ModeScenesListView;
import io.moreless.tide2.common.view.SnackbarContainer;
import io.moreless.tide2.common.view.TideButton;
import io.moreless.tide2.common.view.TideButtonAnimator;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.common.view.constraint.WindowInsetsSpace;
import io.moreless.tide2.model.Scene;

import java.util.List;

import org.mariotaku.messagebubbleview.library.MessageBubbleView;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

/**
 * fragment_sleep_timer's binding as SleepFragment knows it (a SleepTimerBinding), with the names its bound views
 * have in SleepModeBinding: the mode labels, the "no sound" label, the duration hint, the alarm label, the start
 * button's animator, the root and the swipe guide stub. The views are the ones SleepTimerBinding holds.
 */
public abstract class SleepModeBindingBase extends SleepTimerBinding {
    /**
     * Holds the same reference passed to the superclass as napLabel, so the field and the
     * superclass's view point at the same object. The same holds for each of the eight fields
     * below.
     */
    public final TideTextView napLabel;
    public final TextView sleepModeLabel;
    public final TextView soundNoneLabel;
    public final TideTextView durationHint;
    public final TextView alarmLabel;
    public final TideButtonAnimator buttonAnimator;
    public final CoordinatorLayout sleepLayout;
    public final ViewStubProxy modeSwipeSceneGuideStub;
    /**
     * Not set by the constructor, so any code that reads it must handle null until it has been
     * assigned.
     */
    protected View.OnClickListener onAllClickListener;
    /**
     * Like the listener above, this starts as null. Nothing in this class fills it from the scenes
     * list view.
     */
    protected List<Scene> scenes;

    /**
     * The arguments are positional. Many of them share a type, such as TextView, TideTextView,
     * Space, WindowInsetsSpace, ConstraintLayout and FrameLayout. Swapping two of the same type
     * still compiles but wires the wrong view, so keep this order identical to the superclass
     * constructor's.
     */
    protected SleepModeBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount,
            TextClock alarmClock, TextView alarmClockAmPm, TextView alarmGreeting, MessageBubbleView alarmTooltip,
            Space bottomItemsSpace, TextView sleepModeLabel, TextView alarmLabel, ViewStubProxy modeSwipeSceneGuideStub,
            WindowInsetsSpace navigationBarSpace, FrameLayout sceneIndicatorContainer, ModeScenesListView scenesList,
            ImageButton scenesToggle, TideButtonAnimator buttonAnimator, BezierCircleView sleepBezier,
            Space sleepButtonsSpace, TextClock sleepClock, TextView sleepClockAmPm, ConstraintLayout sleepClockContainer,
            TideTextView sleepDurationHint, TideButton sleepEnd, ProgressBar sleepEndProgress,
            CoordinatorLayout sleepLayout, View sleepModeDivider, MessageBubbleView sleepOpenScenesGuideLabel,
            ScrollingPagerIndicator sleepSceneIndicator, TextView soundNoneLabel, ExtendedViewPager sleepScenePager,
            BezierCircleView sleepSetupBezier, ConstraintLayout sleepSetupContainer, TideTextView napLabel,
            TideTextView sleepSetupTitle, TideButton sleepSnooze, TideTextView sleepStartGuideLabel,
            TideTextView sleepStateHint, TideTextView durationHint, ConstraintLayout sleepTimerLayout,
            Toolbar sleepToolbar, ConstraintLayout sleepToolbarContainer, Space sleepToolbarSpace, TideButton sleepWake,
            SnackbarContainer snackBarContainer, WindowInsetsSpace statusBarSpace,
            WindowInsetsSpace timerNavigationBarSpace, WindowInsetsSpace timerStatusBarSpace,
            FrameLayout wakePrepareContainer, FrameLayout wakeTaskContainer) {
        // Java requires this call before any field assignment. The final fields below can only be
        // assigned after it, each exactly once.
        super(bindingComponent, root, localFieldCount, alarmClock, alarmClockAmPm, alarmGreeting, alarmTooltip,
                bottomItemsSpace, sleepModeLabel, alarmLabel, modeSwipeSceneGuideStub, navigationBarSpace,
                sceneIndicatorContainer, scenesList, scenesToggle, buttonAnimator, sleepBezier, sleepButtonsSpace,
                sleepClock, sleepClockAmPm, sleepClockContainer, sleepDurationHint, sleepEnd, sleepEndProgress,
                sleepLayout, sleepModeDivider, sleepOpenScenesGuideLabel, sleepSceneIndicator, soundNoneLabel,
                sleepScenePager, sleepSetupBezier, sleepSetupContainer, napLabel, sleepSetupTitle, sleepSnooze,
                sleepStartGuideLabel, sleepStateHint, durationHint, sleepTimerLayout, sleepToolbar,
                sleepToolbarContainer, sleepToolbarSpace, sleepWake, snackBarContainer, statusBarSpace,
                timerNavigationBarSpace, timerStatusBarSpace, wakePrepareContainer, wakeTaskContainer);
        // Each assignment stores the argument itself. A null argument therefore leaves the field
        // null as well, and nothing here checks for it.
        this.napLabel = napLabel;
        this.sleepModeLabel = sleepModeLabel;
        this.soundNoneLabel = soundNoneLabel;
        this.durationHint = durationHint;
        this.alarmLabel = alarmLabel;
        this.buttonAnimator = buttonAnimator;
        this.sleepLayout = sleepLayout;
        // The swipe guide is a ViewStubProxy, not a view. Its layout is only created when the stub
        // is inflated, which this constructor never does.
        this.modeSwipeSceneGuideStub = modeSwipeSceneGuideStub;
    }
}
