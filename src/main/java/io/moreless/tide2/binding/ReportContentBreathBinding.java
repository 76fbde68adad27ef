/*
 * Declares the abstract binding for the report_content_breath layout: six views exposed as final
 * fields, plus a StatSummary, a BreathMode and a Date that an implementation binds into them. The
 * inflate methods build the layout through DataBindingUtil, use the default DataBindingComponent
 * when none is passed, and cast the result to this type.
 */
package io.moreless.tide2.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.BubbleView;
import io.moreless.tide2.common.view.CountTextView;
import io.moreless.tide2.stat.summary.StatSummary;
import io.moreless.tide2.model.BreathMode;

import java.util.Date;

public abstract class ReportContentBreathBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final BubbleView bubble;

  @NonNull
  public final CountTextView count;

  @NonNull
  public final TextView time;

  /**
   * These protected fields are written by the implementation's setters; only the first two have
   * getters, so the date can be set but not read back through this type.
   */
  protected StatSummary mReportItem;

  protected BreathMode mReminder;

  protected Date mDate;

  protected ReportContentBreathBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView icon, TextView title, TextView subtitle, BubbleView bubble, CountTextView count,
      TextView time) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.title = title;
    this.subtitle = subtitle;
    this.bubble = bubble;
    this.count = count;
    this.time = time;
  }

  public abstract void setReportItem(@Nullable StatSummary reportItem);

  public abstract void setReminder(@Nullable BreathMode reminder);

  /**
   * The report item and the reminder have getters here. They return the stored values, which may be null.
   */
  @Nullable
  public StatSummary getReportItem() {
    return mReportItem;
  }

  @Nullable
  public BreathMode getReminder() {
    return mReminder;
  }

  public abstract void setDate(@Nullable Date date);

  @NonNull
  public static ReportContentBreathBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ReportContentBreathBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent _bindingComponent) {
    // As with LayoutInflater, attachToRoot decides whether the inflated layout is added to root;
    // the cast assumes the layout id maps to this binding type.
    return (ReportContentBreathBinding)DataBindingUtil.inflate(inflater, R.layout.report_content_breath, root, attachToRoot, _bindingComponent);
  }
}
