/*
 * Holds the views of the header_meditation_album layout and four bound values: an album, an
 * activity report, a progress value and a selected flag. The views are a cover, title texts, tags,
 * avatars, a footer and a play button. A concrete subclass supplies the four abstract setters, and
 * of the four values only mItem is exposed through a getter. The inflate overloads pass no parent
 * and do not attach, so the caller must place the returned root view itself.
 */
package io.moreless.tide2.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;

import io.moreless.tide2.R;
import io.moreless.tide2.common.album.Album2;
import io.moreless.tide2.common.model.ActivityReport;
import io.moreless.tide2.common.view.AvatarsView;
import io.moreless.tide2.scene.view.SceneDetailTagsView;

public abstract class MeditationAlbumHeaderBinding extends ViewDataBinding {

  public final SimpleDraweeView cover;

  public final TextView title;

  public final TextView subtitle;

  public final TextView count;

  public final SceneDetailTagsView tagsView;

  public final ConstraintLayout rootLayout;

  public final Space spacer;

  public final AvatarsView avatarsView;

  public final TextView footer;

  public final ImageButton playButton;

  /**
   * Written by the subclass's setItem; it is the only bound value exposed through a getter.
   */
  protected Album2 mItem;

  protected ActivityReport mAlbum;

  protected float mProgress;

  protected boolean mSelected;

  /**
   * Stores the ten views handed over by the concrete subclass after the superclass records the
   * component, root and field count.
   */
  protected MeditationAlbumHeaderBinding(DataBindingComponent bindingComponent, View root,
      int localFieldCount, SimpleDraweeView cover, TextView title, TextView subtitle,
      TextView count, SceneDetailTagsView tagsView, ConstraintLayout rootLayout, Space spacer,
      AvatarsView avatarsView, TextView footer, ImageButton playButton) {
    super(bindingComponent, root, localFieldCount);
    this.cover = cover;
    this.title = title;
    this.subtitle = subtitle;
    this.count = count;
    this.tagsView = tagsView;
    this.rootLayout = rootLayout;
    this.spacer = spacer;
    this.avatarsView = avatarsView;
    this.footer = footer;
    this.playButton = playButton;
  }

  public abstract void setProgress(float progress);

  public abstract void setAlbum(ActivityReport album);

  public abstract void setItem(Album2 item);

  /**
   * Returns the album currently held in mItem, as stored by the subclass.
   */
  public Album2 getItem() {
    return mItem;
  }

  public abstract void setSelected(boolean selected);

  /**
   * Uses DataBindingUtil's default component for binding adapters.
   */
  public static MeditationAlbumHeaderBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With a null parent, LayoutInflater does not turn the root's layout_ attributes into layout
   * params, and the view is returned unattached.
   */
  public static MeditationAlbumHeaderBinding inflate(LayoutInflater inflater,
      DataBindingComponent bindingComponent) {
    return DataBindingUtil.inflate(inflater, R.layout.header_meditation_album, null, false,
      bindingComponent);
  }

}
