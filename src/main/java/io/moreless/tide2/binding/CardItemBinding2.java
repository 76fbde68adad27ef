/*
 * Binds one section row from six variables. Each variable arrives through setVariable or its typed
 * setter, which stores the value, sets one bit in mDirtyFlags and requests a rebind.
 * executeBindings later copies and clears those bits under the lock and updates only the views
 * whose inputs changed. Text comes from the section item's name and duration description, resolved
 * with the root context. The image and the title's number come from the section count, colors from
 * the album's safe primary color, and visibility, alpha and clickability from the expanded and
 * divider flags. The constructor ends with invalidateAll, so the first pass binds every view.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.ColorUtils;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import io.moreless.tide2.common.album.Section;
import io.moreless.tide2.common.album.Album2;
import io.moreless.tide2.common.view.TideImageView;
import io.moreless.tide2.extension.databinding.ImageBindings;
import io.moreless.tide2.extension.databinding.ViewBindings;
import io.moreless.tide2.model.TextValue;
import io.moreless.tide2.relax.image.ImagesKt;

public class CardItemBinding2 extends MeditationSectionBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds = null;

  private final ConstraintLayout rootLayout;
  private final View spacerView;
  private final TideImageView imageView;
  /**
   * Starts with all bits set until the constructor narrows it to 0x40 through invalidateAll. Bits
   * 0x1 to 0x20 each mark one variable, as in the flag mapping at the end of the class.
   */
  private long mDirtyFlags = -1L;

  public CardItemBinding2(
      DataBindingComponent bindingComponent, View root) {
    // mapBindings fills a 7-slot array from the tagged views under root. No includes or id map are
    // given, so every slot is a view found by tag.
    this(
        bindingComponent,
        root,
        mapBindings(
            bindingComponent,
            root,
            7,
            sIncludes,
            sViewsWithIds));
  }

  private CardItemBinding2(DataBindingComponent bindingComponent, View root,
                            Object[] bindings) {
    // Slots 6, 3, 5 and 4 go to the superclass constructor in that order. Slots 0 to 2 stay here
    // as the root, spacer and image views.
    super(bindingComponent, root, 0,
        (ImageView) bindings[6],
        (TextView) bindings[3],
        (TextView) bindings[5],
        (TextView) bindings[4]);
    this.rootLayout = (ConstraintLayout) bindings[0];
    // Clears the tag each view carried so that mapBindings could locate it. The same is done for
    // all seven tagged views before the first bind.
    this.rootLayout.setTag(null);
    this.spacerView = (View) bindings[1];
    this.spacerView.setTag(null);
    this.imageView = (TideImageView) bindings[2];
    this.imageView.setTag(null);
    this.sectionIcon.setTag(null);
    this.sectionTitle.setTag(null);
    this.sectionSubtitle.setTag(null);
    this.sectionDescription.setTag(null);
    // setRootTag links this binding to its root view, then invalidateAll schedules the first full
    // bind.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    // 0x40 is the bit no variable uses. Every mask tested in executeBindings includes it (0x41,
    // 0x42, 0x44, 0x48, 0x50, 0x60), so a full invalidation rebinds all views even before any
    // variable is set.
    synchronized(this) {
        mDirtyFlags = 0x40L;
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
      // Routes a value by numeric id to the matching setter and returns false, changing nothing,
      // for any other id. A value of the wrong type throws ClassCastException at the cast. Because
      // the int and boolean setters unbox, a null for those ids throws NullPointerException.
      boolean variableSet = true;
    if (78 == variableId) {
      setSectionItem((Section) variable);
    }
    else if (45 == variableId) {
      setSectionIndex((Integer) variable);
    }
    else if (10 == variableId) {
      setSectionCount((Integer) variable);
    }
    else if (87 == variableId) {
      setExpanded((Boolean) variable);
    }
    else if (48 == variableId) {
      setShowDivider((Boolean) variable);
    }
    else if (133 == variableId) {
      setSection((Album2) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setSectionItem(Section sectionItem) {
    // Every setter follows the same order: store the value, set its own dirty bit under the lock,
    // notify listeners of the property id, then request a rebind. Setting the bit before the
    // request lets the pending pass see it. Here bit 0x1 makes executeBindings re-read the name
    // and duration description.
    this.mSectionItem = sectionItem;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(78);
    super.requestRebind();
  }

  @Override
  public void setSectionIndex(int sectionIndex) {
    this.mSectionIndex = sectionIndex;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(45);
    super.requestRebind();
  }

  @Override
  public void setSectionCount(int sectionCount) {
    this.mSectionCount = sectionCount;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(10);
    super.requestRebind();
  }

  @Override
  public void setExpanded(boolean expanded) {
    this.mExpanded = expanded;
    synchronized(this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(87);
    super.requestRebind();
  }

  @Override
  public void setShowDivider(boolean showDivider) {
    this.mShowDivider = showDivider;
    synchronized(this) {
      mDirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(48);
    super.requestRebind();
  }

  @Override
  public void setSection(Album2 section) {
    this.mSection = section;
    synchronized(this) {
      mDirtyFlags |= 0x20L;
    }
    notifyPropertyChanged(133);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Takes and clears the pending bits under the same lock the setters use. A setter running
    // concurrently either lands in this snapshot or leaves its bit for a later pass.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Reads every variable once, so all views in this pass use one consistent set of values.
    Section sectionItem = this.mSectionItem;
    int sectionIndex = this.mSectionIndex;
    int sectionCount = this.mSectionCount;
    boolean expanded = this.mExpanded;
    boolean showDivider = this.mShowDivider;
    Album2 section = this.mSection;
    // These defaults reach a view only when its mask matched and the input was null. For example,
    // a null album gives color 0 and a background of setAlphaComponent(0, 102), which is
    // 0x66000000.
    int sectionViewVISIBLEViewGONE = 0;
    java.lang.String sectionCountSectionIndex = null;
    java.lang.String sectionItemDurationDescriptionToStringGetRootContext = null;
    java.lang.String sectionItemNameToStringGetRootContext = null;
    int sectionPrimaryColorColor2Alpha40Percent = 0;
    float showDividerTrueF10F04F = 0;
    android.net.Uri albumSectionIconContextSectionIndex = null;
    TextValue sectionItemDurationDescription = null;
    boolean showDividerViewCLICKABLEViewDefaultClickable = false;
    int sectionColorColor = 0;
    TextValue sectionItemName = null;

    // Bit 0x1 (section item) or 0x40 (full invalidation) selects this block. A null item or a null
    // text value leaves its string null, and setText below then shows empty text.
    if ((dirtyFlags & 0x41L) != 0) {



            if (sectionItem != null) {
                // read sectionItem.durationDescription
                sectionItemDurationDescription = sectionItem.getDurationDescription();
                // read sectionItem.name
                sectionItemName = sectionItem.getName();
            }


        if (sectionItemDurationDescription != null) {
            sectionItemDurationDescriptionToStringGetRootContext = sectionItemDurationDescription.resolveString(getRoot().getContext());
        }
        if (sectionItemName != null) {
            sectionItemNameToStringGetRootContext = sectionItemName.resolveString(getRoot().getContext());
        }
    }
    // Bit 0x4 (count) or 0x40 selects this block. The count feeds both the icon Uri and a
    // two-digit label: 7 formats as "07", 12 as "12", and 123 as "123" with no truncation.
    if ((dirtyFlags & 0x44L) != 0) {



        albumSectionIconContextSectionIndex = ImagesKt.albumSectionIcon(getRoot().getContext(), sectionCount);


        // read String.format("%02d", sectionCount)
        sectionCountSectionIndex = String.format("%02d", Integer.valueOf(sectionCount));
    }
    // Bit 0x8 (expanded) or 0x40 selects this block. When expanded the spacer is visible;
    // otherwise GONE removes it from layout entirely.
    if ((dirtyFlags & 0x48L) != 0) {

        if((dirtyFlags & 0x48L) != 0) {
            if(expanded) {
                    dirtyFlags |= 0x400L;
            }
            else {
                    dirtyFlags |= 0x200L;
            }
        }


            // read expanded ? View.VISIBLE : View.GONE
            sectionViewVISIBLEViewGONE = ((expanded) ? (View.VISIBLE) : (View.GONE));
    }
    // Bit 0x10 or 0x40 selects this block. When showDivider is true the root becomes clickable and
    // the texts get full alpha 1. When false the root is not clickable and the three texts dim to
    // 0.4.
    if ((dirtyFlags & 0x50L) != 0) {

        if((dirtyFlags & 0x50L) != 0) {
            if(showDivider) {
                    dirtyFlags |= 0x100L;
            }
            else {
                    dirtyFlags |= 0x80L;
            }
        }


            // read showDivider ? 1f : 0.4f
            showDividerTrueF10F04F = ((showDivider) ? (1f) : (0.4f));
            showDividerViewCLICKABLEViewDefaultClickable = showDivider;
    }
    if ((dirtyFlags & 0x60L) != 0) {



            // A null album leaves the color at 0. The tint below is the same color with alpha 102
            // of 255, about 40 percent, so 0xFF3366CC becomes 0x663366CC.
            if (section != null) {
                // read section.getSafePrimaryColor()
                sectionColorColor = section.getSafePrimaryColor();
            }


        // read ColorUtils.setAlphaComponent(section.getSafePrimaryColor(), 102)
        sectionPrimaryColorColor2Alpha40Percent = ColorUtils.setAlphaComponent(sectionColorColor, 102);
    }
    // View writes start only after every value is computed. Each write is guarded by the same mask
    // as its value, so a view is touched only when its input changed or on a full invalidation.
    if ((dirtyFlags & 0x50L) != 0) {

        this.rootLayout.setClickable(showDividerViewCLICKABLEViewDefaultClickable);
        // View.setAlpha exists only from API level 11, so older builds skip the dimming while
        // clickability is still applied.
        if (getBuildSdkInt() >= 11) {

            this.sectionTitle.setAlpha(showDividerTrueF10F04F);
            this.sectionSubtitle.setAlpha(showDividerTrueF10F04F);
            this.sectionDescription.setAlpha(showDividerTrueF10F04F);
        }
    }
    if ((dirtyFlags & 0x48L) != 0) {

        this.spacerView.setVisibility(sectionViewVISIBLEViewGONE);
    }
    if ((dirtyFlags & 0x60L) != 0) {

        // The image gets a rounded background with radius "8dp" filled with the 40 percent tint.
        // The title text takes the full album color.
        ViewBindings.setRoundedBackground(this.imageView, sectionPrimaryColorColor2Alpha40Percent, (String) null, "8dp");
        this.sectionTitle.setTextColor(sectionColorColor);
    }
    if ((dirtyFlags & 0x44L) != 0) {

        // The image Uri and the title's two-digit text both come from the count computed above. No
        // controller listener is attached.
        ImageBindings.setDraweeUri(this.imageView, albumSectionIconContextSectionIndex, (com.facebook.drawee.controller.ControllerListener) null);
        TextViewBindingAdapter.setText(this.sectionTitle, sectionCountSectionIndex);
    }
    if ((dirtyFlags & 0x42L) != 0) {

        // The index is passed unchanged to ImageBindings.setImageResource for the icon view.
        ImageBindings.setImageResource(this.sectionIcon, sectionIndex);
    }
    // The subtitle shows the duration description and the description view shows the name.
    if ((dirtyFlags & 0x41L) != 0) {

        TextViewBindingAdapter.setText(this.sectionSubtitle, sectionItemDurationDescriptionToStringGetRootContext);
        TextViewBindingAdapter.setText(this.sectionDescription, sectionItemNameToStringGetRootContext);
    }
  }

  /**
   * The binding registers zero observable fields, so no field change ever triggers a rebind.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
  /*flag mapping
      flag 0 (0x1L): sectionItem
      flag 1 (0x2L): sectionIndex
      flag 2 (0x4L): sectionCount
      flag 3 (0x8L): expanded
      flag 4 (0x10L): showDivider
      flag 5 (0x20L): section
      flag 6 (0x40L): null
      flag 7 (0x80L): showDivider ? 1f : 0.4f
      flag 8 (0x100L): showDivider ? 1f : 0.4f
      flag 9 (0x200L): expanded ? View.VISIBLE : View.GONE
      flag 10 (0x400L): expanded ? View.VISIBLE : View.GONE
    flag mapping end*/
}
