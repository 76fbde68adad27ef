/*
 * Abstract data-binding base for the item_stat_summary layout. It keeps final references to the
 * summary, count, icon, container and title views that a subclass constructor passes in. It also
 * holds protected fields for the showActions, showFaq, statMap and stat variables. Static inflate
 * methods create it through DataBindingUtil, and the shorter one uses the default binding
 * component. The getters only read the protected fields, and updating them is left to the abstract
 * setters.
 */
package io.moreless.tide2.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.CountTextView;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.model.TextValue;
import io.moreless.tide2.stat.summary.StatSummary;

public abstract class StatSummaryBinding extends ViewDataBinding {
  @NonNull
  public final TideTextView summaryView;

  @NonNull
  public final CountTextView countView;

  @NonNull
  public final AppCompatImageView iconView;

  @NonNull
  public final ConstraintLayout container;

  protected boolean mShowActions;

  @NonNull
  public final TextView titleView;

  protected boolean mShowFaq;

  /**
   * A callback from StatSummary to kotlin.Unit; nothing in this class calls it.
   */
  protected androidx.arch.core.util.Function<StatSummary, kotlin.Unit> mStatMap;

  protected StatSummary mStat;

  protected StatSummaryBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TideTextView summaryView, CountTextView countView,
      AppCompatImageView iconView, ConstraintLayout container, TextView titleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.summaryView = summaryView;
    this.countView = countView;
    this.iconView = iconView;
    this.container = container;
    this.titleView = titleView;
  }

  @NonNull
  public static StatSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, @NonNull boolean attachToParent) {
    // Uses the default DataBindingComponent, which is null unless the app has set one.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static StatSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, @NonNull boolean attachToParent, DataBindingComponent component) {
    // DataBindingUtil picks the binding class registered for item_stat_summary; the cast assumes
    // it extends this type.
    return (StatSummaryBinding)DataBindingUtil.inflate(inflater, R.layout.item_stat_summary, parent, attachToParent, component);
  }

  /**
   * Reflects only what the subclass setter last stored; it does not wait for a pending rebind.
   */
  public boolean getShowFaq() {
    return mShowFaq;
  }

  public boolean getShowActions() {
    return mShowActions;
  }

  public abstract void setShowFaq(boolean showFaq);

  public abstract void setStatMap(
      androidx.arch.core.util.Function<StatSummary, kotlin.Unit> statMap);

  public abstract void setStat(StatSummary stat);

  public abstract void setShowActions(boolean showActions);
}
