/*
 * Binds one album card. setItem or setVariable stores the album, marks bit 0x1 and requests a
 * rebind. executeBindings then resolves the album's name and description as text for the title and
 * subtitle, and passes the album to ImagesKt.setImageRatio for the cover. The constructor's
 * invalidateAll marks bit 0x2, which the single 0x3 mask also covers, so the first pass binds all
 * three views even when no album is set.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.facebook.drawee.view.SimpleDraweeView;

import io.moreless.tide2.common.album.Album2;
import io.moreless.tide2.model.TextValue;
import io.moreless.tide2.relax.image.ImagesKt;

public class MeditationAlbumItemBindingImpl2 extends MeditationAlbumItemBinding2 {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds = null;

  private final ConstraintLayout rootLayout;
  /**
   * All bits are set until the constructor's invalidateAll sets the value to 0x2.
   */
  private long mDirtyFlags = -1L;

  public MeditationAlbumItemBindingImpl2(
      DataBindingComponent bindingComponent, View root) {
    this(
        bindingComponent,
        root,
        mapBindings(
            bindingComponent,
            root,
            4,
            sIncludes,
            sViewsWithIds));
  }

  private MeditationAlbumItemBindingImpl2(DataBindingComponent bindingComponent, View root,
                                           Object[] bindings) {
    super(bindingComponent, root, 0,
        (SimpleDraweeView) bindings[1],
        (TextView) bindings[3],
        (TextView) bindings[2]
        );
    // Clears the tags used to locate each view, then links the binding to its root and schedules
    // the first bind.
    this.cover.setTag(null);
    this.title.setTag(null);
    this.subtitle.setTag(null);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
      boolean variableSet = true;
    // Only this one id is accepted; any other id returns false. A value that is not an Album2
    // throws ClassCastException.
    if (133 == variableId) {
      setItem((Album2) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setItem(Album2 item) {
    // Stores the album first, then marks bit 0x1 under the lock, so the rebind it requests reads
    // the new album.
    this.mItem = item;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(133);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Takes and clears the pending bits under the setter's lock. A bit set after this point
      // causes another pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    Album2 item = mItem;
    java.lang.CharSequence itemDescriptionToString = null;
    TextValue itemDescription = null;
    java.lang.CharSequence itemNameToString = null;
    TextValue itemName = null;

    // 0x3 is item 0x1 plus full invalidation 0x2. A null album, or a null name or description,
    // leaves that text null, and setText then receives null.
    if ((dirtyFlags & 0x3L) != 0) {



            if (item != null) {
                // read item.name
                itemName = item.getName();
                // read item.description
                itemDescription = item.getDescription();
            }


        if (itemName != null) {
            itemNameToString = itemName.getText(getRoot().getContext());
        }
        if (itemDescription != null) {
            itemDescriptionToString = itemDescription.getText(getRoot().getContext());
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {

        // The cover call runs whenever the mask matches, including when item is null. The album is
        // passed as is, with the last two arguments fixed at 0 and 0f.
        ImagesKt.setImageRatio(this.cover, item, 0, 0f);
        TextViewBindingAdapter.setText(this.title, itemNameToString);
        TextViewBindingAdapter.setText(this.subtitle, itemDescriptionToString);
    }
  }

  /**
   * Built with zero observable fields, so field changes never request a rebind.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
  /*flag mapping
      flag 0 (0x1L): item
      flag 1 (0x2L): null
    flag mapping end*/
}
