/*
 * Declares the typed view holder for a screen with header, pager, buttons, timer text and footer
 * views. A concrete subclass passes every found view to the constructor, which stores each one in
 * a public final field. Three bound variables, the scene, the daily picture and the timer phase,
 * are kept in protected fields. They are set through abstract setters that the subclass implements
 * and read back through the getters. This class has no static bind or inflate helper of its own.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.Space;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide.focus.timer.TimerPhase;
import io.moreless.tide2.common.view.ExtendedViewPager;
import io.moreless.tide2.common.view.ProgressIndicator;
import io.moreless.tide2.common.view.TideButton;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.common.view.constraint.WindowInsetsSpace;
import io.moreless.tide2.focus.view.FocusRippleView;
import io.moreless.tide2.model.DailyPic;
import io.moreless.tide2.model.Scene;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

public abstract class MemberLandingFragmentBinding extends ViewDataBinding {

    public final WindowInsetsSpace spaceTop;
    public final AppCompatImageView logoImage;
    public final TideButton primaryButton;
    public final TideButton secondaryButton;
    public final TideButton tertiaryButton;
    public final Space spacer;
    public final TextClock clockView;
    public final TextView titleText;
    public final TideTextView labelText;
    public final ImageButton closeButton;
    public final ScrollingPagerIndicator pagerIndicator;
    public final ExtendedViewPager viewPager;
    public final TideButton ctaButton;
    public final ConstraintLayout headerLayout;
    public final ConstraintLayout contentLayout;
    public final ProgressIndicator progressIndicator;
    public final FocusRippleView rippleView;
    public final Space bottomSpace;
    public final WindowInsetsSpace bottomInsetsSpace;
    public final TextView descriptionText;
    public final TideTextView timerText;
    public final TextView hintText;
    public final View divider;
    public final TextView footerText;
    public final WindowInsetsSpace footerInsetsSpace;
    public final TideTextView footerTitle;
    /**
     * Protected so the concrete subclass's setters can store into it; this class never assigns it,
     * so getScene returns whatever such a setter last stored.
     */
    protected Scene scene;
    protected DailyPic dailyPic;
    protected TimerPhase timerPhase;

    /**
     * The 26 views are stored strictly by position. Several arguments share a type, such as the
     * four TideButtons and the TextViews, so swapping two of one type still compiles but points
     * fields at the wrong views.
     */
    protected MemberLandingFragmentBinding(DataBindingComponent bindingComponent, View view, int i, WindowInsetsSpace windowInsetsSpace, AppCompatImageView appCompatImageView, TideButton tideButton, TideButton tideButton2, TideButton tideButton3, Space space, TextClock textClock, TextView textView, TideTextView tideTextView, ImageButton imageButton, ScrollingPagerIndicator scrollingPagerIndicator, ExtendedViewPager extendedViewPager, TideButton tideButton4, ConstraintLayout constraintLayout, ConstraintLayout constraintLayout2, ProgressIndicator progressIndicator, FocusRippleView focusRippleView, Space space2, WindowInsetsSpace windowInsetsSpace2, TextView textView2, TideTextView tideTextView2, TextView textView3, View view2, TextView textView4, WindowInsetsSpace windowInsetsSpace3, TideTextView tideTextView3) {
        // i goes to the base class unchanged as the count of observed local fields.
        super(bindingComponent, view, i);
        this.spaceTop = windowInsetsSpace;
        this.logoImage = appCompatImageView;
        this.primaryButton = tideButton;
        this.secondaryButton = tideButton2;
        this.tertiaryButton = tideButton3;
        this.spacer = space;
        this.clockView = textClock;
        this.titleText = textView;
        this.labelText = tideTextView;
        this.closeButton = imageButton;
        this.pagerIndicator = scrollingPagerIndicator;
        this.viewPager = extendedViewPager;
        this.ctaButton = tideButton4;
        this.headerLayout = constraintLayout;
        this.contentLayout = constraintLayout2;
        this.progressIndicator = progressIndicator;
        this.rippleView = focusRippleView;
        this.bottomSpace = space2;
        this.bottomInsetsSpace = windowInsetsSpace2;
        this.descriptionText = textView2;
        this.timerText = tideTextView2;
        this.hintText = textView3;
        this.divider = view2;
        this.footerText = textView4;
        this.footerInsetsSpace = windowInsetsSpace3;
        this.footerTitle = tideTextView3;
    }

    /**
     * The setters are abstract because the logic that reacts to each value, including any rebind
     * request, lives in the concrete subclass.
     */
    public abstract void setTimerPhase(TimerPhase T);

    public abstract void setScene(Scene T);

    public abstract void setDailyPic(DailyPic T);

    /**
     * Returns the stored field directly; nothing is copied and no rebind is triggered.
     */
    public Scene getScene() {
        return scene;
    }

    public DailyPic getDailyPic() {
        return dailyPic;
    }

    public TimerPhase getTimerPhase() {
        return timerPhase;
    }
}
