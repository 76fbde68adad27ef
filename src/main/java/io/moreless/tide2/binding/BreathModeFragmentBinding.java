/*
 * Holds typed references to the views of the fragment_breath_mode layout and the BreathMode model
 * bound to it. It is an abstract ViewDataBinding, and a concrete subclass supplies setViewModel.
 * Callers get an instance through the static inflate overloads, which go through DataBindingUtil
 * with either the default or a given DataBindingComponent. The constructor only stores the views
 * it is handed, so each reference stays fixed for the binding's lifetime.
 */
package io.moreless.tide2.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.BubbleView;
import io.moreless.tide2.common.view.TideButton;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.common.view.constraint.WindowInsetsSpace;
import io.moreless.tide2.model.BreathMode;

public abstract class BreathModeFragmentBinding extends ViewDataBinding {

  public final TideButton breathButton;

  public final TideTextView breathTitle;

  public final BubbleView bubble;

  public final Space topSpace;

  public final ConstraintLayout contentLayout;

  public final TideTextView subtitle;

  public final ConstraintLayout bottomLayout;

  public final WindowInsetsSpace statusBarSpace;

  public final WindowInsetsSpace navigationBarSpace;

  public final Space bottomSpace;

  public final TextView timerText;

  public final TideTextView labelText;

  public final TextView countText;

  public final ConstraintLayout rootLayout;

  public final FrameLayout container;

  /**
   * Model read by the subclass when it binds; it is written only through setViewModel's
   * implementation.
   */
  protected BreathMode mViewModel;

  /**
   * Stores each view passed by the concrete subclass in its final field, after the superclass has
   * recorded the component, root and count of observable fields.
   */
  protected BreathModeFragmentBinding(DataBindingComponent bindingComponent, View root,
      int localFieldCount, TideButton breathButton, TideTextView breathTitle, BubbleView bubble,
      Space topSpace, ConstraintLayout contentLayout, TideTextView subtitle,
      ConstraintLayout bottomLayout, WindowInsetsSpace statusBarSpace,
      WindowInsetsSpace navigationBarSpace, Space bottomSpace, TextView timerText,
      TideTextView labelText, TextView countText, ConstraintLayout rootLayout,
      FrameLayout container) {
    super(bindingComponent, root, localFieldCount);
    this.breathButton = breathButton;
    this.breathTitle = breathTitle;
    this.bubble = bubble;
    this.topSpace = topSpace;
    this.contentLayout = contentLayout;
    this.subtitle = subtitle;
    this.bottomLayout = bottomLayout;
    this.statusBarSpace = statusBarSpace;
    this.navigationBarSpace = navigationBarSpace;
    this.bottomSpace = bottomSpace;
    this.timerText = timerText;
    this.labelText = labelText;
    this.countText = countText;
    this.rootLayout = rootLayout;
    this.container = container;
  }

  /**
   * Implemented by the concrete subclass, which decides how a new model is stored and rebound.
   */
  public abstract void setViewModel(BreathMode viewModel);

  /**
   * Uses DataBindingUtil's default component, so custom binding adapters come from whatever
   * default was registered.
   */
  public static BreathModeFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * root and attachToRoot behave as in LayoutInflater: with attachToRoot true the inflated tree is
   * added to root.
   */
  public static BreathModeFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
    return DataBindingUtil.inflate(inflater, R.layout.fragment_breath_mode, root, attachToRoot, bindingComponent);
  }

}
