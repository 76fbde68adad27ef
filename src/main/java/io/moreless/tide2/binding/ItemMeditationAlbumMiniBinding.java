/*
 * Abstract binding for the compact album item layout, exposing the cover view and an mItem
 * variable that subclasses set through setItem. The static inflate helpers inflate
 * R.layout.item_meditation_album_mini through DataBindingUtil and cast the result to this type.
 */
package io.moreless.tide2.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.TideImageView;

public abstract class ItemMeditationAlbumMiniBinding extends ViewDataBinding {
  public final TideImageView cover;

  protected io.moreless.tide2.common.album.Album2 mItem;

  protected ItemMeditationAlbumMiniBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      TideImageView cover) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cover = cover;
  }

  public abstract void setItem(io.moreless.tide2.common.album.Album2 item);

  /**
   * Uses the app-wide default binding component; the overload below does the actual inflation.
   */
  public static ItemMeditationAlbumMiniBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static ItemMeditationAlbumMiniBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
    // The cast throws ClassCastException if DataBindingUtil returns a binding of another type.
    return (ItemMeditationAlbumMiniBinding)DataBindingUtil.inflate(inflater, R.layout.item_meditation_album_mini, root, attachToRoot, bindingComponent);
  }
}
