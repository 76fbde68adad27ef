/*
 * Binds one GuideItem to an image, a title, a subtitle and an optional styled action button.
 * setItem stores the item, sets dirty bit 0x1 and requests a rebind. executeBindings then takes
 * and clears the bits, reads the item together with its button and image info, and rewrites every
 * bound view at once when the item changed or a full rebind is pending. Missing parts fall back to
 * defaults: with no button it is hidden and given zero elevation and corner radius, a missing text
 * color becomes transparent, and a missing image ratio becomes H,3:2.
 */
package io.moreless.tide2.binding;

import android.content.res.ColorStateList;
import android.net.Uri;
import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.facebook.drawee.view.SimpleDraweeView;

import io.moreless.tide2.common.button.ButtonInfo;
import io.moreless.tide2.common.view.TideButton;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.extension.DimensionKt;
import io.moreless.tide2.extension.databinding.ImageBindings;
import io.moreless.tide2.extension.databinding.RatioBindingKt;
import io.moreless.tide2.model.GuideItem;

public class ReportButtonBinding extends GuidePageItemBinding {
    /**
     * Null because every view in this layout is tagged, so mapBindings fills all five slots from
     * tags.
     */
    private static final SparseIntArray sViewsWithIds = null;
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Bits: 0x1 item, 0x2 full rebind. Starting at -1 marks everything pending before the first
     * bind.
     */
    private long dirtyFlags = -1L;
    // views
    private final ConstraintLayout container;

    public ReportButtonBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ReportButtonBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is the root container; the other four slots go to the superclass as its bound
        // views.
        super(bindingComponent, root, 0
            , (TideButton) bindings[4]
            , (SimpleDraweeView) bindings[1]
            , (TideTextView) bindings[3]
            , (TideTextView) bindings[2]
            );
        this.actionButton.setTag(null);
        this.image.setTag(null);
        this.title.setTag(null);
        this.subtitle.setTag(null);
        this.container = (ConstraintLayout) bindings[0];
        this.container.setTag(null);
        setRootTag(root);
        // Queues the first bind, so the views are written even before an item is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The bit 0x2 alone satisfies the 0x3 mask that gates every write in executeBindings.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet;
        // Only id 109 belongs to this layout; any other id returns false.
        if (109 == variableId) {
            setItem((GuideItem) variable);
            variableSet = true;
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(GuideItem item) {
        this.mItem = item;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(109);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Snapshots and resets the bits under the lock, so a setItem that runs during binding is
        // kept for the next pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        GuideItem item = this.mItem;
        // Mask 0x3 covers the item and a full rebind, and every read and write below is gated on
        // it.
        long itemChanged = dirtyFlags & 0x3L;
        // Declared outside the branch with a 0 default, because only a present button assigns it.
        float cornerRadius = 0.0F;
        CharSequence subtitleText;
        ColorStateList textColor;
        int ratioMissing;
        String ratio;
        float elevationPx;
        int textColorMissing;
        int buttonVisibility;
        CharSequence titleText;
        ColorStateList backgroundColor;
        ColorStateList borderColor;
        int cornerStyle;
        float cornerRadiusPx;
        Uri imageUri;
        CharSequence buttonText;
        if (itemChanged != 0L) {
            ButtonInfo button;
            GuideItem.ReportContent imageInfo;
            // A null item yields null texts, button and image, and these nulls drive the defaults
            // below.
            if (item != null) {
                subtitleText = item.getSubtitle();
                button = item.getButton();
                titleText = item.getTitle();
                imageInfo = item.getImage();
            } else {
                imageInfo = null;
                subtitleText = null;
                button = null;
                titleText = null;
            }
            float elevation;
            // Without a button, the styling falls back to zero elevation, corner style 0 and null
            // colors.
            if (button != null) {
                buttonText = button.getText();
                elevation = button.getButtonElevation();
                backgroundColor = button.getBackgroundColor();
                cornerRadius = button.getButtonCornerRadius();
                borderColor = button.getBackgroundBorderColor();
                cornerStyle = button.getButtonCornerStyle();
                textColor = button.getTextColor();
            } else {
                elevation = 0.0F;
                buttonText = null;
                backgroundColor = null;
                borderColor = null;
                cornerStyle = 0;
                textColor = null;
            }
            ratioMissing = 1;
            int hasButton;
            if (button != null) {
                hasButton = 1;
            } else {
                hasButton = 0;
            }
            if (itemChanged != 0L) {
                if (hasButton != 0) {
                    dirtyFlags |= 0x8L;
                } else {
                    dirtyFlags |= 0x4L;
                }
            }
            if (imageInfo != null) {
                ratio = imageInfo.getRatio();
                imageUri = imageInfo.getUri();
            } else {
                imageUri = null;
                ratio = null;
            }
            // Elevation and corner radius go through DimensionKt.dpToPx with the root context
            // before reaching the button.
            elevationPx = DimensionKt.dpToPx(getRoot().getContext(), elevation);
            cornerRadiusPx = DimensionKt.dpToPx(getRoot().getContext(), cornerRadius);
            if (textColor == null) {
                textColorMissing = 1;
            } else {
                textColorMissing = 0;
            }
            // the button is only shown when the item has one
            if (hasButton != 0) {
                // Example: an item whose button is null gets GONE here, and the button setters
                // below still receive the default styling.
                buttonVisibility = View.VISIBLE;
            } else {
                buttonVisibility = View.GONE;
            }
            if (ratio != null) {
                // A non-null ratio string from the image is used as given; only null triggers the
                // H,3:2 default.
                ratioMissing = 0;
            }
            if ((dirtyFlags & 0x3L) != 0L) {
                if (textColorMissing != 0) {
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0L) {
                if (ratioMissing != 0) {
                    dirtyFlags |= 0x80L;
                } else {
                    dirtyFlags |= 0x40L;
                }
            }
        } else {
            buttonText = null;
            ratio = null;
            elevationPx = 0.0F;
            imageUri = null;
            textColorMissing = 0;
            subtitleText = null;
            cornerRadiusPx = 0.0F;
            backgroundColor = null;
            textColor = null;
            ratioMissing = 0;
            titleText = null;
            cornerStyle = 0;
            borderColor = null;
            buttonVisibility = 0;
        }
        long changed = dirtyFlags & 0x3L;
        ColorStateList buttonTextColor;
        String dimensionRatio;
        if (changed != 0L) {
            // ColorStateList.valueOf(0) is a single color with every ARGB bit zero, so a missing
            // text color renders fully transparent.
            buttonTextColor = textColorMissing != 0 ? ColorStateList.valueOf(0) : textColor;
            // default ratio when the image has none
            dimensionRatio = ratioMissing != 0 ? "H,3:2" : ratio;
        } else {
            dimensionRatio = null;
            buttonTextColor = null;
        }
        // All views are rewritten together, so a new item replaces every value shown for the
        // previous one.
        if (changed != 0L) {
            this.actionButton.setText(buttonText);
            this.actionButton.setTextColor(buttonTextColor);
            this.actionButton.setVisibility(buttonVisibility);
            this.actionButton.setButtonBackgroundBorderColor(borderColor);
            this.actionButton.setButtonBackgroundColor(backgroundColor);
            this.actionButton.setButtonCornerRadius(cornerRadiusPx);
            this.actionButton.setButtonCornerStyle(cornerStyle);
            this.actionButton.setButtonElevation(elevationPx);
            RatioBindingKt.setDimensionRatio(this.image, dimensionRatio);
            // The image URI goes to ImageBindings.setDraweeUri with no controller listener.
            ImageBindings.setDraweeUri(this.image, imageUri, (com.facebook.drawee.controller.ControllerListener) null);
            TextViewBindingAdapter.setText(this.title, titleText);
            TextViewBindingAdapter.setText(this.subtitle, subtitleText);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered, so changes inside the item trigger no rebind; only
        // setItem or invalidateAll do.
        return false;
    }
}
