/*
 * Abstract binding for the mode report layout, R.layout.fragment_mode_report. It exposes the
 * layout's thirteen child views as public final fields and carries two variables, a title string
 * and a StatisticsReport. The constructor only stores the views handed in by a subclass. setTitle
 * and setMode are left to that subclass, while the getters return the protected mTitle and mMode
 * fields. The static bind overloads attach the binding to a view that is already inflated.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import io.moreless.tide2.R;
import io.moreless.tide2.model.StatisticsReport;
import io.moreless.tide2.common.view.AvatarsView;
import io.moreless.tide2.common.view.TideButton;
import io.moreless.tide2.common.view.constraint.WindowInsetsSpace;

public abstract class ModeReportBinding extends ViewDataBinding {
  public final ConstraintLayout rootLayout;

  public final WindowInsetsSpace statusBarSpace;

  public final Space spacer;

  public final TideButton reportButton;

  public final TextView titleText;

  public final TextView descriptionText;

  public final ViewPager pager;

  public final TabLayout tabLayout;

  public final TideButton cancelButton;

  public final WindowInsetsSpace navigationBarSpace;

  public final AvatarsView avatarsView;

  public final TextView subtitleText;

  public final TextView footerText;

  protected String mTitle;

  protected StatisticsReport mMode;

  protected ModeReportBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout, WindowInsetsSpace statusBarSpace, Space spacer,
      TideButton reportButton, TextView titleText, TextView descriptionText, ViewPager pager,
      TabLayout tabLayout, TideButton cancelButton, WindowInsetsSpace navigationBarSpace,
      AvatarsView avatarsView, TextView subtitleText, TextView footerText) {
    // _localFieldCount tells the base class how many observable local fields the subclass watches.
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.statusBarSpace = statusBarSpace;
    this.spacer = spacer;
    this.reportButton = reportButton;
    this.titleText = titleText;
    this.descriptionText = descriptionText;
    this.pager = pager;
    this.tabLayout = tabLayout;
    this.cancelButton = cancelButton;
    this.navigationBarSpace = navigationBarSpace;
    this.avatarsView = avatarsView;
    this.subtitleText = subtitleText;
    this.footerText = footerText;
  }

  public String getTitle() {
    return mTitle;
  }

  public StatisticsReport getMode() {
    return mMode;
  }

  public abstract void setTitle(String title);

  public abstract void setMode(StatisticsReport mode);

  public static ModeReportBinding bind(View view) {
    // Uses the default binding component when the caller has none.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ModeReportBinding bind(View view, DataBindingComponent component) {
    // Binds against fragment_mode_report and casts the resulting binding to this type.
    return (ModeReportBinding)bind(component, view, R.layout.fragment_mode_report);
  }
}
