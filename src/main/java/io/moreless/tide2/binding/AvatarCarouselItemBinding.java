/*
 * Abstract binding for the avatar carousel item layout, carrying one title string. The static
 * inflate overloads build it from R.layout.item_avatar_carousel through DataBindingUtil and cast
 * the result to this type. setTitle is left to a subclass, while getTitle returns the protected
 * mTitle field, which only subclasses can write.
 */
package io.moreless.tide2.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;

public abstract class AvatarCarouselItemBinding extends ViewDataBinding {
  protected String mTitle;

  protected AvatarCarouselItemBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setTitle(String title);

  public String getTitle() {
    return mTitle;
  }

  public static AvatarCarouselItemBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // Passes DataBindingUtil.getDefaultComponent() for callers that have no binding component of
    // their own.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static AvatarCarouselItemBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, DataBindingComponent component) {
    // R.layout.item_avatar_carousel is always the layout used. attachToRoot true adds the new view
    // to root; false only uses root for layout parameters.
    return (AvatarCarouselItemBinding) DataBindingUtil.inflate(inflater, R.layout.item_avatar_carousel, root, attachToRoot, component);
  }
}
