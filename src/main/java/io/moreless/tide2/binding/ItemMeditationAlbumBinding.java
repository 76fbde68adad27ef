/*
 * Abstract data-binding base for a meditation album list item. It holds final references to the
 * cover image, badge, title, progress bar and action text views, plus protected mProgress and
 * mItem fields that a concrete binding fills and reads. The constructor forwards the binding
 * component, root and local field count to ViewDataBinding and stores the five views as given.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;

public abstract class ItemMeditationAlbumBinding extends ViewDataBinding {
  public final SimpleDraweeView cover;

  public final TextView badge;

  public final TextView title;

  public final ProgressBar progressBar;

  public final TextView actionText;

  protected int mProgress;

  protected io.moreless.tide2.common.album.Album2 mItem;

  protected ItemMeditationAlbumBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      SimpleDraweeView cover, TextView badge, TextView title, ProgressBar progressBar,
      TextView actionText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cover = cover;
    this.badge = badge;
    this.title = title;
    this.progressBar = progressBar;
    this.actionText = actionText;
  }
}
