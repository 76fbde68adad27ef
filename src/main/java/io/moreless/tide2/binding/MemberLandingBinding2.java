/*
 * Binds a Scene and a MemberLandingActivity.PlayingScene onto a gallery item made of a root
 * ConstraintLayout, a play icon, a cover photo and a title. Each setter stores its value, sets a
 * dirty bit and requests a rebind. executeBindings later takes a snapshot of the bits, clears them
 * under the object lock and touches only the views whose inputs changed. Scene changes drive the
 * title, the icon's visibility and the cover uri, while any change recomputes the root alpha, play
 * icon and disc rotation from both values together.
 */
package io.moreless.tide2.binding;

import android.net.Uri;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import io.moreless.tide2.activity.member.MemberLandingActivity;
import io.moreless.tide2.common.view.TideImageView;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.extension.DimensionKt;
import io.moreless.tide2.extension.ViewExtKt;
import io.moreless.tide2.extension.databinding.ImageBindings;
import io.moreless.tide2.extension.support.ImageSources;
import io.moreless.tide2.member.card.MemberCardViewKt;
import io.moreless.tide2.model.Scene;
import io.moreless.tide2.model.TextValue;

public class MemberLandingBinding2 extends ItemMemberScenesGalleryBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewIdMap;

    static {
        // Both stay null because the layout has no included layouts and no extra view ids to map.
        includedLayouts = null;
        viewIdMap = null;
    }

    // Bit 0: scene, bit 1: landing state, bit 2: full rebind.
    private long changedFlags = -1L;

    /**
     * Root view at slot 0 of the mapped array; executeBindings applies the alpha to it.
     */
    private final ConstraintLayout rootLayout;

    public MemberLandingBinding2(DataBindingComponent bindingComponent, View root) {
        // Four slots: 0 root layout, 1 cover photo, 2 play icon, 3 title, matching the casts in
        // the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includedLayouts, viewIdMap));
    }

    private MemberLandingBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ImageView) bindings[2]
                , (TideImageView) bindings[1]
                , (TideTextView) bindings[3]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // The views' tags are cleared once mapBindings has used them to locate the views.
        this.rootLayout.setTag(null);
        this.galleryImage.setTag(null);
        this.galleryPhoto.setTag(null);
        this.galleryTitle.setTag(null);
        setRootTag(root);
        // Queues the first bind with bit 2 set, so every view gets a value even if no setter is
        // ever called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, since bit 2 alone already satisfies every mask in
            // executeBindings.
            changedFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit means a bind was requested that executeBindings has not yet consumed.
            if (changedFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Ids 8 and 122 route to the typed setters; a value of the wrong type fails the cast with
        // ClassCastException, and any other id returns false so the caller knows it was not
        // handled.
        switch (variableId) {
            case 8:
                setAvatarsModel((Scene) variable);
                return true;
            case 122:
                setLanding((MemberLandingActivity.PlayingScene) variable);
                return true;
        }
        return false;
    }

    @Override
    public void setAvatarsModel(Scene avatarsModel) {
        this.avatarsModel = avatarsModel;
        // The bit is set under the lock, so a concurrent executeBindings snapshot either includes
        // it or leaves it for the next pass.
        synchronized (this) {
            changedFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    public void setLanding(MemberLandingActivity.PlayingScene landing) {
        this.landingActivity = landing;
        synchronized (this) {
            changedFlags |= 0x2L;
        }
        notifyPropertyChanged(122);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshotting and zeroing together under the lock means a setter called during the
            // bind queues a fresh pass instead of being lost.
            dirtyFlags = changedFlags;
            changedFlags = 0L;
        }
        Scene avatarsModel = this.avatarsModel;
        MemberLandingActivity.PlayingScene landingActivity = this.landingActivity;
        boolean avatarsModelNotNull;
        String nameString;
        int demoVisibility;
        int playStopIconRes;
        boolean landingActivityNull;
        boolean matchesSleep;

        // Example: only setLanding was called, so dirtyFlags is 0x2; this block runs but the 0x5
        // branch does not, and the title, visibility and cover stay untouched further down.
        if ((dirtyFlags & 0x7L) != 0) {
            if ((dirtyFlags & 0x5L) != 0) {
                avatarsModelNotNull = avatarsModel != null;
                // 0x400 marks a scene whose cover uri has to be resolved
                if (avatarsModelNotNull) {
                    dirtyFlags |= 0x400L;
                } else {
                    dirtyFlags |= 0x200L;
                }
                TextValue name;
                boolean hasDemo;
                if (avatarsModel != null) {
                    name = avatarsModel.getName();
                    hasDemo = avatarsModel.hasDemo();
                } else {
                    name = null;
                    hasDemo = false;
                }
                if (hasDemo) {
                    dirtyFlags |= 0x100L;
                } else {
                    dirtyFlags |= 0x80L;
                }
                // A null scene or a null name yields null text, which clears the title.
                nameString = name != null ? name.resolveString(getRoot().getContext()) : null;
                demoVisibility = hasDemo ? View.VISIBLE : View.GONE;
            } else {
                nameString = null;
                // Placeholders only: with the scene bits clear these values never reach a view,
                // because the 0x5 guard at the end skips them.
                demoVisibility = View.VISIBLE;
                avatarsModelNotNull = false;
            }
            // Called with both values and the "sleep" key, so the icon is recomputed whenever
            // either value changes.
            playStopIconRes = MemberCardViewKt.getScenePlayIcon(landingActivity, avatarsModel, "sleep");
            landingActivityNull = landingActivity == null;
            if (landingActivityNull) {
                dirtyFlags |= 0x10L;
            } else {
                dirtyFlags |= 0x8L;
            }
            if (landingActivity != null) {
                // matchesSleep drives both the disc rotation and the alpha below.
                matchesSleep = landingActivity.matches(avatarsModel, "sleep");
            } else {
                matchesSleep = false;
            }
        } else {
            nameString = null;
            demoVisibility = View.VISIBLE;
            playStopIconRes = 0;
            matchesSleep = false;
            avatarsModelNotNull = false;
            landingActivityNull = false;
        }

        // The cover is requested 72 dp square, converted to pixels and truncated to int.
        Uri coverUri = (dirtyFlags & 0x400L) != 0
                ? ImageSources.buildDefaultUri(avatarsModel,
                (int) DimensionKt.dpToPx(getRoot().getContext(), 72.0F),
                (int) DimensionKt.dpToPx(getRoot().getContext(), 72.0F)) : null;

        float rootAlpha;
        if ((dirtyFlags & 0x7L) != 0) {
            // No landing state means full opacity; otherwise the item is dimmed unless it matches.
            // Example: landing set and matches returning false gives fullAlpha false and alpha
            // 0.56.
            boolean fullAlpha = landingActivityNull ? true : matchesSleep;
            if (fullAlpha) {
                dirtyFlags |= 0x40L;
            } else {
                dirtyFlags |= 0x20L;
            }
            rootAlpha = fullAlpha ? 1.0F : 0.56F;
        } else {
            rootAlpha = 0.0F;
        }

        // Clears the cover uri when the scene did not change or is null, so setDraweeUri only gets
        // a uri for a present scene.
        if ((dirtyFlags & 0x5L) != 0) {
            if (!avatarsModelNotNull) {
                coverUri = null;
            }
        } else {
            coverUri = null;
        }

        if ((dirtyFlags & 0x7L) != 0) {
            ViewExtKt.animateAlpha(rootLayout, rootAlpha, 0L);
            ImageBindings.setImageResource(this.galleryImage, playStopIconRes);
            MemberCardViewKt.setDiscRotating(this.galleryPhoto, matchesSleep);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            this.galleryImage.setVisibility(demoVisibility);
            ImageBindings.setDraweeUri(this.galleryPhoto, coverUri, (com.facebook.drawee.controller.ControllerListener) null);
            TextViewBindingAdapter.setText(this.galleryTitle, nameString);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
