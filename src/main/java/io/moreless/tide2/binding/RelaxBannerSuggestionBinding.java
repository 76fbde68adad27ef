/*
 * Abstract binding for the relax banner suggestion page. It exposes the layout's six views as
 * final fields and holds one SuggestionItem variable, whose setter a subclass implements. The
 * static inflate overloads build the view from R.layout.page_relax_banner_suggestion through
 * DataBindingUtil. They can attach it to the given parent and fall back to the default binding
 * component when none is passed.
 */
package io.moreless.tide2.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.TideImageView;
import io.moreless.tide2.relax.model.SuggestionItem;

public abstract class RelaxBannerSuggestionBinding extends ViewDataBinding {
  public final LinearLayout container;

  public final TideImageView image;

  public final FrameLayout closeContainer;

  public final TextView titleText;

  public final TextView descriptionText;

  public final Barrier barrier;

  /**
   * Readable only by subclasses; this class has no getter for it.
   */
  protected SuggestionItem mModel;

  protected RelaxBannerSuggestionBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      LinearLayout container, TideImageView image, FrameLayout closeContainer,
      TextView titleText, TextView descriptionText, Barrier barrier) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.image = image;
    this.closeContainer = closeContainer;
    this.titleText = titleText;
    this.descriptionText = descriptionText;
    this.barrier = barrier;
  }

  public abstract void setModel(SuggestionItem model);

  public static RelaxBannerSuggestionBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // Passes the default binding component to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static RelaxBannerSuggestionBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, DataBindingComponent component) {
    // attachToRoot true adds the inflated view to root; false only uses root for layout
    // parameters.
    return (RelaxBannerSuggestionBinding) DataBindingUtil.inflate(inflater, R.layout.page_relax_banner_suggestion, root, attachToRoot, component);
  }
}
