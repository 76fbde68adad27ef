/*
 * Base binding for a layout showing album content. It holds final references to the card's text
 * views, the plus logo and two gallery views. It also keeps the album list, which its subclass
 * hands to both galleries when bindings run.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.common.album.Album2;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.member.view.MeditationsGalleryView;

import java.util.List;

public abstract class AlbumsBinding extends ViewDataBinding {
  public final TextView bottomLabel;

  public final TextView cardSubtitle;

  public final TideTextView cardTitle;

  public final MeditationsGalleryView firstGallery;

  public final MeditationsGalleryView secondGallery;

  public final TextView plusLogo;

  /**
   * Last list passed to setAlbums. It may be null, and the subclass reads it in executeBindings.
   */
  protected List<Album2> mAlbums;

  protected AlbumsBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
                          TextView bottomLabel, TextView cardSubtitle, TideTextView cardTitle,
                          MeditationsGalleryView firstGallery, MeditationsGalleryView secondGallery,
                          TextView plusLogo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomLabel = bottomLabel;
    this.cardSubtitle = cardSubtitle;
    this.cardTitle = cardTitle;
    this.firstGallery = firstGallery;
    this.secondGallery = secondGallery;
    this.plusLogo = plusLogo;
  }

  /**
   * Records a new list for the next binding pass rather than updating the galleries at once.
   */
  public abstract void setAlbums(List<Album2> albums);
}
