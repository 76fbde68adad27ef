/*
 * Exposes the cover image and two text views of the item_member_landing_meditation_album layout,
 * together with the album bound to them. The concrete subclass implements setItem. The inflate
 * overloads go through DataBindingUtil, using the default component when none is given, and the
 * caller chooses the parent and whether to attach.
 */
package io.moreless.tide2.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;

import io.moreless.tide2.R;
import io.moreless.tide2.common.album.Album2;

public abstract class MeditationAlbumItemBinding2 extends ViewDataBinding {

  public final SimpleDraweeView cover;

  public final TextView title;

  public final TextView subtitle;

  protected Album2 mItem;

  protected MeditationAlbumItemBinding2(DataBindingComponent bindingComponent, View root,
      int localFieldCount, SimpleDraweeView cover, TextView title, TextView subtitle) {
    super(bindingComponent, root, localFieldCount);
    this.cover = cover;
    this.title = title;
    this.subtitle = subtitle;
  }

  /**
   * Implemented by the subclass, which stores the album in mItem and schedules a rebind.
   */
  public abstract void setItem(Album2 item);

  public static MeditationAlbumItemBinding2 inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToRoot true the inflated tree is added to root, as LayoutInflater does.
   */
  public static MeditationAlbumItemBinding2 inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
    return DataBindingUtil.inflate(inflater, R.layout.item_member_landing_meditation_album, root, attachToRoot, bindingComponent);
  }

}
