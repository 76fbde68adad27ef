/*
 * Holds typed references to the views of the focus timer screen and declares the three variables
 * that screen binds to: a FocusModeViewModel, a list of Scene objects and a click listener. The
 * constructor receives each view already found by a concrete subclass and stores it in a public
 * final field, so callers reach views directly without findViewById. The static bind methods turn
 * an already inflated root view into this binding, using either the library's default component or
 * a supplied one.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Space;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.ExtendedViewPager;
import io.moreless.tide2.common.view.ModeScenesListView;
import io.moreless.tide2.common.view.ProgressIndicator;
import io.moreless.tide2.common.view.SnackbarContainer;
import io.moreless.tide2.common.view.TideButton;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.common.view.constraint.WindowInsetsSpace;
import io.moreless.tide2.focus.view.FocusRippleView;
import io.moreless.tide2.focus.immersive.FocusModeViewModel;
import io.moreless.tide2.model.Scene;

import java.util.List;

import org.mariotaku.messagebubbleview.library.MessageBubbleView;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

/**
 * Abstract because the three setters have no body here, so an instance must come from a concrete
 * subclass that pushes the variables into the views.
 */
public abstract class FocusTimerBinding extends ViewDataBinding {
    public final TideTextView timerText;
    public final TideButton startButton;
    public final TideButton pauseButton;
    public final TideButton resetButton;
    public final Space spacer;
    public final TideButton skipButton;
    public final TideButton finishButton;
    public final ProgressBar progressBar;
    public final ImageButton closeButton;
    public final TideTextView subtitleText;
    public final MessageBubbleView messageBubble;
    public final TideButton backButton;
    public final TideButton nextButton;
    public final ScrollingPagerIndicator pagerIndicator;
    public final ExtendedViewPager viewPager;
    public final ConstraintLayout topContainer;
    public final ProgressIndicator progressIndicator;
    public final FocusRippleView rippleView;
    public final Toolbar toolbar;
    public final ConstraintLayout bottomContainer;
    public final Space bottomSpacer;
    /**
     * A ViewStubProxy rather than a view, because the stub's layout may not be inflated yet; its
     * view and binding can be reached through the proxy only after inflation.
     */
    public final ViewStubProxy bindingHolder;
    public final WindowInsetsSpace statusInsetsSpace;
    public final FrameLayout contentFrame;
    public final TideTextView descriptionText;
    public final ModeScenesListView scenesList;
    public final ImageButton menuButton;
    public final SnackbarContainer snackbarContainer;
    public final WindowInsetsSpace navInsetsSpace;
    public final TideTextView hintText;
    public final WindowInsetsSpace bottomInsetsSpace;
    public final WindowInsetsSpace sideInsetsSpace;
    /**
     * These hold the last values handed to the setters below, and are protected so the subclass
     * can read them when it rebinds.
     */
    protected FocusModeViewModel viewModel;
    protected List<Scene> tasks;
    protected View.OnClickListener clickListener;

    /**
     * _localFieldCount goes straight to ViewDataBinding as the number of observable slots the
     * subclass may register. Each view argument is stored unchanged, so the subclass must pass the
     * matching view for every parameter.
     */
    protected FocusTimerBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
            TideTextView timerText, TideButton startButton, TideButton pauseButton, TideButton resetButton, Space spacer,
            TideButton skipButton, TideButton finishButton, ProgressBar progressBar, ImageButton closeButton,
            TideTextView subtitleText, MessageBubbleView messageBubble, TideButton backButton, TideButton nextButton,
            ScrollingPagerIndicator pagerIndicator, ExtendedViewPager viewPager, ConstraintLayout topContainer,
            ProgressIndicator progressIndicator, FocusRippleView rippleView, Toolbar toolbar,
            ConstraintLayout bottomContainer, Space bottomSpacer, ViewStubProxy bindingHolder,
            WindowInsetsSpace statusInsetsSpace, FrameLayout contentFrame, TideTextView descriptionText,
            ModeScenesListView scenesList, ImageButton menuButton, SnackbarContainer snackbarContainer,
            WindowInsetsSpace navInsetsSpace, TideTextView hintText, WindowInsetsSpace bottomInsetsSpace,
            WindowInsetsSpace sideInsetsSpace) {
        super(_bindingComponent, _root, _localFieldCount);
        this.timerText = timerText;
        this.startButton = startButton;
        this.pauseButton = pauseButton;
        this.resetButton = resetButton;
        this.spacer = spacer;
        this.skipButton = skipButton;
        this.finishButton = finishButton;
        this.progressBar = progressBar;
        this.closeButton = closeButton;
        this.subtitleText = subtitleText;
        this.messageBubble = messageBubble;
        this.backButton = backButton;
        this.nextButton = nextButton;
        this.pagerIndicator = pagerIndicator;
        this.viewPager = viewPager;
        this.topContainer = topContainer;
        this.progressIndicator = progressIndicator;
        this.rippleView = rippleView;
        this.toolbar = toolbar;
        this.bottomContainer = bottomContainer;
        this.bottomSpacer = bottomSpacer;
        this.bindingHolder = bindingHolder;
        this.statusInsetsSpace = statusInsetsSpace;
        this.contentFrame = contentFrame;
        this.descriptionText = descriptionText;
        this.scenesList = scenesList;
        this.menuButton = menuButton;
        this.snackbarContainer = snackbarContainer;
        this.navInsetsSpace = navInsetsSpace;
        this.hintText = hintText;
        this.bottomInsetsSpace = bottomInsetsSpace;
        this.sideInsetsSpace = sideInsetsSpace;
    }

    public abstract void setViewModel(FocusModeViewModel viewModel);

    public abstract void setTasks(List<Scene> tasks);

    public abstract void setClickListener(View.OnClickListener clickListener);

    /**
     * Uses the app-wide default DataBindingComponent, which stays null unless one was installed
     * through DataBindingUtil.setDefaultComponent.
     */
    public static FocusTimerBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FocusTimerBinding bind(View view, DataBindingComponent bindingComponent) {
        // Hands the view to ViewDataBinding's static bind with the focus timer layout id. The cast
        // holds only when the view is the root of fragment_focus_timer.
        return (FocusTimerBinding) bind(bindingComponent, view, R.layout.fragment_focus_timer);
    }
}
